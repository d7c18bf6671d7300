/*
 * Shows a team's details. The drawer stays usable and the title becomes the team's display name.
 * If the team screen is already the top back stack entry, its fragment takes the new team in
 * place. Otherwise a new TeamDetailsFragment, given the team id, is added and pushed under its
 * class name.
 */
package com.allator.gdc;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.allator.gdc.data.model.Team;
import com.allator.gdc.detail.TeamDetailsFragment;

class SchoolDetailRunnable implements Runnable {

    final MainActivity activity;

    final Team team;

    SchoolDetailRunnable(final MainActivity iActivity, final Team iTeam) {
        activity = iActivity;
        team = iTeam;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            activity.enableDrawerToggle();
            activity.closeDrawer();
            activity.setActionBarTitle(team.getDisplayName());
            // Picking another school while its screen is on top swaps the content instead of
            // stacking a second team entry.
            if (activity.isTopBackStackEntry(TeamDetailsFragment.class.getName())) {
                activity.schoolFragment.setTeam(team);
            } else {
                activity.schoolFragment = new TeamDetailsFragment();
                final Bundle args = new Bundle();
                args.putSerializable("cfs.SCHOOL_ID", team.getId());
                activity.schoolFragment.setArguments(args);
                final FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
                // Added rather than replaced, so the screen underneath stays in the container.
                trans.add(R.id.fragment_container, activity.schoolFragment, TeamDetailsFragment.class.getName());
                trans.addToBackStack(TeamDetailsFragment.class.getName());
                try {
                    trans.commit();
                } catch (final Exception sie) {
                    sie.printStackTrace();
                }
            }
        }
    }
}
