package com.welvomex.superisong.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Turns cloud reply data into JSON text and JSON text into models. The parse methods give null
 * when the text is not JSON of the asked shape.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> ArrayList<T> parseList(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
