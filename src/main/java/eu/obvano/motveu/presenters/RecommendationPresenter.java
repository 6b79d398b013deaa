package eu.obvano.motveu.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.utils.BaseViewHolder;

import pk.beesports.beesports.R;

/**
 * Shows a Recommendation as a poster card with its title.
 */
public class RecommendationPresenter implements ItemPresenter<Recommendation> {

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_category_2, parent, false);
        return new RecommendationHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Recommendation item) {
        if (!(viewHolder instanceof RecommendationHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        RecommendationHolder holder = (RecommendationHolder) viewHolder;

        Glide.with(holder.poster)
                .load(item.getImageUrl())
                .error(Glide.with(holder.poster).load(R.drawable.event_placeholder))
                .into(holder.poster);

        holder.title.setText(item.getTitle());
    }

    static class RecommendationHolder extends BaseViewHolder {
        final ImageView poster;
        final TextView title;

        RecommendationHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.image_view_poster);
            title = itemView.findViewById(R.id.text_view_title);
        }
    }
}
