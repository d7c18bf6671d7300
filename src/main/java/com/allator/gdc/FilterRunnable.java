/*
 * Reapplies the drawer's school filter with the current search text, and does nothing before the
 * adapter exists; MainActivity.filterDrawerList posts it so it runs on the UI thread.
 */
package com.allator.gdc;

class FilterRunnable implements Runnable {

    final MainActivity activity;

    FilterRunnable(final MainActivity iActivity) {
        activity = iActivity;
    }

    @Override
    public void run() {
        if (activity.drawerAdapter != null) {
            activity.drawerAdapter.getFilter()
                    .filter(activity.searchEditText.getText());
        }
    }
}
