package com.briletia.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows how long ago a moment was ("just now", "5 min ago", "3 hours ago",
 * "2 days ago") and refreshes that text every minute while it is attached to a window.
 */
public class TextChronometer extends TextView {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private long time;
    private boolean timeSet;

    /**
     * Refreshes first, then reposts itself a minute later, so one posted tick keeps the text
     * current until removeCallbacks stops it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateText();
            postDelayed(this, MINUTE);
        }
    };

    public TextChronometer(Context context) {
        super(context);
    }

    public TextChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the moment to count from, as epoch milliseconds.
     */
    public void setTime(long epochMillis) {
        time = epochMillis;
        timeSet = true;
        updateText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any tick already queued so that attaching again never leaves two ticks running.
        removeCallbacks(tick);
        postDelayed(tick, MINUTE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting tick once the view has left its window.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void updateText() {
        // Before the first setTime there is no moment to count from, so the text is left as it is.
        if (!timeSet) {
            return;
        }
        // A moment in the future gives a negative ago, which reads "just now". For example, 90
        // minutes ago gives 90 / 60 = 1, so "1 hour ago".
        long ago = System.currentTimeMillis() - time;
        if (ago < MINUTE) {
            setText("just now");
        } else if (ago < HOUR) {
            // Integer division truncates, so 59 min 59 s reads "59 min ago".
            setText(ago / MINUTE + " min ago");
        } else if (ago < DAY) {
            long hours = ago / HOUR;
            setText(hours + (hours == 1 ? " hour ago" : " hours ago"));
        } else {
            long days = ago / DAY;
            setText(days + (days == 1 ? " day ago" : " days ago"));
        }
    }
}
