/*
 * Handles a tap on a row of the directory popup: it closes the popup, labels the folder button
 * with the chosen directory's name in lower case, and points the photo grid at that directory.
 */
package com.syvara.core.photo.photopicker.album;

import android.view.View;
import android.widget.AdapterView;

import com.syvara.core.photo.photopicker.entity.PhotoDirectory;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumActivity activity;

    DirectoryItemClickListener(AlbumActivity activity) {
        this.activity = activity;
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.folderPopup.dismiss();
        // The position indexes the same directories list the popup adapter was built from.
        PhotoDirectory directory = (PhotoDirectory) this.activity.directories.get(position);
        this.activity.folderButton.setText(directory.getName().toLowerCase());
        // The grid is told by index which directory to show, then fully rebound because its whole
        // contents change.
        this.activity.photoAdapter.setCurrentDirectoryIndex(position);
        this.activity.photoAdapter.notifyDataSetChanged();
    }
}
