/*
 * Keeps BigImageActivity's currentPosition, title counter and selection icon in step with the page
 * the pager selects; scroll callbacks are ignored.
 */
package com.syvara.core.photo.photopicker.album;

import androidx.viewpager.widget.ViewPager;

import com.syvara.core.photo.photopicker.entity.Photo;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final BigImageActivity activity;

    PageChangeListener(BigImageActivity activity) {

        this.activity = activity;
    }


    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        this.activity.currentPosition = position;
        // Position is zero-based, so page index 2 of 5 photos shows "3 / 5".
        this.activity.titlebar.getTvLeft().setText(position + 1 + " / " + this.activity.photos.size());
        this.activity.selectedIcon.setSelected(((Photo) this.activity.photos.get(position)).isSelected());
    }

    public void onPageScrollStateChanged(int state) {
    }

}
