package com.syvara.core.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syvara.core.base.dialog.LoadingDialog;

/**
 * Fragment 基类：getLayoutId() 给出布局，视图建好后调用 initView()；自带加载框
 */
public abstract class BaseFragment extends Fragment {

    public Context mContext;
    private LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    /**
     * 显示加载框
     */
    public void showToast(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity())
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
     * 关闭加载框
     */
    public void hideToast() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideToast();
        loadingDialog = null;
        super.onDestroyView();
    }
}
