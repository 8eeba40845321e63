// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): told when the logged-in user goes offline.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
