/*
 * Robolectric tests of the gallery screen. launch goes through the manifest's launcher intent, and
 * the tests then drive the grid with clicks, long-presses and context-menu picks. They check the
 * detail screen, the Up behaviour, ImageLoadCallback's tag check and sharing through
 * FileAssetProvider. ImageCache decodes on a real background thread, and its posted results run
 * only when the test idles the main looper, so image checks poll. WallpaperTest reuses the
 * package-visible helpers.
 */
package com.vellavan.amor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Gallery159104Test {

    /**
     * The same folder Gallery159104_Content builds paths from. The trailing slash lets file names
     * be appended directly.
     */
    static final String ASSETS = "Gallery159104/gallery_824830_670231_159104/";

    /** Starts the manifest's launcher activity, as the launcher does. */
    static Gallery159104 launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails at once if the manifest's launcher is no longer Gallery159104.
        assertEquals(Gallery159104.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the grid gets laid out; the idle then runs
        // whatever was posted to the main thread meanwhile.
        Gallery159104 activity = Robolectric.buildActivity(Gallery159104.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets background image loads finish and their results reach the main thread. */
    private static void awaitImage(ImageView view) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about five seconds, and stops early once a drawable
        // appears. A timeout ends the loop silently, and the cast in assertShows then fails.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            // Sleeping lets the background decode finish, and idling then delivers the callback it
            // posted.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Checks that the view shows the asset's image, telling the placeholders apart by colour. */
    static void assertShows(ImageView view, String assetPath) throws Exception {
        awaitImage(view);
        Bitmap expected = BitmapFactory.decodeStream(view.getContext().getAssets().open(assetPath));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Width plus one pixel's colour is enough to tell the test images apart. Pixel (1,1) needs
        // images at least 2 by 2.
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getPixel(1, 1), shown.getPixel(1, 1));
    }

    private static boolean showsUp(AndromoActivity activity) {
        // Reads the display-option bit that setDisplayHomeAsUpEnabled sets.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startShowsToolbarTitleAndGridOfLoadedSquareThumbnails() throws Exception {
        Gallery159104 activity = launch();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery159104_activity_title), toolbar.getTitle());
        assertFalse(showsUp(activity));
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery159104_photo_index_files);
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        // Assumes the whole thumbnail array fits on the test screen, so every item is a laid-out
        // child.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Equal layout width and height is the squareness check, and a positive measured width
            // shows that layout ran.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertTrue(thumbnail.getWidth() > 0);
            assertShows(thumbnail, ASSETS + thumbnails[i]);
        }
    }

    @Test
    public void loadedImageSkipsViewReboundToAnotherPath() {
        Context app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // The view now stands for another path, as a recycled cell would, so the callback for
        // red.jpg must leave it empty.
        view.setTag(ASSETS + "other.jpg");
        new ImageLoadCallback(view, ASSETS + "red.jpg").imageLoaded(new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertNull(view.getDrawable());
    }

    @Test
    public void tapOpensDetailScreenShowingThatPhotoWithUpBackToGrid() throws Exception {
        Gallery159104 activity = launch();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Child 1 is the second item, and its position must arrive as the index_position extra.
        grid.getChildAt(1).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery159104_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));
        // The detail screen is built from the captured intent, because the shadow only records
        // starts and does not run them.
        Gallery159104_Content content = Robolectric.buildActivity(Gallery159104_Content.class, opened).setup().get();
        String photo = activity.getResources().getStringArray(R.array.Gallery159104_photo_files)[1];
        assertShows((ImageView) content.findViewById(R.id.photo), ASSETS + photo);

        assertTrue(showsUp(content));
        // Stands for pressing Up. Gallery159104_Content names no parent, so AndromoActivity
        // finishes it.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }

    /** Long-presses the grid's item at the position and picks the item titled itemTitle from its context menu. */
    static void pickFromContextMenu(Gallery159104 activity, int position, int itemTitle) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // The long-press must open an AlertDialog whose list holds the context-menu titles.
        grid.getChildAt(position).performLongClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Matched by title text rather than index, so menu order may change; a missing title
            // fails the test.
            if (activity.getString(itemTitle).equals(String.valueOf(items.getItemAtPosition(i)))) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        fail("no menu item " + activity.getString(itemTitle));
    }

    /** The intent of the chooser, titled title, that the activity started last. */
    static Intent startedChooserIntent(Gallery159104 activity, int title) {
        // getNextStartedActivity consumes the record, so successive calls return starts in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The wrapped intent is the one the chooser would hand to the chosen app.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareStartsChooserWhoseStreamTheProviderServes() throws Exception {
        Gallery159104 activity = launch();
        pickFromContextMenu(activity, 2, R.string.photo_context_menu_share);

        Intent send = startedChooserIntent(activity, R.string.share_using);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String photo = ASSETS + activity.getResources().getStringArray(R.array.Gallery159104_photo_files)[2];
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Authority plus asset path, which FileAssetProvider turns back into the asset by dropping
        // the leading slash.
        assertEquals("content://com.vellavan.amor.provider.FileAssetProvider/" + photo, stream.toString());
        try (InputStream served = activity.getContentResolver().openInputStream(stream);
             InputStream asset = activity.getAssets().open(photo)) {
            // Reading through the ContentResolver exercises openAssetFile end to end, and the
            // bytes must equal the raw asset.
            assertArrayEquals(asset.readAllBytes(), served.readAllBytes());
        }
    }
}
