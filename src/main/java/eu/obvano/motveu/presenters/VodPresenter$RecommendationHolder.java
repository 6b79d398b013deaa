package eu.obvano.motveu.presenters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import eu.obvano.motveu.utils.BaseViewHolder;

import pk.beesports.beesports.R;

/**
 * Holds the poster, title, subtitle and follow bar views. The matching view binding class fills
 * these fields; this constructor does not.
 */
class VodPresenter$RecommendationHolder extends BaseViewHolder {
  @BindView(R.id.image_view_poster)
  ImageView poster;
  @BindView(R.id.text_view_title)
  TextView title;
  @BindView(R.id.text_view_subtitle)
  TextView subtitle;
  @BindView(R.id.progress_bar_follow)
  ProgressBar follow;

  protected VodPresenter$RecommendationHolder() {
    super(null);
  }
}
