/*
 * Shows the device's photos in a staggered grid. A folder popup sits above the bottom bar, and the
 * title's done label and the preview button follow the shared SelectionManager. onCreate binds
 * views and registers with SelectionManager; onDestroy undoes that and clears PhotoPicker's
 * in-progress flag. Each onResume rebuilds data, adapters, popup, grid and listeners, then asks
 * PhotoLoader for directories. DirectoryLoadCallback fills the one directories list that both
 * adapters hold and resizes the popup, and selection changes come back through
 * onSelectedCountChanged and onPhotoSelected.
 */
package com.syvara.core.photo.photopicker.album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syvara.core.R;
import com.syvara.core.photo.photopicker.PhotoPicker;
import com.syvara.core.photo.photopicker.PhotoPreview;
import com.syvara.core.photo.photopicker.adapter.DirectoryAdapter;
import com.syvara.core.photo.photopicker.adapter.PhotoAdapter;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.entity.PhotoDirectory;
import com.syvara.core.photo.photopicker.utils.PhotoLoader;
import com.syvara.core.photo.photopicker.utils.SelectionManager;
import com.syvara.core.photo.photopicker.widget.Titlebar;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends AppCompatActivity implements SelectionManager.SelectedChangeListener,
        SelectionManager.SelectionStateListener {

    private Context context;
    private Titlebar titlebar;
    private Button previewButton;
    Button folderButton;

    private PhotoPicker options;
    private PhotoPreview defaults;
    /**
     * Glide request manager handed to both adapters; PhotoScrollListener pauses and resumes its
     * requests while the grid scrolls.
     */
    com.bumptech.glide.RequestManager glideManager;
    /**
     * Recreated by initData before the adapters are built on it, then only cleared and refilled so
     * both adapters keep seeing it.
     */
    List<PhotoDirectory> directories;
    PhotoAdapter photoAdapter;
    DirectoryAdapter directoryAdapter;
    SelectionManager selectionManager;
    ArrayList<Photo> selectedPhotos = new ArrayList<>();
    public static int maxDirectoryRows = 5;
    ListPopupWindow folderPopup;
    /**
     * Vertical scroll step, in pixels per onScrolled call, above which PhotoScrollListener pauses
     * image loading.
     */
    int scrollThreshold = 30;
    private Animation enterAnimation;
    private Animation exitAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_layout);
        // Stays true for this activity's lifetime; onDestroy sets it back to false.
        PhotoPicker.setInProgress(true);
        context = this;
        titlebar = findViewById(R.id.titlebar);
        previewButton = findViewById(R.id.btn_preview);
        folderButton = findViewById(R.id.button);
        selectionManager = SelectionManager.init();
        selectionManager = SelectionManager.getInstance();
        // All three registrations are undone in onDestroy, which skips them if selectionManager is
        // null.
        selectionManager.addSelectedChangeListener(this);
        selectionManager.addStateChangeListener(this);
        selectionManager.addActivity(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectionManager != null) {
            selectionManager.removeSelectedChangeListener(this);
            selectionManager.removeStateChangeListener(this);
            selectionManager.removeActivity(this);
        }
        PhotoPicker.setInProgress(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titlebar.bindActivity(this);
        initTitleBar();
        // Order matters: initData creates glideManager, directories and photoAdapter, which
        // initPopup, initRecyclerView and initListeners then use; loadDirectories comes last so
        // its callback finds both adapters.
        initData();
        initPopup();
        initRecyclerView();
        initListeners();
        loadDirectories();
    }

    /**
     * A max count of 1 or less gives the plain done text; otherwise the label is formatted with
     * the selected count and the max, for example 3 and 9.
     */
    private void updateDoneButton(int selectedCount) {
        int maxCount = PhotoPicker.getInstance().getMaxCount();
        if (maxCount <= 1) {
            titlebar.getTvRight().setText(R.string.__picker_done);
        } else {
            titlebar.getTvRight().setText(getString(R.string.__picker_done_with_count, selectedCount, maxCount));
        }
    }

    /**
     * A count of 2 gives the preview text followed by "(2)"; zero or less shows the preview text
     * alone.
     */
    private void updatePreviewButton(int count) {
        if (count > 0) {
            previewButton.setText(getString(R.string.__picker_preview) + "(" + count + ")");
        } else {
            previewButton.setText(R.string.__picker_preview);
        }
    }

    /**
     * The popup is modal, as wide as the display, anchored to the bottom bar and kept visible
     * while shown. Window animation is off (style 0) because showPopup and hidePopup animate its
     * list view instead.
     */
    private void initPopup() {
        folderButton.setOnClickListener(new FolderClickListener(this));
        directoryAdapter = new DirectoryAdapter(glideManager, directories);
        folderPopup = new ListPopupWindow(this);
        folderPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width =  wm.getDefaultDisplay().getWidth();
        folderPopup.setWidth(width);
        folderPopup.setAnchorView(findViewById(R.id.picker_bottom_bar));
        folderPopup.setAdapter(directoryAdapter);
        folderPopup.setDropDownGravity(Gravity.BOTTOM);
        folderPopup.setAnimationStyle(0);
        folderPopup.setModal(true);
        folderPopup.setDropDownAlwaysVisible(true);
        folderPopup.setOnItemClickListener(new DirectoryItemClickListener(this));
    }


    @Override
    public void onSelectedCountChanged(int count) {
        updateDoneButton(count);
        updatePreviewButton(count);
    }

    @Override
    public void onPhotoSelected(Photo photo) {
        photoAdapter.updatePhoto(photo);
    }

    /**
     * show() runs first because the popup's list view exists only once shown; the enter animation
     * is loaded on first use and reused.
     */
    final void showPopup() {
        folderPopup.show();
        if(enterAnimation==null){
            enterAnimation= AnimationUtils.loadAnimation(this,R.anim.__picker_dialog_enter);
        }
        folderPopup.getListView().startAnimation(enterAnimation);
    }

    /**
     * Only starts the exit animation; the popup is not dismissed here, and what follows is left to
     * the PopupAnimationListener attached on first load.
     */
    final void hidePopup() {
        if (exitAnimation == null) {
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.__picker_dialog_exit);
            exitAnimation.setAnimationListener(new PopupAnimationListener(this));
        }
        folderPopup.getListView().startAnimation(exitAnimation);
    }

    // Sizes the directory popup to at most maxDirectoryRows rows and places it above the bottom bar.
    final void resizePopup() {
        if (directoryAdapter == null) {
            return;
        }
        int count = directoryAdapter.getCount();
        // Leaves room for two bottom bar heights and keeps 80 percent of the rest: a 1920 px
        // screen with a 150 px bar gives (1920 - 300) * 0.8 = 1296.
        int maxHeight = (int) ((getResources().getDisplayMetrics().heightPixels - getResources().
                getDimensionPixelSize(R.dimen.__bottom_navi_height) * 2) * 0.8f);
        // Eight directories are capped to 5 rows; fewer keep their own count.
        if (count >= AlbumActivity.maxDirectoryRows) {
            count = AlbumActivity.maxDirectoryRows;
        }

        int height = getResources().getDimensionPixelSize(R.dimen.__picker_item_directory_height)
                * count;
        if (folderPopup != null) {
            int realHeight = Math.min(height, maxHeight);
            folderPopup.setHeight(realHeight);
            // With 5 rows of 120 px the height is 600, under 1296, so the negative offset lifts
            // the popup above the anchor by 600 + 150, giving -750.
            int bottomOffset = realHeight + getResources().getDimensionPixelSize(R.dimen.__bottom_navi_height);
            folderPopup.setVerticalOffset(-bottomOffset);
        }

    }

    /**
     * Runs on every resume, so a new empty list and photoAdapter replace the previous ones.
     * PhotoPreview's defaults are created if missing and their bottom bar is turned off.
     */
    private void initData() {
        options = PhotoPicker.getInstance();
        defaults = PhotoPreview.getInstance();
        if (defaults == null) {
            defaults = PhotoPreview.create();
        }
        defaults.setShowBottomBar(false);
        glideManager = com.bumptech.glide.Glide.with(context);
        directories = new ArrayList<>();
        photoAdapter = new PhotoAdapter(context, glideManager, directories, options.getColumnCount());
        photoAdapter.setMultiSelect(options.isMultiSelect());
        photoAdapter.setShowCamera(options.isShowCamera());
    }

    private void loadDirectories() {
        Bundle bundle = new Bundle();
        PhotoLoader.load(this, bundle, new DirectoryLoadCallback(this));
    }

    private void initListeners() {
        previewButton.setOnClickListener(new PreviewClickListener(this));
        photoAdapter.setOnPhotoClickListener(new PhotoClickListener(this));
    }

    private void initRecyclerView() {
        RecyclerView rv_photos = findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(options.getColumnCount(),
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        rv_photos.setLayoutManager(layoutManager);
        rv_photos.setAdapter(photoAdapter);
        rv_photos.setItemAnimator(new DefaultItemAnimator());
        // Clearing first stops a new PhotoScrollListener from stacking on the previous one each
        // time onResume runs.
        rv_photos.clearOnScrollListeners();
        rv_photos.addOnScrollListener(new PhotoScrollListener(this));
    }

    private void initTitleBar() {
        titlebar.getTvRight().setOnClickListener(new DoneClickListener(this));
        titlebar.getIvLeft().setOnClickListener(new BackClickListener(this));
        updateDoneButton(SelectionManager.getInstance().getSelectedPhotos().size());
    }

}
