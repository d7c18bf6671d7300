/*
 * Shows the splash with the action bar hidden and the drawer locked shut; the fragment replaces
 * the container without a tag or back stack entry, so back never returns to it and the next screen
 * simply replaces it.
 */
package com.allator.gdc;

import android.app.FragmentTransaction;

import com.allator.gdc.detail.SplashFragment;

class SplashRunnable implements Runnable {

    final MainActivity activity;

    SplashRunnable(final MainActivity iActivity) {
        activity = iActivity;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            activity.lockDrawer();
            final SplashFragment fragment = new SplashFragment();
            final FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.replace(R.id.fragment_container, fragment);
            try {
                trans.commit();
            } catch (Exception sie) {
                sie.printStackTrace();
            }
        }
    }
}
