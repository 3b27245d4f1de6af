/*
 * Drives the wallpaper flow with local files instead of the network. A feed file on disk lists one
 * PNG, BackgroundSelection shows it in its grid, and a click starts FullScreenViewActivity for a
 * result with the image URL. The full-screen screen then shares, saves and sets the wallpaper, and
 * hands RESULT_OK back to the selection screen, which must finish. A second test follows the
 * failure path when the image file does not exist.
 */
package com.pc.windows.theme.background;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.WallpaperShadow;
import com.pc.windows.theme.activity.RemoteListsTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSelectionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void wallpaperChosenFromLocalFeedIsSet() throws Exception {
        // Writes a real 8 by 8 PNG, so the full-screen screen can decode it into a bitmap and the
        // shared copy can be decoded back.
        File image = tmp.newFile("w.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = image.toURI().toString();
        File feed = tmp.newFile("feed.json");
        // One feed entry in the feed.entry[].media$group.media$content[] shape, carrying the file
        // URL and its size.
        Files.write(feed.toPath(), ("{\"feed\":{\"entry\":[{\"media$group\":{\"media$content\":[{\"url\":\"" + url
                + "\",\"width\":8,\"height\":8}]}}]}}").getBytes("UTF-8"));
        // The app reads its feed address from this preference, so a file URI keeps the whole test
        // offline.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("wallpaper_feed_url", feed.toURI().toString()).commit();

        BackgroundSelection selection = Robolectric.buildActivity(BackgroundSelection.class).setup().get();
        final GridView grid = selection.findViewById(R.id.gv_wallpapers);
        RemoteListsTest.waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        // The grid click must start the next screen for a result; that result is delivered back to
        // the selection screen at the end of the test.
        ShadowActivity.IntentForResult next = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(url, next.intent.getStringExtra(FullScreenViewActivity.TAG_SEL_IMAGE));

        final FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class, next.intent).setup().get();
        RemoteListsTest.waitFor(() -> full.bitmap != null);
        // Clears what was started so far, so the next started activity seen is the one from the
        // share click.
        shadowOf(full).clearNextStartedActivities();
        full.findViewById(R.id.llShare).performClick();
        RemoteListsTest.waitFor(() -> shadowOf(full).peekNextStartedActivity() != null);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does. The image
        // must go out as a content URI with a read grant and must decode again through the content
        // resolver.
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNotNull(BitmapFactory.decodeStream(full.getContentResolver().openInputStream(shared)));

        // Saves go into a directory named after the app under the public Pictures directory; a
        // plain file is created at that path first.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), full.getString(R.string.app_name));
        gallery.getParentFile().mkdirs();
        assertTrue(gallery.createNewFile()); // a file in the way: the save fails
        full.findViewById(R.id.llDownloadWallpaper).performClick();
        RemoteListsTest.waitFor(() -> full.getString(R.string.Download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // With the blocking file gone, the save must succeed and leave exactly one file in the
        // directory.
        assertTrue(gallery.delete());
        full.findViewById(R.id.llDownloadWallpaper).performClick();
        RemoteListsTest.waitFor(() -> "Wallpaper Downloaded Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gallery.list().length);
        // Setting the wallpaper must return RESULT_OK and pass the very same bitmap object to the
        // wallpaper shadow, since assertSame checks identity, not equality.
        full.findViewById(R.id.llSetWallpaper).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertSame(full.bitmap, WallpaperShadow.wallpaper);
        shadowOf(selection).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(selection.isFinishing());
    }

    @Test
    public void failedImageDownloadStopsTheSpinnerAndSaysSo() throws Exception {
        // A file URI for a file never created, so loading fails; the loader must then be hidden
        // and the failure toast shown.
        Intent intent = new Intent().putExtra(FullScreenViewActivity.TAG_SEL_IMAGE, new File(tmp.getRoot(), "missing.png").toURI().toString());
        final FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class, intent).setup().get();
        RemoteListsTest.waitFor(() -> full.findViewById(R.id.pbLoader).getVisibility() == View.GONE);
        assertEquals(full.getString(R.string.Download_failed), ShadowToast.getTextOfLatestToast());
    }
}
