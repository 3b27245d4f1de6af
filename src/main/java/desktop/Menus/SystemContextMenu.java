/*
 * Drives the menu for a system shortcut such as Recycle Bin or This PC. createMenu picks the rows
 * by comparing the item's label with those two localized strings. Recycle Bin gets Open, Remove,
 * Empty recycle bin and Properties; This PC gets Open, Remove and Properties; any other label gets
 * only Open and Remove. onClick maps the tag back to an action, re-checking the label where the
 * same tag means different things. It then always calls hideMenu, which empties the rows, so
 * createMenu must run before the next show.
 */
package desktop.Menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.dialogs.EmptyRecycleBinDialog;
import com.pc.windows.theme.dialogs.RecycleBinPropertiesDialog;
import com.pc.windows.theme.dialogs.ThisPCPropertiesDialog;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.io.File;
import java.util.ArrayList;

public class SystemContextMenu implements View.OnClickListener {

    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;
    /**
     * Set by createMenu; every action and the tag-2 branch in onClick read it.
     */
    private ViewItem viewItem;
    private DesktopView desktopView;

    public SystemContextMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 matches no case in onClick, so the info button only closes the menu.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;

        titleTv.setText(R.string.systemMenu);

        ArrayList<MenuItem> items = new ArrayList<>();
        int[] icons;
        String[] labels;
        int size;

        // Matching is by exact label text against the localized string; a label that differs in
        // any character falls to the two-row case.
        if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
            icons = new int[]{R.drawable.folder_icon, R.drawable.remove,
                    R.drawable.recycle_bin, R.drawable.properties};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove),
                    context.getString(R.string.empty_recycle_bin),
                    context.getString(R.string.properties)};
            size = 4;
        }
        else if(viewItem.label.equals(context.getString(R.string.this_pc))){
            icons = new int[]{R.drawable.folder_icon, R.drawable.remove,R.drawable.properties};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove),context.getString(R.string.properties)};
            size = 3;
        }
        else {
            icons = new int[]{R.drawable.folder_icon, R.drawable.remove};
            labels = new String[]{context.getString(R.string.open), context.getString(R.string.remove)};
            size = 2;

        }

        // labels and icons are paired by index, and each has exactly size entries.
        for (int j = 0; j < size; j++) {
            MenuItem item = new MenuItem();
            item.label = labels[j];
            item.icon = icons[j];
            items.add(item);
        }

        for (int i = 0; i < items.size(); i++){
            View menuItem = LayoutInflater.from(context).inflate(R.layout.menu_item, null,false);
            ((TextView) menuItem.findViewById(R.id.item_text)).setText(items.get(i).label);
            menuItem.findViewById(R.id.item_image).setBackgroundResource(items.get(i).icon);
            menu.addView(menuItem);
            if (i == items.size() - 1) menuItem.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            menuItem.setTag(i);
            menuItem.setOnClickListener(this);
        }
    }

    public void showMenu(int x, int y){
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void hideMenu(){
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if ((int)v.getTag() != -1) {
            switch ((int)v.getTag()) {
                case 0:
                    open();
                    break;
                case 1:
                    remove();
                    break;
                case 2:
                    // Tag 2 is Empty recycle bin for Recycle Bin but Properties for This PC, whose
                    // third row is Properties; the two-row case never has a tag 2. For example,
                    // tapping the third row of This PC goes to properties() and opens
                    // ThisPCPropertiesDialog.
                    if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
                        emptyRecycleBin();
                    }
                    else if(viewItem.label.equals(context.getString(R.string.this_pc))) {
                        properties();
                    }
                    break;
                // Only the Recycle Bin menu has a fourth row.
                case 3:
                    properties();
                    break;
            }
        }
        hideMenu();
    }

    /**
     * Opens the item as a non-app entry with a transparent icon and the item's pkg; the context
     * must be a MainActivity.
     */
    private void open() {
        ((MainActivity) context).onItemClickListener(new Attributes(viewItem.label, false,
                R.drawable.transparent, viewItem.pkg, false), "");
    }

    /**
     * The shortcut is removed by label before the label is cleared; swapping the order would pass
     * an empty label. Afterwards the slot becomes AppEmpty with no icon.
     */
    private void remove() {
        ((MainActivity) context).removeSysIconShortcut(viewItem.label);
        viewItem.type = "AppEmpty";
        viewItem.label = "";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    /**
     * Any label other than This PC or Recycle Bin shows no dialog.
     */
    private void properties() {
        if (viewItem.label.equals(context.getString(R.string.this_pc))) {
            new ThisPCPropertiesDialog(context).showDialog();
        }
        else if (viewItem.label.equals(context.getString(R.string.recycle_bin))) {
            new RecycleBinPropertiesDialog(context).showDialog();
        }
    }

    /**
     * listFiles returns null when the path is not a directory or cannot be read. Null and empty
     * both count as already empty and only show a toast, while any file present brings up the
     * confirmation dialog.
     */
    private void emptyRecycleBin() {
        File files[] = Util.getRecycleBin().listFiles();
        if (files != null && files.length > 0) {
            new EmptyRecycleBinDialog(context, desktopView).showDialog();
        }
        else {
            Toast.makeText(context, R.string.recycle_bin_already_empty, Toast.LENGTH_SHORT).show();
        }
    }

}
