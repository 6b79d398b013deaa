/*
 * Attaches a VodCategoryPresenter.RecommendationHolder to its poster image and title text by id
 * and type, and clears both fields once on unbind.
 */
package eu.obvano.motveu.presenters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class VodCategoryPresenter$RecommendationHolder_ViewBinding implements Unbinder {
  private VodCategoryPresenter.RecommendationHolder target;

  public VodCategoryPresenter$RecommendationHolder_ViewBinding(
      VodCategoryPresenter.RecommendationHolder target, View source) {
    this.target = target;
    // A missing id or a view of the wrong type makes this lookup throw as soon as the holder is
    // built.
    target.poster = Utils.findRequiredViewAsType(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    VodCategoryPresenter.RecommendationHolder target = this.target;
    // A repeat unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.title = null;
  }
}
