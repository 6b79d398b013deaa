/*
 * Assigns the advert holder's image and clickable views by looking up their ids in the source
 * view. findRequiredView throws, naming the quoted field, when a view is missing. unbind leaves
 * the fields as they are.
 */
package eu.obvano.motveu.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class HomeAdvertsAdapter$AdvertHolder_ViewBinding implements Unbinder {
  public HomeAdvertsAdapter$AdvertHolder_ViewBinding(HomeAdvertsAdapter$AdvertHolder holder,
                                                     View source) {
    holder.imageView = Utils.findRequiredViewAsType(source, R.id.imageview_advert, "field 'imageView'", AppCompatImageView.class);
    holder.clickable = Utils.findRequiredView(source, R.id.view_clickable, "field 'clickable'");
  }

  @Override
  public void unbind() {
  }
}
