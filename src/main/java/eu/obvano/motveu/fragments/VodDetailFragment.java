/*
 * Shows the details of one video-on-demand item: poster, lock badge, title, rating icon, subtitle,
 * time left and progress, genre, director and actor chips, a description, and, when the vendor
 * enables the recommendation engine, a horizontal row of similar items. onActivityCreated builds
 * the view model from the arguments Bundle, then sets up the similar-items row, then starts
 * observing; both steps need the view model first. Observers either bind at once or, while updates
 * are deferred, set a pending flag that onDeferredUpdatesAllowed later resolves by re-reading the
 * LiveData. The play button starts the player with a copy of the same arguments. A recommendation
 * of type "vod" pushes a new instance of this fragment onto the parent NavigationFragment.
 */
package eu.obvano.motveu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import eu.obvano.motveu.activities.VodPlayerActivity;
import eu.obvano.motveu.adapters.PresenterListAdapter;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Genre;
import eu.obvano.motveu.model.Person;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recommendation;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.model.Vod;
import eu.obvano.motveu.presenters.RecommendationPresenter;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.CrossFadeTransition;
import eu.obvano.motveu.utils.PaddingItemDecoration;
import eu.obvano.motveu.utils.HorizontalSpacingItemDecoration;
import eu.obvano.motveu.utils.VodUtils;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.viewmodel.VodViewModel;
import eu.obvano.motveu.views.ListRowView;

import java.util.List;

import pk.beesports.beesports.R;

public class VodDetailFragment extends BaseFragment {

    public static final String TAG = VodDetailFragment.class.getSimpleName();

    @BindView(R.id.drag_to_hide_indicator_view)
    LinearLayout dragToHideIndicatorView;

    @BindView(R.id.content_container)
    LinearLayout contentContainer;
    @BindView(R.id.poster_container)
    FrameLayout posterContainer;
    @BindView(R.id.image_view_poster)
    ImageView poster;
    @BindView(R.id.image_view_locked_lock)
    ImageView lockedLock;
    @BindView(R.id.text_view_now_playing)
    TextView nowPlaying;
    @BindView(R.id.text_view_title)
    TextView title;
    @BindView(R.id.image_view_rating_icon)
    ImageView ratingIcon;
    @BindView(R.id.text_view_subtitle)
    TextView subtitle;
    @BindView(R.id.text_view_follow)
    TextView minutesLeft;
    @BindView(R.id.progress_bar_follow)
    ProgressBar progress;
    @BindView(R.id.button_play)
    MaterialButton playButton;
    @BindView(R.id.genres_header)
    TextView genresHeader;
    @BindView(R.id.genres_chip_group)
    ChipGroup genres;
    @BindView(R.id.directors_header)
    TextView directorsHeader;
    @BindView(R.id.directors_chip_group)
    ChipGroup directors;
    @BindView(R.id.actors_header)
    TextView actorsHeader;
    @BindView(R.id.actors_chip_group)
    ChipGroup actors;
    @BindView(R.id.text_view_description)
    TextView description;
    @BindView(R.id.row_view_similar_vods)
    ListRowView similarVods;

    /**
     * A single listener instance is shared by the poster and rating-icon Glide requests in
     * bindVod.
     */
    private final RequestListener<Drawable> crossFadeTransition = new CrossFadeTransition<>();

    /**
     * Created in setupViewModel. Every other method that reads it assumes onActivityCreated has
     * already run.
     */
    private VodViewModel viewModel;
    /**
     * Stays null unless the recommendation engine is enabled. It is only touched by the
     * recommendation observer and the pendingRecommendations path, and both exist only under that
     * same condition.
     */
    private PresenterListAdapter<Recommendation> similarVodsAdapter;

    // Set when data arrived while updates were deferred; applied in onDeferredUpdatesAllowed().
    private boolean pendingVod;
    /**
     * Has the same role as pendingVod, but for the recommendations list. Only the recommendation
     * observer sets it.
     */
    private boolean pendingRecommendations;

    /**
     * Clears the old chips first so that rebinding does not duplicate them. Header and group
     * visibility follow the actor list itself, not the number of chips added, so a null context
     * still leaves a non-empty list visible.
     */
    private void showActors(Vod vod) {
        actors.removeAllViews();
        final Context context = getContext();
        if (context != null) {
            for (Person person : vod.getActors()) {
                actors.addView(createChip(context, person.getName()));
            }
        }
        final int visibility = vod.getActors().isEmpty() ? View.GONE : View.VISIBLE;
        actorsHeader.setVisibility(visibility);
        actors.setVisibility(visibility);
    }

    /**
     * Same clear, fill and show-or-hide pattern as showActors, applied to the directors.
     */
    private void showDirectors(Vod vod) {
        directors.removeAllViews();
        final Context context = getContext();
        if (context != null) {
            for (Person person : vod.getDirectors()) {
                directors.addView(createChip(context, person.getName()));
            }
        }
        final int visibility = vod.getDirectors().isEmpty() ? View.GONE : View.VISIBLE;
        directorsHeader.setVisibility(visibility);
        directors.setVisibility(visibility);
    }

    /**
     * Same pattern as showActors, applied to the genres.
     */
    private void showGenres(Vod vod) {
        genres.removeAllViews();
        final Context context = getContext();
        if (context != null) {
            for (Genre genre : vod.getGenres()) {
                genres.addView(createChip(context, genre.getName()));
            }
        }
        final int visibility = vod.getGenres().isEmpty() ? View.GONE : View.VISIBLE;
        genresHeader.setVisibility(visibility);
        genres.setVisibility(visibility);
    }

    /**
     * Acts only on the direct children of contentContainer, not recursively. The drag indicator is
     * skipped so that its own visibility, set in onViewCreated, is kept.
     */
    private void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (int i = 0; i < contentContainer.getChildCount(); ++i) {
            if (this.contentContainer.getChildAt(i).getId() != R.id.drag_to_hide_indicator_view) {
                this.contentContainer.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    private void observeViewModel() {
        // The fragment itself is the lifecycle owner, so delivery stops once the fragment is
        // destroyed.
        viewModel.getVod().observe(this, result -> {
            if (result == null) {
                setContentVisible(false);
                return;
            }

            switch (result.status) {
                case SUCCESS:
                    if (result.data != null) {
                        // While updates are deferred only a flag is set. onDeferredUpdatesAllowed
                        // re-reads the LiveData's current value, so several arrivals collapse into
                        // one bind of the newest data.
                        if (shouldDeferUpdates()) {
                            pendingVod = true;
                        } else {
                            setContentVisible(true);
                            bindVod(result.data);
                        }
                    }
                    break;
                // Any status other than SUCCESS hides the content. A SUCCESS with null data leaves
                // the current view unchanged.
                default:
                    setContentVisible(false);
                    break;
            }
        });

        // Registered only when the engine is enabled, which is the same condition under which
        // setupSimilarVods creates similarVodsAdapter. Non-success results keep the items already
        // shown.
        if (viewModel.getVendor().isRecommendationEngineEnabled()) {
            viewModel.getRecommendations().observe(this, result -> {
                if (result == null) {
                    return;
                }

                switch (result.status) {
                    case SUCCESS:
                        if (result.data != null) {
                            if (shouldDeferUpdates()) {
                                pendingRecommendations = true;
                            } else {
                                similarVodsAdapter.setItems(result.data);
                            }
                        }
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * When the engine is disabled, nothing here changes the row's visibility, so it keeps whatever
     * the layout gives it.
     */
    private void setupSimilarVods() {
        if (viewModel.getVendor().isRecommendationEngineEnabled()) {
            similarVods.setVisibility(View.VISIBLE);
            similarVods.getTitle().setText(R.string.label_similar_vods);

            similarVodsAdapter = new PresenterListAdapter<>(new RecommendationPresenter());
            similarVodsAdapter.setOnItemClickListener(recommendation -> {
                openRecommendation(recommendation);
            });

            final RecyclerView recyclerView = similarVods.getRecyclerView();
            // Disabling nested scrolling stops this horizontal list from dispatching nested-scroll
            // events to the scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(similarVodsAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            int interItemSpacing = getResources().getDimensionPixelSize(R.dimen.inter_item_spacing);
            // Two decorations are applied: spacing between items from inter_item_spacing, and
            // padding from asset_detail_horizontal_padding.
            recyclerView.addItemDecoration(new HorizontalSpacingItemDecoration(interItemSpacing));
            int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.asset_detail_horizontal_padding);
            recyclerView.addItemDecoration(new PaddingItemDecoration(horizontalPadding));
        }
    }

    /**
     * Throws if there are no arguments. A missing serializable key gives null to the factory, and
     * a missing "vods_id" reads as 0 because getLong has a default. openRecommendation and
     * onPlayClick rely on these same keys.
     */
    private void setupViewModel() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Arguments Bundle is null.");
        }

        LoginResponse loginResponse = (LoginResponse) arguments.getSerializable("login_response");
        Profile profile = (Profile) arguments.getSerializable("current_profile");
        Edge edge = (Edge) arguments.getSerializable("selected_edge");
        Vendor vendor = (Vendor) arguments.getSerializable("vendor");

        long vodId = getArguments().getLong("vods_id");

        ViewModelFactory factory = new ViewModelFactory(loginResponse, profile, edge, vendor);
        // The provider is scoped to this fragment. An existing VodViewModel is reused, for example
        // across a configuration change, and the factory is only used when none exists yet.
        viewModel = new ViewModelProvider(this, factory).get(VodViewModel.class);

        // Auto-refresh is turned off before the id is set.
        viewModel.setAutoRefresh(false);
        viewModel.setVodId(vodId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vod_player_detail, container, false);

        ButterKnife.bind(this, rootView);

        // setClipToOutline only exists from Lollipop onward. It clips the poster to the
        // container's outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            posterContainer.setClipToOutline(true);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: the next two calls both read viewModel.
        setupViewModel();
        setupSimilarVods();
        observeViewModel();
    }

    @OnClick(R.id.button_play)
    void onPlayClick() {
        Intent intent = new Intent(getContext(), VodPlayerActivity.class);
        intent.setAction(VodPlayerActivity.ACTION_PLAY_VOD);
        // The player gets a copy of the whole arguments Bundle, including "vods_id", so it plays
        // the item shown here.
        intent.putExtras(new Bundle(getArguments()));
        startActivity(intent);
    }

    @Override
    protected void onDeferredUpdatesAllowed() {
        super.onDeferredUpdatesAllowed();

        if (pendingVod) {
            pendingVod = false;

            Resource<Vod> vodResource = viewModel.getVod().getValue();
            if (vodResource != null && vodResource.data != null) {
                setContentVisible(true);
                bindVod(vodResource.data);
            }
        }

        if (pendingRecommendations) {
            pendingRecommendations = false;

            Resource<List<Recommendation>> recommendationsResource = viewModel.getRecommendations().getValue();
            if (recommendationsResource != null && recommendationsResource.data != null) {
                similarVodsAdapter.setItems(recommendationsResource.data);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.colorBackground);
        // The drag indicator is bound as optional and can be null, which is why it is checked
        // here. It is then hidden, along with the now-playing label, while the play button is
        // shown.
        if (dragToHideIndicatorView != null) {
            dragToHideIndicatorView.setVisibility(View.GONE);
        }
        nowPlaying.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * The poster and rating icon are set to GONE before each Glide load. Locked items are drawn at
     * half alpha with the lock badge shown.
     */
    private void bindVod(Vod vod) {
        Resources resources = getResources();
        int posterEdge = resources.getDimensionPixelSize(R.dimen.event_poster_edge);

        poster.setVisibility(View.GONE);
        Glide.with(poster)
                .load(vod.getImageUrl())
                .apply(RequestOptions.overrideOf(posterEdge))
                .listener(crossFadeTransition)
                .into(poster);
        poster.setAlpha(vod.isLocked() ? 0.5f : 1.0f);
        lockedLock.setVisibility(vod.isLocked() ? View.VISIBLE : View.GONE);

        title.setText(vod.getName());
        setVisibleIfNotEmpty(title);

        EpgRating rating = viewModel.getRating(vod.getRating());
        ratingIcon.setVisibility(View.GONE);
        // An unknown rating passes a null model to Glide.
        Glide.with(ratingIcon)
                .load(rating != null ? rating.getIcon() : null)
                .listener(crossFadeTransition)
                .into(ratingIcon);

        subtitle.setText(VodUtils.getSubtitle(getContext(), vod));
        setVisibleIfNotEmpty(subtitle);

        minutesLeft.setText(VodUtils.getMinutesLeftText(getContext(), vod));
        setVisibleIfNotEmpty(minutesLeft);

        progress.setProgress(VodUtils.getProgress(vod));
        // A progress of 0 hides the bar, and any positive value shows it.
        progress.setVisibility(progress.getProgress() > 0 ? View.VISIBLE : View.GONE);

        showGenres(vod);
        showDirectors(vod);
        showActors(vod);

        description.setText(buildDescription(vod));
        setVisibleIfNotEmpty(description);
    }

    /**
     * Returns an empty builder when the description is empty, so setVisibleIfNotEmpty then hides
     * the description view.
     */
    private CharSequence buildDescription(Vod vod) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(vod.getDescription())) {
            if (ssb.length() > 0) {
                ssb.append("\n\n");
            }
            appendSection(ssb, getString(R.string.label_description), vod.getDescription());
        }

        return ssb;
    }

    /**
     * Does nothing unless the parent fragment is a NavigationFragment. Types other than "vod",
     * compared case-insensitively, are ignored.
     */
    private void openRecommendation(Recommendation recommendation) {
        if (!(getParentFragment() instanceof NavigationFragment)) {
            return;
        }

        NavigationFragment navigationFragment = (NavigationFragment) getParentFragment();

        if ("vod".equalsIgnoreCase(recommendation.getType())) {
            // The new Bundle copies the current arguments and overrides only "vods_id", so the
            // login, profile, edge and vendor are carried over to the new screen.
            Bundle bundle = new Bundle(getArguments());
            bundle.putLong("vods_id", recommendation.getId());
            Fragment fragment = new VodDetailFragment();
            fragment.setArguments(bundle);
            navigationFragment.pushFragment(fragment);
        }
    }

    /**
     * The ContextThemeWrapper applies the Choice chip style. Chips are made non-clickable and
     * non-focusable, so they only display text.
     */
    private Chip createChip(Context context, String name) {
        Chip chip = new Chip(new ContextThemeWrapper(context, R.style.Widget_MaterialComponents_Chip_Choice));
        chip.setChipBackgroundColorResource(R.color.chip_background_color);
        chip.setTextColor(ContextCompat.getColor(context, R.color.tv_white));
        chip.setClickable(false);
        chip.setFocusable(false);
        chip.setText(name);
        return chip;
    }

    /**
     * The bold span covers only the header, from start to end. Example: on an empty builder with
     * an 11-character header, start is 0 and end is 11, so the newline and the description after
     * it stay in normal weight.
     */
    private void appendSection(SpannableStringBuilder ssb, String header, String description) {
        int start = ssb.length();
        int end = start + header.length();
        ssb.append(header);
        ssb.append("\n");
        ssb.append(description);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), start, end, 0);
    }

    /**
     * Shows the view only when its current text is non-empty; otherwise it is set to GONE.
     */
    private void setVisibleIfNotEmpty(TextView textView) {
        textView.setVisibility(textView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
