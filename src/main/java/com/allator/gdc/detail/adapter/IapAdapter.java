/*
 * Grid adapter for purchasable products. setItems replaces the list and refreshes the grid. Each
 * cell is drawn according to BillingManager's content type: ringtones show the play icon and no
 * image, wallpapers show a thumbnail chosen by findBestImageUrl, and other types show neither. The
 * price text shows the download string for an available product and the price otherwise. Tapping
 * it goes to an IapClickListener, which reads this adapter's listener field.
 */
package com.allator.gdc.detail.adapter;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allator.gdc.DateUtil;
import com.allator.gdc.R;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.DownloadCallback;
import com.allator.gdc.data.ImageLoader;
import com.allator.gdc.data.model.Feed;
import com.allator.gdc.data.model.Product;

import java.util.ArrayList;
import java.util.List;

public class IapAdapter extends BaseAdapter {

    private ArrayList items = null;
    /**
     * Package-private so IapClickListener can pass it to downloadMedia.
     */
    DownloadCallback listener = null;

    public IapAdapter(DownloadCallback listenerInput) {
        listener = listenerInput;
    }

    /**
     * Returns an 800x400 item's URL as soon as one is seen; otherwise it returns the URL with the
     * smallest pixel area. Example: 1920x1080 (2073600) followed by 1280x720 (921600) returns the
     * second. It returns null when the product has no media items.
     */
    public String findBestImageUrl(Product iap) {
        String bestUrl = null;
        int bestSize = 0;

        List wallpapers = BillingManager.getInstance().getMediaItems(iap);

        for(Object photo : wallpapers) {
            Feed feed = (Feed) photo;
            Point p = DateUtil.parsePointFromFileName(feed.location);
            // We want the lowest resolution image for the thumbnail
            if(p.x == 800 && p.y == 400) {
                bestUrl = feed.location;
                break;
            }

            // Because the test is >=, the last of several items with equal area wins.
            if(bestUrl == null || (bestSize >= p.x * p.y)) {
                bestUrl = feed.location;
                bestSize = p.x * p.y;
            }
        }

        return bestUrl;
    }

    public void setItems(ArrayList itemsIn) {
        items = itemsIn;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        return (items == null ? null : (items.get(position)));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View convertView = view;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_iap, null);
        }

        Product iap = (Product) getItem(position);
        // type is compared with equals, so getContentType must not return null for any listed
        // product.
        String type = BillingManager.getInstance().getContentType(iap);

        // play_icon and iap_image are set in every branch because recycled rows keep the state of
        // the row they last showed; an untagged image takes no late wallpaper.
        if(type.equals("IAP_CONTENT_RINGTONES")) {
            convertView.findViewById(R.id.play_icon).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.iap_image).setTag(null);
            ((ImageView) convertView.findViewById(R.id.iap_image)).setImageDrawable(null);
        } else if(type.equals("IAP_CONTENT_WALLPAPERS")){
            convertView.findViewById(R.id.play_icon).setVisibility(View.GONE);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iap_image);
            imageView.setTag(position);
            ImageLoader.loadImage(findBestImageUrl(iap), imageView, position);
        } else {
            convertView.findViewById(R.id.play_icon).setVisibility(View.GONE);
            convertView.findViewById(R.id.iap_image).setTag(null);
            ((ImageView) convertView.findViewById(R.id.iap_image)).setImageDrawable(null);
        }

        TextView description = (TextView) convertView.findViewById(R.id.iap_name_text);
        description.setText(iap.description);
        // Selecting the text view is what lets a marquee-ellipsized description scroll.
        description.setSelected(true);

        TextView price = (TextView) convertView.findViewById(R.id.iap_price_text);
        if(iap.available) {
            price.setText(R.string.download);
        } else {
            price.setText(iap.price);
        }
        // The underline flag is OR-ed into the existing flags, so applying it again on every bind
        // changes nothing.
        price.setPaintFlags(price.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // A new listener is made on each bind so the tap acts on the product now shown in this
        // row, not the row's earlier one.
        price.setOnClickListener(new IapClickListener(this, iap));

        return convertView;
    }
}
