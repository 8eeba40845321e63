/*
 * Receives the RxPermissions result requested in PhotoPicker.checkPermissionAndOpen and opens the
 * album only when it is true, using the stored context and callback. A denial silently does
 * nothing.
 */
package com.syvara.core.photo.photopicker;

import android.content.Context;

class PermissionCallback implements io.reactivex.functions.Consumer<Boolean> {

    final PhotoPicker photoPicker;

    final Context context;

    final PhotoSelectCallback callback;

    PermissionCallback(PhotoPicker photoPicker, Context context, PhotoSelectCallback callback) {
        this.photoPicker = photoPicker;
    this.context = context;
    this.callback = callback;
}

    @Override
    public void accept(Boolean granted) throws Exception {
        if (granted) photoPicker.openAlbum(context, callback);
    }

}
