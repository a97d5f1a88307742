/*
 * Screen where the user picks the room they are working with, built from two lists. The main
 * LRecyclerView asks RoomRepository for the user's rooms using the last location fix. It groups
 * them into valid, expired-authorisation and other estates, and falls back to the copy cached in
 * RoomsData when the request fails. A Baidu location listener stores each fix and reloads a paged
 * list of nearby estates in a second RecyclerView, leaving out estates already in the main list.
 * Choosing an entry stores it in RoomsData and calls jumpToMain. A long press on a valid room
 * offers to delete its authorisation.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.RoomRepository;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.req.AuthInfoDeleteReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.RoomsRes;
import com.renrafen.jjgj.ui.adapter.RoomChangeAdapter;
import com.renrafen.jjgj.ui.adapter.RoomChangeNearbyAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.dialog.area.ProvinceCityArea;
import com.renrafen.jjgj.ui.event.RoomChangedEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.LocationUtils;
import com.renrafen.jjgj.utils.NetUtil;
import com.renrafen.jjgj.utils.RegionUtils;
import com.renrafen.jjgj.utils.SmartAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_room)
public class RoomChangeActivity extends XUtilsBaseActivity implements View.OnClickListener, View.OnLongClickListener {

    private View back;
    private View searchView;
    private LRecyclerView recyclerView;
    private RoomChangeAdapter roomChangeAdapter;

    /**
     * Room chosen by a long press and waiting for the delete dialog's answer; it is cleared on
     * cancel and when the delete request returns.
     */
    private RoomDetail longclickRoom;
    private Dialog deleteDialog;
    private DoorGuardRepository doorGuardRepository;

    /**
     * Coordinates and area code used by loadData; they stay 0.0 and null until the first location
     * fix arrives, which is what the room list is loaded with when permission is denied or no fix
     * has come yet.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String areaCode;

    private LRecyclerViewAdapter lRecyclerViewAdapter;



    private LocationUtils locationUtils = null;

    /**
     * Handles the delete-authorisation reply. A non-empty msg is shown and ends handling, so the
     * room list is refreshed only when code is 0 and msg is empty.
     */
    private ResponseCallback<CommonRes> deleteResponseCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes res) {
            longclickRoom = null;
            if (!TextUtils.isEmpty(res.msg)) {
                ToastCenterUtil.toast(RoomChangeActivity.this, res.msg);
                checkTokenExpire(res.code);
                return;
            }

            if (res.code == 0) {
                if (TextUtils.isEmpty(res.msg)) {
                    ToastCenterUtil.toast(RoomChangeActivity.this, "删除成功");
                }
                recyclerView.refresh();
            } else {
                if (TextUtils.isEmpty(res.msg)) {
                    ToastCenterUtil.toast(RoomChangeActivity.this, "请重试");
                }
            }
        }

        @Override
        public void onFail(CommonRes res) {
            longclickRoom = null;
            ToastCenterUtil.toast(RoomChangeActivity.this, "请重试");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("切换房号");
        Log.i("Latitude", "22latitude=切换房号");

        // intiView must run first: it creates the repositories and the nearby adapter, which the
        // location callback and setAdapter rely on.
        intiView();

        try {
            //开启定位

            Log.i("Latitude", "create="+"");
            // Each fix stores coordinates in the fields for loadData and in UserData with a
            // timestamp, then reloads the nearby estates from page 1.
            locationUtils = LocationUtils.create(this, new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    Log.i("Latitude", "333latitude,getLocationID=" + bdLocation.getLatitude());
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                    areaCode = bdLocation.getAdCode();

                    location = bdLocation;
                    // 定位成功
                    UserData.getInstance().setLatitude(bdLocation.getLatitude());
                    UserData.getInstance().setLongitude(bdLocation.getLongitude());
                    UserData.getInstance().setLocationTime(System.currentTimeMillis());

                    refreshNearby();
                }
            });
        } catch (Exception e) {
            Log.i("Latitude", "22latitude error");
            e.printStackTrace();
        }

        String[] permissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};


        // Location starts at once when permission is already held. Otherwise it starts only if the
        // user grants it, and a denial refreshes the room list with the default coordinates
        // instead.
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    if (locationUtils != null) locationUtils.start();
                }

                @Override
                public void onDenied() {
                    recyclerView.refresh();
                }
            }).request();
        } else {
            if (locationUtils != null) locationUtils.start();
        }
        // setAdapter ends with recyclerView.refresh(), so the first room list request is sent
        // here, whether or not a fix has arrived.
        setAdapter();

        // With no network a second refresh is triggered; its request is expected to fail and show
        // the cached rooms through loadCache.
        if (!NetUtil.isNetworkConnected(this)) {
            recyclerView.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The back button is shown only once a room is selected, matching onBackPressed, which
        // refuses to leave without one.
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();

        if (roomInfo == null) {
            back.setVisibility(View.GONE);
        } else {
            if (roomInfo.getHouseHolderId() != null) {
                Log.i("testtt", roomInfo.getHouseHolderId() + "");
            } else {
                Log.i("testtt", "==null");
            }
            back.setVisibility(View.VISIBLE);
        }
    }

    private void intiView() {

        back = setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recycler_view);

        searchView.setOnClickListener(this);

        roomRepository = new RoomRepository();
        doorGuardRepository = new DoorGuardRepository();

        roomChangeNearbyAdapter = new RoomChangeNearbyAdapter();
        // Scrolling to the end of the nearby list asks for the page number kept in
        // mNextRequestPage, which setData advances after each loaded page.
        roomChangeNearbyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNearby(mNextRequestPage);
            }
        }, nearby_rv);

        roomChangeNearbyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Nearby items are Estate objects, stored as the current room before returning to
                // the main screen.
                Estate estate = (Estate) adapter.getData().get(position);
                RoomsData.getInstance().setRoomInfo(estate);
                jumpToMain();
            }
        });

        nearby_rv.setLayoutManager(new LinearLayoutManager(this));
        nearby_rv.setAdapter(roomChangeNearbyAdapter);
    }


    private RoomChangeNearbyAdapter roomChangeNearbyAdapter;
    @ViewInject(R.id.nearby_rv)
    private RecyclerView nearby_rv;
    private BDLocation location;
    private RoomRepository roomRepository;
    /**
     * Next nearby page to request; refreshNearby resets it to 1 and setData adds one per response.
     */
    private int mNextRequestPage = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location starts only if every result is granted; an empty result array also counts as
        // granted. Any denial refreshes the room list without a fix.
        boolean finish = true;
        for (int g : grantResults) {
            if (g != PackageManager.PERMISSION_GRANTED) {
                finish = false;
                break;
            }
        }
        if (finish) {
            if (locationUtils != null) locationUtils.start();
        } else {
            recyclerView.refresh();
        }
    }

    private void setAdapter() {
        // 初始化adapter
        roomChangeAdapter = new RoomChangeAdapter(this, this, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data so the list can show its refresh state before the first response.
        roomChangeAdapter.setData(null);

        lRecyclerViewAdapter = new LRecyclerViewAdapter(roomChangeAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        // Pull-to-refresh and every recyclerView.refresh() call in this class end up in loadData.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView.refresh();
    }

    private void loadData() {

        // On code 0 the response is cached in RoomsData and shown. On another code an expired
        // token ends handling; otherwise the cache is shown. A network failure also shows the
        // cache.
        roomRepository.getRoomList(latitude, longitude, areaCode, new ResponseCallback<RoomsRes>() {
            @Override
            public void onSuccess(RoomsRes res) {
                recyclerView.refreshComplete(Integer.valueOf("10"));

                if (res.code == 0) {
                    RoomsData.getInstance().setRoomsRes(res);
                    updateUI(res);
                } else {
                    if (checkTokenExpire(res.code)) {
                        return;
                    }

                    loadCache();
                }
                // Location is restarted after each successful reply that is not a token expiry,
                // which brings a new fix and a new nearby reload.
                if (locationUtils != null) locationUtils.start();
            }

            @Override
            public void onFail(CommonRes res) {
                loadCache();
                recyclerView.refreshComplete(Integer.valueOf("10"));
            }
        });
    }

    /**
     * Does nothing before the first fix; otherwise restarts paging so the first page replaces the
     * nearby list.
     */
    private void refreshNearby() {
        if (location == null) {
            return;
        }
        mNextRequestPage = 1;
        loadNearby(1);
    }

    private void loadNearby(final int index) {
        if (location == null) {
            return;
        }

        // The area code sent here is the city id found by RegionUtils from the fix's province and
        // city names, not the fix's own adcode. If no city matches, no request is sent.
        ProvinceCityArea city = RegionUtils.getInstance().getCity(location.getProvince(), location.getCity());
        if (city == null) {
            return;
        }

        String areaCode = city.getId();
        String latitude = location.getLatitude() + "";
        String longitude = location.getLongitude() + "";

        String pageNumber = "20";
        String pageIndex = index + "";

        // True only for page 1, which replaces the list. Later pages append, and only they report
        // load-more failures to the adapter.
        final boolean hadLoadedFirst = (index == 1);

        roomRepository.getEstateNearby(areaCode, latitude, longitude, pageNumber, pageIndex, new ResponseCallback<PageDataRes<Estate>>() {
            @Override
            public void onSuccess(PageDataRes<Estate> res) {
                if (res.code == 0) {
                    setData(hadLoadedFirst, res.data.getList());
                } else {
                    ToastCenterUtil.toast(RoomChangeActivity.this, "登录过期");
                    checkTokenExpire(res.code);
                    if (!hadLoadedFirst) {
                        roomChangeNearbyAdapter.loadMoreFail();
                    }
                }

            }

            @Override
            public void onFail(CommonRes res) {
                // A null failure body shows the base class's network error dialog, closed after
                // 1.5 seconds; otherwise its msg is toasted.
                if (res != null) {
                    ToastCenterUtil.toast(RoomChangeActivity.this, res.msg);
                } else {
                    RoomChangeActivity.this.networkErrorDialog.show();
                    RoomChangeActivity.this.networkErrorDialog.finish(1500L);
                }
                if (!hadLoadedFirst) {
                    roomChangeNearbyAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Pages hold up to 20 entries, the pageNumber sent in loadNearby. Example: page 1 returns 20,
     * so the page counter becomes 2 and more can load. Page 2 returns 7, which are appended, the
     * counter becomes 3 and loading ends. The size check counts entries before filtering, so a
     * page whose entries are all filtered out still counts as full.
     */
    private void setData(boolean isFresh, List<Estate> list) {
        mNextRequestPage += 1;

        int size = list == null ? 0 : list.size();
        if (isFresh) {
            roomChangeNearbyAdapter.setNewData(filterNearbyList(list));
        } else {
            if (size > 0) {
                roomChangeNearbyAdapter.addData(filterNearbyList(list));
            }
        }
        if (size < 20) {
            roomChangeNearbyAdapter.loadMoreEnd(isFresh);
        } else {
            roomChangeNearbyAdapter.loadMoreComplete();
        }
    }

    /**
     * Drops estates that SmartAppUtils finds in dataList, so estates already shown in the room
     * list do not appear again among the nearby ones.
     */
    private List<Estate> filterNearbyList(List<Estate> list) {
        List<Estate> ret = new ArrayList<>();
        if (list == null) {
            return ret;
        }
        for (int i = 0; i < list.size(); i++) {
            Estate one = list.get(i);
            if (!SmartAppUtils.checkEstateInList(one, dataList)) {
                ret.add(one);
            }
        }
        return ret;
    }

    /**
     * Returns false when nothing was cached, leaving the list as it was.
     */
    private boolean loadCache() {
        RoomsRes cache = RoomsData.getInstance().getRoomsRes();
        if (cache == null) {
            return false;
        }

        updateUI(cache);
        return true;
    }

    /**
     * Mixed list given to RoomChangeAdapter: RoomDetail or estate entries with String section
     * titles between them. The renew button's tag is an index into it.
     */
    private List<Object> dataList;

    /**
     * Valid rooms come first, then each non-empty group after its title. Example: 2 valid, 1
     * expired and 0 other give 4 items: two rooms, the expired title and one room. The list is
     * cleared and refilled in place, so the adapter keeps the same list object.
     */
    private void updateUI(RoomsRes res) {
        if (res == null) {
            return;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.clear();
        dataList.addAll(res.validList);//有效的列表
        if (res.invalidList.size() != 0) {
            dataList.add("授权已过期小区");
            dataList.addAll(res.invalidList);//无效的列表
        }
        if (res.otherList.size() != 0) {
            dataList.add("其他小区");
            dataList.addAll(res.otherList);//其它小区列表
        }
        roomChangeAdapter.setData(dataList);
        lRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is stopped here so fixes no longer reach this finished activity.
        if (locationUtils != null) {
            locationUtils.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
                startActivity(new Intent(RoomChangeActivity.this, EstateChooseActivity.class));
                break;

            case R.id.room_valide_view://房间点击
                // Clicks on this view are blocked for 100 ms so a double tap selects the room only
                // once.
                v.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> v.setClickable(true), 100);


                RoomDetail roomDetail = (RoomDetail) v.getTag();

                RoomsData.getInstance().setRoomInfo(roomDetail);
                jumpToMain();
                // The event is sticky, so a subscriber that registers after this post still
                // receives it.
                EventBus.getDefault().postSticky(new RoomChangedEvent());
                break;

            case R.id.room_other_view://房间点击
                Estate estate = (Estate) v.getTag();
                RoomsData.getInstance().setRoomInfo(estate);
                jumpToMain();
                break;

            case R.id.renew://续租
                // The tag is a position in dataList; the instanceof check skips section titles,
                // and only RoomDetail entries can be renewed.
                int position = (int) v.getTag();
                Object obj = dataList.get(position);
                if (obj instanceof RoomDetail) {
                    RoomDetail detail = (RoomDetail) obj;
                    roomRepository.renew(detail.houseHoldId, responseCallback);
                }
                break;

            // Confirm button of the dialog opened in onLongClick; it uses the room stored there.
            // The request body and the id argument both carry that room's houseHoldId.
            case R.id.button_confirm://删除小区授权按钮
                deleteDialog.dismiss();

                AuthInfoDeleteReq req = new AuthInfoDeleteReq();
                req.sourceHouseHoldId = longclickRoom.houseHoldId;
                final String data = new Gson().toJson(req);

                doorGuardRepository.deleteAuth(data, longclickRoom.houseHoldId, deleteResponseCallback);
                break;

            case R.id.button_cancel:
                deleteDialog.dismiss();
                longclickRoom = null;
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked until a room is selected, so the user cannot return without one.
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();

        if (roomInfo == null) {
            ToastCenterUtil.toast(this, "请选择房号");
        } else {
            finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.room_valide_view:
                longclickRoom = (RoomDetail) v.getTag();

                // The room currently selected in RoomsData cannot be deleted; the dialog is not
                // opened. True is returned so the press is not also handled as a click.
                if (RoomsData.getInstance().isCurrent(longclickRoom)) {
                    longclickRoom = null;
                    ToastCenterUtil.toast(this, "无法删除当前设置的房间号");
                    return true;
                }

                if (longclickRoom != null) {
                    deleteDialog = DialogHelper.showCommonTip(this, "", this);
                }
                break;
        }

        return true;
    }

    /**
     * Handles the renew reply. On code 0 a non-empty msg is shown and the room list reloads, while
     * an empty msg only shows a success toast. Other codes show msg unless checkTokenExpire
     * reports an expired token.
     */
    private ResponseCallback<CommonRes> responseCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes res) {
            if (res.code == 0) {
                if (!TextUtils.isEmpty(res.msg)) {
                    ToastCenterUtil.toast(RoomChangeActivity.this, res.msg);
                    recyclerView.refresh();
                } else {
                    ToastCenterUtil.toast(RoomChangeActivity.this, "申请成功");
                }
            } else {
                boolean expire = checkTokenExpire(res.code);
                if (!expire) {
                    ToastCenterUtil.toast(RoomChangeActivity.this, res.msg);
                }
            }
        }

        @Override
        public void onFail(CommonRes res) {
            ToastCenterUtil.toast(RoomChangeActivity.this, "请求超时");
        }
    };

}
