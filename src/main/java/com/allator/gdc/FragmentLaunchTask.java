/*
 * Opens the detail screen for one product on a MainActivity: it locks the drawer, adds a
 * WallpaperFragment carrying the product, and puts the transaction on the back stack so Back
 * removes it.
 */
package com.allator.gdc;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.allator.gdc.data.model.Product;
import com.allator.gdc.detail.WallpaperFragment;

class FragmentLaunchTask implements Runnable {

    final MainActivity activity;
    final Product wallpaper;

    FragmentLaunchTask(MainActivity activity, Product wallpaper) {
        this.activity = activity;
        this.wallpaper = wallpaper;
    }

    @Override
    public void run() {
        // Skips all work when the activity is gone or finishing, so no transaction starts on a
        // dying activity.
        if (activity != null && !activity.isFinishing()) {
            activity.lockDrawer();
            WallpaperFragment detailFragment = new WallpaperFragment();
            Bundle args = new Bundle();
            // The whole product goes into the arguments, so it has to be Serializable.
            args.putSerializable("cfs.WALLPAPER_URL", wallpaper);
            detailFragment.setArguments(args);
            FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, detailFragment, WallpaperFragment.class.getName());
            fragmentTransaction.addToBackStack(WallpaperFragment.class.getName());
            try {
                // Commit throws once the activity state is saved; the error is logged and the drawer
                // unlocked again.
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
                activity.unlockDrawer();
            }
        }
    }
}
