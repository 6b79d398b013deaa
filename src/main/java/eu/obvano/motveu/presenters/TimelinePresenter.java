/*
 * Builds a channel row for an EPG timeline. ChannelPresenter fills the channel part, and one text
 * line per programme is then added under it. The programmes come from the shared EpgViewModel's
 * events, keyed by channel id and read at bind time, so a row shows whatever the view model holds
 * then. A tap on a line passes that event to the listener given at construction.
 */
package eu.obvano.motveu.presenters;

import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEventShell;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.utils.ItemSelectionListener;
import eu.obvano.motveu.viewmodel.EpgViewModel;

import java.text.DateFormat;
import java.util.List;

import pk.beesports.beesports.R;

/**
 * A timeline row: the channel, and under it the channel's programmes of the day from the view
 * model's events by channel, each its start time and title. A tap on a programme goes to the
 * listener.
 */
public class TimelinePresenter extends ChannelPresenter {

    private final EpgViewModel viewModel;
    private final ItemSelectionListener<EpgEventShell> listener;

    public TimelinePresenter(EpgViewModel viewModel, ItemSelectionListener<EpgEventShell> listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        // The row is inflated without being attached, and the RecyclerView attaches it later. The
        // layout must contain layout_programmes, which binding looks up.
        return new ChannelHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_channel, parent, false));
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Channel item) {
        super.bindViewHolder(viewHolder, item);
        ViewGroup programmes = viewHolder.itemView.findViewById(R.id.layout_programmes);
        // A recycled row still holds the previous channel's lines, so they are cleared first;
        // otherwise lines would pile up on every bind.
        programmes.removeAllViews();
        LongSparseArray<List<EpgEventShell>> events = viewModel.getEpgEventsByChannel();
        // When there is no map yet, or no events for this channel, the row shows the channel only.
        if (events == null || events.get(item.getId()) == null) {
            return;
        }
        // The time follows the device's 12- or 24-hour setting, e.g. 14:30 or 2:30 PM.
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(programmes.getContext());
        for (EpgEventShell event : events.get(item.getId())) {
            TextView programme = new TextView(programmes.getContext());
            programme.setText(timeFormat.format(event.getStart()) + " " + event.getTitle());
            // The lambda captures this iteration's event, so each line reports its own programme.
            programme.setOnClickListener(v -> listener.onItemSelected(event));
            programmes.addView(programme);
        }
    }
}
