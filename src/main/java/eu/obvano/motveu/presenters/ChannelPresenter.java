/*
 * createViewHolder builds rows and bindViewHolder fills them; the now-airing title comes from the
 * event list last passed to setEvents, matched by channel id and EpgTextFormatter.isRunning. Until
 * setEvents is called the list is empty and no row shows a now line.
 */
package eu.obvano.motveu.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.utils.EpgTextFormatter;

import java.util.Collections;
import java.util.List;

import pk.beesports.beesports.R;

/**
 * Shows a Channel as a row with its logo, its name and the title of the event airing on it now.
 */
public class ChannelPresenter implements ItemPresenter<Channel> {

    private List<EpgEvent> events = Collections.emptyList();

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Channel item) {
        // Only holders from createViewHolder are accepted; any other holder fails at once.
        if (!(viewHolder instanceof ChannelHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        ChannelHolder holder = (ChannelHolder) viewHolder;

        // Null is still loaded, so a recycled row does not keep the previous channel's logo.
        Glide.with(holder.logo)
                .load(item.getLogo())
                .into(holder.logo);

        holder.name.setText(item.getName());

        EpgEvent now = null;
        // Every event is scanned on each bind and the last running match wins. Example: for
        // channel 5 and events A on 5, B on 7, C on 5, with A and C running, C's title is shown.
        for (EpgEvent event : events) {
            if (event.getChannelId() == item.getId() && EpgTextFormatter.isRunning(event)) now = event;
        }
        // Text and visibility are set on every bind, so a recycled row never keeps the previous
        // channel's now line.
        holder.now.setText(now != null ? now.getTitle() : null);
        holder.now.setVisibility(now != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The events searched for the one airing now on each channel; rows bound later show it.
     */
    public void setEvents(List<EpgEvent> events) {
        // The list is kept by reference and rows already bound are not refreshed here; they show
        // new events only once rebound.
        this.events = events;
    }

    static class ChannelHolder extends BaseViewHolder {
        final ImageView logo;
        final TextView name;
        final TextView now;

        ChannelHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.image_view_channel_logo);
            name = itemView.findViewById(R.id.text_view_title);
            now = itemView.findViewById(R.id.text_view_now);
        }
    }
}
