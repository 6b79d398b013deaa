/*
 * Binds a Recommendation into a card whose view and holder come from VodCategoryPresenter, so both
 * kinds of item look alike. createViewHolder hands off to the shared VodCategoryPresenter
 * instance, and bindViewHolder then fills that presenter's RecommendationHolder with the poster
 * and title.
 */
package eu.obvano.motveu.presenters;

import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.utils.BaseViewHolder;

import pk.beesports.beesports.R;

/**
 * Shows a Recommendation as a poster card with its title, on the card of VodCategoryPresenter.
 */
public class RecommendationPresenter implements ItemPresenter<Recommendation> {

    /**
     * One instance serves every holder and is used only to build holders; binding happens in this
     * class.
     */
    private final VodCategoryPresenter cardPresenter = new VodCategoryPresenter();

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        return cardPresenter.createViewHolder(parent);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Recommendation item) {
        if (!(viewHolder instanceof VodCategoryPresenter.RecommendationHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        VodCategoryPresenter.RecommendationHolder holder = (VodCategoryPresenter.RecommendationHolder) viewHolder;

        // When the poster fails to load, Glide shows the event placeholder drawable instead.
        Glide.with(holder.poster)
                .load(item.getImageUrl())
                .error(Glide.with(holder.poster).load(R.drawable.event_placeholder))
                .into(holder.poster);

        holder.title.setText(item.getTitle());
    }
}
