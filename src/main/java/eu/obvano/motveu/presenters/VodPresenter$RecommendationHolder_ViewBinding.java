/*
 * Binds a VodPresenter.RecommendationHolder to its poster, title, subtitle and follow progress
 * bar, looking each up by id and type, and releases all four references on unbind.
 */
package eu.obvano.motveu.presenters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.beesports.beesports.R;

public class VodPresenter$RecommendationHolder_ViewBinding implements Unbinder {
  private VodPresenter.RecommendationHolder target;

  public VodPresenter$RecommendationHolder_ViewBinding(
      VodPresenter.RecommendationHolder target, View source) {
    this.target = target;
    // Each lookup throws when the id is missing or the view has another type, so a mismatched
    // layout fails when the holder is constructed.
    target.poster = Utils.findRequiredViewAsType(source, R.id.image_view_poster, "field 'poster'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.text_view_subtitle, "field 'subtitle'", TextView.class);
    target.follow = Utils.findRequiredViewAsType(source, R.id.progress_bar_follow, "field 'follow'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VodPresenter.RecommendationHolder target = this.target;
    // Unbinding a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
    target.title = null;
    target.subtitle = null;
    target.follow = null;
  }
}
