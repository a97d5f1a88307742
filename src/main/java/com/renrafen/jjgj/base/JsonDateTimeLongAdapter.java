/*
 * Deprecated Gson deserializer that reads a JSON primitive as epoch milliseconds and wraps it in a
 * Date.
 */
package com.renrafen.jjgj.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 时间转换，将long类型的时间戳转换为Date
 */
@Deprecated
public class JsonDateTimeLongAdapter implements JsonDeserializer {
    public JsonDateTimeLongAdapter() {
    }

    @Override
    public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        // Arrays and objects fail here, and a non-numeric string fails at getAsLong; unlike
        // DateTypeAdapter there is no text-format fallback.
        JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
        long date = jsonPrimitive.getAsLong();
        return new Date(date);
    }
}
