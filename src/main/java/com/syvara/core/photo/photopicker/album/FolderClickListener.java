package com.syvara.core.photo.photopicker.album;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    FolderClickListener(AlbumActivity activity) {
        this.activity = activity;
    }


    public void onClick(View v) {
        // When the popup is showing it leaves through its exit animation; otherwise it opens,
        // but not while the activity is finishing.
        if (this.activity.folderPopup.isShowing()) {
            this.activity.hidePopup();
        } else if (!this.activity.isFinishing()) {
            // Sizing runs before showing, so height and offset are in place when the popup
            // appears.
            this.activity.resizePopup();
            this.activity.showPopup();
            this.activity.folderPopup.getListView().setVerticalScrollBarEnabled(false);
        }

    }
}
