/*
 * Plays the WeChat login flow with the fake WeChatApp answer activities. The login tap itself only
 * shows the no-WeChat toast. The auth answer carries WX_ACCOUNT. If no user has that account, the
 * app asks for a phone and an SMS code from the server, then stores the account on that user. The
 * flow then moves on to the rooms, the main screen and the share dialog. The second test cancels
 * first, then binds the account in the server state, so the OK answer logs in without the phone
 * step.
 */
package com.renrafen.jjgj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.host.WeChatApp;
import com.renrafen.jjgj.server.State;
import com.renrafen.jjgj.ui.activity.LoginActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat login with the phone bound on the first one, and the app shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatJobTest {
    /**
     * This is the account id the auth answer carries. After binding it is stored as the user's
     * openId.
     */
    private static final String WX_ACCOUNT = "wx-account-1";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        UserData.getInstance().setLoginInfo(null); // logged out (the app's statics outlive a test method)
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** On the login screen the user agrees and taps WeChat login; this phone has no WeChat, so its answer is played. */
    private static void tapWeChatLogin() {
        LoginActivity login = AppHost.start(LoginActivity.class);
        // The login screen can open with a dialog in front. Confirming it, when present, lets the
        // later taps reach the form.
        if (AppHost.dialog() != null) AppHost.click(AppHost.dialog().getWindow().getDecorView(), R.id.confirm_tv);
        // The agreement box is ticked before the WeChat button is tapped.
        AppHost.click(login, R.id.agree_cb);
        AppHost.click(login, R.id.wechat_login);
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatLoginBindsThePhoneThenTheAppIsSharedToWeChat() {
        tapWeChatLogin();
        // The answer activity finishes itself once it has passed the result on.
        assertTrue(AppHost.start(WeChatApp.auth(BaseResp.ErrCode.ERR_OK, WX_ACCOUNT)).isFinishing());
        LoginActivity bind = AppHost.follow(LoginActivity.class);
        AppHost.waitFor("the bind phone step", () -> AppHost.shows(bind, "请您绑定手机号码"));
        AppHost.type(bind, R.id.phone, AppHost.RESIDENT);
        AppHost.click(bind, R.id.button_send);
        AppHost.waitFor("the code step", () -> AppHost.shows(bind, "请输入验证码"));
        // The code goes into the same phone field, taken from the server's record of the code it
        // sent to this number.
        AppHost.type(bind, R.id.phone, host.server.checkCode(AppHost.RESIDENT));
        AppHost.run(1500);
        AppHost.click(bind, R.id.button_send);
        RoomChangeActivity rooms = AppHost.follow(RoomChangeActivity.class);
        // After binding, the server's user with the resident's mobile holds the WeChat account as
        // openId.
        assertEquals(WX_ACCOUNT, State.str(host.server.state().find("users", "mobile", AppHost.RESIDENT), "openId"));

        AppHost.waitFor("the rooms", () -> rooms.findViewById(R.id.room_valide_view) != null);
        AppHost.click(rooms, R.id.room_valide_view);
        MainActivity main = AppHost.follow(MainActivity.class);
        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.share_rl);
        AppHost.waitFor("the share choices", () -> AppHost.dialog() != null && AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "微信"));
        AppHost.click(AppHost.dialog().getWindow().getDecorView(), R.id.wx_session_iv);
        AppHost.waitFor("the share choices closed", () -> AppHost.dialog() == null);
        // The share answer activity also finishes at once.
        assertTrue(AppHost.start(WeChatApp.shared()).isFinishing());
    }

    @Test
    public void aCancelledWeChatLoginLogsNoOneInAndABoundAccountNeedsNoPhone() {
        tapWeChatLogin();
        assertTrue(AppHost.start(WeChatApp.auth(BaseResp.ErrCode.ERR_USER_CANCEL, null)).isFinishing());
        // After a cancelled answer no activity is started, so no login follows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Binding the account directly in the server state lets the next OK answer go from the
        // login screen straight to the rooms as the resident.
        host.server.state().find("users", "mobile", AppHost.RESIDENT).addProperty("openId", WX_ACCOUNT);
        AppHost.start(WeChatApp.auth(BaseResp.ErrCode.ERR_OK, WX_ACCOUNT));
        AppHost.follow(LoginActivity.class);
        AppHost.follow(RoomChangeActivity.class);
        assertEquals(AppHost.RESIDENT, UserData.getInstance().getLoginInfo().phone);
    }
}
