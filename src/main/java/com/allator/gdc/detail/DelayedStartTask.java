package com.allator.gdc.detail;

import com.allator.gdc.MainActivity;
import com.allator.gdc.SAP.SAPProvider;

/**
 * Second of two splash completion signals; whichever of this and ContentLoadCallback finishes last
 * shows home.
 */
class DelayedStartTask implements Runnable {

    final SplashFragment owner;

    DelayedStartTask(SplashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any failure of the availability check is only logged, so delayElapsed is always set
        // afterwards.
        try {
            SAPProvider.isAvailable(owner.getActivity(), 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (owner) {
            owner.delayElapsed = true;
            if (owner.feedsLoaded) {
                ((MainActivity)owner.getActivity()).showHome();
            }
        }
    }
}
