/*
 * Reads R.integer.gallery_id from resources on each call; nothing is cached.
 */
package com.vellavan.amor;

import android.content.Context;

/** Reads the app's settings, kept as resources (res/values/settings.xml). */
public final class SettingsReader {
    private SettingsReader() {
    }

    public static int getGalleryId(Context context) {
        return context.getResources().getInteger(R.integer.gallery_id);
    }
}
