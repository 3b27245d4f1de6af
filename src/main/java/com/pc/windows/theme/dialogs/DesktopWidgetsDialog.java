/*
 * Lets the user choose which of five launcher widgets appear: clock, battery, storage, weather and
 * RAM. The choice is made in a modal checkbox dialog hosted by MainActivity. showDialog reads the
 * existing widget rows from Utils.getWidgetsData, checks their boxes and records which widgets
 * were present. On OK each box is compared with that record. New widgets are added through
 * MainActivity.addWidgetViews at their fixed Y positions, dropped ones are removed from
 * ViewItemDB, and the desktop grid is refreshed.
 */
package com.pc.windows.theme.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

import desktop.DB.ViewItemDB;
import desktop.Entity.ViewItem;
import desktop.Util.Utils;

import java.util.ArrayList;

/**
 * The context must be a MainActivity, since the dialog casts it for addWidgetViews, the widget
 * fields, desktopView, isFinishing and setFlags.
 */
public class DesktopWidgetsDialog {

    private Context context;
    /**
     * Widget rows read when the dialog opens. They are appended with addAll, so rows from earlier
     * showDialog calls on the same instance stay in the list.
     */
    private ArrayList<ViewItem> desktopItems=new ArrayList<ViewItem>();

    /**
     * Whether each widget existed when the dialog opened. These flags are set only to true in this
     * class, and OK uses them so only changed widgets are touched.
     */
    private boolean isClockWidgetAlreadyAdded=false;
    private boolean isBatteryWidgetAlreadyAdded=false;
    private boolean isStorageWidgetAlreadyAdded=false;
    private boolean isWeatherWidgetAlreadyAdded=false;
    private boolean isRAMWidgetAlreadyAdded=false;

    public DesktopWidgetsDialog(Context context) {
        this.context=context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context,R.style.AlertDialogCustom));
        final View dialogLayout = LayoutInflater.from(context).inflate(R.layout.widgets_dialog_layout, null);
        alert.setTitle("Select Launcher Widgets");
        // Back presses and outside taps do not close the dialog, so each session ends through
        // Cancel or OK.
        alert.setCancelable(false);
        alert.setView(dialogLayout);

        final CheckBox cb_time_widget = (CheckBox)dialogLayout.findViewById(R.id.cb_time_widget);
        final CheckBox cb_battery_widget = (CheckBox)dialogLayout.findViewById(R.id.cb_battery_widget);
        final CheckBox cb_storage_widget = (CheckBox)dialogLayout.findViewById(R.id.cb_storage_widget);
        final CheckBox cb_weather_widget = (CheckBox)dialogLayout.findViewById(R.id.cb_weather_widget);
        final CheckBox cb_ram_widget = (CheckBox)dialogLayout.findViewById(R.id.cb_ram_widget);


        desktopItems.addAll(Utils.getWidgetsData());

        // Each row matches at most one widget id. Rows with any other id leave every box and flag
        // as they were.
        for(int i=0;i<desktopItems.size();i++)
        {
            if (desktopItems.get(i).widgetId == Utils.CLOCK_WIDGET_ID)
            {
                cb_time_widget.setChecked(true);
                isClockWidgetAlreadyAdded=true;
            }
            else if(desktopItems.get(i).widgetId == Utils.BATTERY_WIDGET_ID)
            {
                cb_battery_widget.setChecked(true);
                isBatteryWidgetAlreadyAdded=true;
            }
            else if(desktopItems.get(i).widgetId == Utils.STORAGE_WIDGET_ID)
            {
                cb_storage_widget.setChecked(true);
                isStorageWidgetAlreadyAdded=true;
            }
            else if(desktopItems.get(i).widgetId == Utils.WEATHER_WIDGET_ID)
            {
                cb_weather_widget.setChecked(true);
                isWeatherWidgetAlreadyAdded=true;
            }
            else if(desktopItems.get(i).widgetId == Utils.RAM_WIDGET_ID)
            {
                cb_ram_widget.setChecked(true);
                isRAMWidgetAlreadyAdded=true;
            }

        }


        // Cancel adds and removes nothing.
        alert.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alert.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Four cases per widget. Checked and not present adds it; unchecked and
                        // present deletes its ViewItemDB row; the other two cases do nothing.
                        // Example: an existing clock left checked stays as it is.
                        if(cb_time_widget.isChecked()) {
                            if (!isClockWidgetAlreadyAdded)
                                ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.CLOCK_WIDGET,Utils.CLOCK_WIDGET_ID,false);
                        }
                        else {
                            if (isClockWidgetAlreadyAdded)
                                ViewItemDB.removeWidget(Utils.CLOCK_WIDGET_ID);
                        }

                        if(cb_battery_widget.isChecked()) {
                            if (!isBatteryWidgetAlreadyAdded)
                                ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.BATTERY_WIDGET,Utils.BATTERY_WIDGET_ID,false);
                        }
                        else {
                            // Besides deleting the database row, the battery, storage, weather and
                            // RAM removals also set MainActivity's field for that widget to null.
                            if (isBatteryWidgetAlreadyAdded) {
                                ViewItemDB.removeWidget(Utils.BATTERY_WIDGET_ID);
                                ((MainActivity) context).batteryWidget=null;
                            }
                        }

                        if(cb_storage_widget.isChecked()) {
                            if (!isStorageWidgetAlreadyAdded)
                                ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.STORAGE_WIDGET,Utils.STORAGE_WIDGET_ID,false);
                        }
                        else {
                            if (isStorageWidgetAlreadyAdded) {
                                ViewItemDB.removeWidget(Utils.STORAGE_WIDGET_ID);
                                ((MainActivity) context).storageWidget=null;
                            }
                        }

                        if(cb_weather_widget.isChecked()) {
                            if (!isWeatherWidgetAlreadyAdded)
                                ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.WEATHER_WIDGET,Utils.WEATHER_WIDGET_ID,false);
                        }
                        else {
                            if (isWeatherWidgetAlreadyAdded) {
                                ViewItemDB.removeWidget(Utils.WEATHER_WIDGET_ID);
                                ((MainActivity) context).weatherWidget=null;
                            }
                        }

                        if(cb_ram_widget.isChecked()) {
                            if (!isRAMWidgetAlreadyAdded)
                                ((MainActivity) context).addWidgetViews(Utils.WidgetsYPosition.RAM_WIDGET,Utils.RAM_WIDGET_ID,false);
                        }
                        else {
                            if (isRAMWidgetAlreadyAdded) {
                                ViewItemDB.removeWidget(Utils.RAM_WIDGET_ID);
                                ((MainActivity) context).ramWidget=null;
                            }
                        }

                        ((MainActivity)context).desktopView.refreshAppGrid();
                    }
                });

        AlertDialog alertDialog = alert.create();
        // The dialog is shown only while MainActivity is not finishing. The dismiss listener below
        // is attached either way.
        if(!((MainActivity)context).isFinishing()) {

            //show dialog
            alertDialog.show();
        }

        // Calls MainActivity.setFlags each time the dialog closes, after either button.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                ((MainActivity)context).setFlags();

            }
        });

    }
}
