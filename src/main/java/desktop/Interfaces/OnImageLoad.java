/*
 * Callback that receives a Bitmap once an image load finishes.
 */
package desktop.Interfaces;

import android.graphics.Bitmap;

public interface OnImageLoad {
    void OnImageLoadComplete(Bitmap bitmap);
}
