/*
 * Singleton that configures and launches the full-screen preview: create() replaces the shared
 * instance, chained setters fill it, and preview() starts PhotoPagerActivity. That activity reads
 * the list, count, flags and callback back through getInstance(). A static in-progress flag blocks
 * repeated launches until PhotoPagerActivity.onDestroy clears it. When no SelectionManager exists,
 * preview() creates one so the pager can run on its own; otherwise the existing manager is shared.
 */
package com.syvara.core.photo.photopicker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.style.PagerStyle;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreview {

    private static boolean inProgress;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static PhotoPreview instance;

    private int minCount;
    private List<Photo> photos = new ArrayList<>();
    private int currentPosition;
    private boolean showBottomBar = true;
    private PagerStyle pagerStyle;
    private PhotoSelectCallback callback;
    private PhotoStyle style;
    private List<Photo> selectedPhotos = new ArrayList<>();
    private boolean allowDelete;

    private PhotoPreview() {
    }

    public static PhotoPreview getInstance() {
        return instance;
    }

    public static PhotoPreview create() {
        instance = new PhotoPreview();
        return instance;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PhotoSelectCallback getCallback() {
        return callback;
    }

    /**
     * A minimum can pad the displayed total: minCount 5 with 3 photos gives 5, while minCount 0
     * with 3 photos gives 3.
     */
    public int getCount() {
        return Math.max(minCount, photos.size());
    }

    public PagerStyle getPagerStyle() {
        return pagerStyle;
    }

    /**
     * Returns the internal list, not a copy; PhotoDeleteClickListener removes items from it
     * directly.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public boolean isShowBottomBar() {
        return showBottomBar;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    protected static void setInProgress(boolean inProgress) {
        PhotoPreview.inProgress = inProgress;
    }

    public PhotoPreview setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
        return this;
    }

    public PhotoPreview setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public PhotoPreview setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list are not
     * reflected here. A null argument throws from addAll.
     */
    public PhotoPreview setPhotos(List<Photo> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        return this;
    }

    public void preview(Context context, PhotoSelectCallback callback) {
        // The flag is set before launching, so a second call made before the pager is destroyed
        // returns at once.
        if (inProgress) return;
        setInProgress(true);
        if (SelectionManager.getInstance() == null) {
            SelectionManager selectionManager = SelectionManager.create();
            selectionManager.setSelectedPhotos(selectedPhotos);
            selectionManager.setStyle(style);
        }
        // Stored before the launch so the pager can read it through getCallback.
        this.callback = callback;
        Intent intent = new Intent(context, PhotoPagerActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
