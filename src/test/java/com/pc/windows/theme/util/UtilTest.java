package com.pc.windows.theme.util;

import android.os.Environment;

import com.pc.windows.theme.DB.FilesPathDAO;
import com.pc.windows.theme.DB.FilesPathTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void pasteKeepsSourceAndMode() {
        File cut = new File("/a"), copy = new File("/b");
        Util.setPasteSrcFile(cut, 1);
        assertEquals(1, Util.getPasteMode());
        Util.setPasteSrcFile(copy, 0);
        assertEquals(0, Util.getPasteMode());
        assertSame(copy, Util.getFileToPaste());
    }

    @Test
    public void unreadableEntriesAreProtected() {
        assertTrue(Util.isProtected(new File("/no/such/entry")));
        assertFalse(Util.isProtected(Environment.getExternalStorageDirectory()));
    }

    @Test
    public void storageRootsAreRoots() {
        File start = Environment.getExternalStorageDirectory();
        assertTrue(Util.isRoot(start));
        assertTrue(Util.isRoot(new File("/storage/1234-ABCD")));
        assertFalse(Util.isRoot(new File(start, "Download")));
    }

    @Test
    public void formatSizeGivesGigabytes() {
        assertEquals("1.50", Util.formatSize(1610612736L));
    }

    @Test
    public void filesPathDaoSavesAndDeletes() {
        FilesPathDAO dao = new FilesPathDAO();
        dao.save("a.txt", "/storage/emulated/0/a.txt");
        dao.save("b.txt", "/storage/emulated/0/b.txt");
        dao.deleteItem("/storage/emulated/0/a.txt");
        List<FilesPathTable> rows = dao.getAll();
        assertEquals(1, rows.size());
        assertEquals("/storage/emulated/0/b.txt", rows.get(0).path);
        dao.deleteAll();
        assertEquals(0, dao.getAll().size());
    }
}
