/*
 * Checks login and logout against the host's server state: a normal login through host.login(),
 * the refusals of the login screen in the order it checks them, and a token the server rejects.
 * Results are read from the UserData and RoomsData singletons, from stored values through SPTools,
 * and from toasts and activities recorded by the shadow application. Each test gets a new AppHost
 * in setUp, which is stopped in tearDown.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.server.State;
import com.renrafen.jjgj.tools.SPTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login with the phone and the check code, the token the server refuses, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void thePrintedCodeLogsInToTheRoomTheServerHoldsAndLogoutClearsTheLogin() {
        MainActivity main = host.login();
        State state = host.server.state();
        // The resident's household row gives the room id. The room chosen after login must be that
        // household and carry that room's name.
        JsonObject home = state.find("houseHolds", "mobile", AppHost.RESIDENT);
        JsonObject room = state.get("rooms", home.get("roomId").getAsLong());
        assertEquals(AppHost.RESIDENT, UserData.getInstance().getLoginInfo().phone);
        RoomDetail chosen = (RoomDetail) RoomsData.getInstance().getRoomInfo();
        assertEquals(State.id(home), chosen.houseHoldId.longValue());
        assertEquals(State.str(room, "roomName"), chosen.roomNumber);
        assertTrue(AppHost.shows(main, State.str(state.rows("estates").get(0), "estateName")));

        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.setting);
        AppHost.click(AppHost.follow(SettingActivity.class), R.id.layout_logout);
        AppHost.follow(LoginActivity.class);
        // Logout clears the login held in memory, removes the stored login_info, and finishes the
        // main screen that was under the settings.
        assertFalse(UserData.getInstance().isLogin());
        assertNull(SPTools.readObject("login_info"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLoginScreenRefusesNoAgreementAnEmptyPhoneAFastTapAndAWrongCode() {
        LoginActivity login = AppHost.start(LoginActivity.class);
        // The agreement box is checked first, so with nothing filled in, the toast asks for it.
        AppHost.click(login, R.id.button_send);
        assertEquals("请阅读并勾选页面协议", ShadowToast.getTextOfLatestToast());

        AppHost.click(login, R.id.agree_cb);
        AppHost.click(login, R.id.button_send);
        // With the box ticked and the phone empty, the eleven-digit phone check fires.
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        AppHost.type(login, R.id.phone, AppHost.RESIDENT);
        AppHost.click(login, R.id.button_send);
        // This send comes right after the previous one, so the throttle refuses it. No check code
        // exists yet for the number, which shows no request went out.
        assertEquals("您点的太快了", ShadowToast.getTextOfLatestToast());
        assertNull(host.server.checkCode(AppHost.RESIDENT));

        // Waiting 1.5 s passes the throttle, so the next send goes through and the screen moves to
        // the code step.
        AppHost.run(1500);
        AppHost.click(login, R.id.button_send);
        AppHost.waitFor("the code step", () -> AppHost.shows(login, "请输入验证码"));
        // The typed code always differs from the one the server issued: if the server's code is
        // 000000, 000001 is typed, otherwise 000000.
        AppHost.type(login, R.id.phone, host.server.checkCode(AppHost.RESIDENT).equals("000000") ? "000001" : "000000");
        AppHost.run(1500);
        AppHost.click(login, R.id.button_send);
        // The server's error text reaches the toast unchanged.
        AppHost.waitFor("the refusal", () -> "check code wrong".equals(ShadowToast.getTextOfLatestToast()));
        host.server.open("login", c -> "<html>bad gateway</html>"); // a reply that is no login JSON fails the login
        AppHost.run(1500);
        AppHost.click(login, R.id.button_send);
        // The generic retry toast, no login and no started activity are all that the failure
        // leaves behind.
        AppHost.waitFor("the failure", () -> "请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserData.getInstance().isLogin());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTokenTheServerRefusesSendsTheUserBackToLogin() {
        MainActivity main = host.login();
        UserData.getInstance().getLoginInfo().token = "expired"; // a token the server no longer knows
        AppHost.click(main, R.id.location);
        // Opening the room switcher sends a request with the refused token. The test then expects
        // the login screen, with the login and chosen room cleared and both screens above it
        // finished.
        RoomChangeActivity rooms = AppHost.follow(RoomChangeActivity.class);
        AppHost.follow(LoginActivity.class);
        assertFalse(UserData.getInstance().isLogin());
        assertNull(RoomsData.getInstance().getRoomInfo());
        assertTrue(main.isFinishing() && rooms.isFinishing());
    }
}
