/*
 * Robolectric tests of "set as wallpaper", driven from the gallery's context menu with helpers
 * from Gallery159104Test. A test shadow stands in for WallpaperManager.setStream and either
 * records the bytes or throws. resetWallpaper clears its static fields before each test. The tests
 * check the granted path (saved copy, media scan, set-as chooser), the ungranted path (request
 * code 2), the rationale dialog, and a direct set when no app handles set-as.
 */
package com.vellavan.amor;

import static com.vellavan.amor.Gallery159104Test.ASSETS;
import static com.vellavan.amor.Gallery159104Test.launch;
import static com.vellavan.amor.Gallery159104Test.pickFromContextMenu;
import static com.vellavan.amor.Gallery159104Test.startedChooserIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "Set as wallpaper" from the grid's context menu, with and without the storage permission. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperTest.ShadowTestWallpaperManager.class)
public class WallpaperTest {
    /**
     * Same form as request.requestedPermissions, so assertArrayEquals compares them directly.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's WallpaperManager: Robolectric's own shadow of it does not load on SDK 35 (it
     * names android.app.wallpaper.WallpaperDescription, an SDK 36 class). It keeps the image it is
     * given, or refuses it with the IOException of a failed set.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowTestWallpaperManager {
        /**
         * Static, so values a test sets reach the shadow instance Robolectric creates for the
         * app's WallpaperManager.
         */
        static byte[] wallpaper;
        static boolean refuse;

        @Implementation
        protected void setStream(InputStream bitmapData) throws IOException {
            if (refuse) {
                throw new IOException("cannot set the wallpaper");
            }
            // Reads the whole stream so a test can compare it byte for byte with the asset.
            wallpaper = bitmapData.readAllBytes();
        }
    }

    @Before
    public void resetWallpaper() {
        // Static fields outlive a test, so a refusal or stored image would otherwise leak into the
        // next one.
        ShadowTestWallpaperManager.wallpaper = null;
        ShadowTestWallpaperManager.refuse = false;
    }

    /** The copy named fileName in the Pictures subfolder the app saves into, or null if there is none. */
    private static File savedCopy(String fileName) {
        // Assumes the app saves into exactly one subfolder of Pictures, whatever its name; a
        // second folder fails the assertion.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (folders == null || folders.length == 0) {
            return null;
        }
        assertEquals(1, folders.length);
        File copy = new File(folders[0], fileName);
        // Returns null instead of a nonexistent File, so assertNull means no copy was made.
        return copy.exists() ? copy : null;
    }

    private static byte[] photoBytes(Gallery159104 activity, int position) throws IOException {
        String photo = activity.getResources().getStringArray(R.array.Gallery159104_photo_files)[position];
        try (InputStream in = activity.getAssets().open(ASSETS + photo)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void grantedCopiesWithoutOverwritingScansAndStartsSetAsChooser() throws Exception {
        // Granted before launch, so the pick goes straight to saving without a request.
        shadowOf(app).grantPermissions(STORAGE);
        Gallery159104 activity = launch();
        pickFromContextMenu(activity, 1, R.string.photo_context_menu_wallpaper);

        File copy = savedCopy("wallpaper.jpg");
        assertArrayEquals(photoBytes(activity, 1), Files.readAllBytes(copy.toPath()));
        boolean scanned = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // The |= keeps a match once found. The broadcast's data path must be the saved copy's
            // absolute path.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && copy.getAbsolutePath().equals(broadcast.getData().getPath());
        }
        assertTrue(scanned);
        Intent setAs = startedChooserIntent(activity, R.string.set_as_chooser_title);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The data is a MediaStore image URI rather than the file path, and reading it must return
        // the copied bytes.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        try (InputStream image = activity.getContentResolver().openInputStream(setAs.getData())) {
            assertArrayEquals(photoBytes(activity, 1), image.readAllBytes());
        }

        // A second pick while wallpaper.jpg exists must leave that copy unchanged and save photo 2
        // as wallpaper1.jpg.
        pickFromContextMenu(activity, 2, R.string.photo_context_menu_wallpaper);
        assertArrayEquals(photoBytes(activity, 1), Files.readAllBytes(copy.toPath()));
        assertArrayEquals(photoBytes(activity, 2), Files.readAllBytes(savedCopy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void notGrantedRequestsCodeTwoAndAppliesPressedPhotoOnlyOnGrant() throws Exception {
        Gallery159104 activity = launch();
        // Nothing is granted in this test, so the pick must request permission instead of saving.
        pickFromContextMenu(activity, 3, R.string.photo_context_menu_wallpaper);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertNull(savedCopy("wallpaper.jpg"));
        // A denial must leave storage untouched.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(savedCopy("wallpaper.jpg"));

        // Granted on the app as well, so any permission check made while handling the result
        // agrees with the result passed in.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The copy is photo 3, the one pressed before the request, so the app must carry the
        // pressed position across the permission round trip.
        assertArrayEquals(photoBytes(activity, 3), Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
    }

    @Test
    public void rationaleDialogPositiveButtonRequestsPermission() {
        Gallery159104 activity = launch();
        // Makes the app show its rationale dialog instead of requesting at once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pickFromContextMenu(activity, 0, R.string.photo_context_menu_wallpaper);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button must not lead to a request.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Code 2 matches the request code the grant test passes back to
        // onRequestPermissionsResult.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsAppSetsWallpaperDirectlyAndToastsOnlyOwnChange() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With checkActivities on, startActivity throws ActivityNotFoundException for intents no
        // app resolves, so no set-as app exists and a direct set is expected.
        shadowOf(app).checkActivities(true);
        Gallery159104 activity = launch();
        // A change before any pick must not toast; only the app's own change counts.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        pickFromContextMenu(activity, 0, R.string.photo_context_menu_wallpaper);
        // The shadow must have received exactly the bytes of photo 0.
        assertArrayEquals(photoBytes(activity, 0), ShadowTestWallpaperManager.wallpaper);
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // By the time the following change broadcast has been handled, the success toast has
        // shown.
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A further change adds no toast, so the app's own change is toasted only once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void failedDirectSetToastsFailureAndLaterChangeNothing() {
        ShadowTestWallpaperManager.refuse = true;
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery159104 activity = launch();
        pickFromContextMenu(activity, 0, R.string.photo_context_menu_wallpaper);
        // A refused set toasts the failure without waiting for any broadcast.
        assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at the one failure toast, so a failed set leaves nothing pending for
        // later changes.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
