package br.com.fenlerel.nearbee.presentation.base;

import android.support.v4.app.Fragment;

/**
 * A page of a tabbed screen, which its host asks to show fresh data.
 */
public abstract class TabFragment extends Fragment {

    /**
     * Reloads or redraws the page's content
     */
    public abstract void update();
}
