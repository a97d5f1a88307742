/*
 * Drives UserRepository against a BackendServer started in-process on a free port, with its URL
 * put in the jjgj.api.host property before the repository is created. call() makes one request and
 * runs the main looper until a callback fires, recording onFail as the FAILED marker. The tests
 * cover the check code the server prints, a wrong, a right and a reused code, getUserInfo with an
 * unknown and an issued token, and a body the server cannot read.
 */
package com.renrafen.jjgj.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.LoginInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.LoginRes;
import com.renrafen.jjgj.net.res.UserInfoRes;
import com.renrafen.jjgj.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Login and the token rules through UserRepository, against the backend stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {
    private static final String PHONE = "13800000001";
    /**
     * Recorded for onFail and compared by identity, so it can never be mistaken for a reply
     * object.
     */
    private static final Object FAILED = new Object();

    private BackendServer server;
    private UserRepository repository;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take a free port, which port() then reports.
        server = new BackendServer(0).start();
        // Set before the repository is created and cleared in tearDown after the server stops.
        System.setProperty("jjgj.api.host", "http://127.0.0.1:" + server.port() + "/");
        repository = new UserRepository();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("jjgj.api.host");
    }

    /** Runs the call and the main looper (where Retrofit answers) until its callback came: the reply, or FAILED for onFail. */
    private static Object call(Consumer<ResponseCallback<Object>> call) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object res) {
                answer.set(res);
            }

            @Override
            public void onFail(CommonRes err) {
                answer.set(FAILED);
            }
        });
        // Polls for up to 10 s of wall time, idling the main looper every 10 ms because that is
        // where the callback is posted. The sleep lets the network thread progress between checks.
        for (long end = System.currentTimeMillis() + 10000; answer.get() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null here means neither callback ran within the 10 s.
        assertNotNull("no callback", answer.get());
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    private static <T> ResponseCallback<T> as(ResponseCallback<Object> cb) {
        // The double cast through a wildcard lets one Object callback serve any typed repository
        // method; callers cast the reply back.
        return (ResponseCallback<T>) (ResponseCallback<?>) cb;
    }

    private LoginRes login(String code) throws InterruptedException {
        // The login body is raw JSON carrying the phone, with the check code in the password
        // field.
        return (LoginRes) call(cb -> repository.login("{\"mobile\":\"" + PHONE + "\",\"password\":\"" + code + "\"}", as(cb)));
    }

    /** Asks for a check code and returns the one the server printed. */
    private String printedCode() throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured only for this request, so the server's printed line can be checked;
        // finally restores System.out even when the assert fails.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(0, ((CommonRes) call(cb -> repository.requestCheckCode("{\"mobile\":\"" + PHONE + "\",\"type\":1}", as(cb)))).code);
        } finally {
            System.setOut(out);
        }
        String code = server.checkCode(PHONE);
        // The printed line has the form "phone: code", and its code must equal what checkCode
        // returns.
        assertTrue(printed.toString().contains(PHONE + ": " + code));
        return code;
    }

    @Test
    public void onlyThePrintedCodeLogsInAndOnlyOnce() throws Exception {
        String code = printedCode();
        // Picks a code that cannot be the real one: 000000, or 000001 when 000000 is the real
        // code.
        LoginRes refused = login(code.equals("000000") ? "000001" : "000000");
        assertNotEquals(0, refused.code);
        assertNull(refused.token);

        LoginRes res = login(code);
        assertEquals(0, res.code);
        assertEquals(PHONE, res.mobile);
        assertNotNull(res.token);

        // Logging in again with the same code is refused, so a code works once only.
        assertNotEquals(0, login(code).code);
    }

    @Test
    public void theTokenOfTheLoginIdentifiesTheUserAndAnUnknownOneIsExpired() throws Exception {
        LoginInfo info = new LoginInfo();
        info.phone = PHONE;
        info.token = "unknown";
        // The token "unknown" was never issued, so getUserInfo, which follows the token stored
        // here, must answer TOKEN_EXPIRE_CODE.
        UserData.getInstance().setLoginInfo(info);
        assertEquals(Constants.TOKEN_EXPIRE_CODE, ((UserInfoRes) call(cb -> repository.getUserInfo(as(cb)))).code);

        // The same info object gets a token the server really issued, and is stored again before
        // the next call.
        info.token = login(printedCode()).token;
        UserData.getInstance().setLoginInfo(info);
        UserInfoRes res = (UserInfoRes) call(cb -> repository.getUserInfo(as(cb)));
        assertEquals(0, res.code);
        assertEquals(PHONE, res.info.mobile);
    }

    @Test
    public void aRequestTheServerCannotReadEndsInOnFail() throws Exception {
        // A body that is not JSON ends in onFail rather than in onSuccess with an error code.
        assertSame(FAILED, call(cb -> repository.requestCheckCode("not json", as(cb))));
    }
}
