/*
 * Presents an EPG event as an expandable row in a programme list. A now-playing provider, a
 * recording checker and a rating resolver come in through the constructor; an expanded-state
 * checker and a click listener can be set later. bindViewHolder queries these each time a row is
 * bound. The header always shows the title, the time range and a now-playing marker, while the
 * detail area with rating icon, play, record and delete buttons and the description is filled only
 * for expanded events. EventHolder reports clicks back as adapter positions.
 */
package eu.obvano.motveu.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.EpgEvent;
import eu.obvano.motveu.model.EpgRating;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.utils.EpgTextFormatter;
import eu.obvano.motveu.utils.NowPlayingProvider;
import eu.obvano.motveu.utils.RatingResolver;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pk.beesports.beesports.R;

public class TvEventPresenter implements ItemPresenter<EpgEvent> {

    /**
     * Read at click time, not at bind time, so setting or replacing it takes effect on rows
     * already on screen.
     */
    private EventClickListener clickListener;
    /**
     * Set once from the first parent's context in createViewHolder, which must therefore run
     * before any bind on this presenter.
     */
    private DateFormat timeFormat;

    /**
     * Optional; while it is null every event binds as collapsed.
     */
    private ExpandedChecker expandedChecker;
    private NowPlayingProvider nowPlayingProvider;
    private RecordingChecker recordingChecker;
    private RatingResolver ratingResolver;

    public TvEventPresenter(NowPlayingProvider nowPlayingProvider, RecordingChecker recordingChecker, RatingResolver ratingResolver) {
        this.nowPlayingProvider = nowPlayingProvider;
        this.recordingChecker = recordingChecker;
        this.ratingResolver = ratingResolver;
    }

    /**
     * Joins the subtitle and description with a blank line, skipping either when null or empty.
     * Subtitle "A" and description "B" give "A\n\nB", only "B" gives "B", and neither gives an
     * empty string, which then hides the perex view.
     */
    private String buildDescription(EpgEvent item) {
        List<String> texts = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            texts.add(item.getSubtitle());
        }
        if (!TextUtils.isEmpty(item.getDesc())) {
            texts.add(item.getDesc());
        }
        return TextUtils.join("\n\n", texts);
    }

    private boolean canDelete(EpgEvent item) {
        // Delete is offered exactly when the recording checker reports isRecording for the event
        // id.
        return recordingChecker.isRecording(item.getId());
    }

    private boolean canPlay(EpgEvent item) {
        return EpgTextFormatter.isPlayable(item);
    }

    /**
     * EpgTextFormatter decides record availability from the event and from whether a recording
     * already exists for its id.
     */
    private boolean canRecord(EpgEvent item) {
        long eventId = item.getId();
        boolean isRecording = recordingChecker.isRecording(eventId);
        return EpgTextFormatter.isRecordable(item, isRecording);
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        ensureTimeFormat(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_tv_program, parent, false);
        return new EventHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, EpgEvent item) {
        if (!(viewHolder instanceof EventHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        EventHolder holder = (EventHolder) viewHolder;

        /*
         * Load texts
         */
        holder.eventTitle.setText(item.getTitle());
        holder.eventTime.setText(formatTimeRange(viewHolder.itemView.getContext(), item));

        // The event id is compared with the provider's current id on each bind, so the marker
        // moves only when rows are rebound.
        holder.nowPlaying.setVisibility(item.getId() == nowPlayingProvider.getNowPlayingEventId() ? View.VISIBLE : View.GONE);

        // A collapsed row hides the detail area without rebinding its children, so they may still
        // hold an earlier event's values until the row is expanded and bound again.
        if (!isExpanded(item)) {
            holder.detailView.setVisibility(View.GONE);
            holder.expandCollapseImage.setImageResource(R.drawable.icons_expand);
        } else {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.expandCollapseImage.setImageResource(R.drawable.icons_collapse);

            EpgRating rating = null;

            // A null rating or a missing resolver leaves rating null.
            Integer ratingValue = item.getRating();
            if (ratingValue != null && ratingResolver != null) {
                rating = ratingResolver.getRating(ratingValue.intValue());
            }

            // The load is issued even with a null model, so Glide replaces whatever icon a
            // recycled row showed for a previous event.
            Glide.with(holder.ratingIcon)
                    .load(rating != null ? rating.getIcon() : null)
                    .into(holder.ratingIcon);

            // Each button's visibility is recomputed on every bind, so a recycled row shows the
            // buttons for the new event's state.
            holder.playButton.setVisibility(canPlay(item) ? View.VISIBLE : View.GONE);
            holder.recButton.setVisibility(canRecord(item) ? View.VISIBLE : View.GONE);
            holder.delButton.setVisibility(canDelete(item) ? View.VISIBLE : View.GONE);

            holder.perex.setText(buildDescription(item));
            showIfNotEmpty(holder.perex);
        }
    }

    private void ensureTimeFormat(Context context) {
        if (timeFormat == null) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        }
    }

    private String formatTimeRange(Context context, EpgEvent item) {
        // The platform time format and the label_to string join as "start label end", for example
        // "20:00", the label, then "21:30" on a 24-hour device.
        return String.format(Locale.getDefault(), "%s %s %s", timeFormat.format(item.getStart()), context.getString(R.string.label_to), timeFormat.format(item.getEnd()));
    }

    private void showIfNotEmpty(TextView textView) {
        textView.setVisibility(textView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean isExpanded(EpgEvent event) {
        return expandedChecker != null && expandedChecker.isExpanded(event.getId());
    }

    public void setExpandedChecker(ExpandedChecker expandedChecker) {
        this.expandedChecker = expandedChecker;
    }

    public void setClickListener(EventClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class EventHolder extends BaseViewHolder {
        @BindView(R.id.constraintlayout_header)
        ConstraintLayout headerView;
        @BindView(R.id.constraintlayout_detail)
        ConstraintLayout detailView;
        @BindView(R.id.button_expand_collapse)
        AppCompatImageView expandCollapseImage;
        @BindView(R.id.textview_program_name)
        AppCompatTextView eventTitle;
        @BindView(R.id.textview_program_time)
        AppCompatTextView eventTime;
        @BindView(R.id.textview_now_playing)
        TextView nowPlaying;
        @BindView(R.id.imageview_rating)
        ImageView ratingIcon;
        @BindView(R.id.button_play)
        AppCompatButton playButton;
        @BindView(R.id.button_rec)
        AppCompatButton recButton;
        @BindView(R.id.button_del)
        AppCompatButton delButton;
        @BindView(R.id.progressbar)
        ProgressBar progressBar;
        @BindView(R.id.textview_perex)
        AppCompatTextView perex;

        EventHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.constraintlayout_header)
        void onHeaderClick() {
            if (clickListener != null) {
                // The position comes from getAdapterPosition at click time, so the listener must
                // map it back to its own list; with no listener set, the click is ignored.
                clickListener.onHeaderClick(getAdapterPosition());
            }
        }

        @OnClick(R.id.button_play)
        void onPlayClick() {
            if (clickListener != null) {
                clickListener.onPlay(getAdapterPosition());
            }
        }

        @OnClick(R.id.button_rec)
        void onRecordClick() {
            if (clickListener != null) {
                clickListener.onRecord(getAdapterPosition());
            }
        }

        @OnClick(R.id.button_del)
        void onDeleteClick() {
            if (clickListener != null) {
                clickListener.onDelete(getAdapterPosition());
            }
        }
    }

    /**
     * Lets the owner keep expanded state outside the presenter, keyed by event id.
     */
    public interface ExpandedChecker {
        boolean isExpanded(long eventId);
    }

    public interface RecordingChecker {
        boolean isRecording(long eventId);
    }

    public interface EventClickListener {
        void onHeaderClick(int position);

        void onPlay(int position);

        void onRecord(int position);

        void onDelete(int position);
    }
}
