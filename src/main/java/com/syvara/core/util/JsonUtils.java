package com.syvara.core.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * json解析 工具
 */
public class JsonUtils {

    /**
     * 将map转json
     *
     * @param map map
     * @return json, 失败时为null
     */
    public static String toJson(Map<?, ?> map) {
        // Gson failures come back as null instead of an exception, so callers must check for null.
        try {
            Gson gson = new Gson();
            return gson.toJson(map);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * json转为对象
     *
     * @param json  json
     * @param clazz 实体
     * @param <T>   实体
     * @return {@link T}
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // A null result means either a parse failure or JSON that Gson maps to null.
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 对象转为json
     *
     * @param obj java实体类
     * @return json, 失败时为null
     */
    public static String toJson(Object obj) {
        // A Map argument picks the Map overload at compile time, and both overloads return null on
        // failure.
        Gson gson = new Gson();
        try {
            return gson.toJson(obj);
        } catch (Exception ignored) {
        }
        return null;
    }
}
