package com.syvara.core.photo.photopicker;

import java.util.List;

/**
 * Receives the outcome of a picker or preview session.
 */
public interface PhotoSelectCallback {

    /**
     * A photo has just been selected.
     */
    void onPhotoPath(String path);

    /**
     * The session ended: cancel is true when the user backed out; paths are the selected photos.
     */
    void onResult(boolean cancel, List<String> paths);
}
