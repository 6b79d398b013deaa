/*
 * Formats a Recording's texts with the EpgTextFormatter helpers, measuring against the recording's
 * follow in seconds instead of the clock.
 */
package eu.obvano.motveu.utils;

import android.content.Context;

import eu.obvano.motveu.model.Recording;

import java.util.concurrent.TimeUnit;

/**
 * Texts shown for a recording. Its follow is the watched part in seconds; progress and minutes
 * left count against the recording's length from start to end.
 */
public class EventTextFormatter {

    public static String formatSubtitle(Recording recording) {
        return recording.getSubtitle() != null ? recording.getSubtitle() : "";
    }

    /**
     * Empty until some of the recording has been watched.
     */
    public static CharSequence getMinutesLeft(Context context, Recording recording) {
        // For example, a 60-minute recording with a follow of 1800 s leaves 1,800,000 ms, shown as
        // 30 minutes.
        long left = getLength(recording) - TimeUnit.SECONDS.toMillis(recording.getFollow());
        // Text is empty when nothing was watched, and also when the follow reaches or passes the
        // length.
        return recording.getFollow() > 0 && left > 0 ? EpgTextFormatter.minutesLeft(context, left) : "";
    }

    /**
     * Percent watched, e.g. a follow of 1800 s on a 60-minute recording gives 50.
     */
    public static int getFollowProgress(Recording recording) {
        return EpgTextFormatter.percent(TimeUnit.SECONDS.toMillis(recording.getFollow()), getLength(recording));
    }

    public static CharSequence getDescription(Context context, Recording recording) {
        return EpgTextFormatter.withHeader(context, recording.getDesc());
    }

    private static long getLength(Recording recording) {
        // The length is in milliseconds. An end before the start gives a negative length, which
        // percent turns into 0.
        return recording.getEnd().getTime() - recording.getStart().getTime();
    }
}
