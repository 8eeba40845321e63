/*
 * Closes the overlay pager opened by initPagerFragment. If the pager is still attached, it hides
 * the page indicator and removes the fragment.
 */
package com.syvara.core.photo.photopicker;

import android.view.View;

class ShowPagerRunnable implements Runnable {

    final PhotoPickerActivity activity;

    ShowPagerRunnable(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pagerFragment != null && activity.pagerFragment.isAdded()) {
            activity.titlebar.getTvLeft().setVisibility(View.GONE);
            activity.getSupportFragmentManager().beginTransaction().remove(activity.pagerFragment).commit();
        }
        // The reference is always cleared so the next back press finishes the flow instead of
        // trying to close a pager again.
        activity.pagerFragment = null;
        activity.animateAlpha(0.8f, 1f);
    }

}
