/*
 * Turns a Vod into a card that reuses the recommendation card layout. The channel logo and date
 * are hidden once, when the view is built. bindViewHolder then loads the poster, sets the name and
 * the VodUtils subtitle, and shows the follow bar only when the follow value is above zero. The
 * inner RecommendationHolder, filled by ButterKnife, carries the views between the two calls.
 */
package eu.obvano.motveu.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.utils.VodUtils;

import pk.beesports.beesports.R;

/**
 * Shows a VOD as a poster card with its name and length, and how much of it was watched once
 * watching has begun.
 */
public class VodPresenter implements ItemPresenter<Vod> {

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendation, parent, false);
        // The card layout also has a channel logo and a date, which a VOD does not have.
        view.findViewById(R.id.image_view_channel_logo).setVisibility(View.GONE);
        view.findViewById(R.id.text_view_date_time).setVisibility(View.GONE);
        return new RecommendationHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Vod item) {
        if (!(viewHolder instanceof RecommendationHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        RecommendationHolder holder = (RecommendationHolder) viewHolder;

        // When the poster fails to load, Glide shows the event placeholder drawable.
        Glide.with(holder.poster)
                .load(item.getImageUrl())
                .error(Glide.with(holder.poster).load(R.drawable.event_placeholder))
                .into(holder.poster);
        holder.title.setText(item.getName());
        holder.subtitle.setText(VodUtils.getSubtitle(holder.itemView.getContext(), item));
        // A follow of 0 or less hides the bar, but the progress is still set on the next line, so
        // the bar is right whenever it is shown.
        holder.follow.setVisibility(item.getFollow() > 0 ? View.VISIBLE : View.GONE);
        holder.follow.setProgress(VodUtils.getProgress(item));
    }

    /**
     * Holds the poster, title, subtitle and follow bar views of a VodPresenter card, filled by the
     * matching view binding class.
     */
    class RecommendationHolder extends BaseViewHolder {
        @BindView(R.id.image_view_poster)
        ImageView poster;
        @BindView(R.id.text_view_title)
        TextView title;
        @BindView(R.id.text_view_subtitle)
        TextView subtitle;
        @BindView(R.id.progress_bar_follow)
        ProgressBar follow;

        RecommendationHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; they are null until this call runs.
            ButterKnife.bind(this, itemView);
        }
    }
}
