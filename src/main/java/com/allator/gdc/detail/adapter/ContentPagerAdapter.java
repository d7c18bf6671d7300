/*
 * Pager adapter for the home screen. The page count is the ordinal of NUM_PAGES, which is 1 with
 * the current PageType values. Each page inflates the same list layout and attaches one shared
 * SchoolsWithContentAdapter. A tap on a row opens that team's detail through the hosting
 * MainActivity. The adapter acts as its own item click listener, so row positions map straight
 * into the shared list adapter.
 */
package com.allator.gdc.detail.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allator.gdc.MainActivity;
import com.allator.gdc.R;
import com.allator.gdc.data.model.Team;
import com.allator.gdc.detail.HomeFragment;

public class ContentPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    /**
     * Built once in the constructor and attached to every page's list, so all pages show the same
     * team rows.
     */
    private SchoolsWithContentAdapter feedAdapter = null;
    private PageType feedType = PageType.GEAR_FEED;
    private HomeFragment fragment = null;

    public ContentPagerAdapter(HomeFragment fragmentIn) {
        feedAdapter = new SchoolsWithContentAdapter();

        fragment = fragmentIn;
    }

    @Override
    public int getCount() {
        // NUM_PAGES marks the end of the enum: its ordinal equals the number of values declared
        // before it.
        return PageType.NUM_PAGES.ordinal();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_content_list, container, false);
        container.addView(rootView);

        // The tags label a page view so it can later be found by tag; positions other than
        // GEAR_FEED and 3 get a null tag.
        if(position == PageType.GEAR_FEED.ordinal())
            rootView.setTag("general_news_page_view");
        else if(position == 3) {
            rootView.setTag("player_news_page_view");
        } else {
            rootView.setTag(null);
        }

        ListView list = (ListView)rootView.findViewById(R.id.home_list_view);

        // feedType is reset on every call, so the switch always takes the GEAR_FEED branch.
        feedType = PageType.GEAR_FEED;
        switch (feedType) {
            case GEAR_FEED:
                rootView.findViewById(R.id.coming_soon_text).setVisibility(View.INVISIBLE);
                list.setAdapter(feedAdapter);
                list.setOnItemClickListener(this);
                list.setVisibility(View.VISIBLE);
                break;
        }

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the page object, so an identity check is
        // enough.
        return (object == view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(feedAdapter != null) {
            // The position indexes feedAdapter because every page's list uses that adapter. The
            // fragment's activity must be a MainActivity, or the cast throws.
            Team item = (Team) feedAdapter.getItem(position);
            MainActivity activity = (MainActivity) fragment.getActivity();
            activity.showSchoolDetail(item);
        }
    }
}
