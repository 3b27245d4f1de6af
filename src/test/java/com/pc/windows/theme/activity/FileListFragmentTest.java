/*
 * Drives the explorer's FileListFragment through MainActivity on Robolectric's external storage
 * directory. setUp runs AsyncTasks inline, links /sdcard to storage when absent, empties the
 * recycle bin, and then builds the activity. The helpers imitate the UI: open() launches the
 * explorer the way a desktop click does, select() enters selection mode, click(), more() and
 * answer() press buttons, popup items and dialog buttons. Each step ends with idle(), so results
 * are checked through listed() and the files on disk.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pc.windows.theme.HTTP.HTTPServer;
import com.pc.windows.theme.R;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.model.FileListEntry;
import com.pc.windows.theme.util.Util;

import org.apache.commons.io.FileUtils;

import desktop.DB.ViewItemDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File operations of the explorer, opened by MainActivity as the desktop does. */
@RunWith(RobolectricTestRunner.class)
public class FileListFragmentTest {
    // The fragment moves deleted files to the fixed "/sdcard/Recycle Bin"; as on a device, /sdcard
    // is made a link to the external storage for the test.
    private static final Path SDCARD = Paths.get("/sdcard");
    /**
     * True only when this test created the link, so tearDown never deletes a /sdcard that was
     * already there.
     */
    private boolean linked;
    private MainActivity activity;
    private FileListFragment fragment;
    private File root;

    @Before
    public void setUp() throws IOException {
        // File tasks run synchronously on the calling thread, so their effects are done before the
        // next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // NOFOLLOW_LINKS makes an existing link count as present even if its target is gone, so
        // createSymbolicLink is not called on a path that exists.
        if (!Files.exists(SDCARD, java.nio.file.LinkOption.NOFOLLOW_LINKS))
            linked = Files.createSymbolicLink(SDCARD, root.toPath()) != null;
        // Clears files left by earlier tests, so the bin listing in deleteToBinThenEmptyBin holds
        // only what that test put there.
        FileUtils.cleanDirectory(Util.getRecycleBin());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        if (linked) Files.delete(SDCARD);
    }

    private static void idle() {
        // Advances the clock 3 s, so posted tasks with delays up to 3 s also run, not just those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private File dir(String path, String... files) throws IOException {
        File d = new File(root, path);
        d.mkdirs();
        // Each file holds its own name as content; for example, x.txt contains "x.txt", which
        // zipThenUnzip checks after extraction.
        for (String f : files) Files.write(new File(d, f).toPath(), f.getBytes());
        return d;
    }

    private void open(String name, String pkg) {
        activity.onItemClickListener(new Attributes(name, false, pkg, null, false), "");
        idle();
        // Read only after idling, because the activity sets the field while opening the explorer.
        fragment = activity.fileListFragment;
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (FileListEntry e : fragment.adapter.files) names.add(e.getName());
        return names;
    }

    private void click(int id) {
        fragment.view.findViewById(id).performClick();
        idle();
    }

    /** Long press on the first name, then tick the others, as the row checkboxes do. */
    private void select(String... names) {
        ListView list = fragment.view.findViewById(R.id.listView);
        int first = listed().indexOf(names[0]);
        // The long press at the first name's position switches the list into selection mode. Every
        // name, the first included, is then marked through its adapter entry.
        list.getOnItemLongClickListener().onItemLongClick(list, new View(activity), first, first);
        for (String n : names) fragment.adapter.files.get(listed().indexOf(n)).setIsSelected(true);
    }

    private AlertDialog answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.et_userName);
        // A null text, or a dialog without that field, just confirms with the positive button.
        if (input != null) input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Returns the dialog so a caller can check whether it stayed open.
        return dialog;
    }

    private void more(int action) {
        click(R.id.more);
        // The item is looked up in the most recent popup window, the one the More button has just
        // opened.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        idle();
    }

    @Test
    public void listsFolderAndNavigatesBackAndNext() throws IOException {
        File docs = dir("Docs", "b.txt", "a.txt");
        dir("Docs/sub", "c.txt");
        open("Docs", docs.getPath());
        // Folders come before files, and files sort by name: b.txt was written first yet appears
        // after a.txt.
        assertEquals(Arrays.asList("sub", "a.txt", "b.txt"), listed());
        ListView list = fragment.view.findViewById(R.id.listView);
        // Position 0 is "sub".
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(Arrays.asList("c.txt"), listed());
        click(R.id.back_btn);
        assertEquals(docs, fragment.currentDir);
        // Next reopens the folder that back just left.
        click(R.id.next_btn);
        assertEquals(Arrays.asList("c.txt"), listed());
        click(R.id.back_btn);
        // Two backs from sub pass through Docs and reach the storage root.
        click(R.id.back_btn);
        assertEquals(root, fragment.currentDir);
        click(R.id.back_btn); // at the storage root, back shows the drives
        assertEquals(View.VISIBLE, fragment.view.findViewById(R.id.drivesLayout).getVisibility());
    }

    @Test
    public void newFolderRefusesEmptyName() throws IOException {
        File docs = dir("Docs");
        open("Docs", docs.getPath());
        click(R.id.newfolder);
        // An empty name leaves the dialog open; a valid name closes it and creates the folder.
        assertTrue(answer("").isShowing());
        assertFalse(answer("Work").isShowing());
        assertTrue(new File(docs, "Work").isDirectory());
        assertEquals(Arrays.asList("Work"), listed());
    }

    @Test
    public void copyAndCutPasteTwoFiles() throws IOException {
        File a = dir("A", "x.txt", "y.txt");
        File b = dir("B");
        File c = dir("C");
        open("A", a.getPath());
        select("x.txt", "y.txt");
        click(R.id.copy_btn);
        fragment.listContents(b);
        idle();
        click(R.id.paste_btn);
        answer(null);
        assertEquals(Arrays.asList("x.txt", "y.txt"), listed());
        // A copy leaves both originals in A.
        assertEquals(2, a.list().length);

        fragment.listContents(a);
        idle();
        select("x.txt", "y.txt");
        click(R.id.cut_btn);
        fragment.listContents(c);
        idle();
        click(R.id.paste_btn);
        answer(null);
        assertEquals(Arrays.asList("x.txt", "y.txt"), listed());
        // A cut removes both from A once they are pasted in C.
        assertEquals(0, a.list().length);

        File d = dir("C/D", "z.txt"); // a folder cut and pasted into itself is refused and kept
        fragment.listContents(c);
        idle();
        select("D");
        click(R.id.cut_btn);
        fragment.listContents(d);
        idle();
        click(R.id.paste_btn);
        answer(null);
        // D still holds only z.txt, so no nested D was created and D was not moved.
        assertEquals(Arrays.asList("z.txt"), Arrays.asList(d.list()));
    }

    @Test
    public void deleteToBinThenEmptyBin() throws IOException {
        File a = dir("A", "x.txt", "y.txt");
        open("A", a.getPath());
        select("x.txt", "y.txt");
        click(R.id.delete_btn);
        // Outside the bin, delete needs no confirmation; A is empty right after the click.
        assertEquals(0, a.list().length);
        open("Recycle Bin", "computer.recycle.bin");
        assertEquals(Arrays.asList("x.txt", "y.txt"), listed());
        select("x.txt", "y.txt");
        click(R.id.delete_btn);
        // Inside the bin, delete asks first and then removes the files for good.
        answer(null);
        assertEquals(0, listed().size());
        assertEquals(0, Util.getRecycleBin().list().length);
    }

    @Test
    public void renameRefreshesList() throws IOException {
        File a = dir("A", "x.txt");
        open("A", a.getPath());
        select("x.txt");
        click(R.id.rename_btn);
        answer("z.txt");
        assertEquals(Arrays.asList("z.txt"), listed());
    }

    @Test
    public void zipThenUnzip() throws IOException {
        File a = dir("A", "x.txt");
        open("A", a.getPath());
        select("x.txt");
        more(R.id.zip);
        // The archive sorts after x.txt, as the final assertion also shows, so index 1 is the new
        // zip.
        String zip = listed().get(1);
        assertTrue(zip.startsWith("Zipped-"));
        // The original is deleted and the list refreshed, so x.txt can only return by extraction.
        new File(a, "x.txt").delete();
        fragment.refresh();
        idle();
        select(zip);
        more(R.id.unzip);
        assertEquals(Arrays.asList("x.txt", zip), listed());
        // The content "x.txt" written by dir() proves the file came from the archive.
        assertEquals("x.txt", new String(Files.readAllBytes(new File(a, "x.txt").toPath())));
    }

    @Test
    public void folderShortcutOnDesktop() throws IOException {
        File docs = dir("Docs");
        dir("Docs/Work");
        open("Docs", docs.getPath());
        select("Work");
        more(R.id.rl_createShortcut);
        ViewItemDB row = ViewItemDB.getItemByLabel("Work", "Desktop").get(0);
        assertEquals("FileFolderIcon", row.type);
        // The shortcut row stores the folder's full path in pkg.
        assertEquals(new File(docs, "Work").getPath(), row.pkg);
    }

    @Test
    public void pictureOpensInTheViewerAmongItsFolderPictures() throws IOException {
        File pics = dir("Pics", "a.png", "b.png", "c.txt");
        open("Pics", pics.getPath());
        ListView list = fragment.view.findViewById(R.id.listView);
        // Position 1 is b.png. The viewer receives the folder's two pictures, c.txt left out, and
        // starts on index 1.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        assertEquals(2, viewer.adapter.getCount());
        assertEquals(1, viewer.viewPager.getCurrentItem());
        FileUtils.deleteDirectory(pics); // reopened once the folder can no longer be listed
        assertEquals(0, Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get().adapter.getCount());
    }

    @Test
    public void lanDeviceSharedFileIsListedAndDownloaded() throws Exception {
        // The shared file is Docs/sub/a.txt, and its folder is opened in the explorer.
        File shared = new File(dir("Docs/sub", "a.txt"), "a.txt");
        open("Docs", shared.getParent());
        System.setProperty("lan.address", "127.0.0.3"); // the other device's name and FTP servers
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("username", "Peer").commit();
        HTTPServer peer = new HTTPServer(activity, shared.getPath() + ",");
        activity.handleStart(12345);
        idle();
        System.setProperty("lan.address", "127.0.0.2");
        try {
            ExpandableListView network = fragment.view.findViewById(R.id.network_listview);
            network.expandGroup(0);
            network.performItemClick(null, 2, 0); // LAN
            // Waits until discovery has listed at least one host.
            RemoteListsTest.waitFor(() -> fragment.hostNames != null && fragment.hostNames.size() > 0);
            ListView hosts = fragment.view.findViewById(R.id.lv_lan);
            // A host entry reads as the peer's reply: name, a comma, then the share list, the same
            // format checked in HTTPServerTest.
            hosts.performItemClick(null, fragment.hostNames.indexOf("Peer," + shared.getPath() + ","), 0);
            final ListView content = fragment.view.findViewById(R.id.contentList);
            // The peer's content list holds one entry, the shared file.
            RemoteListsTest.waitFor(() -> content.getAdapter() != null && content.getAdapter().getCount() == 1);
            content.performItemClick(null, 0, 0);
            answer(null);
            // Downloads land in "<app_name>-downloads" under the storage root.
            final File got = new File(root, activity.getString(R.string.app_name) + "-downloads/a.txt");
            RemoteListsTest.waitFor(got::exists);
            assertEquals("a.txt", FileUtils.readFileToString(got, "UTF-8"));

            // a picked document with no file path behind it is not uploaded
            fragment.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.docs/document/1")));
            assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        } finally {
            peer.onDestroy();
            activity.handleStop();
            System.setProperty("lan.address", "127.0.0.1");
        }
    }
}
