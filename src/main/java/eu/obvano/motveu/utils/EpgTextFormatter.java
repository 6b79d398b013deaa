/*
 * Turns an EpgEvent's times and texts into what the UI shows, always measured against the current
 * clock. isRunning gates progress and minutes left, while percent, minutesLeft and withHeader are
 * shared with EventTextFormatter for recordings.
 */
package eu.obvano.motveu.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;

import eu.obvano.motveu.model.EpgEvent;

import pk.beesports.beesports.R;

/**
 * Texts and states shown for an EPG event. Progress and minutes left count only while the event
 * runs; before its start and after its end they are 0 and empty.
 */
public class EpgTextFormatter {

    public static String getSubtitle(EpgEvent event) {
        return event.getSubtitle() != null ? event.getSubtitle() : "";
    }

    public static CharSequence getMinutesLeft(Context context, EpgEvent event) {
        // For example, 90 s before the end shows 2 minutes.
        return isRunning(event) ? minutesLeft(context, event.getEnd().getTime() - System.currentTimeMillis()) : "";
    }

    /**
     * Percent of the event already aired, e.g. 30 minutes into a 120-minute event gives 25.
     */
    public static int getProgress(EpgEvent event) {
        long start = event.getStart().getTime();
        return isRunning(event) ? percent(System.currentTimeMillis() - start, event.getEnd().getTime() - start) : 0;
    }

    public static CharSequence getDescription(Context context, EpgEvent event) {
        return withHeader(context, event.getDesc());
    }

    /**
     * An event can be played once it has started: live while it runs, from the archive after.
     */
    public static boolean isPlayable(EpgEvent event) {
        // A start equal to now counts as started.
        return event.getStart().getTime() <= System.currentTimeMillis();
    }

    /**
     * An event can be recorded until it ends, unless it is already being recorded.
     */
    public static boolean isRecordable(EpgEvent event, boolean isRecording) {
        // An event ending exactly now can no longer be recorded.
        return !isRecording && event.getEnd().getTime() > System.currentTimeMillis();
    }

    public static boolean isRunning(EpgEvent event) {
        long now = System.currentTimeMillis();
        // The start is inclusive and the end exclusive, matching EpgEventDao's event-at-time
        // query.
        return event.getStart().getTime() <= now && now < event.getEnd().getTime();
    }

    /**
     * Rounds up, so 90 seconds left gives "2" minutes.
     */
    static CharSequence minutesLeft(Context context, long millisLeft) {
        // Adding one minute less 1 ms before dividing rounds up: 60,000 ms gives 1 and 60,001 ms
        // gives 2.
        return context.getString(R.string.label_minutes_left, (millisLeft + DateUtils.MINUTE_IN_MILLIS - 1) / DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * part of whole in percent, kept within 0..100; 0 when whole is not positive.
     */
    static int percent(long part, long whole) {
        // The result is clamped, so part 130 of whole 120 gives 100 and a negative part gives 0.
        return whole > 0 ? (int) Math.max(0, Math.min(100, part * 100 / whole)) : 0;
    }

    /**
     * The label_description header in bold, a line break and the text; empty when the text is.
     */
    static CharSequence withHeader(Context context, String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text)) {
            String header = context.getString(R.string.label_description);
            ssb.append(header).append("\n").append(text);
            // Bold covers only the header, not the line break or the text.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), 0);
        }
        return ssb;
    }
}
