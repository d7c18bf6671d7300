/*
 * Shows one wallpaper for the Product passed in the fragment arguments. Among that product's media
 * items, it picks the one whose pixel size, read from its file name, best matches the current
 * screen shape. onCreateView stores the product and then runs the selection.
 * onConfigurationChanged runs the selection again on the view already created, so the product must
 * be set before either call. The chosen URL goes to ImageLoader with the same value 0 that is set
 * as the image view's tag.
 */
package com.allator.gdc.detail;

import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allator.gdc.DateUtil;
import com.allator.gdc.R;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.model.Product;

import java.util.List;

public class WallpaperFragment extends Fragment {

    /**
     * Read from the arguments in onCreateView; it stays null until then, and loadBestWallpaper
     * needs it set.
     */
    private Product wallpaper = null;

    private void loadBestWallpaper(View rootView) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Width over height of the display, e.g. 1080 x 1920 gives 0.5625.
        float screenRatio = (float) Math.round(width) / (float) Math.round(height);
        List wallpapers = BillingManager.getInstance().getMediaItems(wallpaper);
        String bestUrl = null;
        // The starting 0 is never compared: the bestUrl == null check makes the first item win
        // whatever its distance.
        float bestDistance = 0;
        int bestSize = 0;
        // Closest aspect ratio to the screen wins; on a tie the larger image wins
        for (Object photo : wallpapers) {
            Feed feed = (Feed) photo;
            Point p = DateUtil.parsePointFromFileName(feed.location);
            float newRatio = (float) p.x / (float) p.y;
            int size = p.x * p.y;
            // The first item is always taken, and any later item with a strictly smaller ratio
            // distance replaces it. Example with screen 0.5625: 720x1280 (distance 0) is taken,
            // and then 1080x1920 (also 0) is not strictly closer, so it falls to the else branch.
            if (bestUrl == null || (bestDistance > Math.abs(newRatio - screenRatio))) {
                bestDistance = Math.abs(newRatio - screenRatio);
                bestSize = p.x * p.y;
                bestUrl = feed.location;
            } else {
                // Strictly closer items were handled above, so this fires only on an equal
                // distance with a larger area. In the example, 1080x1920 (2073600) beats 720x1280
                // (921600).
                if (bestUrl == null || (bestSize < size && bestDistance >= Math.abs(newRatio - screenRatio))) {
                    bestDistance = Math.abs(newRatio - screenRatio);
                    bestSize = p.x * p.y;
                    bestUrl = feed.location;
                }
            }
        }

        ImageView image = (ImageView) rootView.findViewById(R.id.wallpaper_view);
        image.setVisibility(View.INVISIBLE);
        image.setTag(0);
        // If the product has no media items, bestUrl stays null and null is what is passed here.
        ImageLoader.loadImage(bestUrl, image, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reuses the root view from onCreateView so the choice is redone against the new display
        // width and height.
        View rootView = getView();
        loadBestWallpaper(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, null);

        rootView.setOnClickListener(new NoOpClickListener(this));

        // The argument holds a whole Product, not a string, and it must be stored before
        // loadBestWallpaper reads it on the next line.
        wallpaper = (Product) getArguments().getSerializable("cfs.WALLPAPER_URL");
        loadBestWallpaper(rootView);
        return rootView;
    }



    @Override
    public void onDestroyView() {
        if(getView() != null) {
            // The cast requires the root of fragment_wallpaper to be a LinearLayout. Its children
            // are removed before the superclass tears the view down.
            LinearLayout layout = (LinearLayout) getView();
            layout.removeAllViews();
        }

        super.onDestroyView();
    }

}
