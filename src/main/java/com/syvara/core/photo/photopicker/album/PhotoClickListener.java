/*
 * Opens the full-screen viewer when a grid photo is tapped, passing only that photo's position.
 */
package com.syvara.core.photo.photopicker.album;

import android.content.Intent;
import android.view.View;

import com.syvara.core.photo.photopicker.listener.OnPhotoClickListener;

class PhotoClickListener implements OnPhotoClickListener {
    final AlbumActivity activity;

    PhotoClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoClick(View v, int position, boolean showCamera) {
        Intent intent=new Intent(this.activity,BigImageActivity.class);
        // With no preview extra, BigImageActivity gathers photos from every loaded directory and
        // opens at this index.
        intent.putExtra("position",position);
        this.activity.startActivity(intent);
    }
}
