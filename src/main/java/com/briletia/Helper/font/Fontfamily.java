/*
 * Loads each of three Roboto typefaces from the app's assets the first time it is asked for. It
 * keeps each one in a static field, so later calls return that same Typeface object whatever
 * Context they pass.
 */
package com.briletia.Helper.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Roboto typefaces from assets/fonts, each loaded once and then reused.
 */
public class Fontfamily {

    /**
     * Each field is null until its getter first runs, then holds the typeface for the life of the
     * process and is shared by all callers.
     */
    private static Typeface robotoRegular;
    private static Typeface robotoItalic;
    private static Typeface robotoBold;

    /**
     * The context is used only for its assets, and only on the first call.
     */
    public static Typeface getRobotoRegular(Context context) {
        if (robotoRegular == null) {
            robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return robotoRegular;
    }

    public static Typeface getRobotoItalic(Context context) {
        if (robotoItalic == null) {
            robotoItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf");
        }
        return robotoItalic;
    }

    public static Typeface getRobotobold(Context context) {
        if (robotoBold == null) {
            robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        }
        return robotoBold;
    }
}
