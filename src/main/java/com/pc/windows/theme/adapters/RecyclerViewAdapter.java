/*
 * Binds AppThemeOrLockScreen entries to RecyclerView rows. The whichScreen code picks both the row
 * layout and how each image is loaded. Tapping a row either applies the default theme, by
 * resetting stored preferences and closing the host activity, or launches the entry's package. If
 * launching fails, it opens a store page instead.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pc.windows.theme.R;
import com.pc.windows.theme.model.AppThemeOrLockScreen;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    /**
     * The screen code is fixed at construction. 20 selects the recycler_view_list_items layout;
     * every other value, including 24, 25 and 26, inflates the lock screen layout. A value
     * matching none of 20, 24, 25 or 26 loads no image.
     */
    private int whichScreen;
    private Activity context;
    private ArrayList<AppThemeOrLockScreen> appThemes;

    public RecyclerViewAdapter(Activity context, ArrayList<AppThemeOrLockScreen> appThemes, int whichScreen) {
        this.context = context;
        this.appThemes = appThemes;
        this.whichScreen = whichScreen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = context.getLayoutInflater();
        View view;

        if (whichScreen == 20){
            view = inflater.inflate(R.layout.recycler_view_list_items, viewGroup, false);
        }else{
            view = inflater.inflate(R.layout.recycler_view_lock_screen_list_items, viewGroup, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        // On screen 20 the first row has no image of its own, so loading a null path makes Picasso
        // show only the placeholder. The String cast picks one overload of load, which a bare null
        // could not do.
        if (whichScreen == 20 && position == 0){
            Picasso.with(context).load((String) null).placeholder(R.drawable.place_holder).into(holder.image);
        }else if (whichScreen == 20){
            Picasso.with(context).load(appThemes.get(position).image).placeholder(R.drawable.place_holder).into(holder.image);
        }else if (whichScreen == 24){
            // Screens 24 and 25 store only an image name, spliced into the template string
            // resource in place of the marker text. Screens 20 and 26 use the image field as the
            // full path.
            Picasso.with(context).load(context.getString(R.string.image_url_template).replace("append_image_name_here", appThemes.get(position).image)).into(holder.image);
        }else if (whichScreen == 25){
            Picasso.with(context).load(context.getString(R.string.image_url_template).replace("append_image_name_here", appThemes.get(position).image)).into(holder.image);
        }else if (whichScreen == 26){
            Picasso.with(context).load(appThemes.get(position).image).into(holder.image);
        }

        holder.name.setText(appThemes.get(position).name);
        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first row of screen 20 applies the default theme only while the flag
                // is still false. Once the flag is set, tapping that row takes the else branch
                // like any other row.
                if (whichScreen == 20 && position == 0 && !sharedPreferences.getBoolean("isApplyDefaultTheme", false)){

                    editor.putBoolean("isApplyDefaultTheme", true);
                    editor.putString("taskbar_color", null);
                    editor.putString("startmenu_color", null);
                    editor.putInt("color_pos", -1);
                    editor.putString("taskbar_height", null);
                    editor.apply();
                    Toast.makeText(context, "Default theme applied", Toast.LENGTH_LONG).show();
                    context.setResult(Activity.RESULT_OK);
                    context.finish();

                }else{
                    try {
                        if (appThemes.get(position).pkg != null){
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appThemes.get(position).pkg);
                            context.startActivity(new Intent(launchIntent));
                        }

                    }catch (Exception e){
                        // Any exception thrown while building or starting the launch intent opens
                        // the store details page for the package through an ACTION_VIEW intent
                        // instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appThemes.get(position).pkg)));
                    }

                    // Every tap that reaches this branch marks the default theme as not applied,
                    // so the first row of screen 20 can apply it again.
                    editor.putBoolean("isApplyDefaultTheme", false);
                    editor.apply();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return appThemes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout rl_main;
        private TextView name;
        private ImageView image;

        ViewHolder(View view) {
            super(view);

            rl_main = view.findViewById(R.id.rl_main);
            name = view.findViewById(R.id.launcher_name);
            image = view.findViewById(R.id.launcher_icon);
        }
    }
}
