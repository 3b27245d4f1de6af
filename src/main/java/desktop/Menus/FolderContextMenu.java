/*
 * Drives the menu for one desktop folder, fixed at construction along with the DesktopView it
 * belongs to. createMenu adds Open, Rename, Remove and Change folder icon rows tagged 0 to 3.
 * onClick runs the action for the tapped tag, and then hideMenu empties the rows. The folder's
 * label is what each action passes on: to the DesktopView to open or rename the folder, and to the
 * database to remove it.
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
import com.pc.windows.theme.dialogs.FolderRenameDialog;

import desktop.CustomViews.DesktopView;
import desktop.DB.ViewItemDB;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;

public class FolderContextMenu implements View.OnClickListener {

    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    /**
     * Final, so one instance serves a single folder; a different folder needs a new
     * FolderContextMenu.
     */
    private final ViewItem viewItem;
    private final DesktopView desktopView;

    public FolderContextMenu(Context context, ViewItem viewItem, DesktopView desktopView) {
        this.viewItem = viewItem;
        this.desktopView = desktopView;
        this.context = context;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Tag -1 keeps the info button apart from rows 0 to 3 in onClick.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu(){ return viewContainer; }

    /**
     * Appends without clearing, so it expects the list to have been emptied by a previous
     * hideMenu.
     */
    public void createMenu() {
        titleTv.setText(R.string.systemMenu);

        ArrayList<MenuItem> items = new ArrayList<>();
        int[] icons = { R.drawable.folder_icon, R.drawable.transparent_icon, R.drawable.remove, R.drawable.theme_black};
        int size = 4;
        // This order fixes the tags used by onClick: 0 open, 1 rename, 2 remove, 3 change icon.
        for (int j = 0; j < size; j++){
            MenuItem item = new MenuItem();
            if (j == 0) {
                item.label = context.getString(R.string.open);
                item.icon = icons[j];
            }else if (j == 1) {
                item.label = context.getString(R.string.rename);
                item.icon = icons[j];
            }else if (j == 2) {
                item.label = context.getString(R.string.remove);
                item.icon = icons[j];
            }else if (j == 3) {
                item.label = context.getString(R.string.change_foler_icon);
                item.icon = icons[j];
            }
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

    public void hideMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if ((int)v.getTag() != -1){
            switch ((int)v.getTag()){
                case 0:
                    openItem();
                    break;
                case 1:
                    renameItem();
                    break;
                case 2:
                    removeItem();
                    break;
                case 3:
                    changeIcon();
                    break;
            }
        }
        else{
            startInfoActivity();
        }
        // Every tap closes the menu, including a tap on the info button.
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog gets the current label and the DesktopView; this method does not change the label
     * held by viewItem.
     */
    private void renameItem() {
        new FolderRenameDialog(context, viewItem.label, desktopView).showDialog();
    }

    /**
     * Removes the folder record by its label, then marks the in-memory slot as AppEmpty and
     * recycles and clears its icon, so the slot holds no released image.
     */
    private void removeItem() {
        ViewItemDB.deleteAppFolder(viewItem.label);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void openItem() {
        desktopView.createFolderWindow(viewItem.label);
    }

    /**
     * Requires the context to be a MainActivity; the cast throws ClassCastException otherwise.
     */
    private void changeIcon() {
        ((MainActivity) context).changeFolderIconDialog(viewItem);
    }

}
