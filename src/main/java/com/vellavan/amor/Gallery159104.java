/*
 * Shows a scrolling grid of photo thumbnails bundled as app assets, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The activity
 * builds a RecyclerView around PhotoAdapter, and each PhotoViewHolder reports back to the activity
 * through PhotoSelectionListener. The context menu encodes the action in the group id (1
 * wallpaper, 3 share) and the adapter position in the item id, and onContextItemSelected decodes
 * both. Setting a wallpaper first checks the storage-write permission, keeping the chosen position
 * across the permission round trip, then copies the asset to shared storage and hands a MediaStore
 * URI to a "set as" chooser, or streams the asset to WallpaperManager directly. The
 * wallpaperPending flag is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so a success toast appears only after a change this screen started.
 */
package com.vellavan.amor;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery159104 extends AndromoActivity implements PhotoSelectionListener {
    /**
     * Computed once when the class loads and shared by all instances; the static nested view
     * holder also reads it to decide whether to build a context menu.
     */
    private static boolean wallpaperEnabled = !FeatureCheck.isWallpaperDisabled();
    /**
     * Shared across instances; isParentReachable uses it to test the current theme.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

    /**
     * Set to 2 just before asking for storage permission; the rationale dialog's OK button passes
     * it as the request code, and onRequestPermissionsResult acts only on 2.
     */
    int permissionRequestCode;
    private int pendingIndex = -1;
    /**
     * True from just before WallpaperManager.setStream until WallpaperReceiver sees the
     * wallpaper-changed broadcast or the stream fails, so unrelated wallpaper changes produce no
     * success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Width and height in pixels of one square thumbnail, worked out in onCreate from the display
     * size.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    private static boolean shareEnabled = true;
    /**
     * VERTICAL selects a multi-column grid with spacing; any other value gives a plain
     * single-column list.
     */
    private int layoutType = LinearLayoutManager.VERTICAL;
    /**
     * Position chosen in the context menu, kept in a field so the wallpaper can still be applied
     * after the asynchronous permission request returns.
     */
    private int selectedPosition;
    /**
     * -1 means not yet known; onCreate then reads it from SettingsReader.
     */
    int galleryId = -1;

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    private Uri saveImageToGallery(int index, boolean forWallpaper) {
        Uri targetUri = null;
        File targetFile = null;

        String photoPath = getPhotoPath(index);
        if (photoPath == "") {
            return null;
        }
        Uri resourceUri = Uri.parse(photoPath);
        if (resourceUri == null) {
            return null;
        }
        String fileName = resourceUri.getLastPathSegment();
        // The extension keeps its leading dot: a last segment of "rose.png" yields ".png".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        if (forWallpaper) {
            if(fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if(fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }

        // Create the output folder, if it doesn't exist yet.
        File storageDirectory;
        // From FROYO on the public Pictures folder comes from the platform; earlier builds
        // assemble the same "Pictures" path by hand from the storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buenas Tardes Amor");
        } else {
            String path = Environment.getExternalStorageDirectory() + File.separator + "Pictures";
            storageDirectory = new File(path + File.separator + "Buenas Tardes Amor");
        }
        if (!storageDirectory.exists()) {
            // mkdirs also creates any missing parent folders, so a first run on an empty card
            // still gets the full path.
            storageDirectory.mkdirs();
        }
        String destinationPath = storageDirectory.getAbsolutePath();

        // Build Destination File on SD Card.
        if (destinationPath != null) {
            destinationPath = uniqueFileName(destinationPath, fileName, fileExtension);
        }

        if (destinationPath != null) {
            targetUri = Uri.parse(destinationPath);
            if (targetUri != null) {
                targetFile = new File(targetUri.getPath());
            }
        }

        // Copy the File to SD Card
        if (targetFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the package.
                // For a compressed asset it throws, so the copy and the scan request are skipped
                // and no URI is returned.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                // The scan broadcast lets gallery apps and MediaStore pick up the new file; it is
                // handled asynchronously, which is why applyWallpaper inserts a MediaStore row
                // itself when its query finds none.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return targetUri;
    }

    // Appends a counter to the file name until no existing file has that name.
    private static String uniqueFileName(String destinationPath, String fileName, String fileExtension) {
        String outputFileName = fileName + fileExtension;
        File outputFile = new File(destinationPath, outputFileName);
        int number = 0;
        while (outputFile.exists()) {
            number++;
            outputFileName = fileName + number + fileExtension;
            outputFile = new File(destinationPath, outputFileName);
        }
        return "file://" + destinationPath + File.separator + outputFileName;
    }

    /**
     * Streams the asset into outputFile in 8 KiB chunks and closes both streams in the finally
     * block; an IOException is logged and rethrown so saveImageToGallery reports failure by
     * returning null.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceDescriptor, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(sourceDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int readLen;
            // read returns -1 at end of stream, and only readLen bytes are written because the
            // last chunk is usually shorter than the buffer.
            while ((readLen = in.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Turns a list position into an asset-relative path
     * "Gallery159104/gallery_824830_670231_159104/<name>" from the full-size file-name array. The
     * position must lie inside that array; because the adapter counts the separate thumbnail
     * array, both arrays must list the same photos in the same order. An empty entry yields an
     * empty path.
     */
    private String getPhotoPath(int position) {
        String photoPath;
        String[] fileNames = getResources().getStringArray(com.vellavan.amor.R.array.Gallery159104_photo_files);
        if (fileNames[position] != "") {
            photoPath = "Gallery159104" + "/" + "gallery_824830_670231_159104" + "/" + fileNames[position];
        } else {
            photoPath = "";
        }
        return photoPath;
    }

    /**
     * Takes one of two routes. Before GINGERBREAD, when WallpaperHelper does not ask for a
     * chooser, the asset is streamed straight into WallpaperManager. Otherwise the asset is copied
     * to shared storage, a MediaStore content URI is found or created for it, and the user chooses
     * an app through an ACTION_ATTACH_DATA chooser.
     */
    private void applyWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
            String photoPath = getPhotoPath(position);
            if (photoPath == "") {
                return;
            }
            InputStream is = null;
            try {
                // Set before setStream so the wallpaper-changed broadcast that follows triggers
                // the success toast, and reset in the catch so a failed attempt leaves nothing
                // pending.
                wallpaperPending = true;
                is = getResources().getAssets().open(photoPath);
                WallpaperManager wp = WallpaperManager.getInstance(this);
                wp.setStream(is);
                // Returning from inside the try still runs the finally block, so the asset stream
                // is closed on success as well.
                return;
            } catch (final IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, com.vellavan.amor.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath == "") {
                return;
            }
            // wallpaperEnabled is true at this point, so the copy is always saved under the
            // "wallpaper" base name.
            Uri targetUri = saveImageToGallery(position, wallpaperEnabled);
            if (targetUri == null) {
                Toast.makeText(this, com.vellavan.amor.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File newFile = new File(targetUri.getPath());
            String wallpaperPath = newFile.getAbsolutePath();
            Uri wallpaperUri = null;
            ContentResolver cr = getContentResolver();
            final Uri imageURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.Media._ID};
            String selection = MediaStore.Images.Media.DATA + "=? ";
            String[] selectionArgs = new String[]{wallpaperPath};
            // Looks for an existing MediaStore row whose DATA path equals the copy; a row with _ID
            // 42 gives the content URI EXTERNAL_CONTENT_URI/42.
            Cursor imageCursor = cr.query(imageURI, projection, selection, selectionArgs, null);
            if (imageCursor != null && imageCursor.moveToFirst()) {
                int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                wallpaperUri = Uri.withAppendedPath(imageURI, String.valueOf(id));
            } else {
                // With no matching row a new one is inserted, but only when the copy really exists
                // on disk; otherwise wallpaperUri stays null and no chooser is shown.
                if (newFile.exists()) {
                    ContentValues values = new ContentValues();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Android 10 on, MediaStore takes no raw path: the row is made by name
                        // and folder, and the copy's bytes are written into the file it names.
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, newFile.getName());
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + newFile.getParentFile().getName());
                        wallpaperUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        // Both streams close when the block ends; an IOException here is only
                        // logged, so wallpaperUri keeps the inserted row's URI.
                        try (InputStream in = new FileInputStream(newFile);
                             OutputStream out = cr.openOutputStream(wallpaperUri)) {
                            byte[] buffer = new byte[8192];
                            int readLen;
                            while ((readLen = in.read(buffer)) != -1) {
                                out.write(buffer, 0, readLen);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Before Android 10 the row is created by pointing DATA at the copied
                        // file, so no bytes need to be written.
                        values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                        wallpaperUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
            }
            // Closed after both branches, since the cursor may exist even when it held no rows.
            if (imageCursor != null) {
                imageCursor.close();
            }

            if (wallpaperUri != null) {
                // ACTION_ATTACH_DATA asks other apps to use the image, such as to set it as
                // wallpaper; the grant flags let the chosen app open the content URI.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(wallpaperUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(com.vellavan.amor.R.string.set_as_chooser_title));
                // NEW_TASK makes the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // No app handles "set as": fall back to setting the wallpaper directly.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.showFallback(this);
                    } else {
                        try {
                            InputStream is = null;
                            if (photoPath == "") {
                                return;
                            }
                            try {
                                // Same pending-flag handling as the direct route above: set before
                                // setStream, cleared if opening or streaming the asset fails.
                                wallpaperPending = true;
                                is = getResources().getAssets().open(photoPath);
                                WallpaperManager wp = WallpaperManager.getInstance(this);
                                wp.setStream(is);
                                return;
                            } catch (final IOException e1) {
                                wallpaperPending = false;
                                Toast.makeText(this, com.vellavan.amor.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } finally {
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } catch (NullPointerException ignored) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tapping a thumbnail starts the detail activity, found by class name, with the tapped
     * position in the "index_position" extra; CLEAR_TOP reuses an instance already in the back
     * stack. If the class cannot be loaded the tap does nothing.
     */
    @Override
    public final void openPhoto(final int position) {
        try {
            Intent clickIntent = new Intent(this, Class.forName("com.vellavan.amor.Gallery159104_Content"));
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            clickIntent.putExtra("index_position", position);

            Navigator.launch(this, clickIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Title and type strings reported to the analytics layer for this screen.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(com.vellavan.amor.R.string.Gallery159104_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(com.vellavan.amor.R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The parent screen is offered only when the current theme matches "material".
     */
    @Override
    protected boolean isParentReachable() {
        return themeChecker.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id the action, as set up in
     * PhotoViewHolder.onCreateContextMenu. NO_POSITION (-1) means the holder was not bound to a
     * row, so the item goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            Intent chooserIntent = null;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        this.selectedPosition = position;
                        // Storage permission is needed because the wallpaper route writes a copy
                        // into shared Pictures.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the system advises a rationale, a dialog explains the request
                            // first; only its OK button requests the permission, and Cancel simply
                            // dismisses it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String rationaleMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        switch (id) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery159104.this, new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                }, Gallery159104.this.permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                final AlertDialog permissionDialog = new AlertDialog.Builder(this)
                                        .setMessage(rationaleMessage)
                                        .setPositiveButton(android.R.string.ok, buttonListener)
                                        .setNegativeButton(android.R.string.cancel, buttonListener)
                                        .create();
                                permissionDialog.show();
                            } else {
                                // The literal 2 matches permissionRequestCode and the case handled
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 2);
                            }
                            // Consumes the menu item now; the wallpaper is applied later, from
                            // onRequestPermissionsResult, once permission is granted.
                            return true;
                        } else {
                            // Permission is already held, so the wallpaper is applied at once.
                            applyWallpaper(this.selectedPosition);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        if (shareEnabled) {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath == "") {
                                chooserIntent = null;
                            } else {
                                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.vellavan.amor.provider.FileAssetProvider/" + photoPath));
                                chooserIntent = Intent.createChooser(intent, getString(com.vellavan.amor.R.string.share_using));
                            }
                        } else {
                            chooserIntent = null;
                        }
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for wallpaper-changed broadcasts for the whole life of the activity; onDestroy
        // unregisters the receiver.
        registerReceiver(wallpaperReceiver, intentFilter);
        if (this.galleryId == -1) {
            this.galleryId = SettingsReader.getGalleryId(this);
        }
        this.setToolbarTitle(com.vellavan.amor.R.string.Gallery159104_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Starts from a third of the shorter display side, rounds the column count up when the
            // width is not an exact multiple, then spreads the width over those columns. At
            // 1080x1920: min(360, 640) = 360, 1080 / 360 = 3 columns, and the size stays 360. At
            // 1000x1920: 333, 1000 / 333 = 3 but 1000 / 333.0 is about 3.003, so there are 4
            // columns and the size becomes 250.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LinearLayoutManager.VERTICAL:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LinearLayoutManager.HORIZONTAL:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the PhotoSelectionListener so that taps come back to
            // openPhoto.
            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutType == LinearLayoutManager.VERTICAL) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into the content ad container that sits below the grid.
        final LinearLayout adContent = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adContent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the same ad load again when the base activity signals a delayed load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2, the storage permission asked for by the wallpaper action, is handled
     * here; grantResults can be empty when the request is interrupted, so its length is checked
     * first. The wallpaper uses selectedPosition, stored before the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must contain the recycler and contentAdLayout ids that onCreate looks up.
        this.setContentView(com.vellavan.amor.R.layout.photo_index_main);
    }

    /**
     * Serves one square thumbnail per entry of the thumbnail file-name array, loading images
     * through ImageCache; tap and long-press handling lives in PhotoViewHolder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;

        int thumbnailFilesArray = R.array.Gallery159104_photo_index_files;
        private final LayoutInflater inflater;

        private PhotoSelectionListener clickListener;
        private int thumbSize;

        Resources resources;
        String[] fileNames;

        public PhotoAdapter(Context context, int thumbSize, PhotoSelectionListener clickListener) {
            inflater = LayoutInflater.from(context);
            this.clickListener = clickListener;

            imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            this.fileNames = resources.getStringArray(thumbnailFilesArray);
            this.thumbSize = thumbSize;
        }

        @Override
        public final int getItemCount() {
            // The item count comes from the thumbnail array, so every position passed to the
            // activity indexes that array's order.
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    // Thumbnails live in the same asset folder that getPhotoPath uses, but their
                    // names come from the thumbnail array.
                    String imagePath = "Gallery159104" + "/" + "gallery_824830_670231_159104" + "/" + fileNames[position];
                    ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, imagePath);
                    // The tag records which path this recycled view is waiting for. It is cleared
                    // when the cache returns the drawable at once.
                    photoHolder.thumbnail.setTag(imagePath);
                    // A non-null result is shown right away; when it is null, the callback built
                    // with this view and path is left to supply the image later.
                    BitmapDrawable result = imageCache.loadDrawable(imagePath, callback);

                    if (result != null) {
                        photoHolder.thumbnail.setImageDrawable(result);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context so the entry picks up the parent's theme and
            // layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, this.thumbSize, this.clickListener);
        }

        /**
         * Holds one grid cell, forwards taps to the listener and builds the long-press menu for
         * its row.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoSelectionListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, PhotoSelectionListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one action is enabled,
                // so a long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbSize square so the columns worked out in
                    // onCreate fill the width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the item is being removed
                    // or laid out; it is passed on unchanged.
                    int pos = getAdapterPosition();
                    clickListener.openPhoto(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group id selects the action (1 wallpaper, 3 share) and the item id
                    // carries the row position; onContextItemSelected reads both back.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * A non-static inner class, so it reads and clears the activity's wallpaperPending; the
     * success toast therefore appears at most once for each wallpaper set from this screen.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, com.vellavan.amor.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
