/*
 * Builds and shows a three-column grid dialog of alternative app icons from the selected theme
 * package, and applies the tapped icon to one desktop item. The icon list comes from the hosting
 * MainActivity's themeAppIcons, filtered by addAppIcon to entries whose drawable resolves in the
 * theme package. A tap either updates the stored item record and refreshes the desktop grid or,
 * when features are locked, opens a purchase dialog instead. The context passed in must be a
 * MainActivity, since it is cast to one for the icon list, the desktop view, the editor and
 * setFlags.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pc.windows.theme.DB.ThemeAppIconsTable;
import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.adapters.CustomAppIconsAdapter;
import com.pc.windows.theme.model.ChangeAppIcon;
import com.pc.windows.theme.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for showing dialog box for change app icon
 */

public class ChangeAppIconDialog
{
    private Context context;
    private ViewItem viewItem;
    private ArrayList<ChangeAppIcon> iconsList;

    public ChangeAppIconDialog(Context context, ViewItem viewItem)
    {
        this.context = context;
        this.viewItem = viewItem;
    }

    //Method for showing dialog box
    @SuppressLint("RestrictedApi")
    public void showDialog()
    {
        final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom)).create();
        GridView gridView = new GridView(context);

        // Rebuilt on each showDialog call, so repeated calls do not pile up duplicate entries.
        iconsList = new ArrayList<>();
        for (int i = 0; i < ((MainActivity) context).themeAppIcons.size(); i++)
        {
            addAppIcon(((MainActivity) context).themeAppIcons.get(i));
        }

        CustomAppIconsAdapter adapter = new CustomAppIconsAdapter(context, iconsList);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        // Spacing and padding of 10 dp each, converted to pixels for the current screen density.
        gridView.setVerticalSpacing((int) Util.convertDpToPixel(10, context));
        gridView.setPadding((int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context),
                (int) Util.convertDpToPixel(10, context), (int) Util.convertDpToPixel(10, context));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (MainActivity.isAllUnlocked)
                {
                    // Records are matched by label and type, and only the first match is updated;
                    // if there is none, nothing is saved, but the grid is still refreshed.
                    List<ViewItemDB> itemsList = ViewItemDB.getFolderByLabel(viewItem.label, viewItem.type);

                    if (itemsList.size() > 0)
                    {
                        // position indexes iconsList, the same list the adapter displays, so a tap
                        // maps to the icon that was shown.
                        itemsList.get(0).themeResIdName = iconsList.get(position).themeResIdName;
                        itemsList.get(0).save();
                    }
                    ((MainActivity)context).desktopView.refreshAppGrid();
                }
                else
                {
                    PurchaseDialog purchaseDialog = new PurchaseDialog((Activity) context, "Unlock Feature",
                            "Do you want to enable this feature?", "unlock_all", ((MainActivity) context).editor);
                    purchaseDialog.showDialog();
                }

                // The dialog closes after either branch.
                alert.dismiss();
            }
        });

        alert.setView(gridView);
        alert.setTitle("Change Icon");

        alert.show();

        // Attached after show(), which still works because dismissal happens only later; any
        // dismissal, including back or an outside tap, calls setFlags on the activity.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity)context).setFlags();
            }
        });
    }

    private void addAppIcon(ThemeAppIconsTable item)
    {
        // An entry needs a resource name and a non-empty theme package; the lookup itself uses the
        // package from Util.getPkgName, not item.themePkg.
        if (item.themeResIdName != null && item.themePkg != null && !item.themePkg.equals(""))
        {
            try
            {
                // getIdentifier returns 0 when no drawable has that name, so only positive ids are
                // added; if the package is not installed, the exception is caught and the entry is
                // skipped.
                int resId = context.getPackageManager().getResourcesForApplication(Util.getPkgName(context)) .getIdentifier(item.themeResIdName, "drawable", Util.getPkgName(context));
                if(resId > 0)
                    iconsList.add(new ChangeAppIcon(item.themeResIdName, resId));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }
}
