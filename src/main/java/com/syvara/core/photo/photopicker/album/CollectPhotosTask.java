/*
 * Runs on a background thread that DirectoryLoadCallback starts, copying the photos of
 * AlbumActivity's loaded directories into its selectedPhotos list. It reaches both lists through
 * the callback's activity field.
 */
package com.syvara.core.photo.photopicker.album;

import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.entity.PhotoDirectory;

import java.util.Iterator;

class CollectPhotosTask implements Runnable {

    final DirectoryLoadCallback callback;

    CollectPhotosTask(DirectoryLoadCallback callback) {

        this.callback = callback;
    }

    /**
     * Appends every photo of every directory, in directory order, to selectedPhotos. The outer
     * loop never repeats: it returns after one pass.
     */
    public void run() {
        // This walks the same directories list that DirectoryLoadCallback has just filled and that
        // both adapters hold.
        Iterator directoryIterator = this.callback.activity.directories.iterator();

        while (true) {
            Iterator photoIterator;
            while (directoryIterator.hasNext()) {
                PhotoDirectory directory = (PhotoDirectory) directoryIterator.next();
                photoIterator = directory.getPhotos().iterator();
                while (photoIterator.hasNext()) {
                    Photo photo = (Photo) photoIterator.next();
                    // A photo listed under two directories is added twice; the callback starts
                    // this task only while selectedPhotos is empty.
                    this.callback.activity.selectedPhotos.add(photo);
                }
            }

            return;
        }
    }
}
