/*
 * Full-screen preview of PhotoPreview's photo list, driven by the PhotoPreview and
 * SelectionManager singletons, both of which are dereferenced and so must exist before launch.
 * onCreate makes the window draw under translucent system bars, binds the pager fragment and
 * caches both singletons. It then registers for selection-count changes, places the title bar
 * below the status bar and registers itself with the manager. onDestroy undoes both registrations
 * and clears PhotoPreview's in-progress flag. The title bar runs in one of three modes chosen from
 * the preview settings, and listeners in this package read this activity's package-private fields.
 */
package com.syvara.core.photo.photopicker;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syvara.core.R;
import com.syvara.core.photo.photopicker.fragment.ImagePagerFragment;
import com.syvara.core.photo.photopicker.utils.DisplayUtils;
import com.syvara.core.photo.photopicker.utils.SelectionManager;
import com.syvara.core.photo.photopicker.widget.Titlebar;

public class PhotoPagerActivity extends AppCompatActivity implements SelectionManager.SelectedChangeListener {

    /**
     * Package-private so PhotoDeleteClickListener can reach the pager, the preview list and the
     * selection manager directly.
     */
    ImagePagerFragment pagerFragment;

    PhotoPreview preview;

    SelectionManager selectionManager;

    private Titlebar titlebar;

    private View statusBarView;

    /**
     * Binds the fragment declared in the layout rather than creating one, so it has to run after
     * setContentView. The null check limits init() to one call.
     */
    private void initPagerFragment() {
        if (pagerFragment == null) {
            pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
            pagerFragment.init();
        }
    }

    /**
     * On KitKat and later the background view is sized to the status bar height so it fills the
     * area behind the translucent status bar. It is tinted with the style's selected color only
     * when the manager holds a style.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) statusBarView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
        // The top margin equals the status bar height so the bar starts just below the translucent
        // status bar.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
        titlebar.setLayoutParams(layoutParams);
        titlebar.setTitle("");
        // With a bottom bar the right text is hidden. Otherwise, if deletion is allowed, the right
        // icon is shown and wired to PhotoDeleteClickListener. In the remaining case the right
        // text becomes the Done button.
        if (preview.isShowBottomBar()) {
            titlebar.getTvRight().setVisibility(View.GONE);
        } else if (preview.isAllowDelete()){
            titlebar.getTvLeft().setVisibility(View.GONE);
            titlebar.getTvRight().setVisibility(View.GONE);
            titlebar.getIvRight().setVisibility(View.VISIBLE);
            titlebar.getIvRight().setOnClickListener(new PhotoDeleteClickListener(this));
        } else {
            titlebar.getTvRight().setVisibility(View.VISIBLE);
            titlebar.getIvRight().setVisibility(View.GONE);
            updateDoneText();
            titlebar.getTvRight().setOnClickListener(new PhotoPagerDoneListener(this));
        }
        titlebar.getIvLeft().setOnClickListener(new PhotoPagerBackListener(this));
        titlebar.getTvLeft().setVisibility(View.VISIBLE);
    }

    /**
     * Shows the plain Done label when getCount() is at most one. Otherwise it fills in both
     * numbers: two selected out of a count of 3 gives the counted label with 2 and 3.
     */
    private void updateDoneText() {
        if (preview.getCount() <= 1) {
            titlebar.getTvRight().setText(R.string.__picker_done);
        } else {
            titlebar.getTvRight().setText(
                    getString(R.string.__picker_done_with_count, selectionManager.getSelectedPhotos().size(),
                            preview.getCount()));
        }
    }

    /**
     * The index is printed as given, so callers pass a 1-based page number. The total is the live
     * size of the preview list and drops after each deletion.
     */
    public void updatePageIndicator(int index) {
        titlebar.getTvLeft().setText(index + " / " + preview.getPhotos().size());
    }

    /**
     * When there is no manager, or another tracked activity sits below this one, the default back
     * closes only this screen. When this is the last tracked screen, the manager's finish(true) is
     * called, the same call the title bar's back icon makes.
     */
    @Override
    public void onBackPressed() {
        if (SelectionManager.getInstance() == null) {
            super.onBackPressed();
            return;
        }
        if (SelectionManager.getInstance().getActivities().size() > 1) {
            super.onBackPressed();
            return;
        }
        SelectionManager.getInstance().finish(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags are set before the content view so the layout draws edge to edge under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_photo_pager);

        initPagerFragment();
        // Both fields must be assigned before initTitlebar, which reads the preview settings and
        // the selected count.
        preview = PhotoPreview.getInstance();
        selectionManager = SelectionManager.getInstance();
        selectionManager.addSelectedChangeListener(this);

        titlebar = findViewById(R.id.titlebar);
        titlebar.init(this);
        statusBarView = findViewById(R.id.status_bg_view);
        // Must follow the titlebar lookup because the animator targets it. It dims the bar from 1
        // to 0.8 over 200 ms.
        animateAlpha(1f, 0.8f);
        initTitlebar();
        initStatusBar();
        selectionManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SelectionManager.getInstance() != null) {
            selectionManager.removeSelectedChangeListener(this);
            selectionManager.removeActivity(this);
        }
        // Clearing the flag lets the next PhotoPreview.preview call launch again; while it is set,
        // preview returns immediately.
        PhotoPreview.setInProgress(false);
    }

    private void animateAlpha(float from, float to) {
        ObjectAnimator animator = new ObjectAnimator();
        animator.setTarget(titlebar);
        animator.setDuration(200);
        animator.setPropertyName("alpha");
        animator.setFloatValues(from, to);
        animator.start();
    }

    /**
     * Only the counted label follows changes. With a count of one or less, the plain Done text set
     * by updateDoneText stays.
     */
    @Override
    public void onSelectedCountChanged(int count) {
        if (preview.getCount() > 1) {
            titlebar.getTvRight().setText(
                    getString(R.string.__picker_done_with_count, count, preview.getCount()));
        }
    }

}
