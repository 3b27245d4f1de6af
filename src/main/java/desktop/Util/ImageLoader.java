package desktop.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import desktop.Interfaces.OnImageLoad;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a bitmap from app assets off the main thread. setContext must be called before execute,
 * or the asset read and the callback hit null fields.
 */
public class ImageLoader extends AsyncTask<String, Integer, Bitmap> {

    private Context mContext;
    private OnImageLoad mOnImageLoad;

    @Override
    protected Bitmap doInBackground(String... paths) {
        // Only the first path is used. Extra arguments are ignored.
        return getImage(paths[0]);
    }

    public void setContext(Context mContext, OnImageLoad onImageLoad) {
        this.mContext = mContext;
        this.mOnImageLoad = onImageLoad;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        mOnImageLoad.OnImageLoadComplete(result);
        super.onPostExecute(result);
    }

    private Bitmap getImage(String path){
        Bitmap bitmap = null;
        try (InputStream in = mContext.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
