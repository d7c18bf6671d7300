/*
 * Filter for FilterableSchoolAdapter that matches teams by a case-insensitive substring of their
 * display name. Each run starts from the full DataManager list, not from the previous results, so
 * deleting characters widens the match again. publishResults writes the result into the adapter's
 * schools field and notifies it.
 */
package com.allator.gdc.detail.adapter;

import android.widget.Filter;

import com.allator.gdc.data.DataManager;
import com.allator.gdc.data.model.Team;

import java.util.ArrayList;
import java.util.List;

class SchoolFilter extends Filter {

    final FilterableSchoolAdapter adapter;

    SchoolFilter(FilterableSchoolAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List allSchools = DataManager.getInstance().getSchools();
        // A null school list is treated as empty, so the result count is 0 instead of the call
        // failing.
        if(allSchools == null) {
            allSchools = new ArrayList();
        }

        if (constraint == null || constraint.length() == 0) {
            results.count = allSchools.size();
            results.values = allSchools;
        } else {
            List filteredSchools = new ArrayList();
            for(Object element : allSchools) {
                Team school = (Team) element;
                if(school.getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                    filteredSchools.add(school);
                }
            }

            results.count = filteredSchools.size();
            results.values = filteredSchools;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.schools = (List) results.values;
        adapter.notifyDataSetChanged();
    }
}
