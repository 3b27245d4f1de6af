/*
 * Draws the launcher desktop as a grid of square cells on a FrameLayout, with widgets and popup
 * menus added as child views. refreshAppGrid loads the saved desktop rows, seeds them on first run
 * and pads them with empty cells. It then gives unplaced rows a cell for the current orientation
 * and loads icons. onDraw paints icons, labels and badges from each item's landscape or portrait
 * cell. A GestureDetector turns a tap into opening the item under the finger and a long press into
 * a context menu chosen by item type. Drawing and hit-testing rely on cell and rows from
 * totalGridSize, so a refresh must come first.
 */
package desktop.CustomViews;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.util.Prefs;
import com.pc.windows.theme.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Menus.DesktopContextMenu;
import desktop.Menus.FileFolderContextMenu;
import desktop.Menus.FolderContextMenu;
import desktop.Menus.SystemContextMenu;
import desktop.Menus.WallpaperContextMenu;
import desktop.Menus.WidgetContextMenu;
import desktop.Util.Utils;
import desktop.windows.AppFolderWindow;

public class DesktopView extends FrameLayout {
    public WallpaperContextMenu wallpaperMenu;
    public WidgetContextMenu widgetsMenu;

    /**
     * Icon items only, used for drawing and hit-testing; widgets live as child views instead, and
     * these bitmaps are recycled on each refresh.
     */
    private final ArrayList<ViewItem> items = new ArrayList<>();
    /**
     * Every view added by addMenu, so clearMenus and hideMenu can reach them all.
     */
    private final ArrayList<View> menuViews = new ArrayList<>();
    private final ArrayList<View> widgetViews = new ArrayList<>();
    private DesktopContextMenu desktopMenu;
    private View folderWindow;
    /**
     * Set by totalGridSize: cell is the side of a square cell in pixels and rows the number of
     * rows per column in the current orientation; cell stays 0 until the first refresh.
     */
    private int cell, rows;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public DesktopView(Context context) {
        this(context, null);
    }

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default, and this turns it on so the grid is painted.
        setWillNotDraw(false);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.convertDpToPixel(context, 12));
        textPaint.setShadowLayer(3, 1, 1, Color.BLACK);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap first closes any open menu and opens an item only when no menu was
                // showing.
                if (!hideMenu()) open(itemAt(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                showContextMenu(itemAt(e.getX(), e.getY()), (int) e.getX(), (int) e.getY());
            }
        });
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Cells fit in both orientations, so the slot count does not change on rotation. */
    private int totalGridSize() {
        DisplayMetrics m = getResources().getDisplayMetrics();
        int bar = Utils.convertDpToPixel(getContext(), 40);
        // Each grid setting step shrinks the cell by 5dp from 80dp, so setting 2 gives 70dp cells.
        cell = Utils.convertDpToPixel(getContext(), 80 - 5 * Prefs.getGridPos(getContext()));
        int shortSide = Math.min(m.widthPixels, m.heightPixels), longSide = Math.max(m.widthPixels, m.heightPixels);
        // Rows run down the screen's current height less the 40dp bar: the short side in
        // landscape, the long side in portrait.
        rows = Math.max(1, ((isLandscape() ? shortSide : longSide) - bar) / cell);
        // Takes the smaller of the two orientations' cell counts, so every slot fits both ways.
        // Example: 1080x1920 px with 210 px cells and a 105 px bar gives 5 * 8 = 40 in portrait
        // and 9 * 4 = 36 in landscape, so 36 slots.
        return Math.max(1, Math.min((shortSide / cell) * ((longSide - bar) / cell), (longSide / cell) * ((shortSide - bar) / cell)));
    }

    public void refreshAppGrid() {
        int total = totalGridSize();
        ArrayList<ViewItem> list = Utils.getGridData("Desktop", "ASC", total);
        // An empty list, or one that does not start with a desktop row, is taken as a desktop
        // never set up and is seeded.
        if (list.isEmpty() || !"Desktop".equals(list.get(0).parentFolder)) {
            ArrayList<ViewItem> first = new ArrayList<>();
            Context c = getContext();
            // getContext() is cast to MainActivity here and in open(), so this view works only
            // inside that activity.
            first.add(new ViewItem(c.getString(R.string.user), "SystemIcon", "user", "computer.user"));
            first.add(new ViewItem(c.getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc"));
            first.add(new ViewItem(c.getString(R.string.recycle_bin), "SystemIcon",
                    ((MainActivity) c).checkIfEmpty() ? "recycle_bin" : "recycle_bin_filled", "computer.recycle.bin"));
            while (first.size() < total) first.add(new ViewItem("", "AppEmpty", null, null));
            Utils.saveData(first, isLandscape(), total);
            list = Utils.getGridData("Desktop", "ASC", total);
        }
        // Counts stored desktop rows straight from ViewItemDB and tops them up with empty rows, so
        // a setting that raises the slot count still has one row per slot.
        int desk = ViewItemDB.getGridData("Desktop", "ASC", total).size();
        for (int i = desk; i < total; i++) {
            // a smaller grid setting gives more cells than rows
            ViewItemDB empty = new ViewItemDB();
            empty.type = "AppEmpty";
            empty.label = "";
            empty.parentFolder = "Desktop";
            // -1 in every coordinate marks the row as not yet placed, so place() assigns it a
            // cell.
            empty.xP = empty.yP = empty.xL = empty.yL = -1;
            empty.save();
        }
        // The list is read again only when rows were added.
        if (desk < total) list = Utils.getGridData("Desktop", "ASC", total);
        // place runs before the list is split, so new rows have cells in the current orientation
        // before they are drawn.
        place(list);
        // Old bitmaps are recycled before the item list is replaced; onDraw skips any recycled
        // one.
        for (ViewItem item : items) if (item.icon != null) item.icon.recycle();
        items.clear();
        for (View v : widgetViews) removeView(v);
        widgetViews.clear();
        for (ViewItem item : list) {
            if ("Widgets".equals(item.parentFolder)) {
                View w = Utils.getWidget(getContext(), item, this);
                w.setLayoutParams(new LayoutParams(w.getLayoutParams().width, w.getLayoutParams().height, android.view.Gravity.END));
                w.setY(Utils.convertDpToPixel(getContext(), isLandscape() ? item.yL : item.yP));
                // Index 0 draws widgets beneath menus and other children.
                addView(w, 0);
                widgetViews.add(w);
            } else {
                // Everything that is not a widget, empty cells included, is kept for drawing and
                // hit-testing.
                item.icon = getIcon(item);
                items.add(item);
            }
        }
        invalidate();
    }

    /** Gives rows without a cell in this orientation the first free cells, column by column. */
    private void place(ArrayList<ViewItem> list) {
        boolean land = isLandscape();
        HashSet<Integer> used = new HashSet<>();
        // A cell is numbered column * rows + row, so with 5 rows the cell in column 2, row 3 is
        // 13.
        for (ViewItem v : list) if ((land ? v.xL : v.xP) >= 0) used.add((land ? v.xL : v.xP) * rows + (land ? v.yL : v.yP));
        List<ViewItemDB> rowsDb = null;
        int next = 0;
        for (int i = 0; i < list.size(); i++) {
            ViewItem v = list.get(i);
            if (!"Desktop".equals(v.parentFolder) || (land ? v.xL : v.xP) >= 0) continue;
            while (used.contains(next)) next++;
            used.add(next);
            // The stored rows are fetched only when something needs placing, and rowsDb.get(i)
            // relies on them coming back in the same order and count as list.
            if (rowsDb == null) rowsDb = ViewItemDB.getGridData("Desktop", "ASC", list.size());
            ViewItemDB db = rowsDb.get(i);
            // Turns the number back into a column and row, so 13 with 5 rows is column 2, row 3.
            // It writes the result to both the item and the stored row, so the drawing and the
            // saved layout agree.
            if (land) { v.xL = db.xL = next / rows; v.yL = db.yL = next % rows; }
            else { v.xP = db.xP = next / rows; v.yP = db.yP = next % rows; }
            db.save();
        }
    }

    /**
     * Builds an item's bitmap from a themed drawable looked up by resource name, else the activity
     * or app icon for app items, else the item's own drawable in this app. A failed lookup falls
     * through to the next source. FolderView calls this too.
     */
    Bitmap getIcon(ViewItem item) {
        Context c = getContext();
        Drawable d = null;
        try {
            if (item.themeResIdName != null) {
                // Without a theme package, the app's own package is searched.
                String pkg = item.themePackage != null ? item.themePackage : Util.getPkgName(c);
                int id = c.getPackageManager().getResourcesForApplication(pkg).getIdentifier(item.themeResIdName, "drawable", pkg);
                d = Utils.getDrawableFromPKG(c, pkg, id);
            } else if ("AppIcon".equals(item.type)) {
                d = item.infoName != null ? c.getPackageManager().getActivityIcon(new ComponentName(item.pkg, item.infoName))
                        : c.getPackageManager().getApplicationIcon(item.pkg);
            }
        } catch (Exception e) {
            d = null;
        }
        if (d == null && item.resIdName != null) {
            int id = c.getResources().getIdentifier(item.resIdName, "drawable", c.getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so only a found id is
            // loaded.
            if (id != 0) d = c.getResources().getDrawable(id);
        }
        return Utils.drawableToBitmap(c, d, true);
    }

    /**
     * Returns the item whose stored cell matches the touched column and row, or null for an unused
     * spot, which the long press treats as bare desktop. With 210 px cells, a touch at x 450, y
     * 100 is column 2, row 0.
     */
    private ViewItem itemAt(float x, float y) {
        boolean land = isLandscape();
        for (ViewItem v : items)
            if ((int) x / cell == (land ? v.xL : v.xP) && (int) y / cell == (land ? v.yL : v.yP)) return v;
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean land = isLandscape();
        for (ViewItem v : items) {
            if ("AppEmpty".equals(v.type)) continue;
            // Cell coordinates times cell give pixels; the icon is centred across and sits a tenth
            // of a cell from the top, and the label a tenth from the bottom.
            float left = (land ? v.xL : v.xP) * cell, top = (land ? v.yL : v.yP) * cell;
            if (v.icon != null && !v.icon.isRecycled())
                canvas.drawBitmap(v.icon, left + (cell - v.icon.getWidth()) / 2f, top + cell / 10f, null);
            if (v.label != null) {
                // A label wider than the cell less 4 px is cut with an ellipsis.
                CharSequence s = TextUtils.ellipsize(v.label, textPaint, cell - 4, TextUtils.TruncateAt.END);
                canvas.drawText(s, 0, s.length(), left + cell / 2f, top + cell - cell / 10f, textPaint);
            }
            if (v.noti_count > 0) {
                paint.setColor(v.notiColor != 0 ? v.notiColor : Color.RED);
                // The badge is a circle of radius cell/9 centred three quarters across and a sixth
                // down the cell. With 210 px cells that is about 23 px at (157.5, 35) from the
                // cell's corner, drawn in red when no colour is set.
                float r = cell / 9f, cx = left + cell * 0.75f, cy = top + cell / 6f;
                canvas.drawCircle(cx, cy, r, paint);
                canvas.drawText(String.valueOf(v.noti_count), cx, cy + r / 2, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private void open(ViewItem v) {
        // A null item or one without a type does nothing, and types not listed below, such as
        // empty cells, fall through the switch.
        if (v == null || v.type == null) return;
        MainActivity a = (MainActivity) getContext();
        switch (v.type) {
            case "AppIcon":
                a.onItemClickListener(new Attributes(v.label, true, v.pkg, v.infoName, v.isHidden), "");
                break;
            case "AppFolderIcon":
                createFolderWindow(v.label);
                break;
            case "SystemIcon":
                a.onItemClickListener(new Attributes(v.label, false, R.drawable.transparent, v.pkg, false), "");
                break;
            case "FileFolderIcon":
                a.onItemClickListener(new Attributes(v.label, false, R.drawable.dir_icon, v.pkg, false), "");
                break;
        }
    }

    /**
     * Removes earlier menus, then builds the menu for the item's type, where a null item counts as
     * an empty cell and gets the desktop menu. Each menu is added as a child before it is filled
     * so that it can be measured and kept on screen. Types not listed show no menu.
     */
    private void showContextMenu(ViewItem v, int x, int y) {
        clearMenus();
        String type = v == null ? "AppEmpty" : v.type;
        View view;
        if ("AppEmpty".equals(type)) {
            desktopMenu = new DesktopContextMenu(getContext(), this);
            view = addMenu(desktopMenu.getMenu());
            desktopMenu.createMenu();
            // fitX and fitY measure the menu and pull the touch point back so the whole menu stays
            // inside this view.
            desktopMenu.showMenu(fitX(view, x), fitY(view, y));
        } else if ("AppFolderIcon".equals(type)) {
            FolderContextMenu m = new FolderContextMenu(getContext(), v, this);
            view = addMenu(m.getMenu());
            m.createMenu();
            m.showMenu(fitX(view, x), fitY(view, y));
        } else if ("SystemIcon".equals(type)) {
            SystemContextMenu m = new SystemContextMenu(getContext(), this);
            view = addMenu(m.getMenu());
            m.createMenu(v);
            m.showMenu(fitX(view, x), fitY(view, y));
        } else if ("FileFolderIcon".equals(type) || "AppIcon".equals(type)) {
            FileFolderContextMenu m = new FileFolderContextMenu(getContext());
            view = addMenu(m.getMenu());
            m.createMenu(v);
            m.showMenu(fitX(view, x), fitY(view, y));
        }
    }

    /** The menus are inflated without a parent: their root width (contex_menu: 220dp) is set here. */
    private View addMenu(View v) {
        addView(v, new LayoutParams(Utils.convertDpToPixel(getContext(), 220), LayoutParams.WRAP_CONTENT));
        menuViews.add(v);
        return v;
    }

    private void clearMenus() {
        for (View v : menuViews) removeView(v);
        menuViews.clear();
        // Dropping the submenu references makes createWallpaperMenu and createWidgetsMenu build
        // new ones after the next long press.
        desktopMenu = null;
        wallpaperMenu = null;
        widgetsMenu = null;
    }

    private void measure(View v) {
        // The layout width is taken as an exact size, so callers set a pixel width (220dp or 300dp
        // here), while the height may be up to this view's height.
        v.measure(MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    private int fitX(View v, int x) {
        measure(v);
        // Example: a touch at x 1000 in a 1080 px view with a 577 px menu gives 503.
        return Math.max(0, Math.min(x, getWidth() - v.getMeasuredWidth()));
    }

    private int fitY(View v, int y) {
        measure(v);
        return Math.max(0, Math.min(y, getHeight() - v.getMeasuredHeight()));
    }

    /** Shows a submenu beside the desktop menu's row. */
    private void showSubMenu(View sub, int row) {
        // Needs desktopMenu to be set; both callers return early when it is null.
        View menu = desktopMenu.getMenu();
        View rowView = ((android.view.ViewGroup) menu.findViewById(R.id.menu_container)).getChildAt(row);
        int x = (int) menu.getX() + menu.getMeasuredWidth();
        measure(sub);
        // The submenu opens to the right of the menu and flips to the left when that would pass
        // the right edge, then is clamped at 0.
        if (x + sub.getMeasuredWidth() > getWidth()) x = (int) menu.getX() - sub.getMeasuredWidth();
        sub.setX(Math.max(0, x));
        // Lines the submenu's top up with the given row of the desktop menu, kept on screen.
        sub.setY(fitY(sub, (int) menu.getY() + (rowView == null ? 0 : rowView.getTop())));
    }

    public void createWallpaperMenu() {
        // Submenus exist only while the desktop menu is open.
        if (desktopMenu == null) return;
        // The submenu view is added once and reused until clearMenus.
        if (wallpaperMenu == null) {
            wallpaperMenu = new WallpaperContextMenu(getContext(), this);
            addMenu(wallpaperMenu.getMenu());
        }
        wallpaperMenu.createMenu();
        // showMenu(0, 0) is followed by showSubMenu, which sets the real position beside row 1;
        // the widgets menu below uses row 3.
        wallpaperMenu.showMenu(0, 0);
        showSubMenu(wallpaperMenu.getMenu(), 1);
    }

    public void createWidgetsMenu() {
        if (desktopMenu == null) return;
        if (widgetsMenu == null) {
            widgetsMenu = new WidgetContextMenu(getContext(), this);
            addMenu(widgetsMenu.getMenu());
        }
        widgetsMenu.createMenu();
        widgetsMenu.showMenu(0, 0);
        showSubMenu(widgetsMenu.getMenu(), 3);
    }

    /** Hides every open menu without calling back into the menus; true when one was showing. */
    public boolean hideMenu() {
        boolean shown = false;
        for (View v : menuViews) {
            // Hidden menus stay as children and in menuViews until the next long press removes
            // them.
            shown |= v.getVisibility() == VISIBLE;
            v.setVisibility(GONE);
        }
        if (wallpaperMenu != null) wallpaperMenu.hideWallpaperMenu();
        if (widgetsMenu != null) widgetsMenu.hideWidgetMenu();
        invalidate();
        return shown;
    }

    public void createFolderWindow(final String folderLabel) {
        // Only one folder window is kept at a time.
        if (folderWindow != null) removeView(folderWindow);
        final ArrayList<ViewItem> children = Utils.getData(folderLabel, "ASC");
        AppFolderWindow window = new AppFolderWindow(getContext(), children, folderLabel, this);
        window.setOnViewClickListener(new OnViewItemClickListener() {
            @Override
            public void onItemClick(int index, int subindex) {
                // (0, 0) is the close signal, and FolderView sends subindex 1 for items, so a tap
                // on the first item still opens it.
                if (index == 0 && subindex == 0) {
                    removeView(folderWindow);
                    folderWindow = null;
                } else if (index < children.size()) {
                    open(children.get(index));
                }
            }
        });
        folderWindow = window.getMenu();
        addView(folderWindow, new LayoutParams(Utils.convertDpToPixel(getContext(), 300), LayoutParams.WRAP_CONTENT));
        // The window is 300dp wide and placed a sixth across and an eighth down, pulled in if it
        // would overflow.
        window.showMenu(fitX(folderWindow, getWidth() / 6), fitY(folderWindow, getHeight() / 8));
    }

    public Bitmap getIconBg() {
        return null;
    }
}
