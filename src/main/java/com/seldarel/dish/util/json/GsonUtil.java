/*
 * Converts objects to and from JSON, building a new pretty-printing Gson on every call, so toJson
 * returns indented multi-line text.
 */
package com.seldarel.dish.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtil {

    public static String toJson(Object object) {
        final GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        final Gson gson = builder.create();
        return gson.toJson(object);
    }

    /**
     * Taking a Type lets callers pass generic types, such as a TypeToken's type.
     */
    public static <T> T toObject(String json, Type type) {
        final GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        final Gson gson = builder.create();
        return gson.fromJson(json, type);
    }
}
