/*
 * Backs a ViewPager with one full-size page per photo in the list it was given, and loads each
 * image through the supplied Glide RequestManager. Each page is an inflated view that also serves
 * as its own page key. destroyItem removes the view and clears its Glide request. getItemPosition
 * marks every page stale, so after notifyDataSetChanged the pager rebuilds all pages from the
 * list's current contents.
 */
package com.syvara.core.photo.photopicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.syvara.core.R;
import com.syvara.core.photo.photopicker.entity.Photo;

import java.util.ArrayList;

/**
 * Pages of full-size photos. Reads the list it is given on every change, so removing a photo
 * from it and calling notifyDataSetChanged drops that page.
 */
public class PreviewAdapter extends PagerAdapter {

    private final RequestManager glide;
    private final ArrayList<Photo> photos;

    public PreviewAdapter(RequestManager glide, ArrayList<Photo> photos) {
        this.glide = glide;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identities is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated without attaching it, and is added to the container by hand below,
        // as PagerAdapter requires.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.__picker_item_pager, container, false);
        ImageView imageView = view.findViewById(R.id.iv_pager);
        glide.load(photos.get(position).getPath()).fitCenter()
                .error(R.drawable.__picker_ic_photo_placeholder)
                .into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        ImageView imageView = view.findViewById(R.id.iv_pager);
        if (imageView != null) {
            // Clearing the request stops a pending load from landing in a view that is no longer
            // shown.
            glide.clear(imageView);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page makes the pager destroy and recreate all pages on
        // notifyDataSetChanged. This is how a removed photo's page disappears.
        return POSITION_NONE;
    }
}
