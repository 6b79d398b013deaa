/*
 * Puts the channel list from ChannelsFragment at the top of a LinearLayout, with day controls and
 * a second RecyclerView of events below it. The events come from ChannelEpgViewModel, which is
 * keyed by the selected channel and event and is created in onActivityCreated, after the view
 * exists. Channel and event taps go to the listeners given to newInstance. Record and delete ask
 * for confirmation, then call the view model and show the result as a toast. A local broadcast
 * receiver is registered only between onStart and onStop, and it re-keys the view model and
 * reloads the events when the player switches channel.
 */
package eu.obvano.motveu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.obvano.motveu.activities.TvPlayerActivity;
import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.presenters.TvEventPresenter;
import eu.obvano.motveu.utils.ChannelSelector;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.NowPlayingProvider;
import eu.obvano.motveu.viewmodel.ChannelEpgViewModel;

import java.text.DateFormat;

import pk.beesports.beesports.R;

/**
 * The channel list inside the TV player, and under it the selected channel's programmes of a day,
 * opened at the day of the event that plays. A channel tap switches the player to the channel
 * instead of starting a player; Play on a programme hands it to the event listener. The list
 * follows the player's channel switches (ACTION_SET_CHANNEL).
 */
public class TvChannelsFragment extends ChannelsFragment implements TvEventPresenter.EventClickListener {

    public static final String TAG = TvChannelsFragment.class.getSimpleName();

    public interface ChannelClickListener {
        void onChannelClick(Channel channel);
    }

    public interface EventClickListener {
        void onEventClick(EpgEvent event);
    }

    /**
     * These three are passed in by newInstance as plain fields, not through arguments.
     */
    private ChannelSelector channelSelector;
    private ChannelClickListener channelListener;
    private EventClickListener eventListener;
    private NowPlayingProvider nowPlayingProvider;

    private ChannelEpgViewModel epgViewModel;
    private PresenterListAdapter<EpgEvent> eventAdapter;
    /** The event whose row is expanded, 0 for none. */
    private long expandedEventId;

    private TextView dayView;
    private View previousDayButton;
    private View nextDayButton;

    /**
     * The channel comes from channelSelector, not from the intent, and the event from the event_id
     * extra, which is 0 when missing.
     */
    private final BroadcastReceiver channelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            epgViewModel.setChannel(channelSelector.getSelectedChannel().getId());
            epgViewModel.selectEvent(intent.getLongExtra("event_id", 0));
            // The reload comes after the channel and event are set, so it fetches for the new
            // values.
            epgViewModel.reloadEpgEvents();
        }
    };

    public static TvChannelsFragment newInstance(ChannelSelector channelSelector, ChannelClickListener channelClickListener,
                                                 EventClickListener eventClickListener) {
        TvChannelsFragment fragment = new TvChannelsFragment();
        fragment.channelSelector = channelSelector;
        fragment.channelListener = channelClickListener;
        fragment.eventListener = eventClickListener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host player tells which event plays.
        nowPlayingProvider = (NowPlayingProvider) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View channels = super.onCreateView(inflater, container, savedInstanceState);
        // The listener from super is replaced here, so a channel tap reaches channelListener
        // instead of starting a player.
        adapter.setOnItemClickListener(channel -> channelListener.onChannelClick(channel));
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_tv_channels, container, false);
        // Inserted at index 0 with height 0 and weight 1, the channel list takes the space left
        // over above the day controls and events.
        view.addView(channels, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // These lambdas read epgViewModel only when rows are bound, and rows exist only after the
        // events observer in onActivityCreated, by which time the view model is assigned.
        TvEventPresenter presenter = new TvEventPresenter(nowPlayingProvider, id -> epgViewModel.hasRecording(id),
                rating -> epgViewModel.getEpgRating(rating));
        // The check reads the field at bind time, so a new expandedEventId shows only after the
        // adapter is notified.
        presenter.setExpandedChecker(id -> id == expandedEventId);
        presenter.setClickListener(this);
        eventAdapter = new PresenterListAdapter<>(presenter);
        RecyclerView events = view.findViewById(R.id.recycler_view_events);
        events.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        events.setAdapter(eventAdapter);

        dayView = view.findViewById(R.id.text_view_day);
        previousDayButton = view.findViewById(R.id.button_previous_day);
        nextDayButton = view.findViewById(R.id.button_next_day);
        // The buttons only move the view model's date; the selected-date observer then updates the
        // label and the buttons' enabled state.
        previousDayButton.setOnClickListener(v -> epgViewModel.goPreviousDay());
        nextDayButton.setOnClickListener(v -> epgViewModel.goNextDay());
        view.findViewById(R.id.button_today).setOnClickListener(v -> epgViewModel.goToToday());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        epgViewModel = new ViewModelProvider(this, BaseFragment.createViewModelFactory(requireArguments()))
                .get(ChannelEpgViewModel.class);
        epgViewModel.setChannel(channelSelector.getSelectedChannel().getId());
        // The host's playing event is selected first, so the list opens at that event's day.
        epgViewModel.selectEvent(nowPlayingProvider.getNowPlayingEventId());
        epgViewModel.getSelectedDate().observe(getViewLifecycleOwner(), day -> {
            // Uses the full date style of the default locale, weekday included.
            dayView.setText(DateFormat.getDateInstance(DateFormat.FULL).format(day.getTime()));
            // Recomputed on every date change, so the buttons turn off at the ends of the range
            // the view model allows.
            previousDayButton.setEnabled(epgViewModel.canGoBack());
            nextDayButton.setEnabled(epgViewModel.canGoForward());
        });
        // The rows ask hasRecording, so they are drawn again when the recordings arrive.
        epgViewModel.getRecordings().observe(getViewLifecycleOwner(), resource -> eventAdapter.notifyDataSetChanged());
        epgViewModel.getEpgEvents().observe(getViewLifecycleOwner(), resource -> {
            // A resource without data keeps the event list it already shows.
            if (resource != null && resource.data != null) {
                eventAdapter.setItems(resource.data);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so channel switches broadcast while this fragment is
        // stopped do not reach it.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(channelReceiver, new IntentFilter(TvPlayerActivity.ACTION_SET_CHANNEL));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(channelReceiver);
    }

    /**
     * Expands the row, or collapses it when it is the expanded one; one row is expanded at most.
     */
    @Override
    public void onHeaderClick(int position) {
        // With event 12 expanded, tapping 12 sets 0 and collapses it, while tapping 15 sets 15;
        // the full redraw also collapses the old row.
        long id = eventAdapter.getItems().get(position).getId();
        expandedEventId = expandedEventId == id ? 0 : id;
        eventAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlay(int position) {
        eventListener.onEventClick(eventAdapter.getItems().get(position));
    }

    @Override
    public void onRecord(int position) {
        // The id is taken when the row is tapped, so a list change while the dialog is open does
        // not change which event gets recorded.
        long id = eventAdapter.getItems().get(position).getId();
        AddRecordingDialogFragment dialogFragment = new AddRecordingDialogFragment();
        dialogFragment.setOnButtonClickListener((dialog, which) -> {
            // The negative button is ignored and only closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                observeRecording(epgViewModel.addRecording(id), R.string.message_recording_set);
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog_fragment_add_recording");
    }

    @Override
    public void onDelete(int position) {
        // As in onRecord, the id is fixed when the row is tapped, before the dialog opens.
        long id = eventAdapter.getItems().get(position).getId();
        RemoveRecordingDialogFragment dialogFragment = new RemoveRecordingDialogFragment();
        dialogFragment.setOnButtonClickListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                observeRecording(epgViewModel.deleteRecording(id), R.string.message_recording_deleted);
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog_fragment_remove_recording");
    }

    /**
     * Once the request is done the rows show their buttons again, and a toast tells the result: the
     * message, or the middleware error's text, or the failure's.
     */
    private <T> void observeRecording(LiveData<Resource<T>> result, int message) {
        // Observed with the view lifecycle, so no toast is shown once the view is gone; LOADING
        // updates are skipped until a final status arrives.
        result.observe(getViewLifecycleOwner(), resource -> {
            if (resource == null || resource.status == Resource.ResourceStatus.LOADING) {
                return;
            }
            eventAdapter.notifyDataSetChanged();
            // SUCCESS shows the given message, and any other final status is turned into a message
            // by ErrorMessages.
            int text = resource.status == Resource.ResourceStatus.SUCCESS ? message : ErrorMessages.getMessageResId(resource);
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        });
    }
}
