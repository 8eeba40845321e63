/*
 * Callback contract with one method for confirmation and one for dismissal.
 */
package com.syvara.core.app.manager;

/**
 * 申请权限提示回调接口
 */
public interface PermissionDialogCallback {
    void onConfirm(); //已确认权限
    void onDismiss(); //弹框隐藏或取消回调
}
