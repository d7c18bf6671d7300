/*
 * Single-page pager for a team's detail, showing a two-column grid of that team's products. The
 * constructor fetches the products by team id and places them in an IapAdapter. The
 * TeamDetailsFragment is used both as the adapter's download listener and as the grid's item click
 * listener. getProductAt and refresh let the fragment read a product by grid position and redraw
 * the grid after a change.
 */
package com.allator.gdc.detail.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.allator.gdc.R;
import com.allator.gdc.data.BillingManager;
import com.allator.gdc.data.model.Product;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.detail.TeamDetailsFragment;

public class SchoolDetailPagerAdapter extends PagerAdapter {

    private Team school = null;
    private TeamDetailsFragment listener = null;
    private IapAdapter productAdapter = null;

    public SchoolDetailPagerAdapter(TeamDetailsFragment fragmentIn, Team schoolIn) {
        listener = fragmentIn;
        school = schoolIn;
        productAdapter = new IapAdapter(listener);
        // The product list is fetched only here; refresh later redraws this same list without
        // fetching again.
        productAdapter.setItems( BillingManager.getInstance().getProductsByType(school.getId()) );
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_team_list, container, false);
        container.addView(rootView);

        GridView gridView = (GridView)rootView.findViewById(R.id.details_grid);
        gridView.setNumColumns(2);
        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(listener);
        // With no products, the text view shows the coming-soon string formatted with the team's
        // full name.
        if(productAdapter.getCount() > 0) {
            rootView.findViewById(R.id.no_content_text).setVisibility(View.GONE);
        } else {
            String comingSoon = String.format(listener.getString(R.string.school_content_coming_soon), school.getFullName());
            TextView tv = (TextView) rootView.findViewById(R.id.no_content_text);
            tv.setVisibility(View.VISIBLE);
            tv.setText(comingSoon);
        }

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (object == view);
    }

    public Product getProductAt(int position) {
        return (Product) productAdapter.getItem(position);
    }

    public void refresh() {
        // Only redraws the grid; the set of products does not change.
        productAdapter.notifyDataSetChanged();
    }
}
