/*
 * Shows a VodCategory as a poster tile with its name: createViewHolder inflates the tile layout
 * into a RecommendationHolder, and bindViewHolder loads the category image through Glide and sets
 * the title. The presenter keeps no fields, so the only order needed is creating a holder before
 * binding it.
 */
package eu.obvano.motveu.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.VodCategory;
import eu.obvano.motveu.utils.BaseViewHolder;

import pk.beesports.beesports.R;

public class VodCategoryPresenter implements ItemPresenter<VodCategory> {

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_category_2, parent, false);
        return new RecommendationHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, VodCategory item) {
        // A holder from another presenter is rejected, because only RecommendationHolder has the
        // poster and title fields read below.
        if (!(viewHolder instanceof RecommendationHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        // If the image URL fails to load, Glide shows the event placeholder drawable in the poster
        // instead.
        RecommendationHolder holder = (RecommendationHolder) viewHolder;

        /*
         * Load poster
         */
        Glide.with(holder.poster)
                .load(item.getImageUrl())
                .error(Glide.with(holder.poster).load(R.drawable.event_placeholder))
                .into(holder.poster);

        /*
         * Title
         */
        holder.title.setText(item.getName());
    }

    class RecommendationHolder extends BaseViewHolder {
        @BindView(R.id.image_view_poster)
        ImageView poster;
        @BindView(R.id.text_view_title)
        TextView title;

        RecommendationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
