/*
 * Fills a list with two kinds of rows from one Item list: alphabet section headers and app
 * entries. Tapping a header opens the start-menu letter grid. App rows show the label, a hidden
 * marker and an icon loaded through a Picasso instance whose request handler was given the same
 * item list. Taps and long presses on app rows go to the hosting MainActivity, so the context
 * passed in must be a MainActivity, because every listener casts it.
 */
package com.pc.windows.theme.adapters;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.MainActivity;
import com.pc.windows.theme.handler.AppIconRequestHandler;
import com.pc.windows.theme.interfaces.Item;
import com.pc.windows.theme.model.AppDetail;
import com.pc.windows.theme.model.Attributes;
import com.pc.windows.theme.model.SectionItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SectionedAppListAdapter extends ArrayAdapter<Item> {

    private Activity context;
    private LayoutInflater inflater;
    private ArrayList<Item> items;
    /**
     * Built per adapter so that icon URIs from AppIconRequestHandler.getUri are served by the
     * handler added in the constructor.
     */
    private Picasso mPicasso;
    private Picasso.Builder builder;

    public SectionedAppListAdapter(Activity context, ArrayList<Item> items) {
        super(context, 0, items);
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (builder == null) {
            builder = new Picasso.Builder(context);
        }
        builder.addRequestHandler(new AppIconRequestHandler(context, items));
        mPicasso = builder.build();

    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        View v = convertView;
        // For positions past the end of the list, or null items, the method returns convertView
        // exactly as it was passed in.
        if (position < items.size()) {
            final Item item = items.get(position);
            if (item != null) {
                if (item.isSection()) {

                    final SectionItem sectionItem = (SectionItem) item;

                    // A fresh view is inflated on every call for both row kinds, so a recycled
                    // view of the other kind is never reused by mistake.
                    v = inflater.inflate(R.layout.apps_list_header, null);
                    // Headers cannot be long-pressed, so only app rows reach the popup handler.
                    v.setOnLongClickListener(null);
                    v.setLongClickable(false);

                    TextView sectionView = v.findViewById(R.id.list_item_section_text);
                    sectionView.setText(String.valueOf(sectionItem.getAlphabet()));
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainActivity mainActivity = (MainActivity) context;
                            mainActivity.loadStartMenuGridView();
                        }
                    });

                } else {

                    final AppDetail appDetail = (AppDetail) item;
                    v = inflater.inflate(R.layout.apps_list_item_entry, null);

                    TextView tv_app_name = v.findViewById(R.id.tv_app_name);
                    ImageView iv_icon = v.findViewById(R.id.iv_icon);
                    ImageView iv_hidden_icon = v.findViewById(R.id.iv_hidden_icon);

                    if (appDetail.isHidden) {
                        iv_hidden_icon.setVisibility(View.VISIBLE);
                    } else {
                        iv_hidden_icon.setVisibility(View.GONE);
                    }

                    tv_app_name.setText(appDetail.label);

                    // The icon key is the label followed by the package; for example, label "Mail"
                    // with package "a.b" gives "Maila.b". getUri turns this key into the URI
                    // handed to this adapter's Picasso.
                    mPicasso.load(
                            AppIconRequestHandler.getUri(
                                    appDetail.label + appDetail.pkg)).into(iv_icon);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Recent apps are recorded unless this preference has been set to
                            // false. The tap then goes to MainActivity by position, and
                            // MainActivity's count field is incremented and saved under "adCount"
                            // with apply.
                            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isRecentAppsEnabled", true)) {
                                ((MainActivity) context).addRecentApp(new Attributes(appDetail.label, true, appDetail.pkg, appDetail.info.name, appDetail.isHidden));
                            }

                            ((MainActivity) context).listClickListener(position);
                            ((MainActivity) context).count++;
                            ((MainActivity) context).editor.putInt("adCount", ((MainActivity) context).count);
                            ((MainActivity) context).editor.apply();
                        }
                    });

                    v.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            ((MainActivity) context).listLongClickShowPopup(v, appDetail, position);
                            // Returning true consumes the long press, so the click does not follow.
                            return true;
                        }
                    });

                }
            }

        }

        return v;
    }
}
