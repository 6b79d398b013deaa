/*
 * Reuses the channel list from ChannelsFragment through two overridden hooks. createPresenter
 * supplies a TimelinePresenter that reads from viewModel, which is only assigned in onCreate.
 * observeChannels sets the day, feeds channels into the adapter, groups the day's events by
 * channel id into EpgEventShells held by the view model, and redraws every row. The EPG is fetched
 * again only when the view model says its copy is stale.
 */
package eu.obvano.motveu.fragments;

import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.lifecycle.ViewModelProvider;

import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.EpgEventShell;
import eu.obvano.motveu.presenters.ChannelPresenter;
import eu.obvano.motveu.presenters.TimelinePresenter;
import eu.obvano.motveu.viewmodel.EpgViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Today's programme guide: the TV channels, each with its programmes of the day, with the day's
 * EPG fetched again when the stored one is an hour old or more. A tap on a channel plays it live,
 * as in ChannelsFragment; a tap on a programme opens its detail on the section's
 * NavigationFragment, which hosts the TvFragment that hosts this one.
 */
public class TimelineFragment extends ChannelsFragment {

    private EpgViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment and built from its arguments; it must exist before
        // createPresenter and observeChannels run.
        viewModel = new ViewModelProvider(this, BaseFragment.createViewModelFactory(requireArguments()))
                .get(EpgViewModel.class);
    }

    @Override
    ChannelPresenter createPresenter() {
        // The presenter reads each channel's programmes from the view model and calls openEvent
        // when a programme is tapped.
        return new TimelinePresenter(viewModel, this::openEvent);
    }

    @Override
    void observeChannels(Bundle arguments) {
        // Calendar.getInstance() is the current time, so the guide is for today.
        viewModel.setDay(Calendar.getInstance());
        // Observed with the fragment itself as owner rather than its view lifecycle.
        viewModel.getChannels().observe(this, resource -> {
            if (resource != null && resource.data != null) {
                adapter.setItems(resource.data);
            }
        });
        viewModel.getEpgEvents().observe(this, events -> {
            // Events arrive as one flat list; events on channels 5, 5, 7 become {5: [a, b], 7:
            // [c]}, with each channel's events in arrival order.
            LongSparseArray<List<EpgEventShell>> byChannel = new LongSparseArray<>();
            for (EpgEvent event : events) {
                if (byChannel.get(event.getChannelId()) == null) {
                    byChannel.put(event.getChannelId(), new ArrayList<>());
                }
                byChannel.get(event.getChannelId()).add(new EpgEventShell(event));
            }
            viewModel.setEpgEventsByChannel(byChannel);
            // A full redraw is needed because the grouping can change the programmes of every
            // channel row.
            adapter.notifyDataSetChanged();
        });
        if (!viewModel.isRecentlyUpdated()) {
            viewModel.refreshEpg();
        }
    }

    private void openEvent(EpgEventShell event) {
        // The shell gives only the event id, so the full event is looked up in the view model to
        // get its channel id.
        EventDetailFragment.open(requireParentFragment(), viewModel.getEpgEvent(event.getId()).getChannelId(), event.getId());
    }
}
