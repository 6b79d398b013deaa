/*
 * Shows a RecordingsReport as a single row: createViewHolder inflates the report layout into a
 * ReportHolder, and bindViewHolder sets the circular progress, its percentage text and two "label:
 * N minutes" lines for remaining and total time, with labels taken from app string resources.
 */
package eu.obvano.motveu.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import eu.obvano.motveu.model.RecordingsReport;
import eu.obvano.motveu.utils.BaseViewHolder;
import eu.obvano.motveu.views.CircleProgressView;

import java.util.Locale;

import pk.beesports.beesports.R;

public class RecordingsReportPresenter implements ItemPresenter<RecordingsReport> {

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recordings_report, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder viewHolder, RecordingsReport item) {
        if (!(viewHolder instanceof ReportHolder)) {
            throw new IllegalArgumentException("Unknown view holder: " + viewHolder);
        }
        ReportHolder holder = (ReportHolder) viewHolder;

        /*
         * Progress
         */
        holder.progressView.setProgress(item.getProgress());
        // The progress value is scaled by 100 and rounded, so 0.456 becomes 45.6, then 46, shown
        // as "46%". Locale.ENGLISH keeps the digits Western whatever the device locale, and %%
        // yields the literal percent sign.
        holder.progress.setText(String.format(Locale.ENGLISH, "%d%%", Math.round(item.getProgress() * 100f)));

        Context context = viewHolder.itemView.getContext();
        /*
         * Time remaining
         */
        holder.timeRemaining.setText(formatDurationLabel(context, context.getString(R.string.label_recordings_time_remaining), item.getRemaining()));

        /*
         * Time total
         */
        holder.timeTotal.setText(formatDurationLabel(context, context.getString(R.string.label_recordings_time_total), item.getTotal()));
    }

    private String formatDurationLabel(Context context, String label, int value) {
        // The label resource, the value and the minutes abbreviation resource join as "label:
        // value abbreviation", so a value of 30 gives the label, a colon, a space, "30", a space
        // and the abbreviation.
        return String.format(Locale.ENGLISH, "%s: %d %s", label, value, context.getString(R.string.label_minutes_abbreviated));
    }

    class ReportHolder extends BaseViewHolder {
        @BindView(R.id.progress_view)
        CircleProgressView progressView;
        @BindView(R.id.text_view_progress)
        TextView progress;
        @BindView(R.id.text_view_time_remaining)
        TextView timeRemaining;
        @BindView(R.id.text_view_time_total)
        TextView timeTotal;

        ReportHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
