/*
 * Orders teams by display name, ignoring case, for DataManager.favoritesFirst.
 */
package com.allator.gdc.data;

import com.allator.gdc.data.model.Team;

import java.util.Comparator;

class SchoolNameComparator implements Comparator
{

    final DataManager manager;

    SchoolNameComparator(DataManager dataManager)
    {
        manager = dataManager;
    }

    public int compareSchoolNames(Team left, Team right)
    {
        // Ignoring case puts "alpha" before "Beta", whereas plain compareTo would put "Beta" first
        // because uppercase letters sort lower.
        return left.getDisplayName().compareToIgnoreCase(right.getDisplayName());
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareSchoolNames((Team)obj, (Team)obj1);
    }
}
