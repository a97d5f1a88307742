/*
 * Builds a URL by adding encoded query parameters to a base address.
 */
package com.renrafen.jjgj.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    /**
     * 把参数编码后拼到地址的查询串上
     */
    public static String getUrl(String baseUrl, HashMap<String, String> params) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each key and value is percent-encoded, and any query already in baseUrl is kept. The
            // order follows HashMap iteration, not insertion order.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
