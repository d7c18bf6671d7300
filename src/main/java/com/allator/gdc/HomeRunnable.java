/*
 * Shows the home screen. It closes the drawer, queues pops for every back stack entry, and
 * replaces the container with a fresh HomeFragment that is pushed under its class name. Because
 * the pops run first, home becomes the bottom entry that MainActivity.onBackPressed counts on.
 */
package com.allator.gdc;

import android.app.FragmentTransaction;

import com.allator.gdc.detail.HomeFragment;

class HomeRunnable implements Runnable {

    final MainActivity activity;

    HomeRunnable(final MainActivity iActivity) {
        activity = iActivity;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            activity.closeDrawer();
            activity.clearBackStack();
            activity.setActionBarTitle(activity.getString(R.string.home_header));
            final HomeFragment fragment = new HomeFragment();
            final FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.replace(R.id.fragment_container, fragment, HomeFragment.class.getName());
            trans.addToBackStack(HomeFragment.class.getName());
            try {
                trans.commit();
            } catch (Exception sie) {
                sie.printStackTrace();
            }
            // handleIntent parks a match here when no HomeFragment exists yet; opening it only
            // after home is committed puts the match screen above home, and clearing it stops a
            // later home visit from opening it again.
            if (activity.pendingMatch != null) {
                activity.showGameDetail(activity.pendingMatch);
                activity.pendingMatch = null;
            }
        }
    }
}
