/*
 * Receives one request's outcome, with granted and denied permissions reported separately.
 */
package lib.permission.request;

import java.util.List;

/**
 * 权限申请结果：isAll 表示全部授予，never 表示被永久拒绝
 */
public interface PermissionCallback {
    void onGranted(List<String> granted, boolean isAll);

    void onDenied(List<String> denied, boolean never);
}
