/*
 * Rebinds the team details header on the UI thread after the data changes.
 */
package com.allator.gdc.detail;

class ViewRefreshTask implements Runnable {

    final TeamDetailsFragment fragment;

    ViewRefreshTask(TeamDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.bindHeader(fragment.getView());
    }
}
