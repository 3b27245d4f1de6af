/*
 * Checks that the theme and live wallpaper lists are filled from a JSON config file named by the
 * remote_config_source preference. Each test writes the file into its own temporary folder. The
 * lists fill asynchronously, so waitFor alternates short real sleeps with idling the main looper
 * until an adapter reaches the expected count.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote lists are read from a local config file named by the "remote_config_source" setting. */
@RunWith(RobolectricTestRunner.class)
public class RemoteListsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Polls up to 500 times, each a 10 ms real sleep plus 10 ms of simulated time, for about 5 s.
     * It then asserts the condition once more, so a timeout fails the test instead of passing
     * silently.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    private void config(String json) throws Exception {
        File file = tmp.newFile("config.json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // commit, unlike apply, returns after the write, so the path is stored before the activity
        // below is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("remote_config_source", file.getPath()).commit();
    }

    @Test
    public void themeTabListsDefaultRowAndConfigItems() throws Exception {
        // Two themes in the config but three expected rows, because a default theme row comes
        // first at position 0.
        config("{\"ThemeNew\":{\"appThems\":[{\"id\":1,\"name\":\"Blue\",\"image\":\"http://127.0.0.1/b.png\",\"pkg\":\"a.b\"},"
                + "{\"id\":2,\"name\":\"Red\",\"image\":\"http://127.0.0.1/r.png\",\"pkg\":\"a.c\"}]}}");
        final ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class,
                new Intent().putExtra("isThemeActivity", true)).setup().get();
        final ViewPager pager = activity.findViewById(R.id.themes_view_pager);
        final RecyclerView list = pager.getChildAt(0).findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View defaultRow = list.getLayoutManager().findViewByPosition(0);
        // The default row is labelled with the default_theme string resource.
        assertEquals(activity.getString(R.string.default_theme), ((TextView) defaultRow.findViewById(R.id.launcher_name)).getText().toString());
        // Picking the default row must set RESULT_OK on the themes activity.
        defaultRow.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void liveWallpapersListed() throws Exception {
        config("{\"LiveWallpaper\":{\"LiveWallpaper\":[{\"id\":1,\"name\":\"Waves\",\"image\":\"w.png\",\"pkg\":\"x.y\"}]}}");
        final LiveWallpaperActivity activity = Robolectric.buildActivity(LiveWallpaperActivity.class,
                new Intent().putExtra("fetchString", "LiveWallpaper")).setup().get();
        // The single configured wallpaper gives a count of 1 once loading finishes.
        waitFor(() -> activity.recyclerView.getAdapter().getItemCount() == 1);
        // Once the items have arrived, the progress dialog must no longer be showing.
        assertTrue(!activity.pd_progressDialog.isShowing());
    }
}
