/*
 * Plays a channel from a moment in steps that run in order: setting the channel id marks
 * eventPending, the channel observer then asks for the event at timestamp and marks streamPending,
 * and the event observer builds the layout once, loads the stream and broadcasts the switch.
 * loadStream turns the moment into an offset within the event and hands the stream to the playback
 * manager, or shows a locked placeholder or an error. Intents, channel clicks and event clicks all
 * enter through playChannel. savePosition keeps timestamp current, so a restart or retry resumes
 * where playback was.
 */
package eu.obvano.motveu.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.fragments.TvChannelsFragment;
import eu.obvano.motveu.fragments.TvPlayerDetailFragment;
import eu.obvano.motveu.fragments.TvPlayerPortraitFragment;
import eu.obvano.motveu.model.Channel;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.TvStream;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ChannelSelector;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.MiddlewareErrorMapper;
import eu.obvano.motveu.utils.MiddlewareException;
import eu.obvano.motveu.utils.NowPlayingProvider;
import eu.obvano.motveu.viewmodel.ChannelViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.views.PlayerSwipesHostView;

import pk.beesports.beesports.R;

/**
 * Plays a channel from a moment: inside the event airing then, or live when no event is. A channel
 * switch is broadcast as ACTION_SET_CHANNEL with the event id, once channel and event are known.
 */
public class TvPlayerActivity extends BasePlayerActivity implements ChannelSelector, NowPlayingProvider,
        TvChannelsFragment.ChannelClickListener, TvChannelsFragment.EventClickListener {

    /**
     * Names start with the class's simple name; the first two are intent actions handled in
     * onNewIntent, the third is the local broadcast sent after a switch.
     */
    public static final String ACTION_SHOW_TV = TvPlayerActivity.class.getSimpleName() + ".actions.SHOW_TV";
    public static final String ACTION_PLAY_EVENT = TvPlayerActivity.class.getSimpleName() + ".actions.PLAY_EVENT";
    public static final String ACTION_SET_CHANNEL = TvPlayerActivity.class.getSimpleName() + ".broadcasts.SET_CHANNEL";

    private ChannelViewModel viewModel;
    /**
     * The stream request observed now; loadStream replaces it and drops the observers of the one
     * before.
     */
    private LiveData<Resource<TvStream>> streamLiveData;
    /** The moment to play from, epoch ms. */
    private long timestamp;
    /** Set by a channel switch until the channel has loaded and its event is asked for. */
    private boolean eventPending;
    /**
     * Set when the event is asked for until it has arrived; later emissions of the same event (the
     * store's refreshes) load no stream and broadcast nothing.
     */
    private boolean streamPending;
    /** The detail needs channel and event when it is created, so it waits for the first ones. */
    private boolean layoutApplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView.getSwipesHostView().setAllowedScrollDirections(PlayerSwipesHostView.SwipeDirection.LEFT, PlayerSwipesHostView.SwipeDirection.BOTTOM);

        Intent intent = getIntent();
        // Login, profile, edge and vendor come as serializable extras of the starting intent, and
        // the factory builds the view model from them.
        ViewModelProvider.Factory factory = new ViewModelFactory((LoginResponse) intent.getSerializableExtra("login_response"),
                (Profile) intent.getSerializableExtra("current_profile"), (Edge) intent.getSerializableExtra("selected_edge"),
                (Vendor) intent.getSerializableExtra("vendor"));
        viewModel = new ViewModelProvider(this, factory).get(ChannelViewModel.class);
        viewModel.getChannelLiveData().observe(this, resource -> {
            // Only a successful channel with data moves a switch on; loading and error emissions,
            // and any emission while no switch is pending, are ignored.
            if (eventPending && resource != null && resource.status == Resource.ResourceStatus.SUCCESS && resource.data != null) {
                eventPending = false;
                // Set before the request, so even an emission delivered during loadEpgEvent is
                // accepted by the event observer.
                streamPending = true;
                viewModel.loadEpgEvent(timestamp);
            }
        });
        viewModel.getEpgEventLiveData().observe(this, resource -> {
            // A null or loading emission keeps waiting; success and error both go on, so a failed
            // lookup still loads the stream and broadcasts.
            if (!streamPending || resource == null || resource.status == Resource.ResourceStatus.LOADING) return;
            streamPending = false;
            if (!layoutApplied) {
                layoutApplied = true;
                // The fragments are made only here, once channel and event exist; later switches
                // keep them and only orientation changes rebuild them.
                applyLayout(getResources().getConfiguration());
            }
            loadStream();
            Intent broadcast = new Intent(ACTION_SET_CHANNEL);
            // getNowPlayingEventId gives 0 when no event is known.
            broadcast.putExtra("event_id", getNowPlayingEventId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        });
        playChannel(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.equals(intent.getAction(), ACTION_SHOW_TV) || TextUtils.equals(intent.getAction(), ACTION_PLAY_EVENT)) {
            playChannel(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the first event arrives there is no layout yet; the event observer applies it
        // with the configuration current at that time.
        if (layoutApplied) applyLayout(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startPlayer();
        // On a return from the background the stream is loaded again; the first one waits for the
        // event lookup.
        if (viewModel.getEpgEventLiveData().getValue() != null) loadStream();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
    }

    /**
     * The moment reached, so a return from the background or a retry after a player error plays on
     * from it.
     */
    @Override
    protected void savePosition() {
        EpgEvent event = viewModel.getEpgEvent();
        // Only when the player holds content; the position is added to the event start's epoch ms,
        // so a start of 1,000,000 and a position of 60,000 save 1,060,000.
        if (event != null && playbackManager.getContentId() != null) timestamp = event.getStart().getTime() + playbackManager.getPosition();
    }

    @Override
    protected void onOptionsClick() {
        super.onOptionsClick();
        showPlayerOptions();
    }

    @Override
    public void onPinEntered(String pin) {
        super.onPinEntered(pin);
        // The pin goes into the view model before the stream is asked for again.
        viewModel.setPin(pin);
        loadStream();
    }

    @Override
    public Channel getSelectedChannel() {
        return viewModel.getChannel();
    }

    @Override
    public long getNowPlayingEventId() {
        EpgEvent event = viewModel.getEpgEvent();
        // 0 stands for no event, both here and in the broadcast.
        return event != null ? event.getId() : 0;
    }

    @Override
    public void onChannelClick(Channel channel) {
        // A channel click plays that channel from now.
        playChannel(channel.getId(), System.currentTimeMillis());
    }

    @Override
    public void onEventClick(EpgEvent event) {
        // An event click stays on the current channel and plays from the event's start.
        playChannel(viewModel.getChannelId(), event.getStart().getTime());
    }

    private void playChannel(Intent intent) {
        // Missing extras give channel 0 and the current time.
        playChannel(intent.getLongExtra("channel_id", 0), intent.getLongExtra("timestamp", System.currentTimeMillis()));
    }

    private void playChannel(long channelId, long timestamp) {
        // The moment and eventPending are set before the id, so a channel emission triggered by
        // setChannelId already sees the new switch.
        this.timestamp = timestamp;
        eventPending = true;
        viewModel.setChannelId(channelId);
    }

    /**
     * The stream starts as far into the event as the moment asks. A response for an earlier
     * request is no longer observed, so it can't replace this stream.
     */
    @Override
    protected void loadStream() {
        showLoading();
        EpgEvent event = viewModel.getEpgEvent();
        // Offset into the event, never negative: a moment 90,000 ms after the start gives 90,000,
        // one before the start gives 0, and with no event it is 0.
        long startMs = event != null ? Math.max(0, timestamp - event.getStart().getTime()) : 0;
        if (streamLiveData != null) streamLiveData.removeObservers(this);
        streamLiveData = viewModel.loadStream(viewModel.getChannelId(), getNowPlayingEventId());
        streamLiveData.observe(this, resource -> {
            if (resource == null || resource.status == Resource.ResourceStatus.LOADING) return;
            if (resource.status == Resource.ResourceStatus.SUCCESS && resource.data != null) {
                // startMs was fixed when this request was made, not when its answer came.
                playbackManager.load(resource.data, startMs);
                playbackManager.play();
            } else if (resource.error instanceof MiddlewareException) {
                int code = ((MiddlewareException) resource.error).getErrorCode();
                // Code 1001 shows the locked placeholder instead of an error; other middleware
                // codes get the message MiddlewareErrorMapper gives them.
                if (code == 1001) {
                    observeLockedAsset();
                } else {
                    showError(MiddlewareErrorMapper.getMessageRes(code));
                }
            } else {
                // Errors that aren't middleware errors, and a success without data, end here with
                // the general message.
                showError(ErrorMessages.getMessageResId(resource.error));
            }
        });
    }

    private void observeLockedAsset() {
        // Waits out loading; a success with data shows the placeholder, and any other finished
        // result shows the fixed message.
        viewModel.getLockedAssets().observe(this, locked -> {
            if (locked == null) return;
            if (locked.status == Resource.ResourceStatus.SUCCESS && locked.data != null) {
                playerView.showLockedAsset(locked.data);
            } else if (locked.status != Resource.ResourceStatus.LOADING) {
                playerView.showError(getString(R.string.mw_exception_903));
            }
        });
    }

    /**
     * Portrait shows the channel tabs under the player; landscape puts the channels in the left
     * panel and the event detail in the bottom one.
     */
    private void applyLayout(Configuration config) {
        // Each fragment gets its own copy of the intent's extras as arguments.
        Bundle args = new Bundle(getIntent().getExtras());
        // All three tags are removed first, so a change of orientation leaves no fragment of the
        // other layout behind.
        removeFragmentByTag(TvPlayerPortraitFragment.TAG);
        removeFragmentByTag(TvPlayerDetailFragment.TAG);
        removeFragmentByTag(TvChannelsFragment.TAG);
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            TvPlayerPortraitFragment portraitFragment = TvPlayerPortraitFragment.newInstance(this, this, this, this);
            portraitFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.portrait_fragment_host, portraitFragment, TvPlayerPortraitFragment.TAG).commit();
        } else {
            TvPlayerDetailFragment detailFragment = new TvPlayerDetailFragment();
            detailFragment.setArguments(args);
            TvChannelsFragment channelsFragment = TvChannelsFragment.newInstance(this, this, this);
            // A second copy, so the detail and channels fragments don't share one Bundle.
            channelsFragment.setArguments(new Bundle(args));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.bottom_view, detailFragment, TvPlayerDetailFragment.TAG)
                    .replace(R.id.left_view, channelsFragment, TvChannelsFragment.TAG)
                    .commit();
        }
    }
}
