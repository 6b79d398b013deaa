package eu.obvano.motveu.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

/**
 * Views are assigned by HomeAdvertsAdapter$AdvertHolder_ViewBinding. Clicks do nothing.
 */
class HomeAdvertsAdapter$AdvertHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  @BindView
  AppCompatImageView imageView;
  @BindView
  View clickable;

  protected HomeAdvertsAdapter$AdvertHolder() {
    super(null);
  }

  @Override
  public void onClick(View view) {
  }
}
