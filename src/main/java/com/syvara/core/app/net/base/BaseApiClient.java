/*
 * Wraps a Retrofit instance bound to the shared OkHttpClient, with RxJava2 call adapters and Gson
 * conversion, and creates API service proxies from it. It also collects subscriptions so they can
 * be disposed together, and it offers public-key encryption of a payload's JSON form.
 */
package com.syvara.core.app.net.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.syvara.core.app.net.HttpClientManager;
import com.syvara.core.util.Logger;
import com.syvara.core.util.PreferenceHelper;
import com.syvara.framework.mobile.common.security.SyvaraSecurity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit客户端
 */
public class BaseApiClient {
    private Retrofit retrofit;
    private CompositeDisposable disposables;

    public BaseApiClient() {
        // Defaults to the security base URL; subclasses can call initRetrofit again with another
        // base URL to replace the instance.
        initRetrofit(null);
    }

    public void addDisposable(Disposable disposable) {
        // The container is created on the first add and kept after dispose, and
        // CompositeDisposable disposes anything added to it after that at once.
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * 初始化一个retrofit对象
     */
    protected void initRetrofit(String baseUrl) {
        HttpClientManager httpClientManager = HttpClientManager.getInstance(); //获取Http client 实例
        Retrofit.Builder builder = new Retrofit.Builder();
        // A null or empty argument falls back to SECURITY_BASE_URL, which is empty for an unknown
        // environment, and Retrofit rejects an empty base URL with an exception.
        builder.baseUrl(TextUtils.isEmpty(baseUrl) ? ApiConstants.SECURITY_BASE_URL : baseUrl);
        builder.client(httpClientManager.getOkHttpClient()); //绑定okhttp client
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create()); //转换器
        retrofit = builder.build();
    }

    /**
     * 创建Api Service 接口类实例
     */
    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * 用公钥加密对象的JSON字符串，没有公钥时返回空字符串
     */
    protected String encryptJson(Object object) throws Exception {
        String param = JSON.toJSONString(object);
        Logger.log("json == " + param);
        String publicKey = PreferenceHelper.getDefault().getString("public_key", "");
        // Without a stored public key nothing is encrypted and an empty string is returned.
        if (publicKey.isEmpty()) return "";
        return SyvaraSecurity.encryptByPublicKey(param, publicKey);
    }
}
