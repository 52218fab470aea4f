/*
 * The SDK level is checked on every call, so devices on API 5 or later always get false.
 */
package com.vellavan.amor;

import android.os.Build;

/** Platform features the app depends on. */
public final class FeatureCheck {
    private FeatureCheck() {
    }

    /** WallpaperManager came with API 5 (Eclair): before it, setting the wallpaper is off. */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
