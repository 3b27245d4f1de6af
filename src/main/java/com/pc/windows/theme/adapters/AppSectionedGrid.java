/*
 * Draws one titled section of the start menu grid for the sectioned RecyclerView library, which
 * asks it for the item count and for header and item holders, and calls onBindItemViewHolder for
 * each tile. Each tile's content depends on its entry's sectionName. The lifeAtGlance section
 * holds calendar, weather, photo and app tiles, the two ad sections load remote images with
 * Picasso, and the apps and play sections show icons from the package manager. Taps and long
 * presses start system intents or call back into the hosting MainActivity, so the Activity passed
 * in must be a MainActivity on those paths. Listeners read the list again at click time by the
 * captured position, so changes to the list between bind and click change which entry a tap acts
 * on.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.dialogs.InstallAppDialog;
import com.pc.windows.theme.model.StartMenuApp;
import com.pc.windows.theme.model.WeatherInfo;
import com.pc.windows.theme.util.SharedData;
import com.pc.windows.theme.util.Util;
import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class AppSectionedGrid extends StatelessSection {

    /**
     * Host activity, used for resources, the package manager and starting intents. It is also cast
     * to MainActivity for tile callbacks.
     */
    private Activity context;

    private String title;
    /**
     * Entries of this section, indexed by position within the section. Its size is the item count.
     */
    private ArrayList<StartMenuApp> list;
    /**
     * Application-wide default preferences, read on each weather bind for the temperature unit
     * flag.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Keeps the activity, title and list by reference, so later changes to the caller's list show
     * on the next bind.
     */
    public AppSectionedGrid(Activity context, String title, ArrayList<StartMenuApp> list) {

        // Items inflate sectioned_recyclerview_item and the header inflates
        // sectioned_recyclerview_header. The holders below look their views up by id in these
        // layouts.
        super(new SectionParameters.Builder(R.layout.sectioned_recyclerview_item)
                .headerResourceId(R.layout.sectioned_recyclerview_header)
                .build());
        this.context = context;
        this.title = title;
        this.list = list;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());


    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    /**
     * Fills one tile, choosing first by the entry's sectionName and then, inside lifeAtGlance, by
     * its name: calendar, weather, photos or any other app tile. An entry whose section matches
     * none of the names keeps the views it already had, but its listeners are still set below.
     */
    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // Copied into finals so the click and long-click listeners can capture them.
        final String name = list.get(position).name;
        final int image = list.get(position).image;
        final String pkg = list.get(position).pkg;

        // equals is called on the entry's sectionName, so it must not be null.
        if (list.get(position).sectionName.equals("lifeAtGlance")) {

            // Calendar tile: hides the icon and weather panel and fills the day number and weekday
            // name from the current time in the default locale. For example, a Monday the 5th
            // shows "05" and "Monday".
            if (name.equals("calendar")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.VISIBLE);
                SimpleDateFormat date = new SimpleDateFormat("dd");
                itemHolder.tv_date.setText(date.format(new Date()));
                SimpleDateFormat day = new SimpleDateFormat("EEEE");
                itemHolder.tv_day.setText(day.format(new Date()));
            } else if (name.equals("weather")) {
                itemHolder.imgItem.setVisibility(View.GONE);
                itemHolder.rl_weather.setVisibility(View.VISIBLE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                // A null result skips filling the panel, which then shows whatever its views
                // already hold.
                WeatherInfo data = Util.retrieveWeatherInfo(context);
                if (data != null) {
                    // stored temperature is in Kelvin
                    if (!sharedPreferences.getBoolean("isFahrenheitUnit", false)) {
                        // The Celsius branch parses the stored string as a float, subtracts 273
                        // and truncates with the int cast. For example, "300.6" gives 27.6, shown
                        // as 27°C. A string that does not parse is caught, and the text stays
                        // unchanged.
                        if (data.getTemperature() != null)
                        {
                            try {
                                itemHolder.tv_temp.setText(String.valueOf((int) (Float.parseFloat(data.getTemperature()) - 273)) + "°C");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (data.getTemperature() != null) {
                            try {
                                // The Fahrenheit branch takes the Celsius value as above,
                                // multiplies by 1.8, adds 32 and rounds up. For example, "300"
                                // gives 27, then 80.6, shown as 81°F.
                                itemHolder.tv_temp.setText(String.valueOf((int) Math.ceil((1.8F * (Float.parseFloat(data.getTemperature()) - 273) + 32))) + "°F");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Location and condition text are set even when the temperature could not be
                    // parsed.
                    itemHolder.tv_weather_loc.setText(data.getLocation());
                    itemHolder.tv_weather_cond.setText(data.getWeatherConditionString());


                    // The icon code picks both the condition icon and the panel background. Codes
                    // not listed leave both as they were.
                    String icon_name = data.getWeatherIcon();
                    switch (icon_name) {

                        case "01d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_sunny);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            break;

                        case "02d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;

                        case "03d":
                        case "03n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_cloudy);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;

                        case "10d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_scattered_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;

                        case "13d":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_heavy_snow);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.snow);
                            break;

                        case "50d":
                        case "50n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_windy);
                            // Both codes share the windy icon. The background follows the
                            // condition text: cloudy only for "Smoke", sunny otherwise.
                            if (data.getWeatherConditionString().equals("Smoke")) {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);

                            } else {
                                itemHolder.rl_weather.setBackgroundResource(R.drawable.sunny);
                            }
                            break;

                        case "01n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_partly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;

                        case "02n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_mostly_cloudy_night);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.night);
                            break;

                        case "09d":
                        case "09n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_showers);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;

                        case "10n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_drizzle);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;

                        case "04d":
                        case "04n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_smoky);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.cloudy);
                            break;

                        case "11d":
                        case "11n":
                            itemHolder.iv_weather_cond.setImageResource(R.drawable.weather_icon_thunderstorms);
                            itemHolder.rl_weather.setBackgroundResource(R.drawable.t_storm);
                            break;

                    }
                }
            }
            else if (name.equals("photos"))
            {
                // Photos tile: shows the image view and hides the calendar and weather groups.
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);

                // Only an entry with this package name gets a camera picture. Any other package on
                // this tile shows its bundled or installed icon.
                if (pkg.equals("com.google.android.apps.photos")) {
                    if (SharedData.getInstance().getCameraImagesList() != null) {
                        // The size check guards nextInt, which needs a bound above zero. With no
                        // pictures, the tile falls back to the padded icon on the entry's color.
                        if (SharedData.getInstance().getCameraImagesList().size() > 0) {

                            // show a random camera picture instead of the app icon
                            itemHolder.imgItem.setPadding(0, 0, 0, 0);
                            Random r = new Random();
                            // The index falls in 0..size-1, so each bind may show a different
                            // picture. With 3 pictures it is 0, 1 or 2.
                            int randomNumber = r.nextInt(SharedData.getInstance().getCameraImagesList().size());
                            itemHolder.imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Without padding and with CENTER_CROP, the picture fills the whole
                            // tile. The slide-in animation is attached to the view.
                            itemHolder.imgItem.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));


                            // Glide loads the chosen picture into the tile asynchronously and ties
                            // the request to the activity's lifecycle.
                            Glide.with(context)
                                    .load(SharedData.getInstance().getCameraImagesList().get(randomNumber))
                                    .into(itemHolder.imgItem);

                        } else {
                            // 15 dp on each side, converted to pixels for this screen, frames the
                            // icon inside its colored background.
                            itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                            itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                            itemHolder.imgItem.setImageResource(image);
                        }
                    } else {
                        itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));
                        itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                        itemHolder.imgItem.setImageResource(image);
                    }
                } else {

                    // -1 marks an entry with no bundled drawable, so its icon comes from the
                    // package manager instead.
                    if (image != -1) {
                        itemHolder.imgItem.setImageResource(image);
                    } else {
                        try {
                            if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                                // Uses the activity's own icon when infoName names one, otherwise
                                // the application icon. A package that is not installed leaves the
                                // image empty.
                                ActivityInfo activityInfo = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                                if (activityInfo != null) {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
                                } else {
                                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                                }
                            } else {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            // Clearing the drawable stops a recycled view from showing the icon of
                            // a tile it held before.
                            itemHolder.imgItem.setImageDrawable(null);
                        }
                    }
                    // The color must be a string Color.parseColor accepts, such as "#RRGGBB".
                    // Otherwise it throws IllegalArgumentException.
                    itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
                }
            }
            else {
                // Other lifeAtGlance app tile: uses the same lookup order as the photos case
                // (bundled drawable, then activity icon, then application icon), always with 15 dp
                // padding.
                itemHolder.imgItem.setVisibility(View.VISIBLE);
                itemHolder.rl_weather.setVisibility(View.GONE);
                itemHolder.ll_calendar.setVisibility(View.GONE);
                itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));

                if (image != -1) {
                    itemHolder.imgItem.setImageResource(image);
                } else {
                    try {
                        if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                            ActivityInfo activityInfo = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                            if (activityInfo != null) {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
                            } else {
                                itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                            }
                        } else {
                            itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // Here a missing package is only logged, so the image view keeps whatever
                        // drawable it had.
                        e.printStackTrace();
                    }
                }
                itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
            }
        }

        else if (list.get(position).sectionName.equals("Games_ads")) {

            // Ad tiles use no padding and a transparent background, so the remote image fills the
            // tile edge to edge.
            itemHolder.imgItem.setPadding(0, 0, 0, 0);


            // The URL comes from a string resource template whose placeholder text is replaced by
            // the entry's imageUrl. For example, a template ending in "/append_image_name_here"
            // with imageUrl "a.png" ends in "/a.png".
            String url = context.getString(R.string.start_menu_ad_image_url).replace("append_image_name_here", list.get(position).imageUrl);
            // Picasso loads asynchronously and shows the loading drawable until the image arrives.
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.loading)
                    .into(itemHolder.imgItem);

            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        } else if (list.get(position).sectionName.equals("Apps_ads")) {

            // Same handling as the games ads branch.
            itemHolder.imgItem.setPadding(0, 0, 0, 0);

            String url = context.getString(R.string.start_menu_ad_image_url).replace("append_image_name_here", list.get(position).imageUrl);
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.loading)
                    .into(itemHolder.imgItem);

            itemHolder.imgItem.setBackgroundColor(Color.TRANSPARENT);
        } else if (list.get(position).sectionName.equals(context.getString(R.string.apps)) || (list.get(position).sectionName.equals(context.getString(R.string.play_and_explore)))) {

            // Apps and play tiles have no bundled-drawable branch. The icon always comes from the
            // package manager: the activity icon when infoName resolves, otherwise the application
            // icon.
            itemHolder.imgItem.setPadding((int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context), (int) Util.convertDpToPixel(15, context));

            try {
                if (list.get(position).infoName != null && !list.get(position).infoName.isEmpty()) {
                    ActivityInfo activityInfo = Util.getActivityInfo(context, list.get(position).pkg, list.get(position).infoName);
                    if (activityInfo != null) {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, activityInfo.loadIcon(context.getPackageManager()), true));
                    } else {
                        itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                    }
                } else {
                    itemHolder.imgItem.setImageDrawable(Util.drawableToBitmap(context, context.getPackageManager().getApplicationIcon(list.get(position).pkg), true));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A package that is not installed leaves the tile blank on its background color.
                itemHolder.imgItem.setImageDrawable(null);
            }

            itemHolder.imgItem.setBackgroundColor(Color.parseColor(list.get(position).color));
        }

        // Set on every bind, replacing the listener from the view's previous tile. The name and
        // image checks use the captured values, while the final fallback reads the list again at
        // click time.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (name.equals("calendar")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // A view intent on the calendar provider's time URI. Any failure to start
                        // it, such as no app handling it, shows a toast.
                        i.setData(Uri.parse("content://com.android.calendar/time"));
                        context.startActivity(i);
                    } catch (Exception e) {
                        Toast.makeText(context, "Calendar app not found", Toast.LENGTH_LONG).show();
                    }

                } else if (name.equals("camera") && image != -1) {
                    ((MainActivity) context).lifeAtGlanceAppClickListener("camera", "", "", image);

                } else if (name.equals("weather")) {
                    try {
                        // Starts the weather app through its launch intent. If starting it fails
                        // for any reason, the nested fallback runs.
                        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage("com.forcast.weatherapplication");
                        context.startActivity(new Intent(LaunchIntent));

                    } catch (Exception e) {
                        // weather app missing: fall back to a web search, then to the install dialog
                        try {
                            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                            intent.putExtra(SearchManager.QUERY, "weather");
                            context.startActivity(intent);
                        } catch (Exception e1) {
                            new InstallAppDialog(context, "com.forcast.weatherapplication", R.drawable.transparent, "").showDialog();
                        }
                    }

                } else {
                    ((MainActivity) context).lifeAtGlanceAppClickListener(list.get(position).pkg, list.get(position).name, list.get(position).infoName, image);
                }
            }
        });


        itemHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Long press opens the change-app popup for lifeAtGlance tiles other than
                // positions 0 and 1, and the section popup for apps and play tiles with that
                // section's title string. Any other tile returns false, so the press is not
                // consumed.
                if (list.get(position).sectionName.equals("lifeAtGlance") && position != 0 && position != 1)
                    ((MainActivity) context).changeAppPopup(v, name, pkg, list.get(position).infoName, false, image);
                else if (list.get(position).sectionName.equals(context.getString(R.string.apps)))
                    ((MainActivity) context).appsAndPlaySectionPopup(v,list.get(position),position,context.getString(R.string.apps));
                else if (list.get(position).sectionName.equals(context.getString(R.string.play_and_explore)))
                    ((MainActivity) context).appsAndPlaySectionPopup(v,list.get(position),position,context.getString(R.string.play_and_explore));
                else
                    return false;
                // A long press that opened a popup is consumed, so the click handler does not also
                // run when the finger lifts.
                return true;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The library hands back the holder made by getHeaderViewHolder, so the cast matches.
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);
    }

    /**
     * Holds the header's title view, looked up once when the holder is created.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Caches every view a tile may use. Each bind toggles the image, calendar and weather groups,
     * so one layout serves every tile kind.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        private ImageView imgItem;
        TextView tv_weather_cond, tv_temp, tv_weather_loc;
        ImageView iv_weather_cond;
        private LinearLayout ll_calendar;
        private TextView tv_date, tv_day;
        private RelativeLayout rl_weather;

        ItemViewHolder(View view) {
            super(view);

            // The root view receives the click and long-click listeners.
            rootView = view;

            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            tv_day = (TextView) view.findViewById(R.id.tv_day);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            ll_calendar = (LinearLayout) view.findViewById(R.id.ll_calendar);
            rl_weather = (RelativeLayout) view.findViewById(R.id.rl_weather);
            tv_weather_cond = (TextView) view.findViewById(R.id.tv_weather_cond);
            tv_temp = (TextView) view.findViewById(R.id.tv_temp);
            tv_weather_loc = (TextView) view.findViewById(R.id.tv_weather_loc);
            iv_weather_cond = (ImageView) view.findViewById(R.id.iv_weather_cond);

        }

    }
}
