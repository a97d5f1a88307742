/*
 * Robolectric tests tap doors on a logged-in user's key page and check the red packet screen that
 * each tap opens. The first test runs online: it opens the south gate remotely and opens its red
 * packet once, checking the amount shown and the user's stored money. A second tap on the same
 * gate finds the packet already taken. The second test adds a type 11 door, fakes BLE support and
 * two door units, and goes offline. It then expects a password for a door that refuses the key,
 * the phone-derived password for the type 11 door, and a BLE open for the gate.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.host.DoorUnit;

import fun.keer.accessencryption.DoorKeyHelper;
import fun.keer.accessencryption.util.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The red packet screen a door tap on the key page opens: the red packet, and the BLE and password ways in. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads the text of each given view in turn and joins them, rebuilding a password that the
     * screen spreads over one view per digit. Every id must name a TextView on the screen.
     */
    private static String digits(RedPacketActivity screen, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) shown.append(((TextView) screen.findViewById(id)).getText());
        return shown.toString();
    }

    /** Online, the gate opens remotely; its red packet is opened once, the money going to the wallet. */
    @Test
    public void openTheGateAndItsRedPacket() {
        MainActivity main = host.login();
        View page = AppHost.keyPage(main);
        clickText(page, "小区南门");
        RedPacketActivity screen = follow(RedPacketActivity.class);
        waitFor("the red packet", () -> screen.findViewById(R.id.open_redpacket).isShown());
        // Before the packet is opened, the screen already reports the door opened and offers the
        // packet.
        assertTrue(screen.findViewById(R.id.open_suc).isShown() && shows(screen, "恭喜获得开门红包"));
        click(screen, R.id.open_redpacket);
        waitFor("the money", () -> screen.findViewById(R.id.money_view).isShown());
        assertEquals("0.88", ((TextView) screen.findViewById(R.id.money)).getText().toString());
        // The payout lands in user 1's money field on the server, checked as the integer 1088
        // while the screen shows 0.88.
        assertEquals(1088, host.server.state().get("users", 1).get("money").getAsInt());
        click(screen, R.id.close);
        // Close finishes the red packet screen.
        assertTrue(screen.isFinishing());

        clickText(page, "小区南门");
        RedPacketActivity again = follow(RedPacketActivity.class);
        waitFor("the red packet taken", () -> shows(again, "开门红包已领取"));
        // A packet already taken is not offered again; only the taken notice shows.
        assertFalse(again.findViewById(R.id.open_redpacket).isShown());
    }

    /** Offline: a door that refuses the BLE key shows its password; a type 11 door the phone's; an HL_ unit opens over BLE. */
    @Test
    public void bleAndPasswords() {
        // A type 11 door in estate 2 is added before login, so the key page lists it as 东门.
        host.server.state().add("devices", JsonParser.parseString("{\"estateId\": 2, \"deviceName\": \"东门\","
                + " \"deviceUuid\": \"a4:c1:38:00:00:03\", \"mcuMac\": \"A4C138000003\", \"cardKey\": \"5A5A5A5A5A5A5A5A\","
                + " \"keyExpireMinute\": 10, \"doorDeviceType\": 11, \"deviceType\": 1}").getAsJsonObject());
        MainActivity main = host.login();
        // BLE support and an enabled adapter are set on the shadows, so the app takes the BLE
        // path.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new DoorUnit("5C:31:3E:00:00:02", "ASD_A4C138000002", "A4C138000002", "000000000000");
        // Only the gate's unit, the one with the HL_ prefix, is kept in a variable, for the isOpen
        // check at the end.
        DoorUnit gate = new DoorUnit("5C:31:3E:00:00:01", "HL_A4C138000001", "A4C138000001", "3F2A9C4D1B7E");
        View page = AppHost.keyPage(main);
        // The key page is built before the network is removed; every tap below then runs with no
        // active network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        clickText(page, "1栋单元门");
        RedPacketActivity refused = follow(RedPacketActivity.class);
        waitFor("the door's password", () -> refused.findViewById(R.id.password).isShown());
        int totp = DoorKeyHelper.totp(DataUtil.INSTANCE.hexStringToBytes("A4C138000002"),
                DataUtil.INSTANCE.hexStringToBytes("8E1D4B6F2C9A"), (char) 10);
        // The expected password is computed with the app's own totp helper from the door's mcuMac
        // bytes and a key, then zero-padded to five digits with %05d. A totp of 4213 must
        // therefore show as 04213 across text1 to text5.
        assertEquals(String.format("%05d", totp), digits(refused, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5));

        clickText(page, "东门");
        RedPacketActivity phone = follow(RedPacketActivity.class);
        waitFor("the phone's password", () -> phone.findViewById(R.id.password).isShown());
        // 138 0000 0001 and household 11: |138*0 + 0*1 + 138*1 + 138 + 0 + 1 + 11| = 288
        assertEquals("000288", digits(phone, R.id.text0, R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5));

        clickText(page, "小区南门");
        RedPacketActivity opened = follow(RedPacketActivity.class);
        waitFor("the gate opened", () -> opened.findViewById(R.id.open_suc).isShown());
        // The HL_ gate opens over BLE even when offline, and its unit records the open.
        assertTrue(gate.isOpen());
    }
}
