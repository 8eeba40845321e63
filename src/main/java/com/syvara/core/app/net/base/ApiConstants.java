/*
 * Holds header names and values plus per-environment endpoint and version constants, choosing
 * among them by the environment string from AppConfig. The debug, uat and release environments
 * each map to their own value; any other environment yields an empty string or zero. The bapp and
 * security base URLs are computed once when the class loads, while the survey URL is chosen on
 * each call.
 */
package com.syvara.core.app.net.base;

import com.syvara.core.config.AppConfig;

/**
 * 网络框架
 *
 * Api请求常量统一管理类
 */
public class ApiConstants {

    /**
     * 请求参数常量
     */
    public static String CONTENT_TYPE_HEADER = "Content-Type";                    // 内容类型
    public static String TOKEN_HEADER = "Token";                                            // token
    public static String SYSTEM_HEADER = "X-gvb-header-system";                 // 系统
    public static String PROJECT_KEY_HEADER = "projectKey";                             // 项目key
    public static String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";  // 表单类型
    public static String PLATFORM_ANDROID = "Android";                                      // 安卓系统
    public static String POSITION_TYPES_HEADER = "app-position-types";                  // 入口类型
    public static String SECURITY_STAFF_HEADER = "security_staff";                  // 入口类型
    static String SECURITY_SIT_URL = "https://sit-security.alpha.example";              // BASE URL
    static String SECURITY_UAT_URL = "http://uat-security.alpha.example";
    static String SECURITY_RELEASE_URL = "https://security.beta.example";
    static String BAPP_SIT_URL = "http://sit-bapp.alpha.example";                      // BASE URL
    static String BAPP_RELEASE_URL = "https://bapp.beta.example";
    static String BAPP_UAT_URL = "http://uat-bapp.alpha.example";
    static Integer DEBUG_VERSION_CODE = 1400298187;             // debug 环境
    static Integer RELEASE_VERSION_CODE = 1400179213;                // release 环境
    static Integer UAT_VERSION_CODE = 1400327254;                // uat 环境
    /**
     * These three are initialised in declaration order, after the constants they read; moving them
     * above those constants would make them read null. Their values are computed once, at class
     * load.
     */
    public static Integer VERSION_CODE = getVersionCode();                //按当前环境取值
    public static String BAPP_BASE_URL = getBappBaseUrl();
    public static String SECURITY_BASE_URL = getSecurityBaseUrl();


    static String SURVEY_SIT_URL = "http://sit-c-app.alpha.example/square/surveyThroughList?projectKey=";
    static String SURVEY_UAT_URL = "http://uat-c-app.alpha.example/square/surveyThroughList?projectKey=";
    static String SURVEY_RELEASE_URL = "https://c-app.gamma.example/square/surveyThroughList?projectKey=";

    public static String getSurveyUrl() {
        // Unlike the base URLs, this one is not overridden by the backend property.
        return AppConfig.getInstance().getEnv().equals("debug") ? SURVEY_SIT_URL :
                AppConfig.getInstance().getEnv().equals("uat") ? SURVEY_UAT_URL :
                        AppConfig.getInstance().getEnv().equals("release") ? SURVEY_RELEASE_URL : "";
    }

    /**
     * 获取BappBaseUrl
     */
    private static String getBappBaseUrl() {
        // A non-empty backend property overrides the environment: with it set, both base URLs take
        // its value while VERSION_CODE still follows the environment, e.g. env uat still gives
        // UAT_VERSION_CODE.
        if (!getBackendUrl().isEmpty()) return getBackendUrl();
        return AppConfig.getInstance().getEnv().equals("debug") ? BAPP_SIT_URL :
                AppConfig.getInstance().getEnv().equals("uat") ? BAPP_UAT_URL :
                        AppConfig.getInstance().getEnv().equals("release") ? BAPP_RELEASE_URL : "";
    }

    /**
     * 获取SECURITYBaseUrl
     */
    private static String getSecurityBaseUrl() {
        if (!getBackendUrl().isEmpty()) return getBackendUrl();
        return AppConfig.getInstance().getEnv().equals("debug") ? SECURITY_SIT_URL :
                AppConfig.getInstance().getEnv().equals("uat") ? SECURITY_UAT_URL :
                        AppConfig.getInstance().getEnv().equals("release") ? SECURITY_RELEASE_URL : "";
    }

    /**
     * 本机服务端地址：JVM 系统属性 newmanager.backend.url，设置时作为 SECURITY 和 BAPP 的 base URL
     */
    private static String getBackendUrl() {
        // Returns an empty string when the property is unset, which the callers treat as no
        // override.
        return System.getProperty("newmanager.backend.url", "");
    }

    /**
     * 获取VersionCode
     */
    private static Integer getVersionCode() {
        Integer versionCode = 0;
        versionCode = AppConfig.getInstance().getEnv().equals("debug") ? DEBUG_VERSION_CODE :
                AppConfig.getInstance().getEnv().equals("uat") ? UAT_VERSION_CODE :
                        AppConfig.getInstance().getEnv().equals("release") ? RELEASE_VERSION_CODE : 0;
        return versionCode;
    }

}
