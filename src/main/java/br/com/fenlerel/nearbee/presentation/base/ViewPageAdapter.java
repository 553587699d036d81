package br.com.fenlerel.nearbee.presentation.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of tabs, in their order, titled for SlidingTabLayout.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {

    private final List<TabItem> mTabList;

    /**
     * @param fragmentManager The manager that holds the pages
     * @param tabList         The tabs, in their order
     */
    public ViewPageAdapter(FragmentManager fragmentManager, List<TabItem> tabList) {
        super(fragmentManager);
        mTabList = tabList;
    }

    @Override
    public Fragment getItem(int position) {
        return mTabList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mTabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabList.get(position).getTitle();
    }

    /**
     * @param position The tab's index
     * @return The tab at that index
     */
    public TabItem getFragmentTab(int position) {
        return mTabList.get(position);
    }
}
