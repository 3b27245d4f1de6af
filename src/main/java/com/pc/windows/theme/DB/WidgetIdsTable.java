/*
 * One widget_ids row: an AppWidget id from the AppWidgetHost.
 */
package com.pc.windows.theme.DB;

public class WidgetIdsTable {
    public int widgetId;
}
