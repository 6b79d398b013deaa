/*
 * Holds the views for one advert row. Its image field and clickable overlay field are marked for
 * ButterKnife and assigned by HomeAdvertsAdapter$AdvertHolder_ViewBinding using the annotated ids.
 */
package eu.obvano.motveu.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import pk.beesports.beesports.R;

class HomeAdvertsAdapter$AdvertHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  @BindView(R.id.imageview_advert)
  AppCompatImageView imageView;
  @BindView(R.id.view_clickable)
  View clickable;

  protected HomeAdvertsAdapter$AdvertHolder() {
    super(null);
  }

  @Override
  public void onClick(View view) {
  }
}
