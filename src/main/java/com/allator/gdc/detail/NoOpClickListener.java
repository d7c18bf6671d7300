package com.allator.gdc.detail;

import android.view.View;

/**
 * Takes clicks on the wallpaper so they do not reach the team screen beneath it.
 */
class NoOpClickListener implements View.OnClickListener {

    final WallpaperFragment fragment;

    NoOpClickListener(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
