/*
 * Exercises the desktop layout helpers in Utils against the real ViewItemDB tables. Each test
 * expects the Desktop folder to start empty. Items are built in memory, written through saveData,
 * addItems or saveWidgets, and read back either as rows through ViewItemDB or as ViewItem lists
 * through Utils.getData. The checks cover insert versus update in saveData, filling of empty
 * slots, widget rows following desktop rows, and resetting positions to -1.
 */
package desktop.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The desktop rules of desktop.Util.Utils on ViewItemDB (database opened by FileExplorerApp). */
@RunWith(RobolectricTestRunner.class)
public class UtilsDesktopTest {

    /**
     * Builds an unsaved item whose package is "pkg." plus its label, with both coordinate pairs
     * xP,yP and xL,yL set directly; -1 marks a coordinate as unplaced.
     */
    private static ViewItem item(String label, String type, int xP, int yP, int xL, int yL) {
        ViewItem v = new ViewItem(label, type, null, "pkg." + label);
        v.xP = xP; v.yP = yP; v.xL = xL; v.yL = yL;
        return v;
    }

    private static ArrayList<ViewItem> list(ViewItem... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * Saves n AppEmpty rows with yP and xL both equal to their index, giving the empty slots that
     * addItems fills.
     */
    private static void emptySlots(int n) {
        ArrayList<ViewItem> slots = new ArrayList<>();
        for (int i = 0; i < n; i++)
            slots.add(item("", "AppEmpty", 0, i, i, 0));
        Utils.saveData(slots, false, 20);
    }

    @Test
    public void saveDataInsertsEverythingOnAnEmptyDesktop() {
        ArrayList<ViewItem> items = list(item("A", "AppIcon", 0, 0, -1, -1), item("", "AppEmpty", 0, 1, -1, -1));
        Utils.saveData(items, false, 20);
        List<ViewItemDB> rows = ViewItemDB.getAll("Desktop", "ASC");
        assertEquals(2, rows.size());
        // Insertion also writes each new row's id back into the in-memory item's mID.
        assertEquals(rows.get(0).getId(), items.get(0).mID);
    }

    @Test
    public void saveDataOtherwiseUpdatesOnlyTheCurrentOrientationPair() {
        // Worked case: A is inserted at (1, 2, -1, -1). Saving B with the flag true on a non-empty
        // desktop is expected to update that row instead of inserting. The label stays A and B's
        // xL, yL of 3, 4 are written, giving (1, 2, 3, 4).
        Utils.saveData(list(item("A", "AppIcon", 1, 2, -1, -1)), false, 20);
        Utils.saveData(list(item("B", "AppIcon", 1, 2, 3, 4)), true, 20);
        List<ViewItemDB> rows = ViewItemDB.getAll("Desktop", "ASC");
        assertEquals(1, rows.size());
        assertEquals("A", rows.get(0).label);
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(rows.get(0).xP, rows.get(0).yP, rows.get(0).xL, rows.get(0).yL));
    }

    @Test
    public void addItemsFillsEmptySlotsInOrderKeepingTheirPositions() {
        // Three empty slots at yP 0, 1 and 2: A and B take the first two in ascending order, B
        // keeps that slot's yP of 1, and the third stays empty.
        emptySlots(3);
        assertTrue(Utils.addItems(list(item("A", "AppIcon", -1, -1, -1, -1), item("B", "AppIcon", -1, -1, -1, -1)), "Desktop"));
        List<ViewItemDB> rows = ViewItemDB.getAll("Desktop", "ASC");
        assertEquals(Arrays.asList("A", "B", ""), Arrays.asList(rows.get(0).label, rows.get(1).label, rows.get(2).label));
        assertEquals(1, rows.get(1).yP);
        assertEquals(1, ViewItemDB.getEmptySlots("Desktop").size());
    }

    @Test
    public void addItemsReturnsFalseWithoutEmptySlots() {
        // A single AppIcon row leaves no empty slot, so addItems must refuse and insert nothing.
        Utils.saveData(list(item("A", "AppIcon", 0, 0, 0, 0)), false, 20);
        assertFalse(Utils.addItems(list(item("B", "AppIcon", -1, -1, -1, -1)), "Desktop"));
        assertEquals(0, ViewItemDB.getItemByLabel("B", "Desktop").size());
    }

    @Test
    public void getDataAppendsWidgetRowsAfterDesktopRows() {
        // The widget row lives in the Widgets folder, yet getData for Desktop is expected to
        // return it after the desktop rows.
        ViewItem widget = item("W", "AppWidget", -1, -1, -1, -1);
        widget.parentFolder = "Widgets";
        Utils.saveWidgets(list(widget));
        Utils.saveData(list(item("A", "AppIcon", 0, 0, -1, -1)), false, 20);
        ArrayList<ViewItem> data = Utils.getData("Desktop", "ASC");
        assertEquals(Arrays.asList("A", "W"), Arrays.asList(data.get(0).label, data.get(1).label));
    }

    @Test
    public void setDefaultPositionsUnplacesEveryRowOfTheFolder() {
        emptySlots(2);
        // Every row of the folder, empty slots included, must end with all four coordinates at -1.
        Utils.setDefaultPositions("Desktop", "ASC");
        for (ViewItemDB row : ViewItemDB.getAll("Desktop", "ASC"))
            assertEquals(Arrays.asList(-1, -1, -1, -1), Arrays.asList(row.xP, row.yP, row.xL, row.yL));
    }
}
