/*
 * Drives the context menu shown for empty desktop space. The constructor inflates the contex_menu
 * shell once. createMenu fills it with five labelled rows whose tag is their list index, and
 * showMenu makes the shell visible at a given position. onClick maps the tapped row's tag to an
 * action: a dialog, another activity, or a wallpaper or widgets panel opened through the shared
 * DesktopView. hideMenu empties the rows and calls the DesktopView's own hideMenu, so createMenu
 * has to run again before the next showMenu.
 */
package desktop.Menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.ColorsActivity;
import com.pc.windows.theme.activity.LiveWallpaperActivity;
import com.pc.windows.theme.activity.ThemesActivity;
import com.pc.windows.theme.dialogs.DesktopIconsDialog;
import com.pc.windows.theme.dialogs.FolderNameDialog;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuItem;

import java.util.ArrayList;

public class DesktopContextMenu implements View.OnClickListener {

    /**
     * Editor over the default shared preferences, made once in the constructor and passed, with
     * the preferences, to DesktopIconsDialog.
     */
    public SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    private Context context;
    private View  viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private final DesktopView desktopView;

    /**
     * Holds one inflated shell for its whole life; the row list starts empty and is filled only by
     * createMenu.
     */
    public DesktopContextMenu(Context context, DesktopView desktopView) {
        this.desktopView = desktopView;
        this.context = context;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null,false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // Row views get tags 0 and up, so -1 marks the info button and sends it to
        // startInfoActivity in onClick.
        infoBtn.setTag(-1);
        menu.removeAllViews();
        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    public View getMenu(){ return viewContainer; }

    /**
     * Appends rows without clearing first, so it relies on hideMenu having emptied the list;
     * calling it twice in a row shows each row twice.
     */
    public void createMenu(){
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuItem> items = new ArrayList<>();

        int[] icons = { R.drawable.folder_icon, R.drawable.change_bg,
                R.drawable.colors_icon, R.drawable.widget_icon, R.drawable.settings_large };
        // The row index doubles as the click tag, so this order must match the switch in onClick:
        // 0 create folder, 1 wallpapers, 2 colors, 3 widgets, 4 desktop icons.
        for (int j = 0; j < 5; j++){
            MenuItem item = new MenuItem();
            if (j == 0) {
                item.label = context.getString(R.string.create_folder);
                item.icon = icons[j];
            }else if (j == 1) {
                item.label = context.getString(R.string.wallpapers);
                item.icon = icons[j];
            }else if (j == 2) {
                item.label = context.getString(R.string.colors);
                item.icon = icons[j];
            }else if (j == 3) {
                item.label = context.getString(R.string.widgets);
                item.icon = icons[j];
            }else if (j == 4) {
                item.label = context.getString(R.string.desktop_icons);
                item.icon = icons[j];
            }
            else if (j == 5) {
                item.label = context.getString(R.string.create_folder);
                item.icon = icons[j];
            }
            else if (j == 6) {
                item.label = context.getString(R.string.lock_screen);
                item.icon = icons[j];
            }
            else if (j == 7) {
                item.label = context.getString(R.string.more_apps);
                item.icon = icons[j];
            }
            items.add(item);
        }

        for (int i = 0; i < items.size(); i++){
            View menuItem = LayoutInflater.from(context).inflate(R.layout.menu_item, null,false);
            ((TextView) menuItem.findViewById(R.id.item_text)).setText(items.get(i).label);
            menuItem.findViewById(R.id.item_image).setBackgroundResource(items.get(i).icon);
            // Rows 1 and 3 open a side panel instead of finishing the menu, so only they show the
            // right arrow.
            if (i == 1 || i == 3) {
                ((View) menuItem.findViewById(R.id.iv_right_arrow)).setVisibility(View.VISIBLE);
            }else {
                ((View) menuItem.findViewById(R.id.iv_right_arrow)).setVisibility(5);
            }
            menu.addView(menuItem);
            // The last row hides its divider so no line sits under the final entry.
            if (i == items.size() - 1) menuItem.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            menuItem.setTag(i);
            menuItem.setOnClickListener(this);
        }
    }

    /**
     * x and y are set as the shell's position within its parent, in pixels.
     */
    public void showMenu(int x, int y){
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    /**
     * Clearing the rows here is what lets the next createMenu start from an empty list.
     */
    public void hideMenu(){
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view here carries an Integer tag, so the cast does not fail.
        if ((int)v.getTag() != -1){
            switch ((int)v.getTag()){
                case 0:
                    CreateFolder();
                    break;
                case 1:
                    WallPapers();
                    break;
                case 2:
                    Colors();
                    break;
                case 3:
                    AddWidgets();
                    break;
                case 4:
                    DesktopIcons();
                    break;
                case 5:
                    CreateFolder();
                    break;

                case 6:
                    lockScreen();
                    break;

                case 7:
                    MoreApps();
                    break;
            }
        }
        else{
            startInfoActivity();
        }
        // Tapping Wallpapers (1) or Widgets (3) leaves the menu open beside the new panel; every
        // other tap, including the info button, closes it.
        if ((int)v.getTag() != 1 && (int)v.getTag() != 3) hideMenu();
    }

    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    private void themes() {

        Intent intent = new Intent(context, ThemesActivity.class);
        intent.putExtra("isThemeActivity",true);
        ((Activity) context).startActivityForResult(intent, 20);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Only one of the two side panels is shown at a time. The widgets panel is closed first, and a
     * wallpaper panel is created when none exists or the existing one is hidden, so a second tap
     * does not stack another.
     */
    private void WallPapers() {
        if (desktopView.widgetsMenu != null && desktopView.widgetsMenu.isWidgetsMenuShowing()){
            desktopView.widgetsMenu.hideWidgetMenu();
        }
        if (desktopView.wallpaperMenu != null) {
            if (!desktopView.wallpaperMenu.isWallpaperMenuShowing()){
                desktopView.createWallpaperMenu();
            }
        }else{
            desktopView.createWallpaperMenu();
        }
    }

    /**
     * The context must be an Activity, since startActivityForResult and overridePendingTransition
     * are called on the cast; any other Context throws ClassCastException.
     */
    private void Colors() {
        ((Activity) context).startActivityForResult(new Intent(context, ColorsActivity.class), 19);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    /**
     * Mirrors WallPapers with the roles swapped: the wallpaper panel is closed, and the widgets
     * panel is created only if it is not already showing.
     */
    private void AddWidgets() {
        if (desktopView.wallpaperMenu != null && desktopView.wallpaperMenu.isWallpaperMenuShowing()){
            desktopView.wallpaperMenu.hideWallpaperMenu();
        }
        if (desktopView.widgetsMenu != null) {
            if (!desktopView.widgetsMenu.isWidgetsMenuShowing()){
                desktopView.createWidgetsMenu();
            }
        }else{
            desktopView.createWidgetsMenu();
        }
    }

    /**
     * Shares this menu's preferences and editor with the dialog.
     */
    private void DesktopIcons() {
        new DesktopIconsDialog(context, sharedPreferences, editor)
                .showDialog();
    }

    private void CreateFolder() {
        new FolderNameDialog(context)
                .showDialog();
    }

    /**
     * Opens LiveWallpaperActivity with a fetchString extra of AppLockScreen; like the other
     * launches, it slides in from the right.
     */
    private void lockScreen() {
        context.startActivity(new Intent(context, LiveWallpaperActivity.class).putExtra("fetchString","AppLockScreen"));
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    private void MoreApps() {
        ((Activity) context).startActivityForResult(new Intent(context, ThemesActivity.class).putExtra("isThemeActivity",false), 24);
        ((Activity) context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
    }

    
}
