/*
 * Formats a VOD's length, remaining time and progress for display; the last two are delegated to
 * EpgTextFormatter.
 */
package eu.obvano.motveu.utils;

import android.content.Context;

import eu.obvano.motveu.model.Vod;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pk.beesports.beesports.R;

/**
 * Texts shown for a VOD. Its duration and follow (the watched part) are in seconds.
 */
public class VodUtils {

    /**
     * The length in whole minutes, rounded up, e.g. "95 min"; empty when the length is unknown.
     */
    public static CharSequence getSubtitle(Context context, Vod vod) {
        if (vod.getDuration() <= 0) {
            return "";
        }
        // Adding 59 before dividing rounds up: 5701 seconds gives 5760 / 60 = 96 minutes, while
        // 5700 gives 95.
        return String.format(Locale.getDefault(), "%d %s", (vod.getDuration() + 59) / 60,
                context.getString(R.string.label_minutes_abbreviated));
    }

    /**
     * Empty until some of the VOD has been watched.
     */
    public static CharSequence getMinutesLeftText(Context context, Vod vod) {
        long left = vod.getDuration() - vod.getFollow();
        // For a VOD 3600 s long with 600 s watched, 3000 s are left and passed on as 3,000,000 ms.
        // A VOD watched to the end (0 or fewer seconds left) also gives empty text.
        return vod.getFollow() > 0 && left > 0 ? EpgTextFormatter.minutesLeft(context, TimeUnit.SECONDS.toMillis(left)) : "";
    }

    public static int getProgress(Vod vod) {
        return EpgTextFormatter.percent(vod.getFollow(), vod.getDuration());
    }
}
