package com.allator.gdc.detail;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allator.gdc.MainActivity;
import com.allator.gdc.R;
import com.allator.gdc.detail.adapter.ContentPagerAdapter;
import com.allator.gdc.detail.adapter.TabAdapter;

/**
 * Home: a tab strip over a pager of schools with content. A tab tap moves the pager and a page
 * change selects its tab.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TabAdapter tabAdapter;
    /**
     * Null while the view does not exist.
     */
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView tabs = (RecyclerView) root.findViewById(R.id.tab_list);
        tabs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new TabAdapter(this, 0);
        tabs.setAdapter(tabAdapter);
        pager = (ViewPager) root.findViewById(R.id.home_pager);
        pager.setAdapter(new ContentPagerAdapter(this));
        pager.addOnPageChangeListener(this);
        // The splash hid the toolbar and locked the drawer.
        MainActivity activity = (MainActivity) getActivity();
        activity.unlockDrawer();
        activity.enableDrawerToggle();
        return root;
    }

    @Override
    public void onDestroyView() {
        pager = null;
        super.onDestroyView();
    }

    /**
     * The school list is read once per adapter, so a new one picks up schools, products and
     * purchases that changed since.
     */
    public void reload() {
        if (pager != null) {
            pager.setAdapter(new ContentPagerAdapter(this));
        }
    }

    @Override
    public void onClick(View v) {
        // TabAdapter tags each tab view with its page.
        pager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        tabAdapter.setSelectedTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
