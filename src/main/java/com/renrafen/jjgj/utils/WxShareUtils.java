/*
 * Shares a web page to a WeChat chat or to Moments through the WeChat open SDK, with a title, a
 * description and a scaled thumbnail.
 */
package com.renrafen.jjgj.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareUtils {
    /**
     * Side length in pixels of the square thumbnail, which keeps the encoded image small.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 分享网页到微信，type 1 为好友会话，其他为朋友圈
     */
    public static void shareWeb(Context context, String appId, String webUrl, String title, String content, Bitmap bitmap, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app must be registered with the SDK under appId before sendReq can be used.
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // 缩略图须小于 32KB
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction different, so responses can be told
        // apart.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Only type 1 goes to a single chat. Every other value, including 0, posts to Moments.
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
