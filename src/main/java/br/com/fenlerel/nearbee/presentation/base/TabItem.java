package br.com.fenlerel.nearbee.presentation.base;

import android.support.v4.app.Fragment;

/**
 * One tab of a ViewPageAdapter: its page and the title its tab shows.
 */
public class TabItem {

    private final Fragment mFragment;
    private final String mTitle;

    /**
     * @param fragment The page
     * @param title    The tab's title
     */
    public TabItem(Fragment fragment, String title) {
        mFragment = fragment;
        mTitle = title;
    }

    /**
     * @return The page
     */
    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * @return The tab's title
     */
    public String getTitle() {
        return mTitle;
    }
}
