// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.base): app-wide IM events.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public abstract class IMEventListener {

    /** Messages that arrived from other users. */
    public void onNewMessages(List<TIMMessage> msgs) {
    }

    /** This user was signed in elsewhere and is now offline here. */
    public void onForceOffline() {
    }

    /** The user sig is no longer valid; the user is offline until a new login. */
    public void onUserSigExpired() {
    }
}
