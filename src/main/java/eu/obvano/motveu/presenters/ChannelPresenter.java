package eu.obvano.motveu.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.utils.BaseViewHolder;

import pk.beesports.beesports.R;

/**
 * Shows a Channel as a row with its logo and name.
 */
public class ChannelPresenter implements ItemPresenter<Channel> {

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Channel item) {
        if (!(viewHolder instanceof ChannelHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        ChannelHolder holder = (ChannelHolder) viewHolder;

        // Null is still loaded, so a recycled row does not keep the previous channel's logo.
        Glide.with(holder.logo)
                .load(item.getLogo())
                .into(holder.logo);

        holder.name.setText(item.getName());
    }

    static class ChannelHolder extends BaseViewHolder {
        final ImageView logo;
        final TextView name;

        ChannelHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.image_view_channel_logo);
            name = itemView.findViewById(R.id.text_view_title);
        }
    }
}
