package com.renrafen.jjgj.ui.fragment;

import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.host.DoorUnit;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.PropertyFeeActivity;
import com.renrafen.jjgj.ui.activity.RedPacketActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The key page's doors, marked when their unit is heard over BLE, and a door opened over BLE. MainActivity's
 * pager does not hold KeyFragment (its tab 2 is CommunityFragment): AppHost.keyPage adds it to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyJobTest {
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

    /** A door unit heard over BLE (Bluetooth LE on). */
    public static DoorUnit door(String address, String name, String mac, String code) {
        // Both the LE feature and an enabled adapter are set before the unit exists, so the page
        // finds BLE on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return new DoorUnit(address, name, mac, code);
    }

    /**
     * Returns the resource id of the ring drawable behind a door's row.
     */
    private static int ring(View page, String door) {
        waitFor(door, () -> AppHost.find(page, door) != null);
        View row = AppHost.find(page, door);
        while (row.findViewById(R.id.bg_iv) == null) row = (View) row.getParent();
        return shadowOf(row.findViewById(R.id.bg_iv).getBackground()).getCreatedFromResId();
    }

    /** The unit door's advert marks it nearby; offline, tapping it opens the door over BLE with the room's card key. */
    @Test
    public void openTheNearbyDoorOverBle() {
        DoorUnit door = door("5C:31:3E:00:00:02", "ASD_A4C138000002", "A4C138000002", "8E1D4B6F2C9A");
        View page = AppHost.keyPage(main);
        // Green for the unit heard nearby, orange for the gate, which is not heard.
        assertEquals(R.mipmap.circle_green, ring(page, "1栋单元门"));
        assertEquals(R.mipmap.circle_orange, ring(page, "小区南门"));

        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the open has to go over BLE.
        shadowOf(net).setActiveNetworkInfo(null);
        clickText(page, "1栋单元门");
        RedPacketActivity open = follow(RedPacketActivity.class);
        waitFor("the door opened", () -> open.findViewById(R.id.open_suc).getVisibility() == View.VISIBLE);
        // The unit itself records the open, not only the screen.
        assertTrue(door.isOpen());
    }

    /** The estate stops the app key for overdue fees: on the room's next choice a notice shows; a door tap then offers the fees, not the door. */
    @Test
    public void overdueFeesStopTheKey() {
        // Estate 2's param; punishStatus 1 with overduePunishType 2 stops the app key.
        JsonObject param = host.server.state().get("estates", 2).getAsJsonObject("param");
        param.addProperty("punishStatus", 1);
        param.addProperty("overduePunishType", 2);
        AppHost.click(main, R.id.location);
        // The notice shows only when a room is chosen again, so the room is chosen again here.
        AppHost.click(follow(RoomChangeActivity.class), R.id.room_valide_view);
        waitFor("the fee notice", () -> AppHost.dialog() != null && AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "APP钥匙包开门已停用"));
        clickText(AppHost.dialog().getWindow().getDecorView(), "关闭");

        View page = AppHost.keyPage(main);
        // Cleared so the check after the tap sees only what the tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(page, "1栋单元门");
        assertTrue(AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "物业费逾期导致APP钥匙包开门已停用，缴费后自动启用"));
        // The tap starts no open screen; the dialog offers the fee page instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        clickText(AppHost.dialog().getWindow().getDecorView(), "去缴费");
        follow(PropertyFeeActivity.class);
    }
}
