/*
 * Gives fixed answers that the wallpaper code reads: both flags are always false, and showFallback
 * starts ACTION_SET_WALLPAPER so the system picker opens.
 */
package com.vellavan.amor;

import android.app.Activity;
import android.content.Intent;

/** The app's fixed wallpaper settings. */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** Whether old platforms must go through the "set as" chooser instead of a direct set. */
    public static boolean useChooser() {
        return false;
    }

    /** Whether a screen of its own stands in when no app handles "set as": no, it sets the wallpaper directly. */
    public static boolean hasFallback() {
        return false;
    }

    /** Opens the platform's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
