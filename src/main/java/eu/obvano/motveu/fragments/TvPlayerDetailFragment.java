/*
 * Shows the programme on the player's selected channel: poster, title, subtitle, channel logo,
 * time range, rating icon, description, action buttons and, when the vendor enables
 * recommendations, a row of similar events. onAttach takes the channel selector and now-playing
 * provider from the host context. onActivityCreated builds EpgDetailViewModel from serialized
 * arguments, seeds it, and observes its event, recordings and recommendations, which drive
 * bindEvent and updateButtons. While the fragment is started, a local broadcast receiver feeds
 * channel changes into the view model. Content stays hidden until an event with data loads;
 * recording and deleting first pass through confirm dialogs.
 */
package eu.obvano.motveu.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import eu.obvano.motveu.utils.ChannelSelector;
import eu.obvano.motveu.utils.EpgTextFormatter;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.NowPlayingProvider;
import eu.obvano.motveu.utils.CrossFadeTransition;
import eu.obvano.motveu.utils.PaddingItemDecoration;
import eu.obvano.motveu.utils.HorizontalSpacingItemDecoration;
import eu.obvano.motveu.viewmodel.EpgDetailViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.views.ListRowView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pk.beesports.beesports.R;

/**
 * @see TvPlayerActivity
 * 展示电视播放详情片段
 *
 */
public class TvPlayerDetailFragment extends Fragment {

    public static final String TAG = TvPlayerDetailFragment.class.getSimpleName();

    /**
     * Its children are shown or hidden together by setContentVisible, except the drag-to-hide
     * indicator.
     */
    @BindView(R.id.content_container)
    LinearLayout contentContainer;

    @BindView(R.id.image_view_poster)
    ImageView poster;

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
     * Both come from casting the host context in onAttach, so the host must implement
     * ChannelSelector and NowPlayingProvider or attaching throws ClassCastException.
     */
    private ChannelSelector channelSelector;
    private NowPlayingProvider nowPlayingProvider;

    /**
     * Created in initViewModel; the event, recording and rating queries all go through it.
     */
    private EpgDetailViewModel viewModel;

    /**
     * Created only when the vendor enables the recommendation engine, otherwise null;
     * observeEvents checks the same flag before using it.
     */
    private PresenterListAdapter<Recommendation> recommendationAdapter;

    /**
     * 定义时间格式
     */
    private DateFormat dateFormat;
    /**
     * dateFormat is a fixed day-and-full-month pattern in the default locale, while timeFormat
     * follows the device's 12/24-hour setting.
     */
    private DateFormat timeFormat;

    /**
     *  定义图片加载监听
     */
    private final RequestListener<Drawable> imageListener = new CrossFadeTransition<>();

    /**
     *  定义事件广播接收器
     */
    private final BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while isAdded() is false, so the view model is not changed then.
            if (!isAdded()) {
                return;
            }

            // The channel comes from channelSelector, not the intent. The intent only supplies the
            // event id, which is 0 when missing: then no event airs and the content is hidden.
            if (TextUtils.equals(intent.getAction(), TvPlayerActivity.ACTION_SET_CHANNEL)) {        // change of channel
                viewModel.setChannelId(channelSelector.getSelectedChannel().getId());

                long eventId = intent.getLongExtra("event_id", 0L);
                if (eventId > 0) {
                    viewModel.setEventId(eventId);
                } else {
                    setContentVisible(false);
                }
            }
        }
    };

    /**
     * 组件加载时
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_detail, container, false);
        ButterKnife.bind(this, view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clipping to the outline exists from API 21 on; older versions draw the poster
            // unclipped.
            poster.setClipToOutline(true);
        }
        return view;
    }

    /**
     * 初始化视图模型、类似事件列表并开始观察
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViewModel must run first because the next two calls read viewModel.
        // setupSimilarEvents precedes observeEvents so recommendationAdapter exists before
        // recommendations arrive.
        initViewModel();
        setupSimilarEvents();
        observeEvents();
    }

    /**
     * 视图创建完成时隐藏内容容器
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the content starts hidden until the
        // event observer shows it.
        setContentVisible(false);
    }

    /**
     * 附加到上下文时创建时间格式
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dateFormat = new SimpleDateFormat("d MMMM", Locale.getDefault());
        // Built in onAttach because the time format needs a Context and must exist before any
        // event is bound.
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // The host player hands over the channel it plays and the event on it.
        channelSelector = (ChannelSelector) context;
        nowPlayingProvider = (NowPlayingProvider) context;
    }

    /**
     * 注册广播接收器
     */
    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so channel changes broadcast
        // while stopped are not delivered here.
        registerEventReceiver();
    }

    /**
     * 注销广播接收器
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterEventReceiver();
    }

    /**
     * 播放按钮点击时
     */
    @OnClick(R.id.button_play)
    void onPlayClick() {
        // Playing needs both the event and its channel. The intent passes the event start in epoch
        // milliseconds under "timestamp", so the player starts at the programme's start.
        EpgEvent event = viewModel.getEvent().getValue().data;
        if (event != null && event.getChannel() != null) {
            Intent intent = new Intent(getContext(), TvPlayerActivity.class);
            intent.setAction(TvPlayerActivity.ACTION_SHOW_TV);
            intent.putExtra("channel_id", event.getChannel().getId());
            intent.putExtra("timestamp", event.getStart().getTime());
            startActivity(intent);
        }
    }

    /**
     * 显示添加录制对话框
     */
    @OnClick(R.id.button_record)
    void onRecordClick() {
        showAddRecordingDialog();
    }


    /**
     * 显示移除录制对话框
     */
    @OnClick(R.id.button_delete)
    void onDeleteClick() {
        showRemoveRecordingDialog();
    }

    /**
     *  绑定事件数据函数
     */
    private void bindEvent(EpgEvent event) {
        Resources res = getResources();
        int posterEdge = res.getDimensionPixelSize(R.dimen.event_poster_edge);

        // Each image view is hidden before its Glide load with imageListener attached. A null
        // model, as for a missing channel or rating, is still passed to Glide rather than skipped.
        poster.setVisibility(View.GONE);
        Glide.with(poster)
                .load(event.getIcon())
                .apply(RequestOptions.overrideOf(posterEdge))
                .listener(imageListener)
                .into(poster);

        title.setText(event.getTitle());
        setVisibleIfNotEmpty(title);

        subtitle.setText(EpgTextFormatter.getSubtitle(event));
        setVisibleIfNotEmpty(subtitle);

        channelLogo.setVisibility(View.GONE);
        Glide.with(channelLogo)
                .load(event.getChannel() != null ? event.getChannel().getLogo() : null)
                .listener(imageListener)
                .into(channelLogo);

        dateTime.setText(formatTimeRange(event));

        EpgRating rating = null;
        // The event carries only a rating value; the view model maps it to an EpgRating with an
        // icon. rating stays null when the event has none.
        if (event.getRating() != null) {
            rating = viewModel.getRating(event.getRating());
        }
        ratingIcon.setVisibility(View.GONE);
        Glide.with(ratingIcon)
                .load(rating != null ? rating.getIcon() : null)
                .listener(imageListener)
                .into(ratingIcon);

        // Button visibility is refreshed with each newly bound event.
        updateButtons();

        description.setText(EpgTextFormatter.getDescription(getContext(), event));
        setVisibleIfNotEmpty(description);
    }

    /**
     *  按格式设置时间段
     */
    private String formatTimeRange(EpgEvent event) {
        // A 20:00–21:30 event reads as the day and month, a comma, "20:00", the label_to text,
        // then "21:30".
        return String.format(Locale.getDefault(), "%s, %s %s %s",
                dateFormat.format(event.getStart()), timeFormat.format(event.getStart()), getString(R.string.label_to), timeFormat.format(event.getEnd())
        );
    }

    /**
     * 展示错误消息
     */
    private void showError(Resource resource) {
        Toast.makeText(getContext(), ErrorMessages.getMessageResId(resource), Toast.LENGTH_SHORT).show();
    }

    /**
     *  展示添加对话框
     */
    private void showAddRecordingDialog() {
        AddRecordingDialogFragment dialogFragment = new AddRecordingDialogFragment();
        dialogFragment.setOnButtonClickListener((dialog, which) -> {
            // Only the positive button starts the request; any other button does nothing.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                observeRecordingAdded();
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog_fragment_add_recording");
    }

    /**
     * 观察添加录制的结果
     */
    private void observeRecordingAdded() {
        // Each confirmation calls addRecording() and observes the LiveData it returns. Buttons
        // update on every non-null state, but a toast shows only for SUCCESS or ERROR.
        viewModel.addRecording().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            updateButtons();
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
     * 显示移除录制对话框
     */
    private void showRemoveRecordingDialog() {
        RemoveRecordingDialogFragment dialogFragment = new RemoveRecordingDialogFragment();
        dialogFragment.setOnButtonClickListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                observeRecordingDeleted();
            }
        });
        dialogFragment.show(getChildFragmentManager(), "dialog_fragment_remove_recording");
    }

    /**
     * 观察删除录制的结果
     */
    private void observeRecordingDeleted() {
        // Same pattern as observeRecordingAdded, for deleteRecording().
        viewModel.deleteRecording().observe(this, resource -> {
            if (resource == null) {
                return;
            }

            updateButtons();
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
     * 文本为空时隐藏组件
     */
    private void setVisibleIfNotEmpty(TextView textView) {
        // Empty text, such as a missing subtitle, collapses the view with GONE so it takes no
        // space.
        textView.setVisibility(textView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置内容可见性（拖动隐藏指示器除外）
     */
    private void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            // The drag indicator stays visible even when the content is hidden.
            if (contentContainer.getChildAt(i).getId() != R.id.drag_to_hide_indicator_view) {
                contentContainer.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * 更新相应按钮
     */
    private void updateButtons() {
        playButton.setVisibility(viewModel.canPlay() ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(viewModel.canRecord() ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(viewModel.isRecording() ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化视图模型
     */
    private void initViewModel() {
        // Same required-arguments rule as TvFragment; the next four entries are read from it.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalStateException("Arguments Bundle is null.");
        }

        // getSerializable returns null for an absent key, so any missing entry reaches the factory
        // as null.
        LoginResponse loginResponse = (LoginResponse) args.getSerializable("login_response");
        Profile currentProfile = (Profile) args.getSerializable("current_profile");
        Edge edge = (Edge) args.getSerializable("selected_edge");
        Vendor selectedVendor = (Vendor) args.getSerializable("vendor");
        ViewModelFactory factory = new ViewModelFactory(loginResponse, currentProfile, edge, selectedVendor);

        // Scoped to this fragment, so a recreated view gets the same view model; the factory runs
        // only when none exists yet.
        viewModel = new ViewModelProvider(this, factory).get(EpgDetailViewModel.class);
        // The initial channel and event come from the providers. Later changes arrive through
        // eventReceiver, so they must be allowed.
        viewModel.setAllowChanges(true);
        viewModel.setChannelId(channelSelector.getSelectedChannel().getId());
        viewModel.setEventId(nowPlayingProvider.getNowPlayingEventId());
    }

    /**
     * 观察事件
     */
    private void observeEvents() {
        // A change in recordings only affects which buttons show.
        viewModel.getRecordings().observe(this, resource -> updateButtons());
        viewModel.getEvent().observe(this, resource -> {
            // A null resource hides the content. SUCCESS with data shows and binds it. Other
            // statuses leave the current display as it is.
            if (resource == null) {
                setContentVisible(false);
                return;
            }

            switch (resource.status) {
                case SUCCESS:
                    if (resource.data != null) {
                        setContentVisible(true);
                        bindEvent(resource.data);
                    }
                    break;
                default:
                    break;
            }
        });

        // Observed only under the same flag that setupSimilarEvents checks, so
        // recommendationAdapter is non-null inside this observer.
        if (viewModel.getVendor().isRecommendationEngineEnabled()) {
            viewModel.getRecommendations().observe(this, resource -> {
                if (resource == null) {
                    return;
                }

                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data != null) {
                            recommendationAdapter.setItems(resource.data);
                        }
                        break;
                    default:
                        break;
                }
            });
        }
    }

    /**
     * 设置类似事件
     */
    private void setupSimilarEvents() {
        // restricted to recommendation engine
        if (!viewModel.getVendor().isRecommendationEngineEnabled()) {
            // Returning here leaves similarEvents at its layout visibility and
            // recommendationAdapter null.
            return;
        }

        similarEvents.setVisibility(View.VISIBLE);
        similarEvents.getTitle().setText(R.string.label_similar_events);

        recommendationAdapter = new PresenterListAdapter<>(new RecommendationPresenter());
        recommendationAdapter.setOnItemClickListener(this::openRecommendation);

        RecyclerView similarRecyclerView = similarEvents.getRecyclerView();
        // The horizontal row then takes no part in nested scrolling with an enclosing scroll
        // container.
        similarRecyclerView.setNestedScrollingEnabled(false);
        similarRecyclerView.setAdapter(recommendationAdapter);
        similarRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        Resources res = getResources();
        int spacing = res.getDimensionPixelSize(R.dimen.inter_item_spacing);
        // Two decorations: inter_item_spacing between items, and asset_detail_horizontal_padding
        // passed to PaddingItemDecoration.
        similarRecyclerView.addItemDecoration(new HorizontalSpacingItemDecoration(spacing));

        int padding = res.getDimensionPixelSize(R.dimen.asset_detail_horizontal_padding);
        similarRecyclerView.addItemDecoration(new PaddingItemDecoration(padding));
    }

    /**
     * 点击推荐时打开对应的事件详情片段
     */
    private void openRecommendation(Recommendation recommendation) {
        // Only recommendations whose type is "tv", in any letter case, open a detail; others are
        // ignored.
        if ("tv".equalsIgnoreCase(recommendation.getType())) {
            // Copies this fragment's arguments and adds the recommendation's channel and event
            // ids, so the new detail keeps the login, profile, edge and vendor entries.
            Bundle args = new Bundle(getArguments());
            args.putLong("channel_id", recommendation.getChannelId());
            args.putLong("event_id", recommendation.getId());

            Fragment eventDetailFragment = new EventDetailFragment();
            eventDetailFragment.setArguments(args);

            NavigationFragment navigationFragment = new NavigationFragment();
            navigationFragment.setRootFragment(eventDetailFragment);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The same animations are used for adding and for popping back.
            transaction.setCustomAnimations(R.anim.vod_detail_enter, R.anim.vod_detail_exit, R.anim.vod_detail_enter, R.anim.vod_detail_exit);
            // Put on the back stack under EventDetailFragment.TAG, so Back removes the added
            // NavigationFragment from root_view.
            transaction.addToBackStack(EventDetailFragment.TAG);
            transaction.add(R.id.root_view, navigationFragment, EventDetailFragment.TAG);
            transaction.commit();
        }
    }

    /**
     * 注册广播接受事件
     */
    private void registerEventReceiver() {
        // Skipped when getContext() is null. Unregistering uses the same check.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(eventReceiver, new IntentFilter(TvPlayerActivity.ACTION_SET_CHANNEL));
        }
    }

    /**
     * 取消注册广播接受事件
     */
    private void unregisterEventReceiver() {
        // Uses the same getContext() check as registerEventReceiver.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(eventReceiver);
        }
    }
}
