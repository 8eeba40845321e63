/*
 * Base RxJava subscriber that checks connectivity when a subscription starts and passes each item
 * to the subclass's handleResult. With no network it records that in a static flag shared by every
 * subscriber, posts a response with code 125 through RequestManager, shows a toast and disposes
 * itself. The next item delivered to any subscriber clears the flag and posts a response with code
 * 11.
 */
package com.syvara.core.app.net;

import com.syvara.core.config.AppConfig;
import com.syvara.core.rx.bus.RequestManager;
import com.syvara.core.app.net.base.BaseResponse;
import com.syvara.core.util.Logger;
import com.syvara.core.util.NetworkUtils;
import com.syvara.core.util.ToastUtils;

/**
 * RxJava 的Subscriber类
 */
public abstract class BaseSubscriber<T> extends io.reactivex.subscribers.DisposableSubscriber<T> {
    private String TAG = "common_subscriber";
    public static boolean networkErrorShown;

    // 订阅开始时检查网络
    @Override
    protected void onStart() {
        super.onStart();
        /* 没网络 */
        if (!NetworkUtils.isNetworkConnected()) {
            networkErrorShown = true;
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setCode(125);
            RequestManager.getInstance().post(baseResponse);
            ToastUtils.showToast(AppConfig.getInstance().getContext(),"当前网络不可用，请检查网络！");
            if (!isDisposed()) {
                this.dispose();// 停止响应事件序列
            }
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.log("onError : " + e.toString());
    }

    @Override
    public void onNext(T t) {
        handleResult(t);
        if (networkErrorShown) {
            networkErrorShown = false;
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setCode(11);
            RequestManager.getInstance().post(baseResponse);
        }
    }

    protected abstract void handleResult(T t);
}
