/*
 * Lifecycle callbacks that add each activity to AppActivityStack when it is created and remove it
 * when it is destroyed; the other five callbacks do nothing. They must be registered with the
 * Application before any activity starts, because activities created earlier are never added.
 */
package com.elvitra.newmanager.im

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.syvara.core.app.manager.AppActivityStack

/**
 * Keeps AppActivityStack in step with the app's screens, so logout can finish them all.
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppActivityStack.getInstance().addActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppActivityStack.getInstance().removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
