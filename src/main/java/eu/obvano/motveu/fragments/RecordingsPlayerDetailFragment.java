/*
 * Shows the details of one recording in a bottom panel. The lifecycle callbacks run in a fixed
 * order: onAttach builds the date and time formats, onCreateView inflates and binds the views, and
 * onViewCreated hides the content. onActivityCreated then builds a RecordingViewModel from the
 * argument bundle and observes its recording. Each update either hides the content, when the
 * recording is null, or fills in the poster, texts, channel logo, rating icon and description, and
 * keeps all action buttons hidden.
 */
package eu.obvano.motveu.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;

import eu.obvano.motveu.viewmodel.RecordingViewModel;
import eu.obvano.motveu.viewmodel.ViewModelFactory;
import eu.obvano.motveu.model.Edge;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.model.Profile;
import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.model.Vendor;
import eu.obvano.motveu.responses.LoginResponse;
import eu.obvano.motveu.utils.EventTextFormatter;
import eu.obvano.motveu.utils.CrossFadeTransition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pk.beesports.beesports.R;

public class RecordingsPlayerDetailFragment extends Fragment {

    public static final String TAG = RecordingsPlayerDetailFragment.class.getSimpleName();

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

    private DateFormat dateFormat;
    private DateFormat timeFormat;

    private RecordingViewModel viewModel;
    /**
     * One listener instance is shared by the poster, channel logo and rating image loads.
     */
    private final com.bumptech.glide.request.RequestListener<Drawable> imageListener = new CrossFadeTransition<>();

    /**
     * Needs dateFormat, timeFormat and viewModel to be set already, which the lifecycle order
     * ensures before the observer can fire.
     */
    private void showRecording(Recording recording) {
        int imageSize = getResources().getDimensionPixelSize(R.dimen.event_poster_edge);
        // Each image view is set to GONE before its Glide load starts, so a stale image from an
        // earlier recording isn't shown while the new one loads.
        poster.setVisibility(View.GONE);
        Glide.with(poster).load(recording.getIcon()).apply(RequestOptions.overrideOf(imageSize)).listener(imageListener).into(poster);

        // common
        title.setText(recording.getTitle());
        setVisibleIfNotEmpty(title);
        subtitle.setText(EventTextFormatter.formatSubtitle(recording));
        setVisibleIfNotEmpty(subtitle);
        channelLogo.setVisibility(View.GONE);
        Glide.with(channelLogo).load(recording.getChannelLogo()).listener(imageListener).into(channelLogo);
        dateTime.setText(formatDateTime(recording));

        // set rating
        EpgRating rating = (recording.getRating() != null) ? viewModel.getRating(recording.getRating()) : null;
        ratingIcon.setVisibility(View.GONE);
        // With no rating, null is passed as the load model.
        Glide.with(ratingIcon).load(rating != null ? rating.getIcon() : null).listener(imageListener).into(ratingIcon);

        // buttons
        hideActionButtons();

        // description
        description.setText(EventTextFormatter.getDescription(getContext(), recording));
        setVisibleIfNotEmpty(description);
    }

    /**
     * Children with the drag-to-hide indicator's id are skipped, so that handle stays visible even
     * while the content is hidden.
     */
    private void setContentVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            if (contentContainer.getChildAt(i).getId() != R.id.drag_to_hide_indicator_view) {
                contentContainer.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * The argument bundle must hold the login response, profile, edge and vendor as Serializable
     * values, plus a long "recording_id". A missing long reads as 0.
     */
    private void loadRecording() {
        Bundle args = getArguments();
        if (args == null) {
            // Failing fast here stops a view model from being built with no session data.
            throw new IllegalStateException("Arguments Bundle is null.");
        }

        LoginResponse loginResponse = (LoginResponse)args.getSerializable("login_response");
        Profile profile = (Profile)args.getSerializable("current_profile");
        Edge edge = (Edge)args.getSerializable("selected_edge");
        Vendor vendor = (Vendor)args.getSerializable("vendor");
        long recordingId = getArguments().getLong("recording_id");

        ViewModelFactory viewModelFactory = new ViewModelFactory(
            loginResponse,
            profile,
            edge,
            vendor
        );

        // The provider is scoped to this fragment, so it returns an existing view model if there
        // is one, and the factory is used only when it creates a new one.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(RecordingViewModel.class);
        viewModel.setRecordingId(recordingId);

        // A null emission hides the content but leaves whatever values the views held before.
        viewModel.getRecording().observe(this, recording -> {
            if (recording == null) {
                setContentVisible(false);
                return;
            }
            setContentVisible(true);
            showRecording(recording);
        });
    }

    private void hideActionButtons() {
        playButton.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_detail, container, false);
        ButterKnife.bind(this, view);

        // setClipToOutline is only available from API 21, so older devices show the poster
        // unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            poster.setClipToOutline(true);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRecording();
    }

    /**
     * Builds "day month, start time, label_to text, end time". The day and month come from the "d
     * MMMM" pattern, and both times follow the device's 12- or 24-hour setting.
     */
    private String formatDateTime(Recording recording) {
        return String.format(Locale.getDefault(), "%s, %s %s %s",
                dateFormat.format(recording.getStart()),
                timeFormat.format(recording.getStart()),
                getString(R.string.label_to),
                timeFormat.format(recording.getEnd())
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Content starts hidden so nothing shows until the observer delivers a non-null recording.
        setContentVisible(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Initialize DateFormats locale and time zone specific
        dateFormat = new SimpleDateFormat("d MMMM", Locale.getDefault());
        // This uses the device's time format setting, so it needs the attached context.
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
    }

    /**
     * Call this after setText, since it reads the current text. Empty text gives GONE.
     */
    private void setVisibleIfNotEmpty(TextView textView) {
        textView.setVisibility(textView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
