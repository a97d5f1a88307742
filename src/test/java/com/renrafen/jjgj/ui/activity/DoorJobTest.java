/*
 * Exercises a logged-in user's door features against the fake server. It covers a remote open from
 * the key page and its entry in the open-door records, and a door password generated on the server
 * and then shared by SMS and to a phone. It also covers a visitor pass applied for from property
 * services, and an offline BLE open whose record reaches the server only once the app starts again
 * with a network. Screens are reached by tapping and following the activity each tap starts.
 * Server effects are read back from the doorKeys, openRecords and passes tables.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.type;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.host.DoorUnit;
import com.renrafen.jjgj.ui.fragment.KeyJobTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A door opened remotely, the open-door records, the door password shared, visitor passes. */
@RunWith(RobolectricTestRunner.class)
public class DoorJobTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.login();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Online, a door on the key page opens remotely and shows in the records; the door function page's password is
     * shared to a phone.
     */
    @Test
    public void openRemotelyThenRecordsAndPassword() {
        // Tapping the door's name on the key page opens RedPacketActivity, whose open_suc view
        // turns visible once the open succeeds.
        clickText(AppHost.keyPage(main), "小区南门");
        RedPacketActivity open = follow(RedPacketActivity.class);
        waitFor("the door opened", () -> open.findViewById(R.id.open_suc).getVisibility() == View.VISIBLE);

        click(main, R.id.layout_open);
        DoorAccessActivity door = follow(DoorAccessActivity.class);
        clickText(door, "开门记录");
        OpendoorRecordsActivity records = follow(OpendoorRecordsActivity.class);
        waitFor("the record", () -> shows(records, "小区南门"));
        // Besides the door name, the record must carry the day label and the remote-open kind.
        assertTrue(shows(records, "今天") && shows(records, "远程开门"));

        // door is still open beneath the records screen, so the password entry is tapped on it
        // directly.
        clickText(door, "密码开门");
        ShareDoorPasswordActivity share = follow(ShareDoorPasswordActivity.class);
        waitFor("the password made", () -> !host.server.state().rows("doorKeys").isEmpty());
        // The first doorKeys row is the password the screen just requested. Its openKey is
        // compared with what the screen shows and what the message carries.
        JsonObject key0 = host.server.state().rows("doorKeys").get(0);
        String password = key0.get("openKey").getAsString();
        // number6 is matched against substring(5), everything from the sixth character on. For a
        // key such as 482913 that is the single digit 3.
        waitFor("the password", () -> password.substring(5).equals(((TextView) share.findViewById(R.id.number6)).getText().toString()));
        assertTrue(((TextView) share.findViewById(R.id.validity)).getText().toString().startsWith("有效期至 "));
        // Clearing the started activities first makes the next one read the SMS intent from
        // share_message, whose text sits in the sms_body extra.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(share, R.id.share_message);
        String sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sms_body");
        // The message must carry the whole key, not only its last digit, together with the use
        // count and the validity wording.
        assertTrue(sms, sms.contains("关联的门禁机开门密码为" + password + ";密码可使用2次，有效期至："));
        click(share, R.id.share_free_message);
        TextView phone = AppHost.dialog().findViewById(R.id.content);
        // A ten-digit number is refused with a toast while the dialog stays up, and the
        // eleven-digit number that follows is accepted.
        phone.setText("1390000000");
        click(AppHost.dialog().getWindow().getDecorView(), R.id.button_confirm);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000005");
        click(AppHost.dialog().getWindow().getDecorView(), R.id.button_confirm);
        // Sharing is done once the key row gains a sharedTo field holding the phone number.
        waitFor("shared", () -> key0.has("sharedTo"));
        assertEquals("13900000005", key0.get("sharedTo").getAsString());
    }

    /** Property services -> visitor pass: apply with reason and goods; the pass list then shows it under review. */
    @Test
    public void applyForAVisitorPass() {
        PropertyServiceActivity services = AppHost.start(PropertyServiceActivity.class);
        clickText(services, "放行条");
        PassActivity passes = follow(PassActivity.class);
        click(passes, R.id.add);
        AddPassActivity add = follow(AddPassActivity.class);
        // An empty form is refused on tap with a toast.
        click(add, R.id.save_btn);
        assertEquals("请确认填写申请事由、放行物品完毕", ShadowToast.getTextOfLatestToast());
        type(add, R.id.reason_et, "搬家");
        type(add, R.id.effects_et, "沙发一张");
        click(add, R.id.save_btn);
        waitFor("the pass applied", () -> add.findViewById(R.id.success_rl).getVisibility() == View.VISIBLE);
        click(add, R.id.success_show_tv);
        // The add screen's result is handed back to the pass list, which is then expected to list
        // the new pass.
        AppHost.returnResult(passes, add);
        waitFor("the pass listed", () -> shows(passes, "沙发一张"));
        assertEquals("审核中", ((TextView) passes.findViewById(R.id.state_tv)).getText().toString());
        List<JsonObject> applied = host.server.state().rows("passes");
        assertEquals("搬家", applied.get(0).get("applyEvent").getAsString());
        // Only one passes row may exist, so the one successful save must not apply twice.
        assertFalse(applied.size() > 1);
    }

    /** A door opened offline over BLE is logged on the phone, uploaded at the next start and listed in the records. */
    @Test
    public void offlineBleOpenReachesTheRecords() {
        // gate, built by KeyJobTest's helper, is checked with isOpen after the offline tap.
        DoorUnit gate = KeyJobTest.door("5C:31:3E:00:00:01", "HL_A4C138000001", "A4C138000001", "3F2A9C4D1B7E");
        View page = AppHost.keyPage(main);
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored later. Setting it to null leaves the
        // app with no active connection during the open.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        clickText(page, "小区南门");
        RedPacketActivity open = follow(RedPacketActivity.class);
        waitFor("the gate opened", () -> open.findViewById(R.id.open_suc).getVisibility() == View.VISIBLE);
        assertTrue(gate.isOpen());
        // Offline, the open must reach the gate yet leave openRecords on the server empty.
        assertTrue(host.server.state().rows("openRecords").isEmpty());

        shadowOf(net).setActiveNetworkInfo(online);
        main.finish(); // the app left, then started again
        // The upload is expected at this start, after which the records screen lists the entry by
        // its BLE kind.
        click(AppHost.start(MainActivity.class), R.id.layout_open);
        clickText(follow(DoorAccessActivity.class), "开门记录");
        OpendoorRecordsActivity records = follow(OpendoorRecordsActivity.class);
        waitFor("the uploaded record", () -> shows(records, "蓝牙开门"));
    }
}
