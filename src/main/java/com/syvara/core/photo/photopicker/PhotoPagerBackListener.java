/*
 * Back-icon handler for the preview title bar. It calls the shared manager's finish(true)
 * directly, skipping onBackPressed's activity-count check.
 */
package com.syvara.core.photo.photopicker;

import android.view.View;

import com.syvara.core.photo.photopicker.utils.SelectionManager;

class PhotoPagerBackListener implements View.OnClickListener {

    final PhotoPagerActivity activity;

    PhotoPagerBackListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SelectionManager.getInstance().finish(true);
    }

}
