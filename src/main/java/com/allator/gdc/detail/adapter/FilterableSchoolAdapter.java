/*
 * List adapter of teams with name search and one highlighted selection. The rows start as
 * DataManager's school list. The SchoolFilter owned by this adapter replaces the package-private
 * schools field with its result and then notifies the adapter. getView draws each team's logo and
 * display name, and colors the row whose id equals the one given to setSelectedId.
 */
package com.allator.gdc.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.allator.gdc.R;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.model.Team;

import java.util.List;

public class FilterableSchoolAdapter extends BaseAdapter implements Filterable {

    /**
     * Package-private so SchoolFilter can swap in filtered results; it may be null, which getCount
     * and getItem treat as empty.
     */
    List schools = DataManager.getInstance().getSchools();
    private SchoolFilter filter = new SchoolFilter(this);
    /**
     * 0 means nothing is selected, so a team whose id is 0 is never highlighted.
     */
    private int selectedId = 0;

    public void setSelectedId(int id) {
        selectedId = id;
    }

    @Override
    public int getCount() {
        return (schools == null ? 0 : schools.size());
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return (schools == null ? null : (schools.get(position)));
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the filter changes the list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_drawer_school, null);
        }

        Team school = (Team) getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.school_image);
        // The tag is set to the position before the load, and the same position is passed to
        // ImageLoader. Resetting to the default logo keeps a recycled row from showing the
        // previous team's logo while the new one loads.
        image.setTag(position);
        image.setImageResource(R.drawable.default_logo);
        if(school.logoUrl != null) {
            ImageLoader.loadImage(school.logoUrl, image, position);
        }
        TextView name = (TextView) convertView.findViewById(R.id.school_text);
        name.setText(school.getDisplayName());

        // Both branches set the colors because a recycled row keeps whatever colors it was last
        // given.
        if(selectedId != 0 && selectedId == school.getId()) {
            convertView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.primary_color));
            name.setTextColor(parent.getContext().getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            name.setTextColor(parent.getContext().getResources().getColor(R.color.black));
        }

        return convertView;
    }
}
