/*
 * Toggles the photo on the current pager page through the shared SelectionManager, then sets the
 * icon from that photo's resulting isSelected state.
 */
package com.syvara.core.photo.photopicker.album;

import android.view.View;

import com.syvara.core.photo.photopicker.entity.Photo;

class SelectClickListener implements View.OnClickListener {
    final BigImageActivity activity;

    SelectClickListener(BigImageActivity activity) {

        this.activity = activity;
    }

    public void onClick(View v) {
        Photo photo = (Photo) this.activity.photos.get(this.activity.currentPosition);
        this.activity.selectionManager.toggle(this.activity, photo);
        this.activity.selectedIcon.setSelected(photo.isSelected());
    }
}
