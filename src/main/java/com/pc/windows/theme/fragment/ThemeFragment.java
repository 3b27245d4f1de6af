/*
 * Shows a two-column grid of remote items for one tab. onCreate builds the list and adapter, then
 * starts a Remote Config fetch. The completion listener receives this fragment, the tab's url
 * argument and the theme flag. showItems takes that same url and flag together with a JSON string,
 * appends the parsed items and refreshes the adapter.
 */
package com.pc.windows.theme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.pc.windows.theme.R;
import com.pc.windows.theme.activity.ItemOffsetDecoration;
import com.pc.windows.theme.adapters.RecyclerViewAdapter;
import com.pc.windows.theme.model.AppCSApps;
import com.pc.windows.theme.model.AppThemeObj;
import com.pc.windows.theme.model.AppThemeOrLockScreen;
import com.pc.windows.theme.model.NewAppsObj;

import java.util.ArrayList;

/**
 * One tab of ThemesActivity: the remote list stored under the "url" key. Theme lists start with
 * the default-theme row (screen 20); app lists use screen 24.
 */
public class ThemeFragment extends Fragment {
    /**
     * Passed to the adapter in onCreate. showItems appends here and then notifies the adapter.
     */
    private final ArrayList<AppThemeOrLockScreen> items = new ArrayList<>();
    private RecyclerViewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, because both isThemeActivity and url are read from it.
        boolean isThemeActivity = getArguments().getBoolean("isThemeActivity");
        // Adding the default-theme row first makes fetched themes follow it, from position 1
        // onward.
        if (isThemeActivity)
            items.add(new AppThemeOrLockScreen(getString(R.string.default_theme)));
        adapter = new RecyclerViewAdapter(getActivity(), items, isThemeActivity ? 20 : 24);
        // A fetch starts on every onCreate, including after the fragment is re-created.
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(
                new ThemeFragmentCompleteListener(this, getArguments().getString("url"), isThemeActivity));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_wallpaper_activity, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.large_margin));
        // Two columns, with large_margin offsets added around each cell.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** Appends the items of the JSON stored under url; bad JSON adds nothing. */
    void showItems(String json, String url, boolean isThemeActivity) {
        Gson gson = new Gson();
        try {
            // The tab picks the JSON shape: theme tabs read appThems, the url AppCSApps reads
            // AppsCSApps, and any other url reads NewApps. A null or malformed JSON, or a missing
            // list field, throws inside the try and leaves items unchanged.
            if (isThemeActivity)
                items.addAll(gson.fromJson(json, AppThemeObj.class).appThems);
            else if (url.equals("AppCSApps"))
                items.addAll(gson.fromJson(json, AppCSApps.class).AppsCSApps);
            else
                items.addAll(gson.fromJson(json, NewAppsObj.class).NewApps);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether parsing succeeded or not.
        adapter.notifyDataSetChanged();
    }
}
