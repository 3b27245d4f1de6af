/*
 * Draws a folder's items as a wrapping grid of icon cells with labels under them and turns a tap
 * into the index of the tapped item. setViews takes the column count from getWidth(), so it must
 * run after the view has a width. It also loads icons through desktopView, which must be set
 * first. The measured height follows the row count, so an enclosing scroll view can scroll it.
 */
package desktop.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import desktop.Entity.ViewItem;
import desktop.Interfaces.OnViewItemClickListener;
import desktop.Util.Utils;

public class FolderView extends View {
    public boolean enableShadow;
    public DesktopView desktopView;
    private Bitmap iconBg;
    private LockableScrollView scroll;
    private OnViewItemClickListener listener;
    private ArrayList<ViewItem> items = new ArrayList<>();
    private int cell, labelH, columns = 1;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.convertDpToPixel(context, 12));
    }

    public void setIconBg(Bitmap bg) {
        iconBg = bg;
    }

    public void setFolderViewScroll(LockableScrollView scroll) {
        this.scroll = scroll;
    }

    public void setOnViewClickListener(OnViewItemClickListener l) {
        listener = l;
    }

    /** Lays the items out in cells of cellPx width and cellPx + labelPx height. */
    public ArrayList<ViewItem> setViews(ArrayList<ViewItem> items, int cellPx, int labelPx) {
        this.items = items;
        cell = cellPx;
        labelH = labelPx;
        // Example: 600 px wide with 150 px cells gives 4 columns, and a zero width still gives 1.
        columns = Math.max(1, getWidth() / cellPx);
        for (ViewItem v : items) v.icon = desktopView.getIcon(v);
        requestLayout();
        return items;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds up, so 9 items in 4 columns need 3 rows.
        int rows = (items.size() + columns - 1) / columns;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * (cell + labelH));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (enableShadow) textPaint.setShadowLayer(2, 1, 1, Color.GRAY);
        for (int i = 0; i < items.size(); i++) {
            ViewItem v = items.get(i);
            float left = (i % columns) * cell, top = (i / columns) * (cell + labelH);
            if (v.icon != null && !v.icon.isRecycled()) {
                float x = left + (cell - v.icon.getWidth()) / 2f, y = top + (cell - v.icon.getHeight()) / 2f;
                // Items marked useMask get the shared background drawn under the icon.
                if (v.useMask && iconBg != null) canvas.drawBitmap(iconBg, x, y, null);
                canvas.drawBitmap(v.icon, x, y, null);
            }
            if (v.label != null) {
                CharSequence s = TextUtils.ellipsize(v.label, textPaint, cell - 4, TextUtils.TruncateAt.END);
                canvas.drawText(s, 0, s.length(), left + cell / 2f, top + cell + labelH / 2f, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // a drag is taken over by the scroll view (CANCEL), so an UP here is a tap
        if (e.getAction() == MotionEvent.ACTION_UP && cell > 0 && e.getX() < columns * cell && listener != null) {
            // Example: with 150 px cells, 40 px labels and 4 columns, a tap at (320, 200) is row
            // 1, column 2, so index 6.
            int i = (int) (e.getY() / (cell + labelH)) * columns + (int) (e.getX() / cell);
            // subindex 1 marks an item: the close button sends (0, 0)
            if (i < items.size()) listener.onItemClick(i, 1);
        }
        // Returning true for every event keeps this view receiving the gesture through to UP.
        return true;
    }
}
