/*
 * Shows every device photo in one grid. PhotoLoader's folder groups are merged into a single
 * all-images directory that backs PhotoAdapter. A tap stores the adapter's photos and the tapped
 * position in the SelectionManager session, then asks PhotoPickerActivity to open its pager. The
 * fragment also listens to the session so that a photo whose selection changes gets redrawn.
 * release() removes the listener, detaches the adapter and clears the data when the picker closes.
 */
package com.syvara.core.photo.photopicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvara.core.R;
import com.syvara.core.photo.photopicker.PhotoPicker;
import com.syvara.core.photo.photopicker.PhotoPickerActivity;
import com.syvara.core.photo.photopicker.adapter.PhotoAdapter;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.entity.PhotoDirectory;
import com.syvara.core.photo.photopicker.listener.OnPhotoClickListener;
import com.syvara.core.photo.photopicker.utils.PhotoLoader;
import com.syvara.core.photo.photopicker.utils.DisplayUtils;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of all device photos, as one directory, for PhotoPickerActivity. A tap on a photo opens
 * the host's pager at that photo.
 */
public class PhotoGridFragment extends Fragment implements SelectionManager.SelectionStateListener {

    /**
     * Shared with photoAdapter by reference. Clearing and refilling this list, then calling
     * notifyDataSetChanged, changes what the grid shows.
     */
    private final List<PhotoDirectory> directories = new ArrayList<>();

    private RecyclerView recyclerView;

    private PhotoAdapter photoAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.__picker_fragment_photo_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PhotoPicker options = PhotoPicker.getInstance();
        // Falls back to three columns when no picker options are set. The same count drives both
        // the adapter and the layout manager.
        int columns = options != null ? options.getColumnCount() : 3;
        photoAdapter = new PhotoAdapter(requireActivity(), Glide.with(this), directories, columns);
        if (options != null) {
            photoAdapter.setMultiSelect(options.isMultiSelect());
            photoAdapter.setShowCamera(options.isShowCamera());
        }
        photoAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View v, int position, boolean showCamera) {
                SelectionManager session = SelectionManager.getInstance();
                // The tap is ignored without a session or without a PhotoPickerActivity host,
                // since the pager is opened through that activity from the session's state.
                if (session == null || !(getActivity() instanceof PhotoPickerActivity)) {
                    return;
                }
                List<Photo> photos = photoAdapter.getCurrentPhotos();
                session.setCurrentPhotos(photos, position);
                ((PhotoPickerActivity) getActivity()).initPagerFragment();
            }
        });
        recyclerView = view.findViewById(R.id.rv_photos);
        // The picker draws under a translucent status bar with its title bar on top.
        recyclerView.setPadding(0, DisplayUtils.getStatusBarHeight(requireContext())
                + DisplayUtils.getTitleBarHeight(requireContext()), 0, 0);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));
        recyclerView.setAdapter(photoAdapter);
        // Registered so that onPhotoSelected hears selection changes. release() removes the
        // listener again.
        if (SelectionManager.getInstance() != null) {
            SelectionManager.getInstance().addStateChangeListener(this);
        }
        PhotoLoader.load((AppCompatActivity) requireActivity(), new Bundle(), new PhotoLoader.PhotoLoadCallback() {
            @Override
            public void onPhotosLoaded(List<PhotoDirectory> loaded) {
                // The load can finish after the fragment is detached, and getString would then
                // throw.
                if (!isAdded()) {
                    return;
                }
                PhotoDirectory all = new PhotoDirectory("ALL", getString(R.string.__picker_all_image));
                // Photos keep the loader's order: grouped by folder, folders ordered by their
                // newest photo, and newest first within each folder.
                for (PhotoDirectory directory : loaded) {
                    for (Photo photo : directory.getPhotos()) {
                        all.addPhoto(photo);
                    }
                }
                // The list is replaced instead of appended to, so a repeated load does not add a
                // second all-images directory.
                directories.clear();
                directories.add(all);
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPhotoSelected(Photo photo) {
        if (photoAdapter != null) {
            // Redraws only the cell for that photo instead of the whole grid.
            photoAdapter.updatePhoto(photo);
        }
    }

    /**
     * Drops the grid and the loaded photos when the picker closes.
     */
    public void release() {
        if (SelectionManager.getInstance() != null) {
            SelectionManager.getInstance().removeStateChangeListener(this);
        }
        if (recyclerView != null) {
            // Detaching the adapter lets the RecyclerView drop its cells and their image views.
            recyclerView.setAdapter(null);
        }
        directories.clear();
        photoAdapter = null;
    }
}
