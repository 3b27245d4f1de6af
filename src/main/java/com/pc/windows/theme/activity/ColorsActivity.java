/*
 * Shows a grid of colour choices from a string-array resource and a button that restores the
 * default look by writing fixed values into the default shared preferences. The reset button and
 * both back paths close the screen, but only the reset path sets RESULT_OK, so a caller can tell a
 * reset from a plain exit.
 */
package com.pc.windows.theme.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.adapters.CustomColorAdapter;

public class ColorsActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colors_activity_layout);

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is made here and reused by the reset click listener below.
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.anim_left_in,
                        R.anim.anim_left_out);
            }
        });

        findViewById(R.id.tv_default_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the selection: position -1 and a null drawable id replace any earlier
                // choice, and fixed taskbar and start menu colour strings are stored.
                editor.putInt("color_pos", -1);
                editor.putString("taskbar_drawable_id", null);
                editor.putString("taskbar_color", "#000206");
                editor.putString("startmenu_color", "#77171717");

                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so setResult and finish need not wait.
                editor.apply();
                setResult(RESULT_OK);
                finish();
            }
        });

        String[] colors = getResources().
                getStringArray(R.array.colors);

        GridView gv_colors = (GridView) findViewById(R.id.gv_colors);

        CustomColorAdapter adapter = new CustomColorAdapter(this, colors);

        gv_colors.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in,
                R.anim.anim_left_out);
    }
}
