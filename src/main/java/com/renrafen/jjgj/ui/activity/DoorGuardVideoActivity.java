/*
 * Lists the door devices of the current room as a three-column grid. When a video-capable device
 * is tapped, it asks the server for video connection details and opens the live video screen with
 * them. The device list comes from the shared room cache, and the adapter wraps the same
 * deviceInfos list that the activity refills, so a data change only needs a notify call. The
 * tapped device is kept in a field between the request and its callback, and the callback reads it
 * to build the launch intent.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.KeyRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.DeviceInfo;
import com.renrafen.jjgj.net.entity.VideoConnectInfo;
import com.renrafen.jjgj.net.req.VideoConnectInfoReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.VideoConnectInfoRes;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_door_guard_video)
public class DoorGuardVideoActivity extends XUtilsBaseActivity {
    private RecyclerView recyclerView;
    private DeviceVideoAdapter deviceVideoAdapter;
    /**
     * The activity owns this list and passes it by reference to the adapter; replace its contents,
     * not the reference, or the adapter stops seeing updates.
     */
    private List<DeviceInfo> deviceInfos = new ArrayList<>();
    /**
     * Holds the device from the latest tap, and the response callback reads it, so a second tap
     * before the first reply arrives makes that reply open the second device.
     */
    private DeviceInfo deviceInfo;
    private KeyRepository keyRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("门禁视频");
        intiView();
        // intiView must run first, because initData notifies deviceVideoAdapter, which is created
        // there.
        initData();
    }

    private void intiView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        keyRepository = new KeyRepository();
        deviceVideoAdapter = new DeviceVideoAdapter(deviceInfos);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AccessControlDivider());
        recyclerView.setAdapter(deviceVideoAdapter);
    }

    private void initData() {
        List<DeviceInfo> list = RoomsData.getInstance().getDeviceList();
        deviceInfos.clear();

        // A null or empty cache leaves the grid empty instead of failing.
        if (null != list && list.size() > 0) {
            deviceInfos.addAll(list);
        }

        deviceVideoAdapter.notifyDataSetChanged();
    }

    private class DeviceVideoAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        public DeviceVideoAdapter(List<DeviceInfo> deviceInfos) {
            super(R.layout.access_item, deviceInfos);
            this.setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, DeviceInfo item) {
            // Every cell uses the same icon; only the label changes with the device.
            helper.setText(R.id.function_title, item.deviceName);
            helper.setBackgroundRes(R.id.function_img, R.mipmap.menjingongneng_07);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            deviceInfo = (DeviceInfo) adapter.getItem(position);
            Integer householdId = RoomsData.getInstance().getRoomInfo().getHouseHolderId();
            // A null household id means no room has been chosen, so no request is sent.
            if (householdId == null) {
                ToastCenterUtil.toast(DoorGuardVideoActivity.this, "你还未选择房号");
                return;
            }

            // Only device types 6 and 8 are treated as video-capable; any other type stops here
            // with a toast.
            if (deviceInfo.doorDeviceType != 6 && deviceInfo.doorDeviceType != 8) {
                ToastCenterUtil.toast(DoorGuardVideoActivity.this, "该设备不支持视频");
                return;
            }

            VideoConnectInfoReq req = new VideoConnectInfoReq();
            req.deviceUuid = deviceInfo.deviceUuid;
            req.houseHoldId = householdId;
            // The request is turned into a JSON string with Gson and sent in that form.
            String reqStr = new Gson().toJson(req);
            keyRepository.getVideoConnectInfo(reqStr, videoConnectInfoCallback);
        }
    }

    private ResponseCallback<VideoConnectInfoRes> videoConnectInfoCallback = new ResponseCallback<VideoConnectInfoRes>() {
        @Override
        public void onSuccess(VideoConnectInfoRes info) {
            // A code of 0 means success; any other code shows the server message, with a default
            // text as fallback.
            if (info.code == 0) {
                VideoConnectInfo connectInfo = saveVideoConnectInfo(info);
                Intent intent = new Intent(DoorGuardVideoActivity.this, DeviceVideoActivity.class);
                // The cast selects the Parcelable overload of putExtra for the device.
                intent.putExtra("key_device", (Parcelable) deviceInfo);
                intent.putExtra("key_connect_info", connectInfo);
                startActivity(intent);
            } else {
                showFailMsg(info.code, info.msg, "网络异常");
            }
        }

        @Override
        public void onFail(CommonRes info) {
            showFailMsg("网络异常", "网络异常");
        }
    };

    /**
     * Copies the four fields the video screen receives out of the response into a new
     * VideoConnectInfo and returns it; nothing else is kept.
     */
    private VideoConnectInfo saveVideoConnectInfo(VideoConnectInfoRes info) {
        VideoConnectInfo connectInfo = new VideoConnectInfo();
        connectInfo.clientQiniuToken = info.clientQiniuToken;
        connectInfo.guid = info.guid;
        connectInfo.mac = info.mac;
        connectInfo.roomNumber = info.roomNumber;

        return connectInfo;
    }
}
