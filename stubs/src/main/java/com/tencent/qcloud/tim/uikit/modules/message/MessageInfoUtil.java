// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.message): builds messages to send.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.TIMMessage;

public class MessageInfoUtil {

    public static MessageInfo buildTextMessage(String message) {
        return new MessageInfo(TIMMessage.text(message));
    }

    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        return new MessageInfo(TIMMessage.image(path));
    }

    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        return new MessageInfo(TIMMessage.video(imgPath, videoPath, duration));
    }
}
