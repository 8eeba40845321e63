package com.syvara.core.app.net.base;

/**
 * 图片等资源地址配置
 */
public class ApiConfig {
    /**
     * 相对图片地址的前缀
     */
    public static String imageBaseUrl = "";
}
