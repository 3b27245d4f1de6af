/*
 * Renders battery state into an inflated layout. The constructor binds the views and registers the
 * instance in the MainActivity's batteryWidget field. If the activity already holds a battery
 * intent, the views are filled at once; batteryInfo can be called again with a newer intent to
 * refresh them.
 */
package desktop.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

public class BatteryWidget {
	private View viewContainer;
	private ImageView iv_battery;
	private TextView tv_battery, tv_battery_info;

	@SuppressWarnings("ConstantConditions")
	public BatteryWidget(Context ct) {
		viewContainer = LayoutInflater.from(ct).inflate(R.layout.battery_widget, null, false);
		iv_battery = viewContainer.findViewById(R.id.iv_battery);
		tv_battery = viewContainer.findViewById(R.id.tv_battery);
		tv_battery_info = viewContainer.findViewById(R.id.tv_battery_info);
		((MainActivity) ct).batteryWidget = BatteryWidget.this;
		if (((MainActivity) ct).batteryIntent != null)
			batteryInfo(((MainActivity) ct).batteryIntent);
	}

	public void batteryInfo(Intent recIntent) {
		// Missing extras read as 0, so an intent without a status counts as not charging and one
		// without a level shows "0%".
		int status = recIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		// A full battery counts as charging, so status FULL at level 100 shows the charging icon
		// with "Battery Full".
		boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
				status == BatteryManager.BATTERY_STATUS_FULL);

		int level = recIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

		tv_battery.setText(String.valueOf(level) + "%");
		if (isCharging) {
			iv_battery.setImageResource(R.drawable.charging);
			if (level < 100)
				tv_battery_info.setText("Charging");
			else
				tv_battery_info.setText("Battery Full");
		} else {
			// While discharging, Util.levels gets the whole intent and picks the icon itself.
			Util.levels(recIntent, iv_battery);
			tv_battery_info.setText("Discharging");
		}
	}

	public View getViewContainer() {
		return viewContainer;
	}
}
