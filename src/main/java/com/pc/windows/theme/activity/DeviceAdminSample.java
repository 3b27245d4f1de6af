/*
 * Device administrator receiver that adds nothing to DeviceAdminReceiver's default behaviour.
 */
package com.pc.windows.theme.activity;

import android.app.admin.DeviceAdminReceiver;

public class DeviceAdminSample extends DeviceAdminReceiver {
}
