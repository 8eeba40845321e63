// Stand-in for Xiaomi MiPush SDK (MiPushClient.registerPush).
// There is no Xiaomi push service here: registering is only logged.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public final class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Log.i("MiPushClient", "registerPush " + appId);
    }
}
