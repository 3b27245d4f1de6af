/*
 * A ScrollView subclass that keeps only the inflation constructor and adds no behavior.
 */
package desktop.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LockableScrollView extends ScrollView {
    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
