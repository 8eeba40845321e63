// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk.session): process check.
package com.tencent.imsdk.session;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class SessionWrapper {

    /** True when this process's name is the package name, i.e. the app's main process. */
    public static boolean isMainProcess(Context context) {
        String name = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    name = info.processName;
                }
            }
        }
        if (name == null && Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        return context.getPackageName().equals(name);
    }
}
