/*
 * In-memory OkHttp cookie jar keyed only by host name, so cookies are lost when the process ends.
 */
package com.syvara.core.app.net;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 按主机在内存中保存Cookie
 */
class CookieStore implements CookieJar {
    private final ConcurrentHashMap<String, List<Cookie>> cookies;
    final HttpClientManager client;

    CookieStore(HttpClientManager client) {
        this.client = client;
        cookies = new ConcurrentHashMap<>();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookieList = cookies.get(url.host());
        return cookieList == null ? new ArrayList<Cookie>() : cookieList;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each response replaces the host's whole list: if cookies a and b were stored, a response
        // setting only c leaves just c.
        this.cookies.put(url.host(), cookies);
    }
}
