/*
 * Listens to the folder popup's exit animation, which AlbumActivity.hidePopup creates once, and
 * dismisses the popup when it ends.
 */
package com.syvara.core.photo.photopicker.album;

import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener{

    final AlbumActivity activity;

    PopupAnimationListener(AlbumActivity activity) {
        this.activity = activity;
    }


    /**
     * Nothing happens at the start or on a repeat; only the end acts.
     */
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Dismissal waits for the exit animation to finish.
     */
    public void onAnimationEnd(Animation animation) {
        this.activity.folderPopup.dismiss();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
