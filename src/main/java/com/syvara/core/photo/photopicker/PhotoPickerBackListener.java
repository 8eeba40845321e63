/*
 * Sends the picker title bar's back icon through onBackPressed, so an open pager closes first
 * instead of finishing the flow.
 */
package com.syvara.core.photo.photopicker;

import android.view.View;

/**
 * 返回键监听
 */
class PhotoPickerBackListener implements View.OnClickListener {

    final PhotoPickerActivity activity;

    PhotoPickerBackListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
