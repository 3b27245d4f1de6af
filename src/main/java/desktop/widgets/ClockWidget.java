/*
 * Inflates the clock layout without a parent and hands it out through getViewContainer; no other
 * state is kept.
 */
package desktop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pc.windows.theme.R;

public class ClockWidget {
	private View viewContainer;

	public ClockWidget(Context ct) {
		viewContainer = LayoutInflater.from(ct).inflate(R.layout.clock_widget, null, false);
	}

	public View getViewContainer() {
		return viewContainer;
	}
}
