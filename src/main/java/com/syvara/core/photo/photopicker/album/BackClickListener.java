/*
 * Sends a click on the album title bar's left icon to the activity's onBackPressed.
 */
package com.syvara.core.photo.photopicker.album;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AlbumActivity activity;


    BackClickListener(AlbumActivity activity) {

        this.activity = activity;
    }


    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
