/*
 * Keeps MainActivity's options menu in step with the navigation drawer by invalidating the menu
 * whenever the drawer finishes opening or closing.
 */
package com.allator.gdc;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {

    final MainActivity activity;

    /**
     * MainActivity.setupToolbar passes itself for both activity parameters: iActivity is kept for
     * the menu callbacks, and activity goes to the base toggle.
     */
    DrawerToggle(final MainActivity iActivity, final Activity activity,
            final DrawerLayout drawerLayout, final Toolbar toolbar, final int openDrawerContentDescRes,
            final int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.activity = iActivity;
    }

    @Override
    public void onDrawerClosed(final View view) {
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
        activity.invalidateOptionsMenu();
    }

}
