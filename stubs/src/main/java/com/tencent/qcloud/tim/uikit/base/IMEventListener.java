// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.base): app-wide IM events.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public abstract class IMEventListener {

    /** Messages that arrived from other users. */
    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
