package com.briletia.Helper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletia.R;
import com.briletia.app.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared UI and date helpers: message dialogs, keyboard, image zoom, server date parsing, tag
 * colours and broadcasts.
 */
public class FuncationUtil {

    /**
     * Set to "zoom" by the post list just before it asks for a zoom, so the zoom code can tell
     * which screen the request came from.
     */
    public static String zoomfromFlag;

    // The thumbnail and full-screen image of the zoom that is showing, for onZoomedBack.
    private static View zoomThumb;
    /**
     * Only one zoom is tracked: a second zoomImage replaces these, and onZoomedBack then restores
     * only the newest.
     */
    private static ImageView zoomExpanded;

    /**
     * Shows a message with an OK button. A null activity throws NullPointerException right away
     * (LikePost relies on that to retry with another activity).
     */
    public static void alert(String message, Activity act) {
        new AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Hides the soft keyboard; v supplies the window token.
     */
    public static void hideKeyboard(Activity act, View v) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Shows imageUrl in the full-screen expandedImage, growing it from the thumbnail, and hides
     * the thumbnail until onZoomedBack.
     */
    public static void zoomImage(View thumb, String imageUrl, ImageView expandedImage, View container) {
        // Kept before anything else so that onZoomedBack can undo this zoom.
        zoomThumb = thumb;
        zoomExpanded = expandedImage;
        ImageLoader.getInstance().displayImage(imageUrl, expandedImage);

        Rect thumbBounds = new Rect();
        Rect containerBounds = new Rect();
        // Both rectangles are in screen coordinates, so the thumbnail's offset can be measured
        // from the container's corner.
        thumb.getGlobalVisibleRect(thumbBounds);
        container.getGlobalVisibleRect(containerBounds);

        thumb.setVisibility(View.INVISIBLE);
        expandedImage.setVisibility(View.VISIBLE);

        // A container with zero width or height would divide by zero, so the image then appears
        // without animation.
        if (containerBounds.width() > 0 && containerBounds.height() > 0) {
            // Grows from the thumbnail's share of the container up to full size. For a 200×150
            // thumb in an 800×600 container it starts at 0.25 on both axes, pivoting on the
            // thumb's centre measured from the container's top-left.
            ScaleAnimation zoom = new ScaleAnimation(
                    thumbBounds.width() / (float) containerBounds.width(), 1f,
                    thumbBounds.height() / (float) containerBounds.height(), 1f,
                    Animation.ABSOLUTE, thumbBounds.centerX() - containerBounds.left,
                    Animation.ABSOLUTE, thumbBounds.centerY() - containerBounds.top);
            zoom.setDuration(300);
            expandedImage.startAnimation(zoom);
        }
    }

    /**
     * Closes the image opened by the last zoomImage and shows its thumbnail again.
     */
    public static void onZoomedBack() {
        // With no zoom open, both checks fail and nothing changes.
        if (zoomExpanded != null) {
            zoomExpanded.clearAnimation();
            zoomExpanded.setVisibility(View.GONE);
        }
        if (zoomThumb != null) {
            zoomThumb.setVisibility(View.VISIBLE);
        }
        // Cleared so that a second call does not show a thumbnail again.
        zoomThumb = null;
        zoomExpanded = null;
    }

    /**
     * Whole years from date until now (an age).
     */
    public static int getDiffYears(Date date) {
        Calendar from = Calendar.getInstance();
        from.setTime(date);
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        // Subtracts one while this year's anniversary is still ahead. Born on the 10th of a month
        // and asked on the 9th of that month gives one year fewer. Both calendars use the default
        // time zone.
        if (from.get(Calendar.MONTH) > now.get(Calendar.MONTH)
                || (from.get(Calendar.MONTH) == now.get(Calendar.MONTH)
                && from.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    /**
     * Parses a server date ("yyyy-MM-dd HH:mm:ss", UTC) into epoch milliseconds.
     */
    public static long parseServerDate(String serverDate) throws ParseException {
        // A new format on every call, because SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits parseable whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Throws ParseException when the start of the text does not match the pattern.
        return format.parse(serverDate).getTime();
    }

    /**
     * Text for a game's expiry date (server format): "Expired" once it has passed, otherwise the
     * time left, e.g. "Expires in 2 days 3 hours", "Expires in 4 hours 10 min", "Expires in 5 min".
     */
    public static String getGameExpiryText(String expiryDate) throws ParseException {
        // An expiry at or before the current moment reads "Expired".
        long left = parseServerDate(expiryDate) - System.currentTimeMillis();
        if (left <= 0) {
            return "Expired";
        }
        long minutes = (left + 59999) / 60000; // rounded up, so the last minute shows "1 min"
        // For 1 day 3 h 10 min 20 s left: 1631 minutes after rounding up, so days = 1, hours = 191
        // / 60 = 3 and minutes = 11, giving "Expires in 1 day 3 hours".
        long days = minutes / (24 * 60);
        long hours = (minutes % (24 * 60)) / 60;
        minutes = minutes % 60;
        // When days are shown, minutes are never shown; hours appear only when they are not zero.
        if (days > 0) {
            return "Expires in " + plural(days, "day") + (hours > 0 ? " " + plural(hours, "hour") : "");
        }
        if (hours > 0) {
            return "Expires in " + plural(hours, "hour") + (minutes > 0 ? " " + minutes + " min" : "");
        }
        return "Expires in " + minutes + " min";
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    /**
     * Colours symbol with the R.array.color entry that sits at tagName's position in
     * R.array.tag_items (names compared ignoring case); an unknown tag leaves the colour as is.
     */
    public static void getcolor(Activity act, String tagName, TextView symbol) {
        String[] tags = act.getResources().getStringArray(R.array.tag_items);
        int[] colors = act.getResources().getIntArray(R.array.color);
        // The two arrays pair up by index, and entries beyond the shorter one are never used.
        for (int i = 0; i < tags.length && i < colors.length; i++) {
            // Only the resource names are trimmed, not tagName. A null tagName matches nothing.
            if (tags[i].trim().equalsIgnoreCase(tagName)) {
                symbol.setTextColor(colors[i]);
                return;
            }
        }
    }

    public static void showToast(Activity act, String message) {
        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Broadcasts message to the receiver registered by RegisterDevice.
     */
    public static void displayMessage(Context context, String message) {
        // The action and extra key must match what the receiving side registers and reads.
        Intent intent = new Intent(AppConfig.DISPLAY_MESSAGE_ACTION);
        intent.putExtra(AppConfig.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
