/*
 * Asks for runtime permissions through RxPermissions and reports the outcome per permission. Once
 * the prompt finishes, each requested permission is checked again and sorted into a granted list
 * or a denied list, and the callback gets both. Call permissions(...) before request; otherwise
 * the empty default array is requested.
 */
package lib.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 运行时权限申请：permissions(...) 后 request(callback)
 */
public class PermissionRequester {
    private final Activity activity;
    private String[] permissions = new String[0];

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(final PermissionCallback callback) {
        new RxPermissions(activity).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean allGranted) {
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                boolean never = false;
                // Each permission is checked again because the emitted flag only says whether all
                // of them were granted.
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                        granted.add(p);
                    } else {
                        denied.add(p);
                        // never becomes true if any denied permission has no rationale to show,
                        // and it stays true once set.
                        never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                    }
                }
                // Both callbacks can fire for one request; with no permissions, neither fires.
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, allGranted);
                }
                if (!denied.isEmpty()) {
                    callback.onDenied(denied, never);
                }
            }
        });
    }
}
