/*
 * Turns a Recording into a recommendation-style row: createViewHolder inflates the layout,
 * prepares the shared date and time formats and wraps the view in a RecordingHolder, then
 * bindViewHolder fills the poster, channel logo, a two-line start date and time, title, subtitle
 * and a follow progress bar. The formats are fields on the presenter, so createViewHolder must run
 * on this instance before any bind that reads them.
 */
package eu.obvano.motveu.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import eu.obvano.motveu.model.Recording;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.utils.EventTextFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import pk.beesports.beesports.R;

public class RecordingPresenter implements ItemPresenter<Recording> {

    /**
     * Created lazily on the first createViewHolder and then reused for every row, so they keep the
     * locale and clock setting in force at that moment.
     */
    private DateFormat dateFormat;
    private DateFormat timeFormat;

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        ensureFormats(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommendation, parent, false);
        return new RecordingHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, Recording item) {
        if (!(viewHolder instanceof RecordingHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        // The poster falls back to the event placeholder drawable if its load fails; the channel
        // logo has no fallback.
        RecordingHolder holder = (RecordingHolder) viewHolder;

        /*
         * Load poster
         */
        Glide.with(holder.poster)
                .load(item.getIcon())
                .error(Glide.with(holder.poster).load(R.drawable.event_placeholder))
                .into(holder.poster);

        /*
         * Load channel logo
         */
        Glide.with(holder.channelLogo)
                .load(item.getChannelLogo())
                .into(holder.channelLogo);

        /*
         * Date and time
         */
        holder.dateTime.setText(formatDateTime(item));

        /*
         * Title and subtitle
         */
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(EventTextFormatter.formatSubtitle(item));
        // An empty subtitle is set to GONE rather than left as an empty view that still takes
        // space.
        showIfNotEmpty(holder.subtitle);

        /*
         * Follow progress
         */
        holder.follow.setProgress(EventTextFormatter.getFollowProgress(item));
        // The bar is shown only when getFollow is above zero; zero or a negative value hides it,
        // whatever progress was set.
        holder.follow.setVisibility(item.getFollow() > 0 ? View.VISIBLE : View.GONE);
    }

    private void ensureFormats(Context context) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("d MMMM", Locale.getDefault());
        }
        if (timeFormat == null) {
            // The platform time format follows the device's 12- or 24-hour setting.
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        }
    }

    private String formatDateTime(Recording item) {
        // Both parts format the same start value; in an English locale with a 24-hour setting, a
        // start on 5 March at 20:15 gives "5 March" and "20:15" on two lines.
        return String.format("%s\n%s", dateFormat.format(item.getStart()), timeFormat.format(item.getStart()));
    }

    private static void showIfNotEmpty(TextView textView) {
        textView.setVisibility(textView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    class RecordingHolder extends BaseViewHolder {
        @BindView(R.id.image_view_poster)
        ImageView poster;
        @BindView(R.id.image_view_channel_logo)
        ImageView channelLogo;
        @BindView(R.id.text_view_date_time)
        TextView dateTime;
        @BindView(R.id.text_view_title)
        TextView title;
        @BindView(R.id.text_view_subtitle)
        TextView subtitle;
        @BindView(R.id.progress_bar_follow)
        ProgressBar follow;

        RecordingHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
