/*
 * Opens the video player and image viewer activities, passing their inputs as intent extras under
 * the keys video_url, image_attr and cur_position.
 */
package com.syvara.core.util;

import android.content.Context;
import android.content.Intent;

import com.syvara.core.app.imageshow.ImagesActivity;
import com.syvara.core.app.videoplayer.SimpleVideoPlayerActivity;
import com.syvara.core.config.AppConfig;

import java.util.ArrayList;

/**
 * 视频 图片等其他路由管理器--（特殊类）
 */
public class Navigator {

    /**
     * 视频播放器
     *
     * @param mContext {@link Context}
     * @param url      地址
     */
    public static void startVideoPlayer(Context mContext, String url) {
        // Starts from the caller's context, unlike startImagesActivity.
        Intent mIntent = new Intent(mContext, SimpleVideoPlayerActivity.class);
        mIntent.putExtra("video_url", url);
        mContext.startActivity(mIntent);
    }

    /**
     * 显示图片
     *
     * @param newPosition 当前位置
     * @param pictureUrls 图片
     */
    public static void startImagesActivity(int newPosition, ArrayList<String> pictureUrls) {
        // Starts from the application context held by AppConfig, which is why NEW_TASK is set
        // below; callers do not pass a context.
        Intent intent = new Intent(AppConfig.getInstance().getContext(), ImagesActivity.class);
        intent.putExtra("image_attr", pictureUrls);
        intent.putExtra("cur_position", newPosition);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppConfig.getInstance().getContext().startActivity(intent);
    }


}
