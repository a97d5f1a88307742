/*
 * Helpers for handling token expiry and for deciding which URLs carry a token.
 */
package com.renrafen.jjgj.utils;

import com.blankj.utilcode.util.ActivityUtils;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.ui.utils.UiUtils;

public class HeliUtils {
    /**
     * token 过期（401 或商城的 6200401）时清空登录信息并回到登录页，返回 true
     */
    public static boolean checkTokenExpire(int code) {
        // Any other code returns false with no side effect.
        if (code != Constants.TOKEN_EXPIRE_CODE && code != Constants.TOKEN_EXPIRE_CODE_MALL) {
            return false;
        }
        // Both expiry codes are passed on as TOKEN_EXPIRE_CODE together with the top activity, and
        // UiUtils' answer is returned.
        return UiUtils.checkTokenExpire(Constants.TOKEN_EXPIRE_CODE, ActivityUtils.getTopActivity());
    }

    /**
     * 只有白名单内的地址才会带上 token
     */
    public static boolean checkUrlInWhiteList(String url) {
        if (url == null) {
            return false;
        }
        for (String prefix : Constants.URL_WHITE_LIST_PREFIX) {
            // Plain prefix match; the first matching entry returns true.
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
