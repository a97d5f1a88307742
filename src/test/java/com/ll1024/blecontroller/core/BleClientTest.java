/*
 * Checks how BleClient frames door commands and how it handles an answer it is notified of. In the
 * frames assemblyData builds, a head byte 0xAA comes first. Then come 16 bytes that DoorKeyUtil
 * decrypts, with the same MAC, back to the command byte and 15 content bytes. A one-byte XOR of
 * those 16 bytes and a tail byte 0x55 close the frame. The second test hands
 * onCharacteristicChanged such a frame with its check byte spoiled and expects the open command to
 * end in FAILURE.
 */
package com.ll1024.blecontroller.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.ll1024.blecontroller.state.BleStateCodeOrder;
import com.ll1024.blecontroller.state.BleStateCodeState;

import fun.keer.accessencryption.DoorKeyUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** BleClient's door frames: AA, the encrypted command, the XOR of the encrypted bytes, 55. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleClientTest {
    private static final String MAC = "C8FD19A07B3E";

    private BleClient client;

    @Before
    public void setUp() {
        // the BLE code logs through XLog, which SmartCommunityApplication.initXlog sets up at start
        XLog.init(new LogConfiguration.Builder().tag("SMART_COMMUNITY").b().st(1).logLevel(LogLevel.INFO).build(),
                new AndroidPrinter());
        client = new BleClient(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFrameIsHeadEncryptedCommandXorTail() {
        // There are 15 content bytes, and the command byte makes 16 to encrypt. Adding head, check
        // byte and tail gives the 19-byte frame checked below.
        byte[] content = {0x5A, 0x17, (byte) 0xE0, (byte) 0xC3, (byte) 0xB9, 0x42, 1, 1, 1, 1, 0x67, (byte) 0x8A, 0x3C, 0x10, 0x7F};
        byte[] frame = client.assemblyData((byte) 0x03, content, MAC);

        assertEquals(19, frame.length);
        assertEquals((byte) 0xAA, frame[0]);
        assertEquals((byte) 0x55, frame[18]);
        byte xor = 0;
        // Indexes 1 to 16 cover exactly the encrypted part, skipping the head at 0 and the check
        // byte at 17.
        for (int i = 1; i < 17; i++) {
            xor ^= frame[i];
        }
        assertEquals(xor, frame[17]);
        // BleBase.crc, called with 1 and frame.length - 2 (17), must give the same byte as the
        // hand-computed XOR over indexes 1 to 16.
        assertEquals(frame[17], BleBase.Companion.crc(frame, 1, frame.length - 2));
        // Decrypting with the MAC used to build the frame must give back the command byte first,
        // then the content unchanged.
        byte[] command = DoorKeyUtil.INSTANCE.decode(Arrays.copyOfRange(frame, 1, 17), MAC);
        assertEquals(0x03, command[0]);
        assertArrayEquals(content, Arrays.copyOfRange(command, 1, 16));
    }

    @Test
    public void anAnswerWithABrokenCrcIsDropped() throws InterruptedException {
        BlockingQueue<BleStateCodeState> results = new LinkedBlockingQueue<>();
        client.setIBleListener(state -> {
            // Only final open-command states are kept; TIME_OUT is left out as well, so the queue
            // holds FAILURE or RESPONSE.
            if (state.order == BleStateCodeOrder.WS_开门测试 && state.state != BleStateCodeState.ING
                    && state.state != BleStateCodeState.TIME_OUT) {
                results.add(state.state);
            }
        });
        // Starts the open command whose answer the fake notification below plays.
        client.bleOpenTheDoor(new byte[4], new Date(), new byte[6], MAC);
        byte[] open = new byte[15];
        // The answer's payload starts with 0x4F and the other 14 bytes stay zero. It is framed
        // with the same command byte 0x03 the request used.
        open[0] = 0x4F;
        byte[] answer = client.assemblyData((byte) 0x03, open, MAC);
        // Flipping the low bit of the check byte makes it differ from the XOR of bytes 1 to 16, so
        // the frame fails the check.
        answer[17] ^= 0x01;
        // The notification is built on UUID_READ and with the notify property, as an answer from
        // the door would arrive.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleClient.Companion.getUUID_READ(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.setValue(answer);
        client.onCharacteristicChanged(
                ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("58:7A:62:11:0C:9D")), notify);

        // no answer is read, so the open command times out
        assertEquals(BleStateCodeState.FAILURE, results.poll(2, TimeUnit.SECONDS));
    }
}
