/*
 * Turns pager hint changes, hide and show changes, and resume and pause into a single onVisible
 * callback for subclasses.
 */
package com.yy.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Base fragment that tells its subclass when the page becomes shown or hidden, both as a
 * ViewPager page (user visible hint) and as a fragment shown or hidden by its manager.
 */
public abstract class MyFragment extends Fragment {

    /**
     * Gets true when the page becomes resumed and shown, and false when it stops being so; the
     * same value may arrive twice in a row.
     */
    protected abstract void onVisible(boolean visible);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager sets the hint before the page is added; onResume reports that case.
        if (isResumed()) {
            onVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reported only while resumed; a change made while paused is picked up by the next
        // onResume.
        if (isResumed()) {
            onVisible(!hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPageShown()) {
            onVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPageShown()) {
            onVisible(false);
        }
    }

    private boolean isPageShown() {
        // Shown means the pager hint is set and the manager has not hidden the fragment.
        return getUserVisibleHint() && !isHidden();
    }
}
