package com.syvara.core.app.imageshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.syvara.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery of the image URLs or paths in extra "image_attr", opened at "cur_position".
 * A tap on an image closes it.
 */
public class ImagesActivity extends AppCompatActivity {

    public static final String EXTRA_IMAGES = "image_attr";

    public static final String EXTRA_POSITION = "cur_position";

    private List<String> images;

    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        images = urls != null ? urls : new ArrayList<String>();
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        indicator = findViewById(R.id.tv_images_indicator);
        ViewPager viewPager = findViewById(R.id.vp_images);
        viewPager.setAdapter(new ImagesAdapter());
        viewPager.setCurrentItem(position);
        updateIndicator(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    private void updateIndicator(int position) {
        indicator.setText(images.isEmpty() ? "" : (position + 1) + " / " + images.size());
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_images_page, container, false);
            ImageView imageView = view.findViewById(R.id.iv_images_page);
            Glide.with(ImagesActivity.this).load(images.get(position)).fitCenter().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
