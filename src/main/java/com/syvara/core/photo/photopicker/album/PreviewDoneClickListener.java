/*
 * Handles the done button in the preview screen's title bar by the same rule as DoneClickListener
 * in the album grid: it finishes only when the shared selection holds at least one photo.
 */
package com.syvara.core.photo.photopicker.album;

import android.view.View;
import android.widget.Toast;

import com.syvara.core.R;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.List;

class PreviewDoneClickListener implements View.OnClickListener {

    final BigImageActivity activity;
    PreviewDoneClickListener(BigImageActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads the shared SelectionManager instance, so photos selected on either screen count
        // here.
        List<Photo> photos = SelectionManager.getInstance().getSelectedPhotos();
        // A null or empty selection only shows a toast; done(false) runs only with at least one
        // photo selected.
        if (photos != null && photos.size() > 0) {
            SelectionManager.getInstance().done(false);
        } else {
            // The toast uses the application context, while its text comes from the activity's
            // resources.
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.__picker_no_photo), Toast.LENGTH_SHORT).show();
        }
    }
}
