package com.briletia.Helper;

/**
 * Formats message times as the time elapsed since then.
 */
public class TimeUtils {

    /**
     * Units run from largest to smallest, and UNIT_NAMES shares the same indexes; the loop relies
     * on both.
     */
    private static final long[] UNIT_MILLIS = {24 * 60 * 60 * 1000L, 60 * 60 * 1000L, 60 * 1000L, 1000L};
    private static final String[] UNIT_NAMES = {"day", "hour", "minute", "second"};

    /**
     * Time elapsed from millis (an epoch time) until now, in its largest unit plus the next
     * smaller one when that is not zero: "2 hours, 5 minutes ago", "3 days ago",
     * "40 seconds ago"; under one second (or in the future) "just now".
     */
    public static String millisToLongDHMS(long millis) {
        long ago = System.currentTimeMillis() - millis;
        for (int i = 0; i < UNIT_MILLIS.length; i++) {
            long count = ago / UNIT_MILLIS[i];
            if (count > 0) {
                String text = plural(count, UNIT_NAMES[i]);
                if (i + 1 < UNIT_MILLIS.length) {
                    // This is the remainder after the whole units, counted in the next unit. For 2
                    // h 5 min 30 s: count = 2 and next = 5, giving "2 hours, 5 minutes ago"; the
                    // 30 s is dropped.
                    long next = (ago % UNIT_MILLIS[i]) / UNIT_MILLIS[i + 1];
                    if (next > 0) {
                        text += ", " + plural(next, UNIT_NAMES[i + 1]);
                    }
                }
                return text + " ago";
            }
        }
        // Reached when ago is under 1000 ms, including when it is negative.
        return "just now";
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }
}
