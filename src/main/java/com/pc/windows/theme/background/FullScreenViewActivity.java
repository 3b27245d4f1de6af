/*
 * Shows one wallpaper full screen from a URL passed in the launching Intent, and lets the user set
 * it as the wallpaper, save it to the gallery or share it. onCreate wires the views and starts a
 * Picasso load. The load callback stores the decoded Bitmap in a field and only then reveals the
 * three action buttons, so the actions read a bitmap that has already loaded. Saving and sharing
 * write files on a plain background thread under a non-cancelable progress dialog. They then
 * return to the UI thread to broadcast, toast or open the share chooser, and to dismiss the
 * dialog.
 */
package com.pc.windows.theme.background;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pc.windows.theme.R;
import com.pc.windows.theme.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class FullScreenViewActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = FullScreenViewActivity.class.getSimpleName();

    static final String TAG_ENTRY = "entry", TAG_MEDIA_GROUP = "media$group",
            TAG_MEDIA_CONTENT = "media$content", TAG_IMG_URL = "url", TAG_IMG_WIDTH = "width",
            TAG_IMG_HEIGHT = "height";

    /**
     * Intent extra key under which callers pass the image URL that onCreate reads.
     */
    public static final String TAG_SEL_IMAGE = "selectedImage";

    SubsamplingScaleImageView imageViewTouch;
    private LinearLayout llSetWallpaper;
    private LinearLayout llShare;
    private LinearLayout llDownloadWallpaper;
    private ImageView backButton;
    private ProgressBar pbLoader;
    private String selectedImageUrl;
    private Utils utils;
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target; a local one could
     * be garbage collected before the image arrives, and then no callback would fire.
     */
    private Target target;
    private SharedPreferences.Editor editor;
    /**
     * Assigned by the load callback and null until the image has loaded, which is why the buttons
     * that use it start hidden.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_view);

        imageViewTouch = findViewById(R.id.image_view);
        llSetWallpaper = findViewById(R.id.llSetWallpaper);
        llShare = findViewById(R.id.llShare);
        llDownloadWallpaper = findViewById(R.id.llDownloadWallpaper);
        backButton = findViewById(R.id.back_button);
        pbLoader = findViewById(R.id.pbLoader);
        utils = new Utils(this);

        llSetWallpaper.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDownloadWallpaper.setOnClickListener(this);

        // Alpha 70 out of 255 leaves the button backgrounds mostly transparent over the image.
        llSetWallpaper.getBackground().setAlpha(70);
        llShare.getBackground().setAlpha(70);
        llDownloadWallpaper.getBackground().setAlpha(70);
        backButton.setOnClickListener(this);

        selectedImageUrl = getIntent().getStringExtra(TAG_SEL_IMAGE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = prefs.edit();

        // Without the URL extra no load is started and only an error toast appears.
        if (selectedImageUrl != null)
        {
            fetchFullResolutionImage();
        }
        else
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();

    }

    /**
     * Fetching fullresolution image by making url request.
     */
    private void fetchFullResolutionImage() {

        final String url = selectedImageUrl;

        // show progress bar before making request
        pbLoader.setVisibility(View.VISIBLE);
        // The buttons are hidden during the load so that none of them can act on a null bitmap.
        llSetWallpaper.setVisibility(View.GONE);
        llShare.setVisibility(View.GONE);
        llDownloadWallpaper.setVisibility(View.GONE);
        target = new Target()
        {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
            {
                // Picasso delivers Target callbacks on the main thread, so the views can be
                // updated directly here.
                imageViewTouch.setImage(ImageSource.bitmap(bitmap));
                FullScreenViewActivity.this.bitmap = bitmap;

                // hiding the progressbar and showing setWallpaper button
                pbLoader.setVisibility(View.GONE);
                llSetWallpaper.setVisibility(View.VISIBLE);
                llShare.setVisibility(View.VISIBLE);
                llDownloadWallpaper.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure the spinner goes away but the action buttons stay hidden, leaving
                // only the back button usable.
                pbLoader.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.Download_failed), Toast.LENGTH_SHORT).show();
            }
        };
        // Asynchronous: the call returns at once, and the result arrives through the target
        // callbacks.
        Picasso.with(this).load(url).into(target);
    }

    // Click event of Wallpaper and Back button
    @Override
    public void onClick(View view)
    {
        // Declared once and assigned in each branch; it is final so that the anonymous runnables
        // can capture it.
        final ProgressDialog progress;
        switch (view.getId())
        {
            case R.id.llSetWallpaper:

                // Sets the wallpaper from the in-memory bitmap, then reports RESULT_OK to the
                // caller and closes.
                Util.setMobWallpaper(this, bitmap);
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.llDownloadWallpaper:
                progress = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
                progress.setTitle("Downloading Wallpaper");
                progress.setMessage("Please Wait...");
                progress.setCancelable(false);
                progress.show();

                // The gallery write runs off the main thread; the dialog cannot be cancelled, so
                // the user waits until the UI-thread runnable dismisses it.
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A null path marks a failed save, and only a real file is passed on to
                        // Util.scanFiles.
                        final String path = utils.saveImageToGallery(bitmap);

                        if (path != null)
                            Util.scanFiles(FullScreenViewActivity.this, new File(path));

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Success is announced by a broadcast with a custom action and a
                                // message extra rather than by a toast here; whatever receives it
                                // decides what to show.
                                Intent i = new Intent("android.intent.action.WALLPAPERDOWNLOADED").putExtra("WALLPAPER_CHANGED", "Wallpaper Downloaded Successfully!");

                                if (path != null)
                                    sendBroadcast(i);
                                else
                                    Toast.makeText(getApplicationContext(), getString(R.string.Download_failed), Toast.LENGTH_SHORT).show();

                                // Dismissed whether the save succeeded or failed.
                                progress.dismiss();
                            }
                        });
                    }
                });
                thread.start();
                break;

            case R.id.llShare:

                progress = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
                progress.setTitle("Sharing Wallpaper");
                progress.setMessage("Please Wait...");
                progress.setCancelable(false);
                progress.show();

                Thread thread1 = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The same file name is passed on every share.
                        final String path = utils.saveToPrivateDirectory(bitmap, "ShareWallpaper.jpg");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (path != null)
                                {
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("image/jpeg");
                                    // The authority must match a FileProvider declared in the
                                    // manifest; the read-URI grant lets the chosen app open the
                                    // content URI.
                                    Uri uri = FileProvider.getUriForFile(FullScreenViewActivity.this, getPackageName() + ".fileprovider", new File(path));
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(share, "Share Wallpaper"));
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),
                                            getApplicationContext().getString(R.string.toast_wallpaper_shared_failed), Toast.LENGTH_LONG)
                                            .show();
                                }

                                progress.dismiss();
                            }
                        });
                    }
                });
                thread1.start();
                break;

            // Finishes without setting a result and without the reverse animation that
            // onBackPressed applies.
            case R.id.back_button:
                finish();
                break;


        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super so that the reverse animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
