package com.galnera.common.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON conversion with fastjson.
 */
public class JsonHelper {

    /**
     * Serializes through the object's getters.
     */
    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /** Parses a JSON array; null for null or empty text. */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // Malformed text throws fastjson's JSONException.
        return JSON.parseArray(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
