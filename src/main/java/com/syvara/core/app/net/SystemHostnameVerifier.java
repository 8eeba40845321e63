/*
 * Hostname verifier that delegates each check to the default verifier of HttpsURLConnection,
 * looked up on every call rather than cached.
 */
package com.syvara.core.app.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认的主机名校验
 */
class SystemHostnameVerifier implements HostnameVerifier {

    final HttpClientManager client;

    SystemHostnameVerifier(HttpClientManager client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
