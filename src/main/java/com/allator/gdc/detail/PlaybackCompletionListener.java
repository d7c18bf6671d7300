/*
 * When a ringtone preview ends, releases the fragment's player and clears both it and the playing
 * item. The next tap then takes the nothing-playing path.
 */
package com.allator.gdc.detail;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final TeamDetailsFragment fragment;

    PlaybackCompletionListener(TeamDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (fragment.player != null) {
            fragment.player.release();
            fragment.player = null;
            fragment.playingItem = null;
        }
    }
}
