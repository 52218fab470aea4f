/*
 * Holds one process-wide instance with the application's Resources, a byte-bounded LruCache keyed
 * by asset path, one background thread and a main-thread Handler. loadDrawable answers hits at
 * once. On a miss it decodes in the background, caches the result, and posts it to the caller's
 * ImageLoadCallback, which compares the view's tag with the path.
 */
package com.vellavan.amor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the app's asset images off the main thread and keeps the decoded drawables in memory,
 * up to an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final Resources resources;
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };
    /**
     * A single thread decodes in request order. Two misses for the same path are both decoded, and
     * the second put replaces the first.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context's Resources are kept, never the calling activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at once, or null after starting to load it; the
     * callback then gets it on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = resources.getAssets().open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                    drawables.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // When the open fails, nothing is cached and the callback is never called, so
                    // the view keeps what it showed.
                    Log.w("ImageCache", "Cannot load " + assetPath, e);
                }
            }
        });
        return null;
    }
}
