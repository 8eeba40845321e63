// Stand-in for Aliyun (Alibaba Cloud) push SDK: the push channel service handed out by PushServiceFactory.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {

    /** Sound used for push notifications, as a resource or file uri string. */
    void setNotificationSoundFilePath(String path);

    /** Registers this device with the push channel; the outcome goes to the callback. */
    void register(Context context, CommonCallback callback);

    /** Id of this device on the push channel (kept across starts). */
    String getDeviceId();
}
