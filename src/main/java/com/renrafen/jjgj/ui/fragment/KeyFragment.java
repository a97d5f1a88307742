/*
 * Shows the door-key screen: a horizontal list of door devices for the current room, each marked
 * when a matching Bluetooth LE advertiser has been seen nearby, plus one advertisement banner.
 * Device data comes from RoomsData and is wrapped as CheckedData in deviceList, which backs
 * deviceAdapter; scan callbacks add devices to the static bluetoothDevices list and then re-mark
 * entries through refreshDeviceState. Scanning starts in onCreate, before any view exists, and
 * stops in onDestroy. The banner is fetched when updateUI runs after the view is built, and
 * tapping a device opens RedPacketActivity with that device and the current ad unless overdue-fee
 * punishment blocks app unlocking.
 */
package com.renrafen.jjgj.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.EstateParamData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.manager.AdManager;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.KeyRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Ad;
import com.renrafen.jjgj.net.entity.DeviceInfo;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.net.res.AdRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.PropertyFeeActivity;
import com.renrafen.jjgj.ui.activity.RedPacketActivity;
import com.renrafen.jjgj.ui.adapter.DeviceAdapter;
import com.renrafen.jjgj.ui.adapter.DeviceDivider;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.entity.CheckedData;
import com.ll1024.blecontroller.core.BLEUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "KeyFragment";
    private static final int AD_DISPLAY_TIME = 15 * 1000;

    private View rootView;
    private ImageView close;
    private ImageView adBg;
    private TextView adLabel;
    private View cover;
    private RecyclerView recyclerView;
    private Ad currentAd;
    private KeyRepository keyRepository;
    /**
     * Set by updateUI when a fresh ad request goes out and cleared in onPause; while set, onResume
     * does not report an ad show, since responseCallback reports the show for the newly fetched
     * ad.
     */
    private boolean requestNewAd = false;

    private DeviceAdapter deviceAdapter;
    private List<CheckedData<DeviceInfo>> deviceList = new ArrayList<>();

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    private ScanSettings scanSettings;
    private ArrayList<ScanFilter> scanFilters;
    private ScanCallback scanCallback;
    private final Handler bleHandler = new Handler(Looper.getMainLooper());
    /**
     * Public and static, so every instance and any other class shares one list of seen devices;
     * nothing in this class removes entries, so a device once seen stays marked for the life of
     * the process.
     */
    public static ArrayList<BluetoothDevice> bluetoothDevices = new ArrayList<>();

    @Override
    public void onPause() {
        super.onPause();
        // Ends the fresh-request window so the next onResume on the key tab reports the cached ad
        // as shown again.
        requestNewAd = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            initBle(activity);
        }
    }

    /**
     * Called from onCreate and, while Bluetooth is disabled, again every second through
     * bleHandler; each call rebuilds the scanner, settings and callback when initBLE reports the
     * constant compared below.
     */
    private void initBle(final Activity activity) {
        BLEUtil.BLEError bleError = BLEUtil.INSTANCE.initBLE(activity);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bleError == BLEUtil.BLEError.初始化成功) {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            scanSettings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            scanFilters = new ArrayList<>();
            // A single empty filter matches every advertiser, so name filtering happens in the
            // callbacks instead.
            scanFilters.add(new ScanFilter.Builder().build());
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    BluetoothDevice scanDevice = result.getDevice();
                    // Only names starting with ASD_ or HL_ are kept; they line up with the names
                    // built in hasInBLEDevices for door types 6 and 7 to 10.
                    if ((scanDevice != null && scanDevice.getName() != null && scanDevice.getName().startsWith("ASD_"))
                            || (scanDevice != null && scanDevice.getName() != null && scanDevice.getName().startsWith("HL_"))) {
                        boolean isFound = false;
                        // Dedupes by MAC address, so repeated advertisements from one device
                        // trigger refreshDeviceState only the first time it is seen.
                        for (int i = 0; i < bluetoothDevices.size(); i++) {
                            if (bluetoothDevices.get(i).getAddress().equals(scanDevice.getAddress())) {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound) {
                            bluetoothDevices.add(scanDevice);
                            refreshDeviceState();
                        }
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                    for (ScanResult result : results) {
                        BluetoothDevice scanDevice = result.getDevice();
                        // Same prefix check and address dedupe as onScanResult, applied to each
                        // result of a batch.
                        if ((scanDevice != null && scanDevice.getName() != null && scanDevice.getName().startsWith("ASD_"))
                                || (scanDevice != null && scanDevice.getName() != null && scanDevice.getName().startsWith("HL_"))) {
                            boolean isFound = false;
                            for (int i = 0; i < bluetoothDevices.size(); i++) {
                                if (bluetoothDevices.get(i).getAddress().equals(scanDevice.getAddress())) {
                                    isFound = true;
                                    break;
                                }
                            }
                            if (!isFound) {
                                bluetoothDevices.add(scanDevice);
                                refreshDeviceState();
                            }
                        }
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }
            };
        }

        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            // Bluetooth is off: retry initialisation a second later
            bleHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBle(activity);
                }
            }, 1000L);
        } else {
            // The scanner is null when initBLE did not succeed, in which case no scan is started
            // even with Bluetooth enabled.
            if (bluetoothLeScanner != null) {
                try {
                    bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        XLog.d(TAG, "onCreateView: ");
        // The inflated view is cached and reused, so initView and initData run once per fragment
        // instance even if the view is requested again.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.activity_key, container, false);
            initView(view);
            initData();
            rootView = view;
        }
        return rootView;
    }

    @Override
    public void updateUI() {
        // Clears the old banner first so a stale ad is not shown while the new one loads.
        if (adBg != null) {
            adBg.setImageDrawable(null);
        }
        // Before onCreateView has run, the views do not exist yet, so this retries every 300 ms
        // through MainActivity's handler until they do. adBg is only cleared once it exists.
        if (rootView == null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                }, 300L);
            }
        } else {
            // The flag is set before the request so an onResume arriving before the response skips
            // reporting the old ad.
            requestNewAd = true;
            getRedPacketAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the cover shown by a device tap, which blocks further taps until the user returns
        // from RedPacketActivity.
        cover.setVisibility(View.GONE);
        // Re-reads devices on every resume so authorisation changes made elsewhere are reflected,
        // then recomputes each checked mark from the scanned devices.
        updateDeviceList();

        Activity activity = getActivity();
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            // An ad show is reported only while this fragment's tab, index 2, is the current one
            // in MainActivity.
            if (mainActivity.getCurrentTab() == 2) {
                if (currentAd != null && !requestNewAd) {
                    AdManager.adShow(currentAd);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.d("KeyFragment onStart ");
    }

    @Override
    public void onStop() {
        super.onStop();
        XLog.d("KeyFragment onStop ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.d("KeyFragment onDestroy ");
        // Drops any pending one-second retry first so initBle cannot start a new scan after the
        // fragment is destroyed.
        bleHandler.removeCallbacksAndMessages(null);
        if (bluetoothLeScanner != null) {
            try {
                // Stops the scan using the callback built by the latest initBle call, which is the
                // one passed to startScan.
                bluetoothLeScanner.stopScan(scanCallback);
            } catch (Exception e) {
            }
        }
    }

    private void initView(View view) {
        close = view.findViewById(R.id.key_close);
        adBg = view.findViewById(R.id.key_main);
        adLabel = view.findViewById(R.id.ad_label);
        cover = view.findViewById(R.id.cover);
        close.setOnClickListener(this);
        adBg.setOnClickListener(this);
        // The cover gets a click listener but onClick has no case for its id, so taps on it are
        // absorbed and do nothing.
        cover.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        keyRepository = new KeyRepository();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        deviceAdapter = new DeviceAdapter(R.layout.device_item, deviceList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DeviceDivider());
        recyclerView.setAdapter(deviceAdapter);
        // A tap first checks the cached estate parameters; only if app unlocking is not blocked
        // does it show the cover and open RedPacketActivity with the tapped device and the current
        // ad, which may be null.
        deviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                EstateParam estateParam = EstateParamData.getInstance().getEstateParam();
                if (estateParam != null) {
                    if (estateParam.getPunishStatus() == 1) {
                        // Only overdue punish types 2 and 4 block this path, so the switch below
                        // picks the text for those two; other types fall through to opening the
                        // device.
                        if (estateParam.getOverduePunishType() == 2 || estateParam.getOverduePunishType() == 4) {
                            String content = "";
                            title:
                            switch (estateParam.getOverduePunishType()) {
                                case 1:
                                    content = "人脸识别开门已停用";
                                    break title;
                                case 2:
                                    content = "APP钥匙包开门已停用";
                                    break title;
                                case 3:
                                    content = "门卡开门已停用";
                                    break title;
                                case 4:
                                    content = "所有开门方式已停用";
                                    break title;
                            }
                            // The dialog offers to open PropertyFeeActivity or just close; either
                            // way the method returns without opening the device.
                            DialogCreater.alertDialog(activity, content, "物业费逾期导致" + content + "，缴费后自动启用", "去缴费", "关闭", new DialogCreater.DialogAlertCallBack() {
                                        @Override
                                        public void confirm(Dialog dialog) {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, PropertyFeeActivity.class);
                                            startActivity(intent);

                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void cancel(Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }
                } else {
                    // With no estate parameters cached yet, a fetch is requested with no callback
                    // and the tap proceeds without the punishment check.
                    EstateParamData.getInstance().requestData(null);
                }

                cover.setVisibility(View.VISIBLE);
                // The adapter holds the CheckedData wrappers from deviceList, so the item at the
                // tapped position is cast back to that type.
                CheckedData<DeviceInfo> checkedData = (CheckedData<DeviceInfo>) adapter.getItem(position);
                DeviceInfo device = checkedData.data;
                Intent intent = new Intent(getActivity(), RedPacketActivity.class);
                intent.putExtra("key_device", (Parcelable) device);
                intent.putExtra("key_ad", currentAd);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds deviceList in place because deviceAdapter holds this same list object; null or
     * empty input leaves the list empty and the screen shows no devices.
     */
    private void refreshDeviceList(List<DeviceInfo> data) {
        deviceList.clear();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); ++i) {
                CheckedData<DeviceInfo> checkedData = new CheckedData<>();
                checkedData.data = data.get(i);
                checkedData.checked = hasInBLEDevices(checkedData.data);
                deviceList.add(checkedData);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Updates only entries whose checked mark actually changed, notifying those positions one by
     * one instead of redrawing the whole list on every new scan result.
     */
    private void refreshDeviceState() {
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                CheckedData<DeviceInfo> checkedData = deviceList.get(i);
                boolean b = hasInBLEDevices(checkedData.data);
                if (checkedData.checked != b) {
                    checkedData.checked = b;
                    deviceAdapter.notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * Checks one device against every scanned device by the advertised name built from its type;
     * for example type 6 with mcuMac ab12 must match ASD_AB12 exactly, while type 8 with
     * deviceUuid aa:bb:cc matches a trimmed name equal to HL_AABBCC ignoring case.
     */
    private boolean hasInBLEDevices(DeviceInfo deviceInfo) {
        if (bluetoothDevices == null || bluetoothDevices.size() == 0) {
            return false;
        }
        for (int j = 0; j < bluetoothDevices.size(); j++) {
            BluetoothDevice bluetoothDevice = bluetoothDevices.get(j);
            // Door types other than 6 to 10 match no case, so such devices are never marked.
            switch (deviceInfo.doorDeviceType) {
                case 6:
                    String donghuiMac = "ASD_" + deviceInfo.mcuMac.toUpperCase();
                    // Comparison is exact and untrimmed here, and a null scanned name never equals
                    // the built string.
                    if (donghuiMac.equals(bluetoothDevice.getName())) {
                        return true;
                    }
                    break;
                case 8:
                    String bleName2 = "HL_" + deviceInfo.deviceUuid.replaceAll(":", "").toUpperCase();
                    if (bluetoothDevice.getName() != null) {
                        if (bluetoothDevice.getName().trim().equalsIgnoreCase(bleName2)) {
                            return true;
                        }
                    }
                    break;
                case 7:
                case 9:
                case 10:
                    // Types 7, 9 and 10 build the name the same way as type 8: colons removed,
                    // upper-cased, HL_ prefix, compared trimmed and ignoring case.
                    String bleName = "HL_" + deviceInfo.deviceUuid.replaceAll(":", "").toUpperCase();
                    if (bluetoothDevice.getName() != null) {
                        if (bluetoothDevice.getName().trim().equalsIgnoreCase(bleName)) {
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }

    private void initData() {
        List<DeviceInfo> deviceList = RoomsData.getInstance().getDeviceList();
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        // When authorisation has expired the list is emptied before display, so no device can be
        // tapped.
        if (RoomsData.getInstance().authExpired()) {
            deviceList.clear();
        }
        refreshDeviceList(deviceList);
    }

    private ResponseCallback<AdRes> responseCallback = new ResponseCallback<AdRes>() {
        @Override
        public void onSuccess(AdRes data) {
            // A code of 0 means success; then a null ad hides the label and keeps the previous
            // banner image, while any other code hides the label and lets MainActivity check
            // whether the token has expired.
            if (data.code == 0) {
                currentAd = data.ad;
                if (currentAd != null) {
                    // Reports the show as soon as the ad arrives, which is why onResume skips
                    // reporting while requestNewAd is set.
                    AdManager.adShow(currentAd);
                    if (!TextUtils.isEmpty(currentAd.content)) {
                        adLabel.setVisibility(View.VISIBLE);
                    }
                    // The image URL is the ad content with a suffix added by ParamsTool, loaded
                    // straight into the banner view.
                    ImagManager.loadImg(getActivity(), ParamsTool.addSuffixKeyAd(currentAd.content), adBg);
                } else {
                    adLabel.setVisibility(View.GONE);
                }
            } else {
                adLabel.setVisibility(View.GONE);
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    MainActivity mainActivity = (MainActivity) fragmentActivity;
                    mainActivity.checkTokenExpire(data.code);
                }
            }
        }

        @Override
        public void onFail(CommonRes res) {
            adLabel.setVisibility(View.GONE);
        }
    };

    private void getRedPacketAd() {
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        // Without a room or before initView has created the repository, no request is sent and the
        // banner stays empty.
        if (roomInfo != null && keyRepository != null) {
            keyRepository.getKeyAd(roomInfo.getHouseHolderId(), responseCallback);
        }
    }

    private void updateDeviceList() {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        // Without authorisation the empty list is passed on, which clears the displayed devices.
        if (RoomsData.getInstance().hasAuth()) {
            deviceInfos = RoomsData.getInstance().getDeviceList();
        }

        // A null list from RoomsData leaves the current devices untouched rather than clearing
        // them.
        if (deviceInfos != null) {
            refreshDeviceList(deviceInfos);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_close:
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // Dropping currentAd means a later onResume reports no show and a device tap
                // passes no ad until updateUI fetches a new one.
                currentAd = null;
                adBg.setImageDrawable(null);
                activity.backToLastFragment();
                break;
            case R.id.key_main:
                // Passes currentAd as it stands, which is null after close has been tapped or
                // before any ad has loaded.
                AdManager.adClick(currentAd, getActivity());
                break;
        }
    }
}
