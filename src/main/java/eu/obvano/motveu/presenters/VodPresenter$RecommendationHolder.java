package eu.obvano.motveu.presenters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.obvano.motveu.utils.BaseViewHolder;

import pk.beesports.beesports.R;

/**
 * Holds the poster, title, subtitle and follow bar views of a VodPresenter card, filled by the
 * matching view binding class.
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

  VodPresenter$RecommendationHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
