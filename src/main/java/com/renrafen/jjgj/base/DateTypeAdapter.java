/*
 * Gson deserializer for Date fields that accepts three shapes of JSON value. It tries epoch
 * milliseconds first, then a "yyyy-MM-dd HH:mm:ss,SSS" string, then a "yyyy-MM-dd HH:mm:ss"
 * string, returning the first that parses.
 */
package com.renrafen.jjgj.base;

import com.blankj.utilcode.util.StringUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTypeAdapter implements JsonDeserializer<Date> {
    /*
     * 带毫秒
     */
    private final DateFormat dateFormatWithMillisecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

    /*
     * 不带毫秒
     */
    private final DateFormat dateFormatWithoutmillisecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        String dateStr = jsonElement.getAsString();
        // Blank text or the literal string null yields a null Date instead of an error.
        if(StringUtils.isTrimEmpty(dateStr) || "null".equals(dateStr)){
            return null;
        }
        try{
            // A number such as 1600000000000 is taken as milliseconds. Text like "2020-01-02
            // 03:04:05" makes getAsLong throw, which falls through to the two formats; "2020-01-02
            // 03:04:05,678" matches the first of them.
            return new Date(jsonElement.getAsLong());
        }catch (Exception e){
            e.printStackTrace();
            try {
                return dateFormatWithMillisecond.parse(dateStr);
            } catch (Exception e1) {
                XLog.d(e1.getMessage());
                try {
                    return dateFormatWithoutmillisecond.parse(dateStr);
                } catch (Exception e2) {
                    XLog.d(e2.getMessage());
                }
            }
        }
        // Reached only when every attempt fails; the failures are logged at debug level and the
        // field is left null.
        return null;
    }
}
