/*
 * Holds the views for an advert group; its nested RecyclerView field is assigned by the matching
 * ViewBinding class.
 */
package eu.obvano.motveu.adapters;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import pk.beesports.beesports.R;

class OldHomeAdapter$AdvertGroupHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.recyclerview_home_adverts)
  RecyclerView recyclerView;

  protected OldHomeAdapter$AdvertGroupHolder() {
    super(null);
  }
}
