/*
 * Shows photos full-size in a ViewPager through PreviewAdapter and reports the 1-based page number
 * to its host activity. When its view is created it shows a copy of the SelectionManager session's
 * current photos. init() can later replace these with PhotoPreview's list. Each call to show()
 * builds a new adapter, clamps the start page and rewires the page listener. exit() animates the
 * pager out before running the caller's action.
 */
package com.syvara.core.photo.photopicker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.syvara.core.R;
import com.syvara.core.photo.photopicker.PhotoPagerActivity;
import com.syvara.core.photo.photopicker.PhotoPickerActivity;
import com.syvara.core.photo.photopicker.PhotoPreview;
import com.syvara.core.photo.photopicker.adapter.PreviewAdapter;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.utils.SelectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size pager. Added by the grid picker it pages through the session's current photos; in
 * the preview screen init() switches it to PhotoPreview's photos. The host's page text follows
 * the shown page.
 */
public class ImagePagerFragment extends Fragment {

    /**
     * Length of the exit fade and shrink, in milliseconds.
     */
    private static final long EXIT_DURATION = 200L;

    private ViewPager viewPager;

    private PreviewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.__picker_fragment_image_pager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_photos);
        SelectionManager session = SelectionManager.getInstance();
        // Nothing is shown when there is no session or it holds no photos. The copy means later
        // changes to the session's list do not alter these pages.
        if (session != null && !session.getCurrentPhotos().isEmpty()) {
            show(new ArrayList<>(session.getCurrentPhotos()), session.getCurrentPosition());
        }
    }

    /**
     * Shows the photos of PhotoPreview from its current position.
     */
    public void init() {
        PhotoPreview preview = PhotoPreview.getInstance();
        // Does nothing before onViewCreated has found the pager, or when no preview has been set
        // up.
        if (preview == null || viewPager == null) {
            return;
        }
        List<Photo> photos = preview.getPhotos();
        // An ArrayList is passed on without copying, so removals from the preview's own list show
        // after the adapter's notifyDataSetChanged. Other list types are copied.
        show(photos instanceof ArrayList ? (ArrayList<Photo>) photos : new ArrayList<>(photos),
                preview.getCurrentPosition());
    }

    private void show(ArrayList<Photo> photos, int position) {
        adapter = new PreviewAdapter(Glide.with(this), photos);
        // Clearing first stops repeated show calls from stacking page listeners, each of which
        // would update the indicator again.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(adapter);
        // Clamps the start page into range. A position of 7 with 5 photos gives 4. With no photos,
        // min(7, -1) = -1, which becomes 0.
        final int start = Math.max(0, Math.min(position, photos.size() - 1));
        viewPager.setCurrentItem(start);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // The host may still be setting up its title bar, so the first page number comes after.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // The posted task may run after the fragment has been removed, when the host is no
                // longer reachable.
                if (isAdded()) {
                    updateIndicator(viewPager.getCurrentItem());
                }
            }
        });
    }

    private void updateIndicator(int position) {
        FragmentActivity activity = getActivity();
        // Only the two known host types receive the number; any other host is skipped. Positions
        // are 0-based, while the number shown is 1-based.
        if (activity instanceof PhotoPagerActivity) {
            ((PhotoPagerActivity) activity).updatePageIndicator(position + 1);
        } else if (activity instanceof PhotoPickerActivity) {
            ((PhotoPickerActivity) activity).updatePageIndicator(position + 1);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Fades and shrinks the pager away, then runs endAction.
     */
    public void exit(final Runnable endAction) {
        if (viewPager == null) {
            // With no view there is nothing to animate, so endAction runs at once.
            endAction.run();
            return;
        }
        viewPager.animate().setDuration(EXIT_DURATION).alpha(0f).scaleX(0.5f).scaleY(0.5f)
                .withEndAction(endAction).start();
    }
}
