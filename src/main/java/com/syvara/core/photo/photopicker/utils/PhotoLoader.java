/*
 * Queries MediaStore through a LoaderManager CursorLoader for JPEG, PNG and WebP images, ordered
 * by DATE_ADDED descending, and groups the rows into PhotoDirectory objects by bucket. The grouped
 * list is stored in the static directories field before the callback receives it, so other code
 * can read the last result. Photos already in the SelectionManager session's selection come back
 * marked as selected.
 */
package com.syvara.core.photo.photopicker.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.entity.PhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's images from MediaStore, newest first, grouped by folder: the folder of the
 * newest image comes first, and each image is in exactly one directory.
 */
public class PhotoLoader {

    /**
     * A fixed id, so each load call restarts the same loader instead of adding another.
     */
    private static final int LOADER_ID = 0;

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    /**
     * Three MIME type checks joined by OR, filled in order by the three SELECTION_ARGS values.
     */
    private static final String SELECTION = MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";

    private static final String[] SELECTION_ARGS = {"image/jpeg", "image/png", "image/webp"};

    /**
     * The directories of the last load.
     */
    public static List<PhotoDirectory> directories = new ArrayList<>();

    public static void load(AppCompatActivity activity, Bundle args, PhotoLoadCallback callback) {
        // restartLoader drops any earlier loader under this id, so only the latest call's callback
        // gets the next result. The args bundle reaches onCreateLoader but is not read there.
        LoaderManager.getInstance(activity).restartLoader(LOADER_ID, args, new Callbacks(activity, callback));
    }

    static List<PhotoDirectory> group(Cursor cursor) {
        // LinkedHashMap keeps buckets in the order they are first seen. Because rows arrive newest
        // first, the bucket holding the newest image comes first.
        Map<String, PhotoDirectory> byBucket = new LinkedHashMap<>();
        SelectionManager session = SelectionManager.getInstance();
        // A null or empty cursor yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                String path = cursor.getString(pathIndex);
                // Rows with no path, or whose file no longer exists on disk, are skipped.
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                String bucketId = cursor.getString(bucketIdIndex);
                String bucketName = cursor.getString(bucketNameIndex);
                Photo photo = new Photo(path);
                // Photo equality is by path, so this new object matches the session's selected
                // entry for the same file.
                if (session != null && session.getSelectedPhotos().contains(photo)) {
                    photo.setSelected(true);
                }
                PhotoDirectory directory = byBucket.get(bucketId);
                if (directory == null) {
                    // A null bucket name becomes an empty string, while the bucket id still keys
                    // the map.
                    directory = new PhotoDirectory(bucketId, bucketName == null ? "" : bucketName);
                    byBucket.put(bucketId, directory);
                }
                directory.addPhoto(photo);
            } while (cursor.moveToNext());
        }
        return new ArrayList<>(byBucket.values());
    }

    private static class Callbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final AppCompatActivity activity;

        private final PhotoLoadCallback callback;

        Callbacks(AppCompatActivity activity, PhotoLoadCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    SELECTION, SELECTION_ARGS, MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            List<PhotoDirectory> result = group(data);
            // Stored before the callback runs, so the callback already sees the updated
            // directories field.
            directories = result;
            if (callback != null) {
                callback.onPhotosLoaded(result);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    }

    public interface PhotoLoadCallback {
        void onPhotosLoaded(List<PhotoDirectory> directories);
    }
}
