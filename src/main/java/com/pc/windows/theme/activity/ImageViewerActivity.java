/*
 * Full-screen pager over every picture in the folder of the image path passed in the intent,
 * opened at that image. The share and details buttons both act on the page the pager currently
 * shows, and both do nothing when no image list was built.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.adapters.ViewPagerAdapter;
import com.pc.windows.theme.model.FileListEntry;
import com.pc.windows.theme.util.FileActionsHelper;
import com.pc.windows.theme.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImageViewerActivity extends Activity {
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * Stays null when the intent has no image_path, which the button handlers check before using
     * the pager.
     */
    ArrayList<String> image_paths = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_activity);

        String selected_image_path = getIntent().getStringExtra("image_path");
        if (selected_image_path != null) {

            File[] files = new File(selected_image_path).getParentFile().listFiles();
            image_paths = new ArrayList<>();
            // listFiles returns null when the folder can't be read, so that case gives an empty
            // list.
            for (File file : files == null ? new File[0] : files) {
                if (Util.isPicture(file)) {
                    image_paths.add(file.getAbsolutePath());
                }
            }

            // Stays 0 if the selected path isn't in the list; otherwise the last matching index
            // wins, for example b in a, b, c gives 1.
            int position = 0;
            for (int i = 0; i < image_paths.size(); i++) {
                if(image_paths.get(i).equals(selected_image_path))
                    position = i;
            }

            viewPager = (ViewPager) findViewById(R.id.pager);
            adapter = new ViewPagerAdapter(ImageViewerActivity.this, image_paths);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            // Keeps one neighbouring page on each side loaded.
            viewPager.setOffscreenPageLimit(1);

        } else {
            Toast.makeText(this, getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (image_paths != null && image_paths.size() > 0) {

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // Uses the current page index as the index into image_paths, the list the
                    // adapter was given.
                    Uri image = Uri.fromFile(new File(image_paths.get(viewPager.getCurrentItem())));

                    sharingIntent.setType("image/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, image);
                    startActivity(Intent.createChooser(sharingIntent, "Share image using"));
                }
            }
        });

        findViewById(R.id.iv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (image_paths != null && image_paths.size() > 0) {
                    FileListEntry file = new FileListEntry(image_paths.get(viewPager.getCurrentItem()));

                    // Size and last-modified time are filled from the entry's path object before
                    // the properties dialog shows them.
                    file.setSize(file.getPath().length());
                    file.setLastModified(new Date(file.getPath().lastModified()));

                    FileActionsHelper.showProperties(file,ImageViewerActivity.this);
                }
            }
        });
    }
}
