package com.syvara.core.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.syvara.core.app.transitionmode.TransitionMode;
import com.syvara.core.base.dialog.LoadingDialog;

/**
 * Activity 基类：getLayoutId() 给出布局，initData() 初始化；自带加载框
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    private TransitionMode transitionMode;
    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        initContentView(getLayoutId());
        initData(savedInstanceState);
    }

    /**
     * 设置页面布局
     */
    protected void initContentView(int layoutId) {
        setContentView(layoutId);
    }

    public Context getContext() {
        return this;
    }

    /**
     * 显示加载框
     */
    public void showLoading(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setShowMessage(true)
                    .setMessage(msg)
                    .setCancelable(false)
                    .create();
        } else {
            loadingDialog.setMessage(msg, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 显示加载框
     */
    public void showToast(String msg) {
        showLoading(msg);
    }

    /**
     * 关闭加载框
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 用 fragment 替换容器中的内容
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public TransitionMode getTransitionMode() {
        return transitionMode;
    }

    public void setTransitionMode(TransitionMode transitionMode) {
        this.transitionMode = transitionMode;
    }

    @Override
    public void finish() {
        super.finish();
        if (transitionMode == TransitionMode.FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
