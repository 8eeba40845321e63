package com.syvara.core.photo.photopicker.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.syvara.core.R;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.entity.PhotoDirectory;
import com.syvara.core.photo.photopicker.listener.OnPhotoClickListener;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.Collections;
import java.util.List;

/**
 * Grid of the photos of one directory, optionally led by a camera cell. The check mark of a cell
 * selects or unselects its photo through the SelectionManager session; a tap on the photo goes to
 * the OnPhotoClickListener with the photo's index among the photos of all directories in order.
 */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAMERA = 100;
    private static final int TYPE_PHOTO = 101;

    private final Context context;
    private final RequestManager glide;
    private final List<PhotoDirectory> directories;
    private final int imageSize;
    private int currentDirectoryIndex = 0;
    private boolean multiSelect = true;
    private boolean showCamera = true;
    private OnPhotoClickListener onPhotoClickListener;

    public PhotoAdapter(Context context, RequestManager glide, List<PhotoDirectory> directories, int columns) {
        this.context = context;
        this.glide = glide;
        this.directories = directories;
        this.imageSize = context.getResources().getDisplayMetrics().widthPixels / Math.max(columns, 1);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    /**
     * The photos of the shown directory.
     */
    public List<Photo> getCurrentPhotos() {
        if (currentDirectoryIndex < 0 || currentDirectoryIndex >= directories.size()) {
            return Collections.emptyList();
        }
        return directories.get(currentDirectoryIndex).getPhotos();
    }

    /**
     * How many photos the directories before the shown one hold.
     */
    private int photoOffset() {
        int offset = 0;
        for (int i = 0; i < currentDirectoryIndex && i < directories.size(); i++) {
            offset += directories.get(i).getPhotos().size();
        }
        return offset;
    }

    /**
     * Brings the shown copy of the photo to its selected state and redraws its cell.
     */
    public void updatePhoto(Photo photo) {
        List<Photo> photos = getCurrentPhotos();
        int index = photos.indexOf(photo);
        if (index < 0) {
            return;
        }
        photos.get(index).setSelected(photo.isSelected());
        notifyItemChanged(index + (showCamera ? 1 : 0));
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        return getCurrentPhotos().size() + (showCamera ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CAMERA ? R.layout.__picker_item_camera : R.layout.__picker_item_photo;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        view.setLayoutParams(params);
        return viewType == TYPE_CAMERA ? new CameraHolder(view) : new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof PhotoHolder)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
            return;
        }
        final PhotoHolder photoHolder = (PhotoHolder) holder;
        final int index = position - (showCamera ? 1 : 0);
        final Photo photo = getCurrentPhotos().get(index);
        final int overallIndex = photoOffset() + index;
        glide.load(photo.getPath()).centerCrop().thumbnail(0.5f)
                .placeholder(R.drawable.__picker_ic_photo_placeholder)
                .error(R.drawable.__picker_ic_photo_placeholder)
                .into(photoHolder.ivPhoto);
        photoHolder.vSelected.setSelected(photo.isSelected());
        photoHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onPhotoClick(v, overallIndex, showCamera);
                }
            }
        });
        photoHolder.vSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionManager session = SelectionManager.getInstance();
                if (session == null || !(context instanceof Activity)) {
                    return;
                }
                session.toggle((Activity) context, photo);
                photoHolder.vSelected.setSelected(photo.isSelected());
                if (!multiSelect) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Hands a new MediaStore entry to the camera app, so the photo shows up in the grid when the
     * album reloads on its return.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, R.string.__picker_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Toast.makeText(context, R.string.__picker_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView ivPhoto;
        final ImageView vSelected;

        PhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
        }
    }

    static class CameraHolder extends RecyclerView.ViewHolder {
        CameraHolder(View itemView) {
            super(itemView);
        }
    }
}
