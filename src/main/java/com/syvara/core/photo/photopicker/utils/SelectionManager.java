/*
 * Keeps the state that the photo picker and pager screens share during one session, through a
 * single static instance: create() replaces it, init() reuses it, and finish() detaches it.
 * Screens are recorded with addActivity() and observers with the two listener lists. toggle()
 * changes the selection, notifies both lists and passes a newly selected path to the opening
 * callback. finish() closes the recorded screens in the order they were added, then hands the
 * selected paths to the callback that getCallback() picks.
 */
package com.syvara.core.photo.photopicker.utils;

import android.app.Activity;
import android.widget.Toast;

import com.syvara.core.R;
import com.syvara.core.photo.photopicker.PhotoPagerActivity;
import com.syvara.core.photo.photopicker.PhotoPicker;
import com.syvara.core.photo.photopicker.PhotoPreview;
import com.syvara.core.photo.photopicker.PhotoSelectCallback;
import com.syvara.core.photo.photopicker.PhotoStyle;
import com.syvara.core.photo.photopicker.entity.Photo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One picker or preview session: the selected photos, the screens taking part and their
 * listeners. finish() closes every screen of the session and hands the selection to the callback
 * of PhotoPicker or PhotoPreview, whichever opened the session.
 */
public class SelectionManager {

    /**
     * Null before the first create() or init() and again after the current session finishes.
     */
    private static SelectionManager instance;

    private PhotoStyle style;

    /**
     * Kept in selection order and returned live by getSelectedPhotos(), so changes made through
     * that list change the session.
     */
    private final List<Photo> selectedPhotos = new ArrayList<>();

    /**
     * Holds a copy of the list passed in, though the Photo objects themselves are shared.
     */
    private final List<Photo> currentPhotos = new ArrayList<>();

    private int currentPosition;

    /**
     * Copy-on-write, so a listener or screen can remove itself during a notification loop without
     * a ConcurrentModificationException.
     */
    private final List<SelectedChangeListener> selectedChangeListeners = new CopyOnWriteArrayList<>();

    private final List<SelectionStateListener> stateChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * Insertion order matters: getCallback() looks only at the first screen.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();

    private SelectionManager() {
    }

    /**
     * Starts a new session, dropping any earlier one.
     */
    public static SelectionManager create() {
        // The earlier instance is replaced without finish(), so its screens stay open.
        instance = new SelectionManager();
        return instance;
    }

    /**
     * The running session; a new one only when none runs.
     */
    public static SelectionManager init() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    /**
     * The running session, or null when none runs.
     */
    public static SelectionManager getInstance() {
        return instance;
    }

    public PhotoStyle getStyle() {
        return style;
    }

    public void setStyle(PhotoStyle style) {
        this.style = style;
    }

    public List<Photo> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Marks each given photo selected without notifying listeners, and without clearing the flag
     * on photos dropped from the old list; null just empties the selection.
     */
    public void setSelectedPhotos(List<Photo> photos) {
        selectedPhotos.clear();
        if (photos != null) {
            for (Photo photo : photos) {
                photo.setSelected(true);
                selectedPhotos.add(photo);
            }
        }
    }

    /**
     * The photos the pager pages through, and the one it opens at.
     */
    public List<Photo> getCurrentPhotos() {
        return currentPhotos;
    }

    /**
     * The position is stored without being checked against the list size.
     */
    public void setCurrentPhotos(List<Photo> photos, int position) {
        currentPhotos.clear();
        if (photos != null) {
            currentPhotos.addAll(photos);
        }
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addSelectedChangeListener(SelectedChangeListener listener) {
        // contains() uses equals, so adding the same listener again does not double its calls; the
        // other add methods work the same way.
        if (!selectedChangeListeners.contains(listener)) selectedChangeListeners.add(listener);
    }

    public void removeSelectedChangeListener(SelectedChangeListener listener) {
        selectedChangeListeners.remove(listener);
    }

    public void addStateChangeListener(SelectionStateListener listener) {
        if (!stateChangeListeners.contains(listener)) stateChangeListeners.add(listener);
    }

    public void removeStateChangeListener(SelectionStateListener listener) {
        stateChangeListeners.remove(listener);
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * Selects or unselects the photo. Past PhotoPicker's maximum nothing is added and a toast
     * says so; without multi-select the new photo replaces the selected one.
     */
    public void toggle(Activity activity, Photo photo) {
        // Looked up with Photo's equals.
        int index = selectedPhotos.indexOf(photo);
        if (index >= 0) {
            selectedPhotos.remove(index);
            photo.setSelected(false);
            notifyPhotoSelected(photo);
        } else {
            PhotoPicker picker = PhotoPicker.getInstance();
            // With no PhotoPicker there is no limit and multi-select is on.
            int maxCount = picker != null ? picker.getMaxCount() : Integer.MAX_VALUE;
            boolean multiSelect = picker == null || picker.isMultiSelect();
            if (!multiSelect) {
                // With A selected, tapping B unselects and reports A first, then selects B; the
                // count stays 1.
                List<Photo> old = new ArrayList<>(selectedPhotos);
                selectedPhotos.clear();
                for (Photo p : old) {
                    p.setSelected(false);
                    notifyPhotoSelected(p);
                }
            } else if (selectedPhotos.size() >= maxCount) {
                Toast.makeText(activity, activity.getString(R.string.__picker_over_max_count, maxCount),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            photo.setSelected(true);
            selectedPhotos.add(photo);
            notifyPhotoSelected(photo);
            // Only a newly selected path goes to the callback; unselecting sends nothing.
            PhotoSelectCallback callback = getCallback();
            if (callback != null) {
                callback.onPhotoPath(photo.getPath());
            }
        }
        for (SelectedChangeListener listener : selectedChangeListeners) {
            listener.onSelectedCountChanged(selectedPhotos.size());
        }
    }

    private void notifyPhotoSelected(Photo photo) {
        for (SelectionStateListener listener : stateChangeListeners) {
            listener.onPhotoSelected(photo);
        }
    }

    /**
     * A session that PhotoPreview opened starts with its pager; any other was opened by
     * PhotoPicker.
     */
    private PhotoSelectCallback getCallback() {
        if (!activities.isEmpty() && activities.get(0) instanceof PhotoPagerActivity) {
            return PhotoPreview.getInstance() != null ? PhotoPreview.getInstance().getCallback() : null;
        }
        return PhotoPicker.getInstance() != null ? PhotoPicker.getInstance().getCallback() : null;
    }

    /**
     * Ends the session: closes its screens and reports the selected paths.
     */
    public void finish(boolean canceled) {
        // Resolved before the screen list is cleared, because getCallback() reads its first entry;
        // after clearing it would always pick PhotoPicker's callback.
        PhotoSelectCallback callback = getCallback();
        List<String> paths = new ArrayList<>();
        for (Photo photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        // Copied so the screens can still be finished after the session lists are emptied.
        List<Activity> screens = new ArrayList<>(activities);
        activities.clear();
        selectedChangeListeners.clear();
        stateChangeListeners.clear();
        // A newer session made by create() in the meantime is left in place.
        if (instance == this) {
            instance = null;
        }
        for (Activity activity : screens) {
            activity.finish();
        }
        // Runs after the screens are told to finish; the paths hold the selection even when
        // canceled is true.
        if (callback != null) {
            callback.onResult(canceled, paths);
        }
    }

    public void done(boolean canceled) {
        finish(canceled);
    }

    public interface SelectedChangeListener {
        void onSelectedCountChanged(int count);
    }

    public interface SelectionStateListener {
        void onPhotoSelected(Photo photo);
    }
}
