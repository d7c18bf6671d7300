/*
 * RecyclerView adapter of tabs whose titles come from tabTitles. The selected index is drawn bold,
 * with its highlight shown and the selected color. A click reads the position from the tag that
 * bindTab set on the view, moves the selection, rebinds the old and new rows, and then forwards
 * the click to the outer listener. setSelectedTab makes the same change without forwarding
 * anything.
 */
package com.allator.gdc.detail.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allator.gdc.R;

public class TabAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private View.OnClickListener listener;
    private int selectedTab = 0;

    /**
     * The array order gives each tab's position, and getItemCount is its length.
     */
    public final static int[] tabTitles = new int[] {
            R.string.team_gear
    };

    public TabAdapter(View.OnClickListener listener, int initialTab) {
        this.listener = listener;
        selectedTab = initialTab;
    }

    @Override
    public int getItemCount() {
        return tabTitles.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createTabHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindTab((TabHolder) viewHolder, i);
    }

    public void bindTab(TabHolder holder, int position) {
        // The tag is what onClick reads to learn the position; it is set on every bind because
        // holders are reused for other positions.
        holder.itemView.setTag(position);
        holder.titleText.setText(tabTitles[position]);
        if(position == selectedTab) {
            holder.titleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            holder.highlight.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(holder.titleText.getContext().getResources().getColor(R.color.tab_selected));
        } else {
            holder.titleText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            holder.highlight.setVisibility(View.INVISIBLE);
            holder.titleText.setTextColor(holder.titleText.getContext().getResources().getColor(R.color.tab_unselected));
        }
    }

    public TabHolder createTabHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
        // This adapter is each tab's click listener and forwards to the outer listener only after
        // the selection has moved.
        view.setOnClickListener(this);
        return new TabHolder(view);
    }

    public void setSelectedTab(int selected) {
        // The old index is kept so that both it and the new one reach notifyItemChanged.
        int oldSelected = selectedTab;
        selectedTab = selected;

        notifyItemChanged(oldSelected);
        notifyItemChanged(selectedTab);
    }

    @Override
    public void onClick(View v) {
        int oldSelected = selectedTab;
        // The tag is a boxed Integer, so this cast unboxes it. Clicking the already selected tab 0
        // notifies position 0 twice.
        selectedTab = (int) v.getTag();
        notifyItemChanged(oldSelected);
        notifyItemChanged(selectedTab);
        listener.onClick(v);
    }
}
