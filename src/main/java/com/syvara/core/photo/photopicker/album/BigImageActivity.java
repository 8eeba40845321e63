/*
 * Full-screen pager over photos with a per-photo select toggle and an "n / total" counter in the
 * title bar. A "preview" extra of 1 takes the photo list straight from the intent and calls
 * setupPreview. Otherwise a LoadPhotosTask thread runs over PhotoLoader.directories, and
 * RefreshHandler calls setupPreview when a message reaches it. setupPreview wires the pager, title
 * buttons and select icon, then a one-shot PreDrawListener computes scale factors and plays the
 * enter animation. currentPosition, kept by PageChangeListener, tells SelectClickListener which
 * photo to toggle.
 */
package com.syvara.core.photo.photopicker.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.syvara.core.R;
import com.syvara.core.photo.photopicker.adapter.PreviewAdapter;
import com.syvara.core.photo.photopicker.entity.Photo;
import com.syvara.core.photo.photopicker.utils.PhotoLoader;
import com.syvara.core.photo.photopicker.utils.SelectionManager;
import com.syvara.core.photo.photopicker.widget.Titlebar;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

public class BigImageActivity extends AppCompatActivity{

    ImageView selectedIcon;
    private int startPosition = 0;
    private float scaleX, scaleY;
    private int translateX, translateY;
    Titlebar titlebar;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * building the activity.
     */
    Handler refreshHandler = new RefreshHandler(this);
    SelectionManager selectionManager;
    ArrayList<Photo> photos;
    int currentPosition = 0;
    private PreviewAdapter pagerAdapter;
    ViewPager viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_image_layout);
        Intent intent = getIntent();
        titlebar = findViewById(R.id.titlebar);
        viewPager = findViewById(R.id.vp_photos);
        selectedIcon = findViewById(R.id.v_selected);
        selectionManager = SelectionManager.init();
        selectionManager.addActivity(this);
        // A missing position extra reads as -1 and becomes 0; a value of 3 stays 3.
        startPosition = intent.getIntExtra("position", -1) == -1 ? 0 : intent.getIntExtra("position", -1);
        currentPosition = startPosition;
        if (intent.getIntExtra("preview", -1) == 1) {
            photos = intent.getParcelableArrayListExtra("photoAllPath");
            setupPreview();
        } else {
            List directories = PhotoLoader.directories;
            new Thread(new LoadPhotosTask(this, directories)).start();
        }
    }

    /**
     * Needs photos to be set and to contain startPosition, since the icon state is read from that
     * photo.
     */
    final void setupPreview() {
        pagerAdapter = new PreviewAdapter(com.bumptech.glide.Glide.with(this), photos);
        selectedIcon.setSelected(photos.get(startPosition).isSelected());
        initViewPager();
        bindTitleButtons();
        bindSelectButton();
        viewPager.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));
    }

    final void computeScaleFactors() {
        // Reduces to 2/3 of full size. A 1080 px wide pager gives scaleX 0.667 and translateX 1080
        // / 3 / 2 = 180, so with the pivot at the left edge the shrunk pager spans 180 to 900.
        scaleX = viewPager.getWidth() / 3f / viewPager.getWidth() * 2;
        scaleY = viewPager.getHeight() / 3f / viewPager.getHeight() * 2;
        translateX = viewPager.getWidth() / 3 / 2;
        translateY = viewPager.getHeight() / 3 / 2;
    }

    // Starts the pager shrunk and centred, then grows it to full size while its background fades in.
    final void playEnterAnimation() {
        ViewHelper.setPivotX(viewPager, 0.0F);
        ViewHelper.setPivotY(viewPager, 0.0F);
        ViewHelper.setScaleX(viewPager, scaleX);
        ViewHelper.setScaleY(viewPager, scaleY);
        ViewHelper.setTranslationX(viewPager, translateX);
        ViewHelper.setTranslationY(viewPager, translateY);
        ViewHelper.setAlpha(viewPager, 0f);
        ViewPropertyAnimator.animate(viewPager).setDuration(200L).scaleX(1.0F).scaleY(1.0F).translationX(0.0F).translationY(0.0F)
                .alpha(1.0F).setInterpolator(new DecelerateInterpolator());

        // Fades the pager's background from transparent to opaque over the same 200 ms as the view
        // animation.
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(viewPager.getBackground(), "alpha", 0, 255);
        backgroundAnim.setDuration(200L);
        backgroundAnim.start();
    }

    private void bindSelectButton() {
        selectedIcon.setOnClickListener(new SelectClickListener(this));
    }

    private void bindTitleButtons() {
        titlebar.getTvRight().setOnClickListener(new PreviewDoneClickListener(this));
        titlebar.getIvLeft().setOnClickListener(new PreviewBackClickListener(this));
    }


    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        viewPager.setOffscreenPageLimit(5);
        // Integer addition happens before concatenation, so startPosition 0 with 4 photos shows "1
        // / 4".
        titlebar.getTvLeft().setText(startPosition + 1 + " / " + photos.size());
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so RefreshHandler cannot call setupPreview after destruction.
        refreshHandler.removeCallbacksAndMessages(null);
        selectionManager.removeActivity(this);
    }
}
