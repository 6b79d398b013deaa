/*
 * Shows the detail screen for one EpgEvent inside a NavigationFragment. onActivityCreated reads
 * the arguments into an EpgDetailViewModel, builds the optional similar-events row, then observes
 * the event, recordings and recommendations; each successful event result fills the views through
 * bindEvent. When shouldDeferUpdates() is true, results are only flagged and are applied later in
 * onDeferredUpdatesAllowed. The play button starts the player activity, while record and delete
 * open a confirm dialog whose positive button subscribes to the view model's add or delete
 * recording result. After every such result, updateActionButtons re-derives which buttons show.
 */
package eu.obvano.motveu.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;

import eu.obvano.motveu.activities.TvPlayerActivity;
import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.presenters.RecommendationPresenter;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.EpgTextFormatter;
import eu.obvano.motveu.utils.CrossFadeTransition;
import eu.obvano.motveu.utils.PaddingItemDecoration;
import eu.obvano.motveu.utils.HorizontalSpacingItemDecoration;
import eu.obvano.motveu.viewmodel.EpgDetailViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.views.ListRowView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import pk.beesports.beesports.R;

public class EventDetailFragment extends BaseFragment {

    public static final String TAG = EventDetailFragment.class.getSimpleName();
    /**
     * One listener instance serves the poster, channel logo and rating icon loads in bindEvent.
     */
    private final RequestListener<Drawable> requestListener = new CrossFadeTransition<>();

    @BindView(R.id.drag_to_hide_indicator_view)
    LinearLayout dragToHideIndicatorView;
    @BindView(R.id.content_container)
    LinearLayout contentContainer;
    @BindView(R.id.image_view_poster)
    ImageView poster;
    @BindView(R.id.text_view_now_playing)
    TextView nowPlaying;
    @BindView(R.id.text_view_title)
    TextView title;
    @BindView(R.id.text_view_subtitle)
    TextView subtitle;
    @BindView(R.id.image_view_channel_logo)
    ImageView channelLogo;
    @BindView(R.id.text_view_date_time)
    TextView dateTime;
    @BindView(R.id.image_view_rating_icon)
    ImageView ratingIcon;
    @BindView(R.id.text_view_follow)
    TextView minutesLeft;
    @BindView(R.id.progress_bar_follow)
    ProgressBar progress;
    @BindView(R.id.button_play)
    MaterialButton playButton;
    @BindView(R.id.button_record)
    MaterialButton recordButton;
    @BindView(R.id.button_delete)
    MaterialButton deleteButton;
    @BindView(R.id.text_view_description)
    TextView description;
    @BindView(R.id.row_view_similar_events)
    ListRowView similarEvents;

    /**
     * Created only when the vendor enables the recommendation engine and stays null otherwise, so
     * every use sits behind that same check or behind a recommendations result.
     */
    private PresenterListAdapter<Recommendation> recommendationAdapter;

    private EpgDetailViewModel viewModel;

    /**
     * Built in onAttach, so formatDateTime relies on the fragment having been attached first.
     */
    private DateFormat dayFormat;
    private DateFormat timeFormat;

    /**
     * Set when a successful result arrives while shouldDeferUpdates() is true;
     * onDeferredUpdatesAllowed clears each flag and re-reads the latest value from the view model
     * instead of a stored copy.
     */
    private boolean hasPendingEvent;
    private boolean hasPendingRecommendations;

    /**
     * Must run before anything touches viewModel: it creates the view model scoped to this
     * fragment from the serialized login, profile, edge and vendor arguments and passes it the
     * channel and event ids. A missing Bundle throws, and a missing id key reads as 0 because
     * Bundle.getLong defaults to 0.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments Bundle is null.");
        }

        LoginResponse loginResponse = (LoginResponse) args.getSerializable("login_response");
        Profile currentProfile = (Profile) args.getSerializable("current_profile");
        Edge selectedEdge = (Edge) args.getSerializable("selected_edge");
        Vendor vendor = (Vendor) args.getSerializable("vendor");
        long channelId = args.getLong("channel_id");
        long eventId = args.getLong("event_id");

        ViewModelFactory viewModelFactory = new ViewModelFactory(loginResponse, currentProfile, selectedEdge, vendor);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(EpgDetailViewModel.class);
        viewModel.setAllowChanges(false);
        viewModel.setChannelId(channelId);
        viewModel.setEventId(eventId);
    }

    /**
     * Called only from the remove dialog's positive button, so the delete result is observed only
     * after the user confirms.
     */
    private void observeDeleteRecording() {
        viewModel.deleteRecording().observe(this, resource -> {
            if (resource == null) {
                return;
            }

            // Buttons are refreshed before the status check, so they follow the view model's state
            // for every status, not just success or error.
            updateActionButtons();

            // Statuses other than SUCCESS and ERROR only refresh the buttons and show no toast.
            switch (resource.status) {
                case SUCCESS:
                    Toast.makeText(getContext(), R.string.message_recording_deleted, Toast.LENGTH_SHORT).show();
                    break;
                case ERROR:
                    showError(resource);
                    break;
            }
        });
    }

    /**
     * Each visibility comes straight from the view model, so repeated calls are harmless; it runs
     * after any result that may change recording state and at the end of bindEvent.
     */
    private void updateActionButtons() {
        playButton.setVisibility(viewModel.canPlay() ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(viewModel.canRecord() ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(viewModel.isRecording() ? View.VISIBLE : View.GONE);
    }

    /**
     * ErrorMessages maps the failed resource to a string resource id, which is shown as a short
     * toast.
     */
    private void showError(Resource resource) {
        Toast.makeText(getContext(), ErrorMessages.getMessageResId(resource), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every direct child of the content container except the drag indicator is toggled, so the
     * indicator keeps the GONE state set in onViewCreated.
     */
    private void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            if (contentContainer.getChildAt(i).getId() == R.id.drag_to_hide_indicator_view) {
                continue;
            }
            contentContainer.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Mirrors observeDeleteRecording for the add-recording result and is reached only from the add
     * dialog's positive button.
     */
    private void observeRecordingSet() {
        viewModel.addRecording().observe(this, resource -> {
            if (resource == null) {
                return;
            }

            updateActionButtons();

            switch (resource.status) {
                case SUCCESS:
                    Toast.makeText(getContext(), R.string.message_recording_set, Toast.LENGTH_SHORT).show();
                    break;
                case ERROR:
                    showError(resource);
                    break;
            }
        });
    }

    /**
     * Any button other than the positive one does nothing, so the recording state is left
     * untouched.
     */
    private void showAddRecordingDialog() {
        AddRecordingDialogFragment dialogFragment = new AddRecordingDialogFragment();
        dialogFragment.setOnButtonClickListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                observeRecordingSet();
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog_fragment_add_recording");
    }

    private void showRemoveRecordingDialog() {
        RemoveRecordingDialogFragment dialogFragment = new RemoveRecordingDialogFragment();
        dialogFragment.setOnButtonClickListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                observeDeleteRecording();
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog_fragment_remove_recording");
    }

    private void observeEvent() {
        // Recordings results only refresh the buttons, because recording state decides whether
        // record and delete are visible.
        viewModel.getRecordings().observe(this, resource -> updateActionButtons());
        viewModel.getEvent().observe(this, resource -> {
            // A null event result hides the content; LOADING and ERROR statuses fall through the
            // switch and leave whatever is already shown.
            if (resource == null) {
                setContentVisible(false);
                return;
            }
            switch (resource.status) {
                case SUCCESS:
                    if (resource.data != null) {
                        // Returning before binding leaves the views untouched until
                        // onDeferredUpdatesAllowed applies the flagged result.
                        if (shouldDeferUpdates()) {
                            hasPendingEvent = true;
                            return;
                        }
                        setContentVisible(true);
                        bindEvent(resource.data);
                    }
                    break;
            }
        });
        // Recommendations are observed only under the same vendor check that created
        // recommendationAdapter, so the adapter exists whenever setItems is reached.
        if (viewModel.getVendor().isRecommendationEngineEnabled()) {
            viewModel.getRecommendations().observe(this, resource -> {
                if (resource == null) {
                    return;
                }
                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data != null) {
                            if (shouldDeferUpdates()) {
                                hasPendingRecommendations = true;
                                return;
                            }
                            recommendationAdapter.setItems(resource.data);
                        }
                        break;
                }
            });
        }
    }

    private void setupSimilarEvents() {
        // With the engine disabled, the row keeps its layout visibility and no adapter is created.
        if (viewModel.getVendor().isRecommendationEngineEnabled()) {
            similarEvents.setVisibility(View.VISIBLE);

            similarEvents.getTitle().setText(R.string.label_similar_events);

            recommendationAdapter = new PresenterListAdapter<>(new RecommendationPresenter());
            recommendationAdapter.setOnItemClickListener(this::openRecommendation);

            RecyclerView recyclerView = similarEvents.getRecyclerView();
            // Turning off nested scrolling leaves vertical scrolling to the enclosing scroll
            // container while this horizontal list scrolls on its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(recommendationAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

            // Two decorations stack: one adds inter-item spacing and the other applies the detail
            // screen's horizontal padding.
            int itemSpace = getResources().getDimensionPixelSize(R.dimen.inter_item_spacing);
            recyclerView.addItemDecoration(new HorizontalSpacingItemDecoration(itemSpace));

            int padding = getResources().getDimensionPixelSize(R.dimen.asset_detail_horizontal_padding);
            recyclerView.addItemDecoration(new PaddingItemDecoration(padding));
        }
    }

    //region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_detail, container, false);
        // ButterKnife fills the annotated fields from this inflated view, so they are usable only
        // after this call.
        ButterKnife.bind(this, view);

        // Outline clipping exists from Lollipop on; older devices show the poster unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            poster.setClipToOutline(true);
        }

        // The now-playing label is hidden here and nothing in this class shows it again.
        nowPlaying.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: loadArguments creates the view model that setupSimilarEvents reads the
        // vendor from, and setupSimilarEvents creates the adapter that the recommendations
        // observer fills.
        loadArguments();

        setupSimilarEvents();

        observeEvent();
    }

    //endregion

    @OnClick(R.id.button_delete)
    void onDeleteClick() {
        showRemoveRecordingDialog();
    }

    @OnClick(R.id.button_play)
    void onPlayClick() {
        // The channel is taken from the loaded event rather than from the arguments, and the
        // player receives the event start as epoch milliseconds under timestamp.
        EpgEvent event = viewModel.getEvent().getValue().data;
        if (event == null || event.getChannel() == null) {
            return;
        }
        Intent playerIntent = new Intent(getContext(), TvPlayerActivity.class);
        playerIntent.setAction(TvPlayerActivity.ACTION_PLAY_EVENT);
        // The argument Bundle is copied, so overriding channel_id changes only the intent and not
        // this fragment's arguments.
        playerIntent.putExtras(new Bundle(getArguments()));
        playerIntent.putExtra("channel_id", event.getChannel().getId());
        playerIntent.putExtra("timestamp", event.getStart().getTime());
        startActivity(playerIntent);
    }

    @OnClick(R.id.button_record)
    void onRecordClick() {
        showAddRecordingDialog();
    }

    // Applies the results that arrived while updates were deferred.
    @Override
    protected void onDeferredUpdatesAllowed() {
        super.onDeferredUpdatesAllowed();
        if (hasPendingEvent) {
            hasPendingEvent = false;
            // Reads the current value rather than the one that was deferred, so only the latest
            // result is bound.
            Resource<EpgEvent> resource = viewModel.getEvent().getValue();
            if (resource != null && resource.data != null) {
                setContentVisible(true);
                bindEvent(resource.data);
            }
        }
        if (hasPendingRecommendations) {
            hasPendingRecommendations = false;
            Resource<List<Recommendation>> resource = viewModel.getRecommendations().getValue();
            if (resource != null && resource.data != null) {
                recommendationAdapter.setItems(resource.data);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackgroundResource(R.color.colorBackground);

        // The indicator is bound as optional, so a layout without it leaves the field null.
        if (dragToHideIndicatorView != null) {
            dragToHideIndicatorView.setVisibility(View.GONE);
        }

        // Content stays hidden until the first successful event result is bound.
        setContentVisible(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // dayFormat prints the day and full month name, e.g. 5 March in an English locale;
        // timeFormat follows the device's 12- or 24-hour setting.
        dayFormat = new SimpleDateFormat("d MMMM", Locale.getDefault());
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    }

    private void bindEvent(final EpgEvent event) {
        // The poster load is resized to a posterEdge by posterEdge square and falls back to
        // event_placeholder when the icon fails to load.
        int posterEdge = getResources().getDimensionPixelSize(R.dimen.event_poster_edge);
        // Poster, logo and rating icon are each hidden before their load starts, and each load is
        // handed the shared requestListener.
        poster.setVisibility(View.GONE);
        Glide.with(poster)
                .load(event.getIcon())
                .error(Glide.with(poster).load(R.drawable.event_placeholder))
                .apply(RequestOptions.overrideOf(posterEdge))
                .listener(requestListener)
                .into(poster);

        title.setText(event.getTitle());
        setVisibleIfNotEmpty(title);

        subtitle.setText(EpgTextFormatter.getSubtitle(event));
        setVisibleIfNotEmpty(subtitle);

        channelLogo.setVisibility(View.GONE);
        // A missing channel passes a null model to Glide, which treats it as a failed load.
        Glide.with(channelLogo)
                .load(event.getChannel() != null ? event.getChannel().getLogo() : null)
                .listener(requestListener)
                .into(channelLogo);

        dateTime.setText(formatDateTime(event));

        EpgRating rating = null;
        // The rating code is resolved through the view model only when the event carries one;
        // otherwise the rating load also gets a null model.
        if (event.getRating() != null) {
            rating = viewModel.getRating(event.getRating());
        }

        ratingIcon.setVisibility(View.GONE);
        Glide.with(ratingIcon)
                .load(rating != null ? rating.getIcon() : null)
                .listener(requestListener)
                .into(ratingIcon);

        minutesLeft.setText(EpgTextFormatter.getMinutesLeft(getContext(), event));
        setVisibleIfNotEmpty(minutesLeft);

        progress.setProgress(EpgTextFormatter.getProgress(event));
        // The bar shows only for a positive progress value, so a progress of 0 hides it.
        progress.setVisibility(progress.getProgress() > 0 ? View.VISIBLE : View.GONE);

        updateActionButtons();

        description.setText(EpgTextFormatter.getDescription(getContext(), event));
        setVisibleIfNotEmpty(description);
    }

    private String formatDateTime(EpgEvent event) {
        // For an event from 20:00 to 21:30 on 5 March in a 24-hour English locale, this yields 5
        // March, 20:00, then the label_to string, then 21:30, all on one line.
        return String.format(Locale.getDefault(), "%s, %s %s %s",
                dayFormat.format(event.getStart()),
                timeFormat.format(event.getStart()),
                getString(R.string.label_to),
                timeFormat.format(event.getEnd())
        );
    }

    /**
     * Nothing happens unless getParentFragment() is a NavigationFragment and the type equals "tv", ignoring case.
     */
    private void openRecommendation(Recommendation recommendation) {
        if (getParentFragment() instanceof NavigationFragment) {
            if ("tv".equalsIgnoreCase(recommendation.getType())) {
                open(this, recommendation.getChannelId(), recommendation.getId());
            }
        }
    }

    /**
     * Pushes the event's screen on the NavigationFragment that hosts the one it is opened from. The
     * new screen copies every argument of that one and replaces only channel_id and event_id, so
     * the login, profile, edge and vendor carry over.
     */
    static void open(Fragment from, long channelId, long eventId) {
        // The cast below assumes the parent is a NavigationFragment; openRecommendation checks
        // this before calling.
        Bundle args = new Bundle(from.getArguments());
        args.putLong("channel_id", channelId);
        args.putLong("event_id", eventId);
        Fragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        ((NavigationFragment) from.getParentFragment()).pushFragment(fragment);
    }

    private void setVisibleIfNotEmpty(TextView textView) {
        // Empty text hides the view so that no blank line takes up space.
        textView.setVisibility(textView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

}
