// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.message): a message as the kit shows it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0x00;
    public static final int MSG_TYPE_IMAGE = 0x20;
    public static final int MSG_TYPE_VIDEO = 0x40;

    private final TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public int getMsgType() {
        switch (timMessage.getElemType()) {
            case TIMMessage.ELEM_IMAGE:
                return MSG_TYPE_IMAGE;
            case TIMMessage.ELEM_VIDEO:
                return MSG_TYPE_VIDEO;
            default:
                return MSG_TYPE_TEXT;
        }
    }

    /** The text of a text message, or a short label for media. */
    public String getExtra() {
        switch (getMsgType()) {
            case MSG_TYPE_IMAGE:
                return "[图片]";
            case MSG_TYPE_VIDEO:
                return "[视频]";
            default:
                return timMessage.getText();
        }
    }

    /** The picture to show: the image itself, or the video's cover. */
    public String getDataPath() {
        return timMessage.getSnapshotPath();
    }

    public boolean isSelf() {
        return timMessage.isSelf();
    }

    public String getFromUser() {
        return timMessage.getSender();
    }

    public long getMsgTime() {
        return timMessage.timestamp();
    }
}
