package com.syvara.core.photo.photopicker.listener;

import android.view.View;

/**
 * A tap on a photo of the grid. position is the photo's index among the photos of all directories
 * taken in order (the order of PhotoLoader.directories); showCamera tells whether the grid starts
 * with the camera cell.
 */
public interface OnPhotoClickListener {

    void onPhotoClick(View v, int position, boolean showCamera);
}
