// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): result of an SDK call.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
