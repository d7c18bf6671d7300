/*
 * Opens the detail screen for one Game. The drawer indicator gives way to the up arrow and the
 * share action appears. A MatchDetailsFragment, given the game under "MATCH_ITEM", replaces the
 * container and is pushed under its class name. If commit throws, those toolbar changes are
 * undone.
 */
package com.allator.gdc;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.allator.gdc.data.model.Game;
import com.allator.gdc.detail.MatchDetailsFragment;

class MatchDetailRunnable implements Runnable {

    final MainActivity activity;

    final Game match;

    MatchDetailRunnable(final MainActivity iActivity, final Game iMatch) {
        activity = iActivity;
        match = iMatch;
    }

    @Override
    public void run() {
        if (activity != null && !activity.isFinishing()) {
            activity.disableDrawerToggle();
            activity.showShareAction();
            activity.setActionBarTitle(activity.getString(R.string.app_name));
            final MatchDetailsFragment fragment = new MatchDetailsFragment();
            final Bundle args = new Bundle();
            args.putSerializable("MATCH_ITEM", match);
            fragment.setArguments(args);
            final FragmentTransaction trans = activity.getFragmentManager().beginTransaction();
            trans.replace(R.id.fragment_container, fragment, MatchDetailsFragment.class.getName());
            trans.addToBackStack(MatchDetailsFragment.class.getName());
            try {
                trans.commit();
            } catch (Exception sie) {
                sie.printStackTrace();
                // A failed commit leaves the previous screen showing, so the drawer indicator and
                // the share action are restored to suit it.
                activity.enableDrawerToggle();
                activity.hideShareAction();
            }
        }
    }
}
