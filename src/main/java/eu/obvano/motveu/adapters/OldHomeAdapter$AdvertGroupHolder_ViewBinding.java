/*
 * Assigns the advert group holder's nested RecyclerView by id in the source view, and fails with
 * the quoted field name if that view is missing or of the wrong type. unbind clears nothing.
 */
package eu.obvano.motveu.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class OldHomeAdapter$AdvertGroupHolder_ViewBinding implements Unbinder {
  public OldHomeAdapter$AdvertGroupHolder_ViewBinding(OldHomeAdapter$AdvertGroupHolder holder,
                                                      View source) {
    holder.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_home_adverts, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
