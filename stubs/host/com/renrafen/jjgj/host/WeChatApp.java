package com.renrafen.jjgj.host;

import android.content.Intent;
import android.os.Bundle;

import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the WeChat app's answers to the app's WeChat SDK requests: the Intent WeChat sends to the app's
 * wxapi.WXEntryActivity, with the response in the extras and the token and checksum IWXAPI.handleIntent checks.
 */
public final class WeChatApp {
    private static final String PACKAGE = "com.tencent.mm";

    /** The answer to a login request: errCode as the user decided, code naming the WeChat account. */
    public static Intent auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return answer(resp);
    }

    /** The answer to a share. */
    public static Intent shared() {
        return answer(new SendMessageToWX.Resp());
    }

    private static Intent answer(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, PACKAGE));
    }
}
