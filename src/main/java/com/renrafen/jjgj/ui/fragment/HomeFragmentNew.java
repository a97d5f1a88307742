/*
 * Builds the home tab: the layout is inflated once and cached, click targets open service screens,
 * house lists, the room picker or a scanner, and a banner and a two-column icon grid are filled.
 * Data loading starts from updateUI, which retries every 300 ms until the view exists. On the
 * first call, or when RoomsData reports a change, it resets the last room, requests banner ads,
 * sets the room title, fetches icon config and user info, and may check room authorization. The
 * ads field is shared by the banner listeners, updateUI and the adDisplay runnable, which reports
 * a lone ad every four seconds while tab 0 is current.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.data.AdData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.AdReport;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.entity.LatestActivityInfo;
import com.renrafen.jjgj.manager.AdManager;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.CommonTask;
import com.renrafen.jjgj.net.MessageRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.RoomRepository;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.Ad;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.req.AppMoreConfigRequest;
import com.renrafen.jjgj.net.req.MessageReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.RoomsRes;
import com.renrafen.jjgj.tools.SPTools;
import com.renrafen.jjgj.ui.activity.DetailGuiZhouActivity;
import com.renrafen.jjgj.ui.activity.H5BrowerActivity;
import com.renrafen.jjgj.ui.activity.HotelActivity;
import com.renrafen.jjgj.ui.activity.HouseListActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.RefuelActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;
import com.renrafen.jjgj.ui.activity.TakeOutActivity;
import com.renrafen.jjgj.ui.activity.TaxiActivity;
import com.renrafen.jjgj.ui.adapter.HomeBannerViewHolder;
import com.renrafen.jjgj.ui.adapter.HomeSmallIconAdapter;
import com.renrafen.jjgj.ui.adapter.LatestActivityAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.HeliUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.BusinessItem;
import com.renrafen.jjgj.widget.MiniProgramDialog;
import com.renrafen.jjgj.widget.MyRecycleView;
import com.renrafen.jjgj.widget.NetworkErrorDialog;
import com.ms.banner.Banner;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragmentNew extends XUtilsBaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";

    /**
     * Delay in milliseconds (4000) between periodic display reports for a single ad; used by
     * updateUI, loadAds and adDisplay.
     */
    private static final int AD_DISPLAY_TIME = 4 * 1000;

    /**
     * False until updateUI has called requestHomeData once; after that a reload happens only when
     * RoomsData.dataUpdate() returns true.
     */
    private boolean init = false;

    /**
     * Created in initBanner with one local drawable page; loadAds later replaces its pages with
     * either the ad list or that drawable again.
     */
    private Banner banner;

    /**
     * Cached inflated layout. onCreateView builds the hierarchy only while this is null and
     * returns the same view afterwards; updateUI treats null as "view not ready yet" and retries.
     */
    private View rootView;

    private ImageView iv_head;

    private BusinessItem business_vbattery;

    private BusinessItem business_takeout;

    private BusinessItem business_property_pay;

    private BusinessItem business_park;

    private BusinessItem business_taxi;

    private BusinessItem business_hotel;

    private BusinessItem business_refuel;
    private MyRecycleView recycleView_latest_activities;
    private LinearLayout location;
    private LinearLayout layout_open;
    private LinearLayout layout_scan;
    private TextView tv_location;
    private ImageView cardView_houseBuy;
    private ImageView cardView_houseSell;
    private ImageView cardView_houseRent;
    private ImageView cardView_houseRentout;
    /**
     * Created in onCreateView and recreated lazily in onClick if it is null there.
     */
    private MiniProgramDialog miniProgramDialog;

    /**
     * Ads backing the banner, index-aligned with banner pages so page i maps to ads.get(i). Null
     * until the first successful banner response arrives, then cleared and refilled on every
     * response; index 0 is a locally built entry placed ahead of the server ads.
     */
    private List<Ad> ads;

    private MessageRepository messageRepository;
    /**
     * Used by loadRooms to fetch the valid and invalid room lists.
     */
    private RoomRepository roomRepository;
    private ShopRepository shopRepository;
    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView icon_rv;
    private RecyclerView banner_rv;
    /**
     * Adapter for the two-column icon grid, seeded with fixed entries in initRecycleView.
     */
    private HomeSmallIconAdapter homeSmallIconAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XLog.d(TAG, "onCreateView: ");
        // The null check makes view setup, receiver registration and dialog creation run once per
        // fragment instance even if onCreateView is called again.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.fragment_home_new, container, false);
            // initView must run before initUserData, because updateUserInfo draws into iv_head,
            // which initView binds.
            initView(view);
            initRecycleView(view);
            initBanner(view);
            initUserData();
            registerBroadcast();
            rootView = view;
            miniProgramDialog = new MiniProgramDialog(getActivity());
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is logged rather than thrown out of onDestroy.
        try {
            // Uses the same application-context manager as registerBroadcast, so the same receiver
            // instance is looked up and removed.
            LocalBroadcastManager.getInstance(SmartCommunityApplication.getAppContext()).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            XLog.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Registration happens from onCreateView only on the first inflation, and the matching
     * unregister is in onDestroy, so the receiver lives as long as the fragment instance rather
     * than one view.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter("com.action.update.userinfo");
        LocalBroadcastManager.getInstance(SmartCommunityApplication.getAppContext()).registerReceiver(broadcastReceiver, filter);
    }


    /**
     * Intents without an action are ignored; the only handled action redraws the avatar from the
     * current UserData.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.action.update.userinfo": {
                    updateUserInfo();
                    break;
                }
            }
        }
    };

    /**
     * When logged in but no user info is cached yet, it requests the info instead of drawing now;
     * the avatar stays unchanged until updateUserInfo runs later, for example from
     * broadcastReceiver.
     */
    private void initUserData() {
        if (UserData.getInstance().isLogin() && UserData.getInstance().getUserInfo() == null) {
            CommonTask.requestUserInfo();
        } else {
            updateUserInfo();
        }
    }


    /**
     * portraitUrl is preferred over headPic. If the user info is null or both URLs are empty,
     * iv_head keeps its current image; the default portrait drawable is passed to loadCircleImg
     * for the image load.
     */
    private void updateUserInfo() {
        UserInfo userInfo = UserData.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.portraitUrl)) {
                ImagManager.loadCircleImg(getContext(), userInfo.portraitUrl, iv_head, R.drawable.main_default_portrait);
            } else if (!TextUtils.isEmpty(userInfo.headPic)) {
                ImagManager.loadCircleImg(getContext(), userInfo.headPic, iv_head, R.drawable.main_default_portrait);
            }
        }
    }

    /**
     * Appends four fixed entries (two texts, each used twice) to the given list and returns that
     * same list object, so the caller's list and the adapter's data are one list.
     */
    private List<LatestActivityInfo> addTestData(List<LatestActivityInfo> data) {
        LatestActivityInfo info = new LatestActivityInfo();
        info.setInformation("星河V电优选活动来啦！超多品质好货等你来选！");
        data.add(info);

        LatestActivityInfo info2 = new LatestActivityInfo();
        info2.setInformation("第一届由“星河&V电”社区绝地求生联赛报名正式开始");
        data.add(info2);

        LatestActivityInfo info3 = new LatestActivityInfo();
        info3.setInformation("星河V电优选活动来啦！超多品质好货等你来选！");
        data.add(info3);

        LatestActivityInfo info4 = new LatestActivityInfo();
        info4.setInformation("第一届由“星河&V电”社区绝地求生联赛报名正式开始");
        data.add(info4);
        return data;
    }

    /**
     * Binds views and registers this fragment as their click listener; onClick then dispatches by
     * view ID.
     */
    private void initView(View view) {
        iv_head = view.findViewById(R.id.iv_head);
        business_vbattery = view.findViewById(R.id.business_vbattery);
        business_takeout = view.findViewById(R.id.business_takeout);
        business_taxi = view.findViewById(R.id.business_taxi);
        business_hotel = view.findViewById(R.id.business_hotel);
        business_refuel = view.findViewById(R.id.business_refuel);
        business_property_pay = view.findViewById(R.id.business_property_pay);
        business_park = view.findViewById(R.id.business_park);
        layout_open = (LinearLayout) view.findViewById(R.id.layout_open);
        business_property_pay.setOnClickListener(this);
        business_park.setOnClickListener(this);
        business_vbattery.setOnClickListener(this);
        business_takeout.setOnClickListener(this);
        business_taxi.setOnClickListener(this);
        business_hotel.setOnClickListener(this);
        business_refuel.setOnClickListener(this);
        layout_open.setOnClickListener(this);

        recycleView_latest_activities = (MyRecycleView) view.findViewById(R.id.recycleView_latest_activities);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The latest-activities list scrolls horizontally.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView_latest_activities.setLayoutManager(linearLayoutManager);
        tv_location = view.findViewById(R.id.tv_location);
        cardView_houseBuy = view.findViewById(R.id.cardView_houseBuy);
        cardView_houseSell = view.findViewById(R.id.cardView_houseSell);
        cardView_houseRent = view.findViewById(R.id.cardView_houseRent);
        cardView_houseRentout = view.findViewById(R.id.cardView_houseRentout);


        // The latest-activities list gets only the fixed entries from addTestData; nothing in this
        // class loads it from the network.
        List<LatestActivityInfo> latestActivityInfos = new ArrayList<>();
        LatestActivityAdapter latestActivityAdapter = new LatestActivityAdapter(getActivity(), addTestData(latestActivityInfos));
        recycleView_latest_activities.setAdapter(latestActivityAdapter);

        location = view.findViewById(R.id.location);
        location.setOnClickListener(this);
        layout_scan = view.findViewById(R.id.layout_scan);
        layout_scan.setOnClickListener(this);
        cardView_houseBuy.setOnClickListener(this);
        cardView_houseSell.setOnClickListener(this);
        cardView_houseRent.setOnClickListener(this);
        cardView_houseRentout.setOnClickListener(this);

        messageRepository = new MessageRepository();
        roomRepository = new RoomRepository();
        shopRepository = new ShopRepository();

        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh only hides the spinner and does not reload data. The reset is posted so
        // it runs on a later message-loop pass instead of inside the listener callback.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void updateUI() {
        // Before onCreateView has stored rootView, this reposts itself every 300 ms through
        // MainActivity's handler. Once the fragment is detached (getActivity() is null) the retry
        // chain stops. The cast assumes the host is MainActivity.
        if (rootView == null) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                }, 300);
            }
        } else {
            // The first call, or a RoomsData change, triggers a full reload and returns early, so
            // the autoplay and ad reporting below run only on later calls. init is set after
            // requestHomeData, which only starts asynchronous requests.
            if (!init || RoomsData.getInstance().dataUpdate()) {
                requestHomeData();
                init = true;
                return;
            }

            // Later calls, such as returning to this tab, resume banner autoplay.
            if (banner != null) {
                banner.startAutoPlay();
            }

            // The current first ad is passed to AdManager.adShow again on each later updateUI
            // call.
            if (ads != null) {
                if (ads.size() > 0) {
                    AdManager.adShow(ads.get(0));
                }
                // With exactly one ad, the periodic adDisplay chain is restarted. Removing pending
                // callbacks first keeps a single chain, and it is scheduled only while tab 0 is
                // current.
                if (ads.size() == 1) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.mainHandler.removeCallbacks(adDisplay);
                        if (mainActivity.getCurrentTab() == 0) {
                            mainActivity.mainHandler.postDelayed(adDisplay, AD_DISPLAY_TIME);
                        }
                    }
                }
            }
        }
    }

    /**
     * Order: clear the last room, request ads for the current room, set the title, then refresh
     * config, user info and rooms. The network calls are asynchronous, so their callbacks can
     * arrive in any order.
     */
    private void requestHomeData() {
        //重置上次房屋信息
        RoomsData.getInstance().setLastRoomInfo(null);

        // A null room is allowed here; loadAds then sends null estate and household IDs.
        loadAds(RoomsData.getInstance().getRoomInfo());

        loadNotify();

        updateData();

        initData();
    }

    /**
     * Shows the estate name, or the fixed "select room" prompt when there is no room or its estate
     * name is empty.
     */
    private void updateRoom() {
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();

        String roomTitle;
        if (houseHolderInfo != null) {
            roomTitle = TextUtils.isEmpty(houseHolderInfo.getEstateName()) ? "请选择房号" : houseHolderInfo.getEstateName();
        } else {
            roomTitle = "请选择房号";
        }
        tv_location.setText(roomTitle);
    }

    private void updateData() {
        updateRoom();
    }

    /**
     * 界面信息数据初始化
     */
    private void initData() {
        refresh();
    }

    /**
     * loadRooms runs only when the SPUtils int under SP_KEY_REGISTER_RED_PACKET is 0, and 0 is
     * also the default when the key is absent; any other stored value skips the authorization
     * check.
     */
    private void refresh() {
        loadMoreConfig();
        refreshMoney();
        if (SPUtils.getInstance().getInt("SP_KEY_REGISTER_RED_PACKET", 0) == 0) {
            loadRooms();
        }
    }

    /**
     * Fetches rooms and detects whether the currently selected room's authorization status
     * flipped; only code 0 is handled, and failures are ignored.
     */
    private void loadRooms() {
        roomRepository.getRoomList(new ResponseCallback<RoomsRes>() {
            @Override
            public void onSuccess(RoomsRes res) {
                if (res.code == 0) {
                    // hasAuth and authExpired are read before setRoomsRes replaces the data, so
                    // they describe the state before this response.
                    boolean hasAuth = RoomsData.getInstance().hasAuth();
                    boolean authExpired = RoomsData.getInstance().authExpired();
                    RoomsData.getInstance().setRoomsRes(res);
                    boolean selected = false;
                    HouseHolderInfo info = RoomsData.getInstance().getRoomInfo();
                    // Only a selected RoomDetail is checked. Example: selected houseHoldId 42,
                    // hasAuth true, and 42 present in invalidList → selected is true, a toast
                    // appears, and RoomChangeActivity opens 500 ms later. Likewise, an expired
                    // room that now appears in validList also sets selected.
                    if (info instanceof RoomDetail) {
                        RoomDetail roomDetail = (RoomDetail) info;
                        if (hasAuth) {
                            for (RoomDetail detail : res.invalidList) {
                                // Comparing intValue() matches by numeric value; == on two Integer
                                // objects would compare references for values outside the small
                                // cached range.
                                if (detail.houseHoldId.intValue() == roomDetail.houseHoldId.intValue()) {
                                    selected = true;
                                    break;
                                }
                            }
                        } else if (authExpired) {
                            for (RoomDetail detail : res.validList) {
                                if (detail.houseHoldId.intValue() == roomDetail.houseHoldId.intValue()) {
                                    selected = true;
                                    break;
                                }
                            }
                        }
                    }
                    FragmentActivity activity = getActivity();
                    if (selected && activity != null) {
                        MainActivity mainActivity = (MainActivity) activity;
                        ToastCenterUtil.toast(mainActivity, "当前设定房号授权发生变化");
                        // The room picker opens 500 ms after the toast, through MainActivity's
                        // handler.
                        mainActivity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), RoomChangeActivity.class);
                                HomeFragmentNew.this.startActivity(intent);
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onFail(CommonRes res) {

            }
        });
    }

    /**
     * Only re-requests user info through CommonTask.
     */
    private void refreshMoney() {
        CommonTask.requestUserInfo();
    }

    // 获取APP icons配置
    private void loadMoreConfig() {
        // The request needs the login token and the current room's estate ID, so it is skipped
        // without a login or without a selected room.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        if (houseHolderInfo == null) {
            return;
        }

        AppMoreConfigRequest request = new AppMoreConfigRequest();
        request.setEstateId(houseHolderInfo.getEstateID().longValue());
        // Categories 0, 3 and 4 are requested, but only category 3 items are stored below.
        request.setCategoryList(CollectionUtils.newArrayList(new Integer[]{0,3,4}));

        SmartCommunityRestClient.getClient().getSmartCommunityService()
                .getAppconfigByCategory(request, UserData.getInstance().getLoginInfo().token)
                .enqueue(new Callback<DataRes<List<Appconfig>>>() {
                    @Override
                    public void onResponse(Call<DataRes<List<Appconfig>>> call, Response<DataRes<List<Appconfig>>> response) {
                        commonProgressDialog.dismiss();
                        DataRes<List<Appconfig>> res = response.body();
                        if (res != null && res.code == 0) {
                            if (res != null && res.data != null) {
                                // Filters for category 3 and writes the result through SPTools
                                // under key ICON_3 on the UI thread.
                                ThreadUtils.runOnUiThread(() -> {
                                    SPTools.writeObject("ICON_3", filterAppconfigList(res.data, 3));
                                });
                            }
                        } else {
                            // On a non-zero code, the server message is toasted only when
                            // HeliUtils.checkTokenExpire returns false for that code.
                            if (res != null && !HeliUtils.checkTokenExpire(res.code)) {
                                ToastCenterUtil.toast(getActivity(), "错误：" + res.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<DataRes<List<Appconfig>>> call, Throwable t) {
                        commonProgressDialog.dismiss();
                        // Transport failures show NetworkErrorDialog, with 1500 passed to showFor.
                        NetworkErrorDialog.showFor(getActivity(), 1500);
                    }
                });
    }

    /**
     * Returns a new list that is never null: empty for null or empty input, otherwise the configs
     * whose category equals the argument. Example: categories [0,3,3,4] with category 3 → two
     * items.
     */
    private ArrayList<Appconfig> filterAppconfigList(List<Appconfig> data, int category) {
        ArrayList<Appconfig> arrayList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (Appconfig config : data) {
                if (config.category == category) {
                    arrayList.add(config);
                }
            }
        }
        return arrayList;
    }

    /**
     * 初始化recycler view
     *
     * @param view
     */
    private void initRecycleView(View view) {
        //设置小icon
        icon_rv = (RecyclerView) view.findViewById(R.id.small_icon_rv);
        // Grid with two columns; its content comes only from the fixed list seeded at the end of
        // this method.
        homeSmallIconAdapter = new HomeSmallIconAdapter();
        homeSmallIconAdapter.setContext(getContext());
        GridLayoutManager linearLayoutManager1 = new GridLayoutManager(getActivity(),2);
        icon_rv.setLayoutManager(linearLayoutManager1);
        icon_rv.setAdapter(homeSmallIconAdapter);

        //小icon跳转监听
        homeSmallIconAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The tapped item is looked up by adapter position and routed through startAppItem,
            // like the door-lock button in onClick.
            Appconfig appconfig = (Appconfig) adapter.getData().get(position);
            startAppItem(appconfig);
        });

        // Two fixed entries seed the grid; on tap, their url keys property_fee and park_card reach
        // startAppItem.
        Appconfig tempAppconfig = new Appconfig(0,"物业缴费","",0,3,"http://oss.community-app.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png",null,"property_fee",null,null);
        Appconfig tempAppconfig2 = new Appconfig(3,"停车缴费","",0,3,"http://oss.community-app.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png",null,"park_card",null,null);
        List<Appconfig> list_ = new ArrayList<>();
        list_.add(tempAppconfig);
        list_.add(tempAppconfig2);
        if (list_.size() > 0) {
            homeSmallIconAdapter.setNewData(list_);
        }

    }

    /**
     * Routing: returns at once for null config or empty url. type 1 with an http URL opens the
     * in-app browser with the config title; type 0 goes to native handling. Any other combination
     * does nothing; for example type 1 with url "home_scan" opens nothing.
     */
    private void startAppItem(Appconfig config) {
        if (config == null || TextUtils.isEmpty(config.url)) {
            return;
        }
        // type 1: 网页, type 0: 原生页面
        if (StringUtil.isHttpUrl(config.url) && config.type == 1) {
            H5BrowerActivity.open(getActivity(), config.url, config.title);
        } else {
            if (config.type == 0) {
                // "home_scan" goes to the activity's scanner when the host has one. Every other
                // native key is resolved by JumpManager.
                if (!TextUtils.equals(config.url, "home_scan") || !JumpManager.startScan(getActivity())) {
                    JumpManager.jump(config, getActivity());
                }
            }
        }
    }

    /**
     * The banner starts with one local drawable page before any ads arrive, auto-plays every 4000
     * ms, and uses HomeBannerViewHolder with banner_top_image.
     */
    private void initBanner(View view) {
        banner = view.findViewById(R.id.banner);
        banner.updateBannerStyle(0);

        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.banner);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Reports the ad behind each newly selected page, only while tab 0 is current. The
                // index guard matters because ads can be empty while the placeholder page is
                // shown, after a non-zero response code.
                if (ads != null) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        MainActivity mainActivity = (MainActivity) activity;
                        if (mainActivity.getCurrentTab() == 0 && ads.size() - 1 >= i) {
                            AdManager.adShow(ads.get(i));
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        //轮播图点击监听
        banner.setOnBannerClickListener((view1, position) -> {
            // If ads were loaded and the index is valid, the click goes to AdManager.adClick. If
            // no banner response has arrived yet (ads null), it opens DetailGuiZhouActivity. If
            // ads is an empty list, the click does nothing.
            if (ads != null) {
                if (ads.size() - 1 >= position) {
                    AdManager.adClick(ads.get(position), getActivity());
                }
            } else {
                Intent intent = new Intent(getActivity(), DetailGuiZhouActivity.class);
                getActivity().startActivity(intent);
            }
        });
        banner.setAutoPlay(true)
                .setDelayTime(4000)
                .setPages(list, new HomeBannerViewHolder(R.drawable.banner_top_image));
        banner.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Dispatches the clicks registered in initView by view ID.
        switch (view.getId()) {
            case R.id.mall_drive:
                DialogHelper.showWaitingDialog(getActivity(), "功能开发中，敬请期待", "关闭", null).show();
                break;
            case R.id.layout_scan:
                // Scanning needs the hosting activity; the cast assumes it is MainActivity.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ((MainActivity) activity).startScan();
                break;
            case R.id.layout_open:
                // The door-lock button reuses startAppItem with a fixed config whose url key is
                // home_access.
                startAppItem(new Appconfig(0,"智能门锁","",0,3,"http://oss.community-app.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png",null,"home_access",null,null));
                break;

            case R.id.cardView_houseBuy:
                Intent intent_houseBuy = new Intent(getActivity(), HouseListActivity.class);
                // The four house cards open the same list screen and differ only in the housetype
                // extra: 1 buy, 2 sell, 3 rent, 4 rent out.
                intent_houseBuy.putExtra("housetype",1);
                startActivity(intent_houseBuy);
                break;
            case R.id.cardView_houseSell:
                Intent intent_houseSell = new Intent(getActivity(), HouseListActivity.class);
                intent_houseSell.putExtra("housetype",2);
                startActivity(intent_houseSell);
                break;
            case R.id.cardView_houseRent:
                Intent intent_houseRent = new Intent(getActivity(), HouseListActivity.class);
                intent_houseRent.putExtra("housetype",3);
                startActivity(intent_houseRent);
                break;
            case R.id.cardView_houseRentout:
                Intent intent_houseRentout = new Intent(getActivity(), HouseListActivity.class);
                intent_houseRentout.putExtra("housetype",4);
                startActivity(intent_houseRentout);
                break;

            case R.id.location:
                Intent intentHouse = new Intent(getActivity(), RoomChangeActivity.class);
                startActivity(intentHouse);
                break;
            case R.id.business_vbattery:
                if (miniProgramDialog == null) {
                    miniProgramDialog = new MiniProgramDialog(getActivity());
                }

                // The dialog is shown first and then given its title and confirm action. On
                // confirm, a MiniAppParam (username and path) is serialized to JSON and passed as
                // a parameter of a mini_app config to JumpManager.jump, then the dialog closes.
                miniProgramDialog.show();
                miniProgramDialog.initData("V电", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpManager.MiniAppParam appParam = new JumpManager.MiniAppParam();
                        appParam.setOriginalUsername("MINI_PROGRAM_ORIGINAL_ID");
                        appParam.setPath("/pages/index/index?isSource=2");
                        String param = GsonUtils.toJson(appParam);

                        Appconfig tempAppconfig = new Appconfig(0,"消息","",0,3,"http://oss.community-app.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png",null,"mini_app",param,null);
                        JumpManager.jump(tempAppconfig,getActivity());
                        miniProgramDialog.dismiss();
                    }
                });
                break;
            case R.id.business_takeout:
                // The service items each start their own activity through the host activity, with
                // no extras.
                Intent intent = new Intent(getActivity(), TakeOutActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.business_taxi:
                Intent intentTaxi = new Intent(getActivity(), TaxiActivity.class);
                getActivity().startActivity(intentTaxi);
                break;
            case R.id.business_hotel:
                Intent intentHotel = new Intent(getActivity(), HotelActivity.class);
                getActivity().startActivity(intentHotel);
                break;
            case R.id.business_refuel:
                Intent intentRefuel = new Intent(getActivity(), RefuelActivity.class);
                getActivity().startActivity(intentRefuel);
                break;
        }
    }


    private void loadAds(HouseHolderInfo houseHolderInfo) {
        // The request needs the token, as in loadMoreConfig.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // With no room, both IDs stay null and are sent as null.
        Integer estateId = null;
        Integer houseHoldId = null;
        if (houseHolderInfo != null) {
            estateId = houseHolderInfo.getEstateID();
            houseHoldId = houseHolderInfo.getHouseHolderId();
        }
        SmartCommunityRestClient.getClient().getSmartCommunityService()
                .getBanner(estateId, houseHoldId, UserData.getInstance().getLoginInfo().token)
                .enqueue(new Callback<DataRes<List<Ad>>>() {
                    @Override
                    public void onResponse(Call<DataRes<List<Ad>>> call, Response<DataRes<List<Ad>>> response) {
                        DataRes<List<Ad>> res = response.body();
                        // The list is cleared on every response, so ads from a previous room never
                        // remain. On a non-zero code or empty data, ads stays an empty list rather
                        // than null, and the banner falls back to the local drawable.
                        if (ads == null) {
                            ads = new ArrayList<>();
                        }
                        ads.clear();
                        if (res != null && res.code == 0) {
                            List<Ad> dataAds = res.data;
                            Log.i("adadad", String.valueOf(dataAds));
                            if (dataAds != null && dataAds.size() > 0) {
                                // A locally built entry is placed at index 0, ahead of the server
                                // ads, only when the server returns at least one ad. So server ads
                                // start at index 1; for example, two server ads give ads.size() ==
                                // 3 and three banner pages.
                                Ad ad=new Ad(11,1,"1","",0,"贵州","",0,"guizhou_detail",0,"",0,15,"");
                                //manual add
                                ads.add(ad);
                                ads.addAll(dataAds);
                                banner.update(ads);

                                // 显示第一个广告.
                                AdManager.adShow(ads.get(0));
                                if (ads.size() == 1) {
                                    // 一条广告则定时上报展示
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        MainActivity mainActivity = (MainActivity) activity;
                                        mainActivity.mainHandler.removeCallbacks(adDisplay);
                                        mainActivity.mainHandler.postDelayed(adDisplay, AD_DISPLAY_TIME);
                                    }
                                }
                            } else {
                                List<Integer> list = new ArrayList<>();
                                list.add(R.drawable.banner);
                                banner.update(list);
                            }
                        } else {
                            List<Integer> list = new ArrayList<>();
                            list.add(R.drawable.banner);
                            banner.update(list);
                        }
                    }

                    @Override
                    public void onFailure(Call<DataRes<List<Ad>>> call, Throwable t) {
                        // On transport failure only the banner pages are reset to the local
                        // drawable; the ads field is left as it was.
                        List<Integer> list = new ArrayList<>();
                        list.add(R.drawable.banner);
                        banner.update(list);
                    }
                });
    }

    /**
     * Self-rescheduling reporter: each run with exactly one ad, while tab 0 is current, adds
     * AdReport(ad.id, 1, 0) to AdData and reposts itself after AD_DISPLAY_TIME. The chain stops
     * when the ad count changes, the fragment is detached, or another tab is current; updateUI
     * restarts it.
     */
    private Runnable adDisplay = new Runnable() {
        @Override
        public void run() {
            //一条广告则定时上报展示
            if (ads != null && ads.size() == 1) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    if (mainActivity.getCurrentTab() == 0) {
                        Ad ad = ads.get(0);
                        AdReport adReport = new AdReport(ad.id, 1, 0);
                        AdData.getInstance().addAdReport(adReport);

                        mainActivity.mainHandler.postDelayed(adDisplay, AD_DISPLAY_TIME);
                    }
                }
            }
        }
    };

    private void loadNotify() {
        MessageReq messageReq = new MessageReq();
        messageReq.page = "1";
        messageReq.limit = "1";
    }

}
