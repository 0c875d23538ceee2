/*
 * Formats the span from millis to now at minute resolution, so times under a minute old are not
 * shown in seconds.
 */
package app.zalvozo.com.zalvozo.utils;

import android.text.format.DateUtils;

/**
 * Relative times for list rows, such as "5 minutes ago".
 */
public class TimeUtils {

    public static CharSequence getRelativeTime(long millis) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }
}
