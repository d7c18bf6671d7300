/*
 * Opens the settings screen unless it is already the top back stack entry, so repeated taps do not
 * stack copies. It disables the drawer indicator, hides share, resets the title, selects drawer
 * row 0, and then replaces the container with a SettingsFragment pushed under its class name.
 */
package com.allator.gdc;

import android.app.FragmentTransaction;

import com.allator.gdc.detail.SettingsFragment;

class SettingsRunnable implements Runnable {

    final MainActivity activity;

    SettingsRunnable(final MainActivity iActivity) {
        activity = iActivity;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing() && !activity.isTopBackStackEntry(SettingsFragment.class.getName())) {
            activity.disableDrawerToggle();
            activity.hideShareAction();
            activity.setActionBarTitle(activity.getString(R.string.home_header));
            activity.setDrawerSelection(0);
            final SettingsFragment fragment = new SettingsFragment();
            final FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.replace(R.id.fragment_container, fragment, SettingsFragment.class.getName());
            trans.addToBackStack(SettingsFragment.class.getName());
            try {
                trans.commit();
            } catch (Exception sie) {
                sie.printStackTrace();
            }
        }
    }
}
