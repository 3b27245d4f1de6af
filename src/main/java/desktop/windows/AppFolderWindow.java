/*
 * Builds a floating window for an app folder. The constructor inflates the layout, configures its
 * FolderView from the DesktopView (shadow, icon background, scroll container), shows the label and
 * routes clicks to a single listener. setOnViewClickListener must be called before any click,
 * because both the close button and the item clicks call that listener directly. showMenu shows
 * the window at a given position and fills it with items shortly after.
 */
package desktop.windows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pc.windows.theme.R;

import desktop.CustomViews.DesktopView;
import desktop.CustomViews.FolderView;
import desktop.CustomViews.LockableScrollView;
import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Util.Utils;

import java.util.ArrayList;

public class AppFolderWindow {
	private View viewContainer;
	private OnViewItemClickListener mOnViewClickListener;
	private ArrayList<ViewItem> viewItems;
	private FolderView folderView;
	private Context context;

	public AppFolderWindow(Context ct, ArrayList<ViewItem> viewItems, String folderLabel, DesktopView desktopView) {
		context = ct;
		this.viewItems = viewItems;
		viewContainer = LayoutInflater.from(ct).inflate(R.layout.apps_folder, null, false);
		folderView = viewContainer.findViewById(R.id.folderView);
		folderView.enableShadow=true;
		folderView.desktopView = desktopView;
		folderView.setIconBg(desktopView.getIconBg());
		folderView.setFolderViewScroll((LockableScrollView) viewContainer.findViewById(R.id.folderViewScroll));
		viewContainer.findViewById(R.id.cross_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is reported to the listener as onItemClick(0, 0).
				mOnViewClickListener.onItemClick(0, 0);
			}
		});
		TextView tv = viewContainer.findViewById(R.id.item_lable);
		tv.setText(folderLabel);

		folderView.setOnViewClickListener(new OnViewItemClickListener() {
			@Override
			public void onItemClick(int index, int subindex) {
				// Item clicks are forwarded with the index and subindex chosen by the folder view.
				mOnViewClickListener.onItemClick(index, subindex);
			}
		});
	}

	public void setOnViewClickListener(OnViewItemClickListener clickListener) {
		this.mOnViewClickListener = clickListener;
	}

	public View getMenu() {
		return viewContainer;
	}

	public void showMenu(int x, int y) {
		// Items are laid out 100 ms after the call, while the container is shown at once. setViews
		// returns the list that replaces viewItems.
		folderView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The two size arguments are 80 dp and 30 dp, converted to pixels for the current
				// display.
				viewItems = folderView.setViews(viewItems, Utils.convertDpToPixel(context, 80), Utils.convertDpToPixel(context, 30));
				folderView.invalidate();
			}
		}, 100);

		viewContainer.setVisibility(View.VISIBLE);
		// x and y place the container relative to its parent's left and top edges, in pixels.
		viewContainer.setX(x);
		viewContainer.setY(y);
	}
}
