/*
 * Deletes the photo on the current pager page from PhotoPreview's shared list and refreshes the
 * adapter. It then moves back a page when possible, updates the indicator and passes the deleted
 * path to any pager style. Once the list is empty it calls the selection manager's finish(false).
 */
package com.syvara.core.photo.photopicker;

import android.view.View;

import com.syvara.core.photo.photopicker.entity.Photo;

class PhotoDeleteClickListener implements View.OnClickListener {

    final PhotoPagerActivity activity;

    PhotoDeleteClickListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int position = activity.pagerFragment.getViewPager().getCurrentItem();
        Photo photo = activity.preview.getPhotos().get(position);
        activity.preview.getPhotos().remove(photo);
        activity.pagerFragment.getAdapter().notifyDataSetChanged();
        if (position > 0) {
            activity.pagerFragment.getViewPager().setCurrentItem(position - 1);
        }
        // Math.max keeps the page number at least 1. Deleting position 2 of three shows "2 / 2",
        // and deleting position 0 shows "1 / 2".
        activity.updatePageIndicator(Math.max(position, 1));
        if (activity.preview.getPagerStyle() != null) activity.preview.getPagerStyle().onPhotoDeleted(photo.getPath());
        if (activity.preview.getPhotos().isEmpty()) {
            activity.selectionManager.finish(false);
        }
    }

}
