/*
 * Shows free and total internal storage. The constructor inflates the layout, registers itself in
 * the MainActivity's storageWidget field and fills both values; updateStorageWidget refreshes
 * them.
 */
package desktop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.util.Util;

public class StorageWidget {
	private View viewContainer;

	public StorageWidget(Context ct) {
		viewContainer = LayoutInflater.from(ct).inflate(R.layout.storage_widget, null, false);
		((MainActivity) ct).storageWidget = StorageWidget.this;
		updateStorageWidget();
	}

	/**
	 * The text views are looked up on every call, and each size string from Util.formatSize gets a
	 * fixed " GB" suffix.
	 */
	public void updateStorageWidget() {
		((TextView) viewContainer.findViewById(R.id.tv_free_space))
				.setText(Util.formatSize(Util.getFreeInternalMemorySize()) + " GB");
		((TextView) viewContainer.findViewById(R.id.tv_total_space))
				.setText(Util.formatSize(Util.getTotalInternalMemorySize()) + " GB");
	}

	public View getViewContainer() {
		return viewContainer;
	}
}
