/*
 * Static Glide helpers that load a URL into an ImageView, optionally cropped to the view and
 * rounded, cut to a circle, or taken from a video's first frame.
 */
package com.syvara.core.util.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    public static void loadImage(ImageView imageView, String url) {
        // Glide.with uses the view's context, so the request follows that screen's lifecycle, and
        // into() replaces any earlier request on the same view.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 圆角图片，radius 为像素
     */
    public static void loadRoundImage(ImageView imageView, String url, float radius) {
        // CenterCrop runs before RoundedCorners so the corners are cut on the cropped image; the
        // cast drops the fraction, so 7.9 becomes 7 px.
        Glide.with(imageView.getContext())
                .load(url)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) radius)))
                .into(imageView);
    }

    /**
     * 取视频第一帧作圆角缩略图
     */
    public static void loadRoundVideoFrame(ImageView imageView, String videoUrl, float radius) {
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(videoUrl)
                .apply(RequestOptions.frameOf(0)
                        .transform(new CenterCrop(), new RoundedCorners((int) radius)))
                .into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void loadCircleImage(ImageView imageView, String url, float radius) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }
}
