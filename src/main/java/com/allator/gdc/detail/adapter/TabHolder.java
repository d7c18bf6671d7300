/*
 * Holds a tab's title text and highlight views, found once in the constructor so bindTab does not
 * search for them on each bind. The fields are package-private so TabAdapter can set them
 * directly.
 */
package com.allator.gdc.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allator.gdc.R;

public class TabHolder extends RecyclerView.ViewHolder {

    TextView titleText = null;
    View highlight = null;

    public TabHolder(View v) {
        super(v);
        titleText = (TextView) v.findViewById(R.id.tabText);
        highlight = v.findViewById(R.id.tabHighlight);
    }
}
