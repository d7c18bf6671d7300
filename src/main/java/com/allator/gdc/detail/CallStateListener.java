/*
 * Pauses the team details screen's media player while a call rings or is active, and resumes it
 * once the phone is idle again. It reads and drives the fragment's player and paused fields
 * directly.
 */
package com.allator.gdc.detail;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {

    final TeamDetailsFragment fragment;

    CallStateListener(TeamDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (fragment.player != null) {
                try{fragment.player.pause();}catch(Exception e) {e.printStackTrace();}
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // The paused check keeps a call that ends from restarting audio the user had paused by
            // hand.
            if (fragment.paused == false && fragment.player != null) {
                try{fragment.player.start();}catch(Exception e) {e.printStackTrace();}
            }
        } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (fragment.player != null) {
                try{fragment.player.pause();}catch(Exception e) {e.printStackTrace();}
            }
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
