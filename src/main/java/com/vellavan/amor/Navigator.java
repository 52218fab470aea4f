/*
 * launch starts the given intent, unchanged, from the given activity.
 */
package com.vellavan.amor;

import android.app.Activity;
import android.content.Intent;

/** Moves between the app's screens. */
public final class Navigator {
    private Navigator() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
