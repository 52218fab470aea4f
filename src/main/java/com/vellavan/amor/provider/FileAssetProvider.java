/*
 * Only openAssetFile does any work: it turns the URI path into an asset path and opens that asset
 * as a file descriptor. The query, type and write methods are inert and return null or 0. onCreate
 * returns true so the provider counts as loaded.
 */
package com.vellavan.amor.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps: content://com.vellavan.amor.provider.FileAssetProvider/&lt;asset path&gt;
 * opens the asset at that path, as the share chooser of Gallery159104 hands it on.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // A URI whose path is /Gallery159104/x.jpg opens the asset Gallery159104/x.jpg,
            // because substring(1) drops the leading slash.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // Any IOException, such as a missing asset, is rethrown as FileNotFoundException, the
            // only checked exception this method may throw, with the URI in the message.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
