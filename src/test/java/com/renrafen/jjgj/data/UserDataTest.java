/*
 * Checks UserData's stored login across instances: each new UserData plays a later start and must
 * see what an earlier one stored. isLogin needs a stored login with a non-blank token, and
 * setLoginInfo(null) removes the stored login. getTc is computed from the phone and gives null
 * when the phone is not numeric. getCc gives 32 lowercase hex characters that a new instance
 * returns unchanged.
 */
package com.renrafen.jjgj.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.entity.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login state as LoginActivity sets it and a later start (a new UserData) reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDataTest {

    @Before
    public void setUp() {
        // SmartCommunityApplication does this at start
        XLog.init();
    }

    private static LoginInfo login(String phone, String token) {
        LoginInfo info = new LoginInfo();
        info.phone = phone;
        info.token = token;
        return info;
    }

    @Test
    public void loginIsKeptUntilLogout() {
        // No login is stored before the first set.
        assertFalse(new UserData().isLogin());
        new UserData().setLoginInfo(login("13800000000", "tk1"));

        UserData restarted = new UserData();
        assertTrue(restarted.isLogin());
        assertEquals("tk1", restarted.getLoginInfo().token);
        assertEquals("13800000000", restarted.getLoginInfo().phone);

        restarted.setLoginInfo(null);
        assertFalse(restarted.isLogin());
        // After the null set, a fresh instance also reads no login, so the clear reaches what
        // later instances read.
        assertNull(new UserData().getLoginInfo());
    }

    @Test
    public void aBlankTokenIsNoLogin() {
        UserData userData = new UserData();
        // A phone with an empty token still counts as logged out.
        userData.setLoginInfo(login("13800000000", ""));
        assertFalse(userData.isLogin());
    }

    @Test
    public void requestIdsComeFromThePhoneAndAStoredRandomId() {
        UserData userData = new UserData();
        userData.setLoginInfo(login("1", "tk"));
        // 1 * 3 + 91123456789 = 91123456792 = 0x1537619b18
        assertEquals("1537619b18", userData.getTc());

        UserData other = new UserData();
        other.setLoginInfo(login("13x", "tk"));
        // "13x" is not all digits, so no value is computed and null comes back.
        assertNull(other.getTc());

        String cc = userData.getCc();
        assertTrue(cc.matches("[0-9a-f]{32}"));
        // The value is kept: a new instance returns the same 32 hex digits, not a new random one.
        assertEquals(cc, new UserData().getCc());
    }
}
