/*
 * Calls BigImageActivity's setupPreview for any message it receives; the activity removes pending
 * messages in onDestroy.
 */
package com.syvara.core.photo.photopicker.album;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final BigImageActivity activity;

    RefreshHandler(BigImageActivity activity) {

        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.setupPreview();
    }
}
