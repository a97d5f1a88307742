/*
 * Runs one Bluetooth door-open attempt. openDoor starts a timeout timer and connects; once
 * connected, the BleClient callback sends the open command. Only the first of a door response, a
 * failure or the timeout is reported. The timer field doubles as the pending flag, and the
 * synchronized methods keep the timer thread and the BLE callbacks from both reporting. The
 * listener must be set before openDoor, since result calls it unchecked.
 */
package com.renrafen.jjgj.tools;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.ll1024.blecontroller.core.BleClient;
import com.ll1024.blecontroller.state.BleStateCodeOrder;
import com.ll1024.blecontroller.state.BleStateCodeState;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.entity.DeviceInfo;

import fun.keer.accessencryption.util.DataUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙开门(HL_ 设备)：与 BleClient 同一开门协议，设备参数取自页面的 "key_device"。
 * 状态 1 开门成功，2 开门失败(含超时)，只回调一次。
 */
public class HlBleTools {

    public interface BleStateListener {
        void onStateChanged(int state);
    }

    private final BluetoothDevice device;
    private final DeviceInfo deviceInfo;
    private final BleClient bleClient;
    private BleStateListener bleStateListener;
    private Timer timer;

    public HlBleTools(Activity activity, BluetoothDevice device, Integer doorDeviceType) {
        this.device = device;
        deviceInfo = activity.getIntent().getParcelableExtra("key_device");
        bleClient = new BleClient(activity);
        bleClient.iBleListener = bleState -> {
            if (bleState.order == BleStateCodeOrder.CS_BLE_CONNECT) {
                if (bleState.state == BleStateCodeState.FINISH) {
                    // The householder id is packed big-endian into four bytes; for example, 258
                    // (0x00000102) becomes {0, 0, 1, 2}.
                    int id = RoomsData.getInstance().getRoomInfo().getHouseHolderId();
                    // The command stays valid for 100 s from now, and the first 12 hex characters
                    // of cardKey become 6 key bytes, so cardKey needs at least 12 characters.
                    bleClient.bleOpenTheDoor(new byte[]{(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id},
                            new Date(System.currentTimeMillis() + 1000 * 100),
                            DataUtil.INSTANCE.hexStringToBytes(deviceInfo.cardKey.substring(0, 12)), deviceInfo.mcuMac);
                } else if (bleState.state == BleStateCodeState.FAILURE || bleState.state == BleStateCodeState.ERROR) {
                    result(2);
                }
            } else if (bleState.order == BleStateCodeOrder.WS_开门测试) {
                if (bleState.state == BleStateCodeState.RESPONSE) {
                    result(1);
                } else if (bleState.state == BleStateCodeState.FAILURE) {
                    result(2);
                }
            }
        };
    }

    public void setBleStateListener(BleStateListener bleStateListener) {
        this.bleStateListener = bleStateListener;
    }

    /**
     * @param timeout 毫秒，到时仍未开门则回调失败
     */
    public synchronized void openDoor(int timeout) {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                result(2);
            }
        }, timeout);
        bleClient.bleConnect(device.getAddress());
    }

    private synchronized void result(int state) {
        // A null timer means the attempt already ended or was released, so late callbacks and the
        // timeout are dropped.
        if (timer == null) {
            return;
        }
        // Release runs before notifying, so a listener that starts a new attempt from its callback
        // is not undone.
        release();
        bleStateListener.onStateChanged(state);
    }

    public synchronized void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        bleClient.close(true);
    }
}
