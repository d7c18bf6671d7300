/*
 * Orders games for DataManager.sortByMatch by handing each pair to Game.compareWith with the
 * manager's favorites, read afresh on every comparison.
 */
package com.allator.gdc.data;

import com.allator.gdc.data.model.Game;

import java.util.Comparator;

class SchoolMatchComparator implements Comparator
{
    final DataManager manager;

    SchoolMatchComparator(DataManager dataManager)
    {
        manager = dataManager;
    }

    public int compareMatches(Game left, Game right)
    {
        return left.compareWith( right, manager.favorites );
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        // A raw Comparator, so any element that is not a Game fails with ClassCastException.
        return compareMatches((Game)obj, (Game)obj1);
    }
}
