/*
 * Shows used and total device memory in gigabytes. The constructor inflates the layout, registers
 * itself in the MainActivity's ramWidget field and fills the text views once. memoryInfo can be
 * called again with any context to refresh them.
 */
package desktop.widgets;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;

import desktop.CustomViews.DesktopView;
import desktop.Entity.ViewItem;

import java.text.NumberFormat;

public class RAMWidget {
	private View viewContainer;
	private TextView tv_usedRam, tv_totalRam;
	private final DesktopView desktopView;
	private ViewItem viewItem;

	public RAMWidget(Context ct, ViewItem viewItem, DesktopView desktopView) {
		this.desktopView = desktopView;
		this.viewItem = viewItem;
		viewContainer = LayoutInflater.from(ct).inflate(R.layout.ram_widget, null, false);
		tv_usedRam = viewContainer.findViewById(R.id.tv_usedRam);
		tv_totalRam = viewContainer.findViewById(R.id.tv_totalRam);
		((MainActivity) ct).ramWidget = RAMWidget.this;
		memoryInfo(ct);
	}

	public void memoryInfo(Context ct) {
		// Both values are formatted with exactly two decimals in the default locale.
		NumberFormat formatter = NumberFormat.getNumberInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
		// If the activity service is unavailable, the text views keep their previous content.
		if (activityManager != null) {
			activityManager.getMemoryInfo(mi);
			// Used memory is total minus available bytes, cast to float and divided by 1024^3.
			// With 4294967296 total and 1073741824 available bytes, this shows 3.00 and the total
			// shows 4.00.
			tv_usedRam.setText(formatter.format((float) (mi.totalMem - mi.availMem) / (1024 * 1024 * 1024)));
			tv_totalRam.setText(formatter.format((float) mi.totalMem / (1024 * 1024 * 1024)));
		}
	}

	public View getViewContainer() {
		return viewContainer;
	}
}
