/*
 * Album grid screen for the picker flow, relying on the SelectionManager and PhotoPicker
 * singletons already existing. onCreate places a title bar below a translucent status bar, adds
 * the grid fragment synchronously and registers for selection-count changes. This keeps the Done
 * label tracking the count against the maximum. initPagerFragment overlays a back-stacked pager
 * with the title bar in front, and back presses close that pager through ShowPagerRunnable before
 * the flow is finished. onDestroy unregisters, releases the grid and clears PhotoPicker's
 * in-progress flag.
 */
package com.syvara.core.photo.photopicker;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syvara.core.R;
import com.syvara.core.photo.photopicker.fragment.ImagePagerFragment;
import com.syvara.core.photo.photopicker.fragment.PhotoGridFragment;
import com.syvara.core.photo.photopicker.utils.DisplayUtils;
import com.syvara.core.photo.photopicker.utils.SelectionManager;
import com.syvara.core.photo.photopicker.widget.Titlebar;

public class PhotoPickerActivity extends AppCompatActivity implements SelectionManager.SelectedChangeListener {

    private PhotoGridFragment gridFragment;

    /**
     * Package-private so ShowPagerRunnable can remove the pager, reset this reference to null and
     * change the title bar.
     */
    ImagePagerFragment pagerFragment;

    Titlebar titlebar;

    private View statusBarView;

    /**
     * For example, a maximum of 9 with 2 selected gives the counted label with 2 and 9. A maximum
     * of 1 or less shows the plain Done label.
     */
    private void updateDoneText(int count) {
        int maxCount = PhotoPicker.getInstance().getMaxCount();
        if (maxCount <= 1) {
            titlebar.getTvRight().setText(R.string.__picker_done);
        } else {
            titlebar.getTvRight().setText(
                    getString(R.string.__picker_done_with_count, count, maxCount));
        }
    }

    /**
     * executePendingTransactions runs the commit at once, so the grid is attached before onCreate
     * continues.
     */
    private void initGridFragment() {
        if (gridFragment == null) {
            gridFragment = new PhotoGridFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_grid, gridFragment, "tag")
                    .commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusBarView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.getStatusBarHeight(this));
            }
            params.height = DisplayUtils.getStatusBarHeight(this);
            statusBarView.setLayoutParams(params);
        }
        PhotoStyle PhotoStyle = SelectionManager.getInstance().getStyle();
        if (PhotoStyle != null) {
            statusBarView.setBackgroundColor(PhotoStyle.getSelectedColor());
        }
    }

    private void initTitlebar() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titlebar.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getTitleBarHeight(this));
        }
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
        titlebar.setLayoutParams(layoutParams);
        titlebar.getTvRight().setOnClickListener(new PhotoPickerDoneListener(this));
        titlebar.getIvLeft().setOnClickListener(new PhotoPickerBackListener(this));
        // Seeds the label from the current selection size. Later changes arrive through
        // onSelectedCountChanged.
        updateDoneText(SelectionManager.getInstance().getSelectedPhotos().size());
    }

    /**
     * The total comes from the manager's current photo list, not from the selected photos.
     */
    public void updatePageIndicator(int index) {
        titlebar.getTvLeft().setText(index + " / " + SelectionManager.getInstance().getCurrentPhotos().size());
    }

    /**
     * Each call adds a new pager over the grid and pushes it on the back stack. It then dims the
     * title bar to 0.8, brings it in front of the pager and shows the left indicator.
     * ShowPagerRunnable reverses these steps.
     */
    public void initPagerFragment() {
        pagerFragment = new ImagePagerFragment();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_page, pagerFragment)
                .addToBackStack(null)
                .commit();

        animateAlpha(1f, 0.8f);
        titlebar.bringToFront();
        titlebar.getTvLeft().setVisibility(View.VISIBLE);
    }
    @Override
    public void onBackPressed() {
        // An open pager is closed first, by passing ShowPagerRunnable to exit. Otherwise the
        // manager's finish(true) is called, and the default back is used only when no manager
        // exists.
        if (pagerFragment != null && pagerFragment.isVisible()) {
            pagerFragment.exit(new ShowPagerRunnable(this));
        } else if (SelectionManager.getInstance() != null) {
            SelectionManager.getInstance().finish(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to come before setContentView or the framework throws. The flags make
        // the layout draw under translucent system bars.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_picker);

        // The manager is dereferenced without a null check, so it has to exist before this
        // activity starts.
        SelectionManager.getInstance().addSelectedChangeListener(this);
        titlebar = findViewById(R.id.titlebar);
        titlebar.init(this);
        statusBarView = findViewById(R.id.status_bg_view);
        initTitlebar();
        initStatusBar();
        initGridFragment();
        SelectionManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SelectionManager.getInstance() != null) {
            SelectionManager.getInstance().removeSelectedChangeListener(this);
            SelectionManager.getInstance().removeActivity(this);
        }
        if (gridFragment != null) gridFragment.release();
        // Clearing PhotoPicker's flag lets openAlbum run again.
        PhotoPicker.setInProgress(false);
    }

    /**
     * Package-private for ShowPagerRunnable, which fades the bar back from 0.8 to 1 over the same
     * 200 ms.
     */
    void animateAlpha(float from, float to) {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(titlebar);
        animator.setDuration(200);
        animator.setPropertyName("alpha");
        animator.setFloatValues(from, to);
        animator.start();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        updateDoneText(count);
    }

}
