package eu.obvano.motveu.adapters;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

/**
 * recyclerView is assigned by OldHomeAdapter$AdvertGroupHolder_ViewBinding.
 */
class OldHomeAdapter$AdvertGroupHolder extends RecyclerView.ViewHolder {
  @BindView
  RecyclerView recyclerView;

  protected OldHomeAdapter$AdvertGroupHolder() {
    super(null);
  }
}
