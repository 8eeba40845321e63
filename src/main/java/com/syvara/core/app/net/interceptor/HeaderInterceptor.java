/*
 * Application interceptor that adds common headers to every request: a form content type, the
 * Android platform marker, the entry type, and the project key and token read from preferences on
 * each request.
 */
package com.syvara.core.app.net.interceptor;

import com.syvara.core.app.net.base.ApiConstants;
import com.syvara.core.util.PreferenceHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Net请求头拦截器
 * <p>
 * 添加项目公共请求头
 */
public class HeaderInterceptor implements Interceptor {
    /**
     * JSON 类型
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = "";
        String projectKey = "";

        // Missing preferences give empty strings, so the project key and token headers are still
        // sent with empty values; addHeader appends, so an existing header of the same name stays
        // alongside.
        token = PreferenceHelper.getDefault().getString("Token", "");
        projectKey = PreferenceHelper.getDefault().getString("community_key", "");
        Response response = chain.proceed(request.newBuilder()
                .addHeader(ApiConstants.CONTENT_TYPE_HEADER, ApiConstants.FORM_CONTENT_TYPE)  // 请求头：内容类型
                .addHeader(ApiConstants.SYSTEM_HEADER, ApiConstants.PLATFORM_ANDROID) //请求头，安卓系统
                .addHeader(ApiConstants.POSITION_TYPES_HEADER, ApiConstants.SECURITY_STAFF_HEADER) //进入口类型
                .addHeader(ApiConstants.PROJECT_KEY_HEADER, projectKey) //项目key
                .addHeader(ApiConstants.TOKEN_HEADER, token) //登录返回的token
                .build());

        return response;
    }
}
