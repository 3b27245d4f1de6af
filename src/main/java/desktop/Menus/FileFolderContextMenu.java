/*
 * Drives the two-row menu for one desktop shortcut. The constructor inflates the shared
 * contex_menu shell. createMenu stores the target ViewItem and adds Open and Remove rows tagged 0
 * and 1. onClick runs the matching action and then always hides the menu, which empties the rows.
 * createMenu must therefore run before each showMenu and before any row tap, since both actions
 * read the stored item.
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
import com.pc.windows.theme.model.Attributes;

import desktop.DB.ViewItemDB;
import desktop.Entity.MenuItem;
import desktop.Entity.ViewItem;

import java.util.ArrayList;

/**
 * Context menu for an app, file or folder shortcut on the desktop: row 0 is Open, row 1 is Remove.
 */
public class FileFolderContextMenu implements View.OnClickListener {

    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;
    /**
     * Set by createMenu and read by openItem and removeItem; null until the first createMenu.
     */
    private ViewItem viewItem;

    public FileFolderContextMenu(Context context) {
        this.context = context;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Rows are tagged 0 and 1, so -1 singles out the info button in onClick.
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }

    /**
     * Does not clear existing rows; it relies on hideMenu having emptied the list.
     */
    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;

        titleTv.setText(R.string.systemMenu);

        ArrayList<MenuItem> items = new ArrayList<>();
        int[] icons = {R.drawable.folder_icon, R.drawable.remove};
        int size = 2;
        for (int j = 0; j < size; j++) {
            MenuItem item = new MenuItem();
            if (j == 0) {
                item.label = context.getString(R.string.open);
                item.icon = icons[j];
            } else if (j == 1) {
                item.label = context.getString(R.string.remove);
                item.icon = icons[j];
            }
            items.add(item);
        }

        for (int i = 0; i < items.size(); i++){
            View menuItem = LayoutInflater.from(context).inflate(R.layout.menu_item, null,false);
            ((TextView) menuItem.findViewById(R.id.item_text)).setText(items.get(i).label);
            menuItem.findViewById(R.id.item_image).setBackgroundResource(items.get(i).icon);
            menu.addView(menuItem);
            // Hides the divider under the last row only.
            if (i == items.size() - 1) menuItem.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            menuItem.setTag(i);
            menuItem.setOnClickListener(this);
        }
    }

    /**
     * Position is the shell's x and y within its parent, in pixels.
     */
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
        if ((int)v.getTag() != -1){
            switch ((int)v.getTag()){
                case 0:
                    openItem();
                    break;
                case 1:
                    removeItem();
                    break;
            }
        }
        else{
            startInfoActivity();
        }
        // Runs after every tap, on a row or the info button, so the rows are gone and the next use
        // needs createMenu again.
        hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes the stored record first, then turns the in-memory slot into an empty one: type
     * becomes AppEmpty and the icon is recycled and cleared, so the slot keeps no released image.
     */
    private void removeItem() {
        ViewItemDB.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    /**
     * The context must be a MainActivity. An app shortcut launches its app; any other item opens as
     * a directory with its label and pkg.
     */
    private void openItem() {
        ((MainActivity) context).onItemClickListener("AppIcon".equals(viewItem.type)
                ? new Attributes(viewItem.label, true, viewItem.pkg, viewItem.infoName, viewItem.isHidden)
                : new Attributes(viewItem.label, false, R.drawable.dir_icon, viewItem.pkg, false), "");
    }

}
