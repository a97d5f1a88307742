/*
 * Runs BLEUtil.INSTANCE.unLock under Robolectric against a DoorUnit built with the same MAC and
 * code, then checks both the final state reported for the open command and the door's own open
 * flag. setUp enables the shadow Bluetooth adapter before building the door. Each test makes one
 * unLock call and blocks on a queue that the listener fills.
 */
package com.ll1024.blecontroller.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.ll1024.blecontroller.state.BleState;
import com.ll1024.blecontroller.state.BleStateCodeOrder;
import com.ll1024.blecontroller.state.BleStateCodeState;
import com.renrafen.jjgj.host.DoorUnit;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Opening a door over BLE from the key tab's BLEUtil.unLock: scan, connect, open command, the door's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BLEUtilTest {
    private static final String MAC = "c8fd19a07b3e";
    private static final String CODE = "5a17e0c3b942";

    /**
     * The unLock listener fills this queue and the test thread reads it, so poll can block until a
     * result arrives or the wait runs out.
     */
    private final BlockingQueue<BleState> doorResults = new LinkedBlockingQueue<>();
    private DoorUnit door;

    @Before
    public void setUp() {
        // the BLE code logs through XLog, which SmartCommunityApplication.initXlog sets up at start
        XLog.init(new LogConfiguration.Builder().tag("SMART_COMMUNITY").b().st(1).logLevel(LogLevel.INFO).build(),
                new AndroidPrinter());
        // The default adapter is enabled before the door is built and before any unLock call.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        door = new DoorUnit("58:7A:62:11:0C:9D", MAC, CODE);
    }

    /**
     * Returns only the final state of the open command: ING progress and other orders are dropped,
     * and null means no final state came within 5 s.
     */
    private BleStateCodeState unLock(String code) throws InterruptedException {
        BLEUtil.INSTANCE.unLock(RuntimeEnvironment.getApplication(), MAC, code, state -> {
            // A wrong code must still produce a final state here, FAILURE rather than silence, or
            // the test would see null.
            if (state.order == BleStateCodeOrder.WS_开门测试 && state.state != BleStateCodeState.ING) {
                doorResults.add(state);
            }
        });
        BleState result = doorResults.poll(5, TimeUnit.SECONDS);
        return result == null ? null : result.state;
    }

    @Test
    public void opensWithTheRightCode() throws InterruptedException {
        // RESPONSE is the state reported when the door answered the open command.
        assertEquals(BleStateCodeState.RESPONSE, unLock(CODE));
        assertTrue(door.isOpen());
    }

    @Test
    public void staysShutWithAWrongCode() throws InterruptedException {
        assertEquals(BleStateCodeState.FAILURE, unLock("5a17e0c3b943"));
        assertFalse(door.isOpen());
    }
}
