/*
 * A connection attempt to the device runs onConnect, which builds a fresh service with a write and
 * a notify characteristic, puts a relay in front of the phone's GATT callback and reports the
 * connection 20 ms later on the air thread. Each write the phone makes is passed on to the phone's
 * callback and then answered, again 20 ms later on that thread, only if answer gives a frame and
 * the phone has enabled notifications through the CCCD. Once a command is granted, isOpen stays
 * true.
 */
package com.renrafen.jjgj.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import com.ll1024.blecontroller.core.BleClient;

import fun.keer.accessencryption.DoorKeyUtil;
import fun.keer.accessencryption.util.DataUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stands in for a BLE door unit, with Robolectric's Bluetooth shadows as the radio: it advertises as ASD_<MAC> (or
 * the name given), serves BleClient's service, decodes the open command with DoorKeyUtil and answers 03 4F (open)
 * when the command carries the authorisation code it was given, 03 46 (refused) otherwise. The adapter must be on.
 */
public class DoorUnit {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final String mac;
    private final byte[] authorizationCode;
    // the air between phone and door: each event arrives a little later, on its own thread
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "door-air");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean open;

    public DoorUnit(String address, String mac, String authorizationCode) {
        this(address, "ASD_" + mac.toUpperCase(), mac, authorizationCode);
    }

    /** A door unit advertising under its own Bluetooth name (HL_ units use theirs). */
    public DoorUnit(String address, String bluetoothName, String mac, String authorizationCode) {
        this.mac = mac;
        this.authorizationCode = DataUtil.INSTANCE.hexStringToBytes(authorizationCode);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        byte[] name = bluetoothName.getBytes(StandardCharsets.US_ASCII);
        byte[] advert = new byte[name.length + 5];
        advert[0] = 2; // flags: LE general discoverable, no BR/EDR
        advert[1] = 0x01;
        advert[2] = 0x06;
        advert[3] = (byte) (name.length + 1); // complete local name
        advert[4] = 0x09;
        System.arraycopy(name, 0, advert, 5, name.length);
        shadowOf(device).setName(new String(name, StandardCharsets.US_ASCII));
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advert), -60, SystemClock.elapsedRealtimeNanos()));
    }

    public boolean isOpen() {
        return open;
    }

    private void onConnect(BluetoothGatt gatt) {
        ShadowBluetoothGatt radio = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BleClient.Companion.getUUID_SERVICE(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleClient.Companion.getUUID_WRITE(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleClient.Companion.getUUID_READ(),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        notify.addDescriptor(cccd);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        radio.addDiscoverableService(service);
        radio.allowCharacteristicNotification(notify);
        BluetoothGattCallback phone = radio.getGattCallback();
        // the phone's callback, with the door listening in on what the phone writes
        radio.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                phone.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                phone.onCharacteristicWrite(g, c, status);
                byte[] frame = c.getValue().clone();
                air.schedule(() -> {
                    byte[] answer = answer(frame);
                    if (answer != null && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        notify.setValue(answer);
                        phone.onCharacteristicChanged(g, notify, answer);
                    }
                }, 20, TimeUnit.MILLISECONDS);
            }
        });
        air.schedule(() -> radio.notifyConnection(gatt.getDevice().getAddress()), 20, TimeUnit.MILLISECONDS);
    }

    /** AA | encrypted 16 bytes | XOR of them | 55; null for a frame that is not an open command */
    private byte[] answer(byte[] frame) {
        int n = frame.length;
        if (n != 19 || frame[0] != (byte) 0xAA || frame[n - 1] != 0x55 || xor(frame, 1, n - 2) != frame[n - 2]) {
            return null;
        }
        byte[] command = DoorKeyUtil.INSTANCE.decode(Arrays.copyOfRange(frame, 1, n - 2), mac);
        if (command[0] != 0x03) {
            return null;
        }
        boolean granted = Arrays.equals(Arrays.copyOfRange(command, 1, 7), authorizationCode);
        open |= granted;
        byte[] body = new byte[16];
        body[0] = 0x03;
        body[1] = (byte) (granted ? 0x4F : 0x46);
        byte[] sealed = DoorKeyUtil.INSTANCE.encode(body, mac);
        byte[] answer = new byte[19];
        answer[0] = (byte) 0xAA;
        System.arraycopy(sealed, 0, answer, 1, 16);
        answer[17] = xor(sealed, 0, 16);
        answer[18] = 0x55;
        return answer;
    }

    private static byte xor(byte[] bytes, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= bytes[i];
        }
        return x;
    }
}
