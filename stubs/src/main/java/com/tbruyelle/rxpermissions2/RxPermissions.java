// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): request(...) answers whether all the given
// permissions are granted, from the real permission state. Permissions not yet granted are asked for through
// the activity first (via a headless RxPermissionsFragment on a FragmentActivity).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        if (allGranted(activity, permissions)) {
            return Observable.just(true);
        }
        if (activity instanceof FragmentActivity) {
            RxPermissionsFragment fragment = RxPermissionsFragment.newInstance(permissions);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, RxPermissionsFragment.TAG + System.identityHashCode(fragment))
                    .commitAllowingStateLoss();
            return fragment.result();
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return Observable.just(allGranted(activity, permissions));
    }

    static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
