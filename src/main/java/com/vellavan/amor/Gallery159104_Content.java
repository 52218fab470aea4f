/*
 * Reads the tapped position from the launching intent and maps it to a name in
 * Gallery159104_photo_files. It then shows that asset through the shared ImageCache, after the
 * base onCreate has set the layout.
 */
package com.vellavan.amor;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** The detail screen: the photo at the index_position that Gallery159104's grid hands on. */
public class Gallery159104_Content extends AndromoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls setContentView, so R.id.photo exists by the lines below.
        super.onCreate(savedInstanceState);
        String[] fileNames = getResources().getStringArray(R.array.Gallery159104_photo_files);
        String photoPath = "Gallery159104" + "/" + "gallery_824830_670231_159104" + "/"
                + fileNames[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        // Loaded as the grid loads its thumbnails: at once from the cache, or later through the callback.
        photo.setTag(photoPath);
        BitmapDrawable result = ImageCache.getInstance(this).loadDrawable(photoPath, new ImageLoadCallback(photo, photoPath));
        if (result != null) {
            photo.setImageDrawable(result);
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
