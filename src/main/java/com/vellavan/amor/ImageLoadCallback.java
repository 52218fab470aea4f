/*
 * ImageCache calls imageLoaded on the main thread. It compares the view's current tag with the
 * captured path, so a view rebound in the meantime keeps its newer image.
 */
package com.vellavan.amor;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Shows a loaded image on its view, unless the view has since been bound to another path. */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void imageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
