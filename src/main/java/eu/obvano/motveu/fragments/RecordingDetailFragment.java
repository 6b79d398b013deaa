/*
 * Shows one recording's details and lets the user play or delete it. onAttach builds the date and
 * time formatters, and onCreateView inflates and binds the views. onViewCreated hides the content,
 * and onActivityCreated builds a RecordingViewModel from the serialized session objects in the
 * arguments. The fragment then observes the recording, showing the content and refilling every
 * view on each change. Play starts RecordingsPlayerActivity with a copy of the arguments. Delete
 * asks for confirmation, then observes the delete request: on success it shows a toast and pops
 * the back stack, and on error it toasts a message.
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
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;

import eu.obvano.motveu.activities.RecordingsPlayerActivity;
import eu.obvano.motveu.data.Resource;
import eu.obvano.motveu.utils.CrossFadeTransition;
import eu.obvano.motveu.utils.ErrorMessages;
import eu.obvano.motveu.utils.EventTextFormatter;
import eu.obvano.motveu.viewmodel.RecordingViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pk.beesports.beesports.R;

public class RecordingDetailFragment extends Fragment {

    /**
     * RecordingsFragment uses this as both the back-stack name and the fragment tag when it adds
     * this screen.
     */
    public static final String TAG = RecordingDetailFragment.class.getSimpleName();

    /**
     * Set in onAttach. formatDateRange depends on them being set before the first recording is
     * bound.
     */
    private DateFormat dateFormat;
    private DateFormat timeFormat;
    private RecordingViewModel viewModel;
    /**
     * A single listener shared by the poster, channel logo and rating icon loads.
     */
    private final com.bumptech.glide.request.RequestListener<Drawable> drawableListener = new CrossFadeTransition<>();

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
    @BindView(R.id.text_view_description)
    TextView description;
    @BindView(R.id.button_play)
    MaterialButton playButton;
    @BindView(R.id.button_record)
    MaterialButton recordButton;
    @BindView(R.id.button_delete)
    MaterialButton deleteButton;
    /**
     * Bound as optional, so this is null when the layout has no such view. onViewCreated checks
     * for that.
     */
    @BindView(R.id.drag_to_hide_indicator_view)
    LinearLayout dragToHideIndicatorView;
    @BindView(R.id.content_container)
    LinearLayout contentContainer;
    @BindView(R.id.text_view_now_playing)
    TextView nowPlaying;
    @BindView(R.id.text_view_title)
    TextView title;
    @BindView(R.id.text_view_subtitle)
    TextView subtitle;
    @BindView(R.id.image_view_poster)
    ImageView poster;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_detail, container, false);
        ButterKnife.bind(this, view);

        // setClipToOutline exists only from API 21, so poster outline clipping is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            poster.setClipToOutline(true);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViewModel();
    }

    private void setupViewModel() {
        Bundle arguments = getArguments();
        // The fragment cannot work without the session objects, so a missing Bundle fails
        // immediately.
        if (arguments == null) throw new IllegalStateException("Arguments Bundle is null.");
        LoginResponse loginResponse = (LoginResponse) arguments.getSerializable("login_response");
        Profile currentProfile = (Profile) arguments.getSerializable("current_profile");
        Edge selectedEdge = (Edge) arguments.getSerializable("selected_edge");
        Vendor vendor = (Vendor) arguments.getSerializable("vendor");
        // Bundle.getLong returns 0 when the key is absent, so a missing id becomes recording id 0
        // rather than an error.
        long recordingId = getArguments().getLong("recording_id");
        ViewModelFactory factory = new ViewModelFactory(loginResponse, currentProfile, selectedEdge, vendor);
        // The provider is scoped to this fragment, so the same view model instance is returned
        // while the fragment lives. The factory supplies the session objects.
        viewModel = new ViewModelProvider(this, factory).get(RecordingViewModel.class);
        viewModel.setRecordingId(recordingId);

        // A null recording hides the content. Any non-null value rebinds every view, so this
        // observer may run many times.
        viewModel.getRecording().observe(this, recording -> {
            if (recording == null) {
                setContentVisible(false);
                return;
            }
            setContentVisible(true);
            bindRecording(recording);
        });
    }

    @OnClick(R.id.button_delete)
    void onDeleteClick() {
        showDeleteConfirmation();
    }

    @OnClick(R.id.button_play)
    void onPlayClick() {
        // launch player
        Intent intent = new Intent(getContext(), RecordingsPlayerActivity.class);
        intent.putExtras(new Bundle(getArguments()));
        startActivity(intent);

    }

    private void bindRecording(Recording recording) {
        // overrideOf with one value requests a square image of posterEdge pixels on each side.
        int posterEdge = getResources().getDimensionPixelSize(R.dimen.event_poster_edge);
        // Each image view is hidden before its load, so an image from an earlier binding does not
        // stay on screen while the new one loads.
        poster.setVisibility(View.GONE);
        Glide.with(poster)
                .load(recording.getIcon())
                .apply(RequestOptions.overrideOf(posterEdge))
                .listener(drawableListener)
                .into(poster);
        title.setText(recording.getTitle());
        setVisibleIfNotEmpty(title);
        subtitle.setText(EventTextFormatter.formatSubtitle(recording));
        setVisibleIfNotEmpty(subtitle);
        channelLogo.setVisibility(View.GONE);
        Glide.with(channelLogo)
                .load(recording.getChannelLogo())
                .listener(drawableListener)
                .into(channelLogo);
        dateTime.setText(formatDateRange(recording));
        // The view model is asked for the rating only when the recording has one. Otherwise null
        // goes to Glide, which clears the icon instead of loading anything.
        EpgRating rating = recording.getRating() != null ? viewModel.getRating(recording.getRating()) : null;
        ratingIcon.setVisibility(View.GONE);
        Glide.with(ratingIcon)
                .load(rating != null ? rating.getIcon() : null)
                .listener(drawableListener)
                .into(ratingIcon);
        minutesLeft.setText(EventTextFormatter.getMinutesLeft(getContext(), recording));
        setVisibleIfNotEmpty(minutesLeft);
        progress.setProgress(EventTextFormatter.getFollowProgress(recording));
        // The bar appears only for positive progress. For example, a progress of 0 leaves it
        // hidden.
        progress.setVisibility(progress.getProgress() > 0 ? View.VISIBLE : View.GONE);
        updateActionButtons(recording);
        description.setText(EventTextFormatter.getDescription(getContext(), recording));
        setVisibleIfNotEmpty(description);
    }

    /**
     * Play is shown only for playable recordings, the record button is always hidden on this
     * screen, and delete is always shown.
     */
    private void updateActionButtons(Recording recording) {
        playButton.setVisibility(recording.isPlayable() ? View.VISIBLE : View.GONE);
        recordButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the date, start time, the label_to text and the end time. With the "d MMMM" pattern,
     * this gives text such as "5 March, 20:00" followed by the label and "21:30". The time style
     * follows the device's 12- or 24-hour setting, and month names follow the default locale.
     */
    private String formatDateRange(Recording recording) {
        return String.format(
                Locale.getDefault(),
                "%s, %s %s %s",
                dateFormat.format(recording.getStart()),
                timeFormat.format(recording.getStart()),
                getString(R.string.label_to),
                timeFormat.format(recording.getEnd())
        );
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(R.color.colorBackground);
        // The check is needed because the view is bound as optional and can be null.
        if (dragToHideIndicatorView != null) {
            dragToHideIndicatorView.setVisibility(View.GONE);
        }
        nowPlaying.setVisibility(View.GONE);
        // The content stays hidden until the observer set up in onActivityCreated delivers a
        // non-null recording.
        setContentVisible(false);
    }

    private void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Only direct children of the container are toggled. The drag indicator is skipped so its
        // own visibility, set in onViewCreated, is left alone.
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View v = contentContainer.getChildAt(i);
            if (v.getId() != R.id.drag_to_hide_indicator_view) {
                contentContainer.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    private void showDeleteConfirmation() {
        RemoveRecordingDialogFragment dialogFragment = new RemoveRecordingDialogFragment();
        // Only the positive button starts deletion. Any other button leaves the recording
        // untouched.
        dialogFragment.setOnButtonClickListener((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) deleteRecording();
        });
        // Using the child fragment manager ties the dialog's lifetime to this fragment.
        dialogFragment.show(getChildFragmentManager(), "dialog_fragment_remove_recording");
    }

    private void deleteRecording() {
        // The latest observed value is used. If no recording has loaded yet, confirming does
        // nothing.
        Recording recording = viewModel.getRecording().getValue();
        if (recording != null) {
            // Each confirmation starts a new observation tied to this fragment's lifecycle.
            // LOADING and null updates are ignored.
            viewModel.deleteRecording(recording.getEpgId()).observe(this, resource -> {
                if (resource == null) return;
                switch (resource.status) {
                    case ERROR:
                        showError(resource);
                        break;
                    case SUCCESS:
                        Toast.makeText(getContext(), R.string.message_recording_deleted, Toast.LENGTH_SHORT).show();
                        // Removes this detail screen, which the list screen added to the back
                        // stack, and returns to the list.
                        popBackStack();
                        break;
                }
            });
        }
    }

    private void popBackStack() {
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager is null when the fragment is not attached, and then nothing is
        // popped.
        if (fragmentManager != null) fragmentManager.popBackStack();
    }

    private void showError(Resource resource) {
        Toast.makeText(getContext(), ErrorMessages.getMessageResId(resource), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here because the time format needs a Context. The date pattern yields the day
        // and full month name, for example "5 March".
        dateFormat = new SimpleDateFormat("d MMMM", Locale.getDefault());
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    }

    private void setVisibleIfNotEmpty(TextView textView) {
        // Empty text hides the view entirely, so no blank line is left in the layout.
        textView.setVisibility(textView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
