/*
 * On a worker thread started by BigImageActivity, builds the flat list of photos the preview pager
 * pages through, taking each directory's photos in order. It then signals the activity's handler
 * so that setupPreview runs on the activity's thread.
 */
package com.syvara.core.photo.photopicker.album;

import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.entity.PhotoDirectory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LoadPhotosTask implements Runnable {

    final BigImageActivity activity;
    final List directories;

    /**
     * The directories list is whatever PhotoLoader.directories held when BigImageActivity created
     * the task.
     */
    LoadPhotosTask(BigImageActivity activity, List directories) {
        this.activity = activity;
        this.directories = directories;
    }

    public void run() {
        // A new list replaces photos before filling, then the message hands the result to the
        // handler's thread.
        this.activity.photos = new ArrayList();
        Iterator directoryIterator = this.directories.iterator();

        while (directoryIterator.hasNext()) {
            PhotoDirectory directory = (PhotoDirectory) directoryIterator.next();
            Iterator photoIterator = directory.getPhotos().iterator();

            while (photoIterator.hasNext()) {
                Photo photo = (Photo) photoIterator.next();
                this.activity.photos.add(photo);
            }
        }

        // The what value is ignored, because RefreshHandler calls setupPreview for any message,
        // and onDestroy removes a message still pending.
        this.activity.refreshHandler.sendEmptyMessage(0);
    }
}
