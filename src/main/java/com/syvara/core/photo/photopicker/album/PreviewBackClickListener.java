/*
 * Sends a click on the preview title bar's left icon to BigImageActivity's onBackPressed.
 */
package com.syvara.core.photo.photopicker.album;

import android.view.View;

class PreviewBackClickListener implements View.OnClickListener {
    final BigImageActivity activity;
    PreviewBackClickListener(BigImageActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
