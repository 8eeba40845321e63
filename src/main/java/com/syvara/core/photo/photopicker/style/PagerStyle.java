package com.syvara.core.photo.photopicker.style;

/**
 * Hooks of the preview pager; told when the user deletes a photo from the preview.
 */
public interface PagerStyle {

    void onPhotoDeleted(String path);
}
