/*
 * Opens BigImageActivity in preview mode over the selected photos, starting at the first; with
 * nothing selected it shows a short toast instead.
 */
package com.syvara.core.photo.photopicker.album;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.ArrayList;

class PreviewClickListener implements View.OnClickListener {

    final AlbumActivity activity;

    PreviewClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SelectionManager.getInstance().getSelectedPhotos().size() > 0) {
            // The selected photos are added to a new list that the intent carries.
            ArrayList photoAllPath = new ArrayList();
            for (Photo photo : this.activity.selectionManager.getSelectedPhotos()) {
                photoAllPath.add(photo);
            }

            Intent intent = new Intent(this.activity, BigImageActivity.class);
            // These keys must match BigImageActivity: position 0 opens the first photo, and
            // preview 1 makes it read photoAllPath instead of loading directories.
            intent.putExtra("position", 0);
            intent.putExtra("preview", 1);
            intent.putParcelableArrayListExtra("photoAllPath", photoAllPath);
            this.activity.startActivity(intent);
        } else {
            Toast.makeText(this.activity, "还没有选择图片", Toast.LENGTH_SHORT).show();
        }
    }
}
