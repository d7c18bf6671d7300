/*
 * List adapter of teams that have a logo URL and at least one product. The list is filtered once
 * in the constructor and fixed after that. getView draws the logo and display name the same way
 * FilterableSchoolAdapter does, without the selection highlight.
 */
package com.allator.gdc.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allator.gdc.R;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.model.Team;

import java.util.ArrayList;
import java.util.List;

public class SchoolsWithContentAdapter extends BaseAdapter {

    /**
     * The initializer runs before the constructor body, which reads this full list and then
     * replaces it.
     */
    private List schools = DataManager.getInstance().getSchools();

    public SchoolsWithContentAdapter() {
        ArrayList newSchoolsWithContent = new ArrayList();
        if(schools != null) {
            for (Object obj : schools) {
                Team team = (Team) obj;
                if (team.logoUrl != null) {
                    // Runs one BillingManager product query per team that has a logo.
                    if ((BillingManager.getInstance().getProductsByType(team.getId())).size() > 0) {
                        newSchoolsWithContent.add(team);
                    }
                }
            }
        }
        // After construction the list is never null; it is empty when DataManager has no schools
        // or no team qualifies.
        schools = newSchoolsWithContent;
    }

    @Override
    public int getCount() {
        return (schools == null ? 0 : schools.size());
    }

    @Override
    public Object getItem(int position) {
        return (schools == null ? null : (schools.get(position)));
    }

    @Override
    public long getItemId(int position) {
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
        // The position tag and the default logo are reset on every bind so a recycled row shows no
        // stale logo while its own loads.
        image.setTag(position);
        image.setImageResource(R.drawable.default_logo);
        if(school.logoUrl != null) {
            ImageLoader.loadImage(school.logoUrl, image, position);
        }
        TextView name = (TextView) convertView.findViewById(R.id.school_text);
        name.setText(school.getDisplayName());

        return convertView;
    }
}
