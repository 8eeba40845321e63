/*
 * Singleton builder for the album picker: create() replaces the shared instance, chained setters
 * configure it, and checkPermissionAndOpen requests camera and storage permissions before
 * PermissionCallback calls openAlbum. openAlbum sets up a SelectionManager with this picker's
 * style and selected list, then launches AlbumActivity. The picker screens read limits and flags
 * back through getInstance(). A static in-progress flag, cleared by PhotoPickerActivity.onDestroy,
 * makes openAlbum ignore calls while it is set.
 */
package com.syvara.core.photo.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvara.core.photo.photopicker.album.AlbumActivity;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {

    /**
     * 权限
     */
    private static final String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Defaults for every new instance: up to 9 photos shown in 3 grid columns.
     */
    private final int defaultMaxCount = 9;

    private final int defaultColumnCount = 3;

    /**
     * 实例
     */
    private static PhotoPicker instance;

    /**
     * 最大选择张数和
     */
    private int maxCount = defaultMaxCount;

    /**
     * 显示图片的列数
     */
    private int columnCount = defaultColumnCount;

    /**
     * 表示是否显示预览按钮
     */
    private boolean showPreviewButton = true;

    /**
     * 表示是否显示图库中的相机, 默认显示
     */
    private boolean showCamera = true;

    /**
     * 表示是否仅提供预览功能
     */
    private boolean previewOnly = false;

    /**
     * 可多选
     */
    private boolean multiSelect = true;

    /**
     * 是否再进程中
     */
    private static boolean inProgress;

    private List<Photo> selectedPhotos = new ArrayList<>();

    private PhotoSelectCallback callback;

    private PhotoStyle style;

    /**
     * 构造器
     */
    private PhotoPicker() {
    }

    /**
     * 获取实例
     */
    public static PhotoPicker getInstance() {
        // Null until create() has run once; afterwards the most recently created instance.
        return instance;
    }

    /**
     * 创建实例
     */
    public static PhotoPicker create() {
        // Each call discards the previous instance and its settings, so configuration has to
        // follow the latest create().
        instance = new PhotoPicker();
        return instance;
    }

    /**
     * 设置是否显示相机
     */
    public PhotoPicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * 获取最大图片选择数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 是否可以多选
     */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * 是否显示相机
     */
    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * 是否仅提供预览功能
     */
    public boolean isPreviewOnly() {
        return previewOnly;
    }

    /**
     * 表示是否显示预览按钮
     */
    public boolean isShowPreviewButton() {
        return showPreviewButton;
    }

    public static void setInProgress(boolean inProgress) {
        PhotoPicker.inProgress = inProgress;
    }

    /**
     * 设置是否可选多张图片
     */
    public PhotoPicker setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        return this;
    }

    public PhotoSelectCallback getCallback() {
        return callback;
    }

    /**
     * 设置是否显示预览按钮
     */
    public PhotoPicker setShowPreviewButton(boolean showPreviewButton) {
        this.showPreviewButton = showPreviewButton;
        return this;
    }

    /**
     * 打开相册
     */
    final void openAlbum(Context context, PhotoSelectCallback callback) {
        // While the static flag is set the whole call is ignored, and the callback is not stored.
        if (inProgress) {
            return;
        }
        this.callback = callback;
        SelectionManager.create();
        SelectionManager.getInstance().setStyle(style);
        SelectionManager.getInstance().setSelectedPhotos(selectedPhotos);
        Intent intent = new Intent();
        intent.setClass(context, AlbumActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch succeed even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置图片选择最大数
     */
    public PhotoPicker setMaxCount(int maxCount) {
        // No range check is made. PhotoPickerActivity shows the plain Done label for any value of
        // 1 or less.
        this.maxCount = maxCount;
        return this;
    }

    /**
     * 获取列数
     */
    public int getColumnCount() {
        return columnCount;
    }

    public void checkPermissionAndOpen(Context context, PhotoSelectCallback callback) {
        try {
            // The cast needs an Activity context. Any exception thrown here, including a
            // ClassCastException for another kind of Context, is swallowed and nothing opens.
            new com.tbruyelle.rxpermissions2.RxPermissions((Activity) context).request(permissions)
                    .subscribe(new PermissionCallback(this, context, callback));
        } catch (Exception ignored) {
        }
    }

}
