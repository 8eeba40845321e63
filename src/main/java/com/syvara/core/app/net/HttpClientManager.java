/*
 * Lazily builds one shared OkHttpClient, using double-checked locking on a volatile instance so
 * only one manager is created across threads. The client has 30-second read, write and connect
 * timeouts, the in-memory cookie store, the platform default hostname check and the header
 * interceptor. The body logging interceptor is added only in debug builds.
 */
package com.syvara.core.app.net;

import java.util.concurrent.TimeUnit;

import com.syvara.core.config.AppConfig;
import com.syvara.core.app.net.interceptor.HeaderInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Http Client 管理
 */
public class HttpClientManager {
    // 使用单例模式创建
    private static volatile HttpClientManager instance;
    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    private OkHttpClient okHttpClient;

    /**
     * 构造函数创建 OkHttp
     */
    private HttpClientManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30L, TimeUnit.SECONDS);//设置读取超时时间
        builder.writeTimeout(30L, TimeUnit.SECONDS);//设置写的超时时间
        builder.connectTimeout(30L, TimeUnit.SECONDS);//设置连接超时时间
        builder.cookieJar(new CookieStore(this)); //保存cookie
        builder.followRedirects(true);
        builder.hostnameVerifier(new SystemHostnameVerifier(this)); //系统默认主机名校验
        if (AppConfig.getInstance().isDebug()) {
            // As a network interceptor the logger runs after application interceptors, so the
            // headers added by HeaderInterceptor appear in its output.
            builder.addNetworkInterceptor(loggingInterceptor);
        }
        builder.addInterceptor(new HeaderInterceptor());
        okHttpClient = builder.build();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
