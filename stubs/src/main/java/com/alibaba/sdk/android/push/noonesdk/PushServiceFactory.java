// Stand-in for Aliyun (Alibaba Cloud) push SDK: entry point that sets up and hands out the CloudPushService.
// There is no Aliyun cloud channel here: pushes reach the app only as broadcasts to its MessageReceiver.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public final class PushServiceFactory {

    private static final CloudService SERVICE = new CloudService();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        SERVICE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class CloudService implements CloudPushService {

        private static final String PREFS = "alicloud_push_standin";
        private static final String KEY_DEVICE_ID = "device_id";

        Context context;
        String soundPath;
        private String deviceId;

        /**
         * Only stores the path; the SDK applies it as the notification sound.
         */
        @Override
        public void setNotificationSoundFilePath(String path) {
            soundPath = path;
        }

        /**
         * The SDK registers over the network; here success comes at once, with a random id kept in
         * SharedPreferences as device id.
         */
        @Override
        public void register(Context context, CommonCallback callback) {
            if (this.context == null) {
                init(context);
            }
            String id = getDeviceId();
            if (callback != null) {
                if (id != null) {
                    callback.onSuccess(id);
                } else {
                    callback.onFailed("-1", "push service not initialised");
                }
            }
        }

        @Override
        public synchronized String getDeviceId() {
            if (deviceId == null && context != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String id = prefs.getString(KEY_DEVICE_ID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, id).apply();
                }
                deviceId = id;
            }
            return deviceId;
        }
    }
}
