/*
 * Lets the user choose which of five system shortcuts appear on the desktop: user, this PC,
 * recycle bin, network and themes. The choice is made in a modal checkbox dialog hosted by
 * MainActivity. showDialog sets each box from the "Desktop" rows in ViewItemDB and counts the
 * empty desktop slots, and each box click moves that count down or up. On OK, if the count is not
 * negative, each box is compared with a stored SharedPreferences flag and any changed flag is
 * committed. The changed shortcuts are then removed and added through MainActivity, and the
 * desktop grid is refreshed. When a theme package is active, themed icon names are collected from
 * MainActivity.themeInfo for the new shortcuts.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;

/**
 * Keeps the context, preferences and editor it is given across dialog sessions. The context must
 * be a MainActivity, since the dialog casts it to reach themeInfo, addShortcut,
 * removeSysIconShortcut, checkIfEmpty, desktopView and setFlags.
 */
public class DesktopIconsDialog {

    private Context context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Count of desktop slots still free after the choices made so far in the open dialog. It
     * starts at the number of empty "Desktop" slots, drops by one on each check and rises by one
     * on each uncheck. A negative value stops OK from applying anything.
     */
    private int freeShortcutSpace;
    /**
     * Theme package from Util.getPkgName, or null. While it is null the icon names below are not
     * refreshed from themeInfo.
     */
    private String themePkgName;
    /**
     * Icon names taken from themeInfo entries whose package name contains the matching
     * "computer.*" marker. They are read only when a themed shortcut is built.
     */
    private String userIconName;
    private String thisPcIconName;
    private String recycleBinIconName;
    private String networkIconName;
    private String themeIconName;

    /**
     * Flags are written through editor and read back through sharedPreferences in the OK handler,
     * so the editor needs to belong to those same preferences.
     */
    public DesktopIconsDialog(Context context, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.context=context;
        this.sharedPreferences=sharedPreferences;
        this.editor=editor;
        freeShortcutSpace=0;
    }

    /**
     * Suppresses the lint warning raised by building the dialog on the support library's
     * ContextThemeWrapper.
     */
    @SuppressLint("RestrictedApi")
    public void showDialog()
    {
        freeShortcutSpace=0;
        themePkgName=Util.getPkgName(context);

        // Only the dialog frame takes the AlertDialogCustom style; the checkbox layout is inflated
        // from the plain context.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialogCustom));
        final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.desktop_shortcuts_dialog_layout, null);
        alert.setTitle("Select Desktop Icons");
        // Back presses and outside taps do not close the dialog, so each session ends through
        // Cancel or OK.
        alert.setCancelable(false);
        alert.setView(dialogLayout);

        final CheckBox cb_this_pc = (CheckBox)dialogLayout.findViewById(R.id.cb_this_pc);
        final CheckBox cb_user = (CheckBox)dialogLayout.findViewById(R.id.cb_user);
        final CheckBox cb_recycle_bin = (CheckBox)dialogLayout.findViewById(R.id.cb_recycle_bin);
        final CheckBox cb_network = (CheckBox)dialogLayout.findViewById(R.id.cb_network);
        final CheckBox cb_theme = (CheckBox)dialogLayout.findViewById(R.id.cb_theme);

        if(themePkgName!=null) {

            // Walks every theme entry and tests the markers in the fixed order user, this PC,
            // recycle bin, network, theme. The first substring match wins for an entry, and a
            // later entry with the same marker overwrites an earlier one's icon name.
            for(int i=0;i<((MainActivity)context).themeInfo.size();i++) {

                if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.user"))
                    userIconName=((MainActivity)context).themeInfo.get(i).iconName;
                else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.this.pc"))
                    thisPcIconName=((MainActivity)context).themeInfo.get(i).iconName;
                else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.recycle.bin"))
                    recycleBinIconName=((MainActivity)context).themeInfo.get(i).iconName;
                else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.network"))
                    networkIconName=((MainActivity)context).themeInfo.get(i).iconName;
                else if(((MainActivity)context).themeInfo.get(i).pkgName.contains("computer.theme"))
                    themeIconName=((MainActivity)context).themeInfo.get(i).iconName;

            }
        }

        // A box starts checked when ViewItemDB finds at least one "Desktop" item carrying that
        // shortcut's localized label. The starting state therefore follows the database, while OK
        // compares the boxes against the preference flags.
        if (ViewItemDB.getItemByLabel(context.getString(R.string.user),"Desktop").size()>0)
            cb_user.setChecked(true);
        if(ViewItemDB.getItemByLabel(context.getString(R.string.this_pc),"Desktop").size()>0)
            cb_this_pc.setChecked(true);
        if(ViewItemDB.getItemByLabel(context.getString(R.string.recycle_bin),"Desktop").size()>0)
            cb_recycle_bin.setChecked(true);
        if(ViewItemDB.getItemByLabel(context.getString(R.string.network),"Desktop").size()>0)
            cb_network.setChecked(true);
        if(ViewItemDB.getItemByLabel(context.getString(R.string.theme1),"Desktop").size()>0)
            cb_theme.setChecked(true);

        // Example: with 3 empty slots, checking two unchecked boxes leaves 1 and OK goes ahead.
        // Checking four leaves -1, and OK only shows the limit toast.
        freeShortcutSpace=ViewItemDB.getEmptySlots("Desktop").size();

        // Every toggle uses up or frees one desktop slot
        cb_this_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reports the state after the click, so a box turned on needs
                // one more slot. Turning the same box off and on again nets zero, so the count
                // follows only the difference from the opening state.
                if(cb_this_pc.isChecked())
                {
                    if(sharedPreferences.getBoolean("isThisPcShortcutPresent",true)==false) { }
                    freeShortcutSpace--;
                }
                else
                {
                    if(sharedPreferences.getBoolean("isThisPcShortcutPresent",true)==true) { }
                    freeShortcutSpace++;
                }
            }
        });

        // Same slot bookkeeping as the This PC box, for the user shortcut.
        cb_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_user.isChecked())
                {
                    if(sharedPreferences.getBoolean("isUserShortcutPresent",true)==false) { }
                    freeShortcutSpace--;
                }
                else
                {
                    if(sharedPreferences.getBoolean("isUserShortcutPresent",true)==true) { }
                    freeShortcutSpace++;
                }
            }
        });

        cb_recycle_bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_recycle_bin.isChecked())
                {
                    if(sharedPreferences.getBoolean("isRecycleBinShortcutPresent",true)==false) { }
                    freeShortcutSpace--;
                }
                else
                {
                    if(sharedPreferences.getBoolean("isRecycleBinShortcutPresent",true)==true) { }
                    freeShortcutSpace++;
                }
            }
        });

        cb_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_network.isChecked())
                {
                    if(sharedPreferences.getBoolean("isNetworkShortcutPresent",true)==false) { }
                    freeShortcutSpace--;
                }
                else
                {
                    if(sharedPreferences.getBoolean("isNetworkShortcutPresent",true)==true) { }
                    freeShortcutSpace++;
                }
            }
        });

        // Same slot bookkeeping for the themes shortcut. The recycle bin and network boxes above
        // follow it too.
        cb_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb_theme.isChecked())
                {
                    if(sharedPreferences.getBoolean("isThemesShortcutPresent",true)==false) { }
                    freeShortcutSpace--;
                }
                else
                {
                    if(sharedPreferences.getBoolean("isThemesShortcutPresent",true)==true) { }
                    freeShortcutSpace++;
                }
            }
        });


        // Cancel discards every box change: no flag, shortcut or database row is touched, and the
        // count is rebuilt on the next showDialog.
        alert.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alert.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // These add and remove markers record which shortcuts changed. This lets
                        // all preference commits finish before any desktop work, and only the
                        // changed shortcuts are then touched.
                        boolean isAdd_user=false;
                        boolean isAdd_this_pc=false;
                        boolean isAdd_recycle_bin=false;
                        boolean isAdd_network=false;
                        boolean isAdd_theme=false;
                        boolean isRemove_user=false;
                        boolean isRemove_this_pc=false;
                        boolean isRemove_recycle_bin=false;
                        boolean isRemove_network=false;
                        boolean isRemove_theme=false;

                        // Zero passes, so every free slot may be used. A negative count writes
                        // nothing and shows the shortcut-limit toast instead.
                        if(freeShortcutSpace>=0) {

                            // A box that agrees with its stored flag leads to nothing. Only a
                            // mismatch commits the new flag and marks an add or a remove. For
                            // user, this PC and recycle bin a missing key counts as present
                            // (default true). So with no saved key, a checked box adds nothing and
                            // an unchecked box removes.
                            if (cb_user.isChecked()) {
                                if (sharedPreferences.getBoolean("isUserShortcutPresent",true) == false) {
                                    editor.putBoolean("isUserShortcutPresent", true);
                                    editor.commit();
                                    isAdd_user = true;
                                }
                            } else {
                                if (sharedPreferences.getBoolean("isUserShortcutPresent", true) == true) {
                                    editor.putBoolean("isUserShortcutPresent", false);
                                    editor.commit();
                                    isRemove_user = true;
                                }
                            }

                            if (cb_this_pc.isChecked()) {
                                if (sharedPreferences.getBoolean("isThisPcShortcutPresent", true) == false) {
                                    editor.putBoolean("isThisPcShortcutPresent", true);
                                    editor.commit();
                                    isAdd_this_pc = true;
                                }
                            } else {
                                if (sharedPreferences.getBoolean("isThisPcShortcutPresent", true) == true) {
                                    editor.putBoolean("isThisPcShortcutPresent", false);
                                    editor.commit();
                                    isRemove_this_pc = true;
                                }
                            }


                            if (cb_recycle_bin.isChecked()) {
                                if (sharedPreferences.getBoolean("isRecycleBinShortcutPresent", true) == false) {
                                    editor.putBoolean("isRecycleBinShortcutPresent", true);
                                    editor.commit();
                                    isAdd_recycle_bin = true;
                                }
                            } else {
                                if (sharedPreferences.getBoolean("isRecycleBinShortcutPresent", true) == true) {
                                    editor.putBoolean("isRecycleBinShortcutPresent", false);
                                    editor.commit();
                                    isRemove_recycle_bin = true;
                                }
                            }

                            if (cb_network.isChecked()) {
                                // Network and theme read their flags with a default of false, so a
                                // missing key counts as absent. With no saved key, a checked box
                                // adds the shortcut and an unchecked box changes nothing.
                                if (sharedPreferences.getBoolean("isNetworkShortcutPresent", false) == false) {
                                    editor.putBoolean("isNetworkShortcutPresent", true);
                                    editor.commit();
                                    isAdd_network = true;
                                }
                            } else {
                                if (sharedPreferences.getBoolean("isNetworkShortcutPresent", false) == true) {
                                    editor.putBoolean("isNetworkShortcutPresent", false);
                                    editor.commit();
                                    isRemove_network = true;
                                }
                            }


                            if (cb_theme.isChecked()) {
                                if (sharedPreferences.getBoolean("isThemesShortcutPresent", false) == false) {
                                    editor.putBoolean("isThemesShortcutPresent", true);
                                    editor.commit();
                                    isAdd_theme = true;
                                }
                            } else {
                                if (sharedPreferences.getBoolean("isThemesShortcutPresent", false) == true) {
                                    editor.putBoolean("isThemesShortcutPresent", false);
                                    editor.commit();
                                    isRemove_theme = true;
                                }
                            }


                            // Each removal is made through MainActivity by the shortcut's
                            // localized label. All removals run before any addition.
                            if (isRemove_user)
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.user));
                            if (isRemove_this_pc)
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.this_pc));
                            if (isRemove_recycle_bin)
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.recycle_bin));
                            if (isRemove_network)
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.network));
                            if (isRemove_theme)
                                ((MainActivity) context).removeSysIconShortcut(context.getString(R.string.theme1));


                            // Util.getPkgName is queried again here rather than reusing
                            // themePkgName. When it is non-null, the shortcut is built with the
                            // theme package and the icon name collected from themeInfo; otherwise
                            // it uses the built-in icon name.
                            if (isAdd_user) {
                                if (Util.getPkgName(context) != null)
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.user), "SystemIcon", "user", "computer.user", true, false, themePkgName, userIconName));
                                else
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.user), "SystemIcon", "user", "computer.user"));
                            }

                            if (isAdd_this_pc) {
                                if (Util.getPkgName(context) != null)
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc", true, false, themePkgName, thisPcIconName));
                                else
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc"));
                            }

                            if (isAdd_recycle_bin) {
                                if (Util.getPkgName(context) != null) {
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin", "computer.recycle.bin", true, false, themePkgName, recycleBinIconName));
                                }
                                else {
                                    // With no theme, the recycle bin picks its empty or filled
                                    // icon from MainActivity.checkIfEmpty at the moment the
                                    // shortcut is added.
                                    if (((MainActivity) context).checkIfEmpty()) {
                                        ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin", "computer.recycle.bin"));
                                    } else {
                                        ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.recycle_bin), "SystemIcon", "recycle_bin_filled", "computer.recycle.bin"));
                                    }
                                }
                            }

                            if (isAdd_network) {
                                if (Util.getPkgName(context) != null)
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.network), "SystemIcon", "network_icon", "computer.network", true, false, themePkgName, networkIconName));
                                else
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.network), "SystemIcon", "network_icon", "computer.network"));
                            }

                            if (isAdd_theme) {
                                if (Util.getPkgName(context) != null)
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme", true, false, themePkgName, themeIconName));
                                else
                                    ((MainActivity) context).addShortcut(new ViewItem(context.getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme"));
                            }

                            ((MainActivity)context).desktopView.refreshAppGrid();
                            // Closing here fires the dismiss listener, which calls
                            // MainActivity.setFlags after the grid refresh above.
                            dialog.dismiss();
                        }
                        else

                        Toast.makeText(context,context.getString(R.string.shortcut_limit),Toast.LENGTH_LONG).show();
                    }
                });

        // The dismiss listener is attached right after show(). It runs MainActivity.setFlags
        // however the dialog closes, whether through Cancel, a successful OK, or OK over the
        // limit.
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                ((MainActivity)context).setFlags();

            }
        });

    }
}
