// Stand-in for Aliyun (Alibaba Cloud) push SDK: the callback that reports the outcome of a push call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
