/*
 * Drives the scan button on the main screen and the version check in settings against the server
 * that AppHost holds, and reads the results from toasts, dialogs and the server state. Each test
 * builds its own AppHost and stops it afterwards. No camera ever opens: scan answers the
 * CaptureActivity request with an intent that carries a code or none.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.req.CommonParams;
import com.renrafen.jjgj.server.State;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the app does with a scanned code, and the update check the server answers. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndUpdateJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The scanner (no camera here) returns code, or nothing when it is null, to the screen that asked. */
    private static void scan(Activity caller, String code) {
        Intent camera = AppHost.next(CaptureActivity.class);
        // Leaving out CODED_CONTENT is how a cancelled scan is played: the result still reaches
        // caller, only with no code.
        AppHost.returnResult(caller, AppHost.start(code == null ? camera : camera.putExtra(CaptureActivity.CODED_CONTENT, code)));
    }

    private static void clickAndWaitForToast(Activity a, int id, String text) {
        // The count is taken before the click so that an older toast cannot end the wait; only a
        // toast shown after the click ends it, and its text must then match.
        int shown = ShadowToast.shownToastCount();
        AppHost.click(a, id);
        AppHost.waitFor(text, () -> ShadowToast.shownToastCount() > shown);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedCodeIsSavedAndShownAndTheUpdateDialogComesOnlyForANewerVersionWithADownload() {
        // The camera permission is granted up front for the scan clicks below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = host.login();
        AppHost.click(main, R.id.layout_scan);
        scan(main, "GATE-0001");
        assertEquals("扫描结果为：GATE-0001", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the scan saved", () -> host.server.state().find("scans", "content", "GATE-0001") != null);

        AppHost.click(main, R.id.layout_scan);
        // A link with an imei parameter is not answered with the plain result toast but with a
        // dialog, which its confirm button closes.
        scan(main, "https://charge.example/d?imei=861234");
        assertTrue(AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "V电"));
        AppHost.click(AppHost.dialog().getWindow().getDecorView(), R.id.button_confirm);
        assertNull(AppHost.dialog());

        // This is the row count before a cancelled scan; after 500 ms it must be unchanged, so a
        // scan with no code saves nothing.
        int saved = host.server.state().rows("scans").size();
        AppHost.click(main, R.id.layout_scan);
        scan(main, null); // cancelled
        AppHost.run(500);
        assertEquals(saved, host.server.state().rows("scans").size());

        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.setting);
        SettingActivity settings = AppHost.follow(SettingActivity.class);
        JsonObject update = host.server.state().obj("appUpdate");
        // At the start the server's versionCode equals the app's, so the first check reports the
        // latest version.
        assertEquals(CommonParams.versionCode, (int) State.num(update, "versionCode", 0));
        clickAndWaitForToast(settings, R.id.check_version, "当前已是最新版本");
        update.addProperty("versionCode", CommonParams.versionCode + 1);
        clickAndWaitForToast(settings, R.id.check_version, "当前已是最新版本"); // newer, but nothing to download

        // The newer version brings up the update dialog only once it has both a name and an
        // updateUrl, and the dialog's question names 2.9.
        update.addProperty("versionName", "2.9");
        update.addProperty("updateUrl", "https://download.example/app-2.9.apk");
        AppHost.click(settings, R.id.check_version);
        AppHost.waitFor("the update dialog", () -> AppHost.dialog() != null);
        assertTrue(AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "是否升级到2.9版本？"));
    }
}
