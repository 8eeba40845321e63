/*
 * Receives the directories PhotoLoader finds and pushes them into AlbumActivity, then resizes the
 * popup to the new count.
 */
package com.syvara.core.photo.photopicker.album;

import com.syvara.core.photo.photopicker.entity.PhotoDirectory;
import com.syvara.core.photo.photopicker.utils.PhotoLoader;

import java.util.List;

class DirectoryLoadCallback implements PhotoLoader.PhotoLoadCallback {
    final AlbumActivity activity;

    DirectoryLoadCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    public void onPhotosLoaded(List<PhotoDirectory> directories) {
        // Clearing and refilling the same list, not assigning a new one, keeps the references both
        // adapters hold valid.
        this.activity.directories.clear();
        this.activity.directories.addAll(directories);
        this.activity.photoAdapter.notifyDataSetChanged();
        this.activity.directoryAdapter.notifyDataSetChanged();
        this.activity.resizePopup();
        // Starts CollectPhotosTask on a new thread only when selectedPhotos is empty.
        if (this.activity.selectedPhotos.size() == 0) {
            (new Thread(new CollectPhotosTask(this))).start();
        }

    }


}
