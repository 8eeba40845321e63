/*
 * Done handler for the preview title bar. When the shared manager holds at least one selected
 * photo, it calls finish(false). Otherwise, whether the list is null or empty, it shows a short
 * toast and leaves the screen open.
 */
package com.syvara.core.photo.photopicker;

import android.view.View;
import android.widget.Toast;

import com.syvara.core.R;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.List;

class PhotoPagerDoneListener implements View.OnClickListener {

    final PhotoPagerActivity activity;

    PhotoPagerDoneListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Photo> picks = SelectionManager.getInstance().getSelectedPhotos();
        if (picks != null && picks.size() > 0) {
            SelectionManager.getInstance().finish(false);
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.__picker_no_photo),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
