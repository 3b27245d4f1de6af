package com.pc.windows.theme.activity;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.pc.windows.theme.util.Prefs;

import java.util.HashMap;

import desktop.DB.ViewItemDB;
import desktop.Util.Utils;

/**
 * The notification access the first-start prompt asks for. While "Push notifications" is on, each
 * app icon row's noti_count is its package's number of active notifications; off, every count is 0.
 */
public class NotificationService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        updateBadges();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateBadges();
    }

    private void updateBadges() {
        HashMap<String, Integer> counts = new HashMap<>();
        StatusBarNotification[] active = Prefs.getPushNotiEnabled(this) ? getActiveNotifications() : null;
        if (active != null)
            for (StatusBarNotification n : active)
                counts.put(n.getPackageName(), counts.containsKey(n.getPackageName()) ? counts.get(n.getPackageName()) + 1 : 1);
        for (ViewItemDB row : ViewItemDB.getItemsByType(Utils.AppIconType.APP_ICON)) {
            row.noti_count = counts.containsKey(row.pkg) ? counts.get(row.pkg) : 0;
            row.save();
        }
        MainActivity.refreshDesktop();
    }
}
