// Stands in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter (library not served):
// own minimal host adapter; view type = section index * 2 (+1 for items, +0 for the header).
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * Is 1 here, while the library numbers a loaded item 2 and uses 1 for footers, which this stub
     * lacks.
     */
    public static final int VIEW_TYPE_ITEM_LOADED = 1;

    private final ArrayList<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Counts every section, while the library leaves out sections marked invisible.
        for (StatelessSection s : sections) count += (s.hasHeader() ? 1 : 0) + s.getContentItemsTotal();
        return count;
    }

    // {section index, position in section (-1 for the header)}
    private int[] locate(int position) {
        for (int i = 0; i < sections.size(); i++) {
            StatelessSection s = sections.get(i);
            if (s.hasHeader()) {
                if (position == 0) return new int[]{i, -1};
                position--;
            }
            if (position < s.getContentItemsTotal()) return new int[]{i, position};
            position -= s.getContentItemsTotal();
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[0] * 2 + (at[1] < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED);
    }

    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection s = sections.get(viewType / 2);
        boolean header = viewType % 2 == VIEW_TYPE_HEADER;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? s.getHeaderResourceId() : s.getItemResourceId(), parent, false);
        return header ? s.getHeaderViewHolder(view) : s.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] < 0) sections.get(at[0]).onBindHeaderViewHolder(holder);
        else sections.get(at[0]).onBindItemViewHolder(holder, at[1]);
    }
}
