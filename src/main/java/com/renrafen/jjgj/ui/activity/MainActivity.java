/*
 * Hosts the app's main screen: five fragments sit in a ViewPager, and a bottom tab bar switches
 * between them. The requested tab comes from the "key_tab" intent extra and is applied in onResume
 * through setCurrentTab. setCurrentTab keeps currentTab, lastTab and newIntent in step, which lets
 * the key page at index 2 hide the bar and later return to the previous tab. On a launch without
 * that extra, the activity uploads queued ad reports and door-open logs and may show a register
 * red-packet dialog. It then loads the room list, which either opens RoomChangeActivity or
 * requests estate parameters that can raise a property-fee dialog.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.AdData;
import com.renrafen.jjgj.data.EstateParamData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.AdReport;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ReportRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.RoomRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.net.entity.OpenDoorLog;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.entity.UserExtInfo;
import com.renrafen.jjgj.net.req.UploadOpenDoorLogReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.RoomsRes;
import com.renrafen.jjgj.ui.adapter.HomeFragmentAdapter;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.event.RoomChangedEvent;
import com.renrafen.jjgj.ui.fragment.BaseFragment;
import com.renrafen.jjgj.ui.fragment.CommunityFragment;
import com.renrafen.jjgj.ui.fragment.HomeFragmentNew;
import com.renrafen.jjgj.ui.fragment.MallFragment;
import com.renrafen.jjgj.ui.fragment.MineFragment;
import com.renrafen.jjgj.ui.fragment.ShoppingTrolleyFragment;
import com.renrafen.jjgj.ui.utils.HlAppEventUtils;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.TabItem;
import com.renrafen.jjgj.widget.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;

/**
 * Tab indices 0 to 4 follow the fragment order built in initView, and the same numbers are used by
 * onClick, setCurrentTab and the status-bar colour switch.
 */
@ContentView(R.layout.activity_main_new)
public class MainActivity extends XUtilsBaseActivity implements
        View.OnClickListener {
    /**
     * Index to return to when leaving the key page; setCurrentTab never copies index 2 into it,
     * and onNewIntent resets it to 0.
     */
    private int lastTab = 0;
    /**
     * -1 means no tab was requested; setCurrentTab treats it as tab 0.
     */
    private int currentTab = -1;
    /**
     * Time of the previous back press in milliseconds, compared against the next press to decide
     * whether to exit.
     */
    private long lastBackTime = 0;

    private HomeFragmentAdapter homeFragmentAdapter;
    private ViewPagerSlide viewPager;
    private LinearLayout tabView;
    private LinearLayout tabHome;
    private LinearLayout tab_shopping_car;
    private LinearLayout tabCommunity;
    private LinearLayout tab_message;
    private LinearLayout tabMine;
    private View keyView;
    private RoomRepository roomRepository;
    private ReportRepository reportRepository;
    private DoorGuardRepository doorGuardRepository;

    private SmartCommunityApplication smartCommunityApplication;
    private DbManager dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartCommunityApplication = (SmartCommunityApplication) getApplication();
        if (smartCommunityApplication != null) {
            dbManager = smartCommunityApplication.getDbManager();
        }
        initView();
        // currentTab was just read from the intent in initView, so the uploads and red-packet
        // check run only for launches that carry no "key_tab" extra.
        if (currentTab == -1) {
            checkRegisterRedPacketFirst();
            report();
        }
        XLog.d("登录信息：" + UserData.getInstance().getLoginInfo().toString());
        //获取userext信息
        UserData.getInstance().requestUserExtInfo(new UserData.UserExtInfoCallBack() {
            @Override
            public void callBack(UserExtInfo userExtInfo) {

            }

            @Override
            public void networkError() {

            }

            @Override
            public void serviceError() {

            }
        });
        HlAppEventUtils.requestMessageUnReadCnt(true);
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void jumpToSystemSetting() {
        super.jumpToSystemSetting();
    }

    /**
     * Set by initView and onNewIntent, and cleared once setCurrentTab has applied a tab, so a
     * freshly delivered intent re-applies a tab even when its index equals currentTab.
     */
    private boolean newIntent = false;

    private void setCurrentTab(final int tabIndex) {
        // The untouched tabIndex is kept for the delayed retry, so a retried -1 is mapped to 0
        // again.
        int tabIndex1 = tabIndex;
        if (tabIndex1 == -1) {
            tabIndex1 = 0;
        }
        // Tabs 2 to 4 are skipped when already current, unless an intent is pending; tabs 0 and 1
        // are always re-applied, which refreshes their UI and status bar on every resume.
        if (tabIndex1 > 1 && tabIndex1 == currentTab && !newIntent) return;
        // The pager is moved before the current fragment is looked up, so the lookup refers to the
        // page just selected.
        viewPager.setCurrentItem(tabIndex1, false);
        BaseFragment currentFragment = (BaseFragment) homeFragmentAdapter.getCurrentFragment();
        // The adapter can return null before its pages exist; the method then reposts itself every
        // 200 ms until a fragment is available, leaving all state unchanged until then.
        if(currentFragment == null){
            // 界面尚未创建，稍后重试
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentTab(tabIndex);
                }
            },200);
            return;
        }
        newIntent = false;
        // The old currentTab is saved before it is overwritten; reversing these two steps would
        // make lastTab equal the new tab.
        if (currentTab != 2) //钥匙页面不记录在lastTab
            lastTab = currentTab; //记录上一次界面
        currentTab = tabIndex1;
        // With key support, the key page hides the tab bar and returns early, skipping tab
        // highlighting and status-bar changes; backToLastFragment shows the bar again. Without key
        // support, index 2 falls through and is treated like any other tab.
        if (tabIndex1 == 2 && RoomsData.getInstance().supportKey()) {
            currentFragment.updateUI();
            tabView.setVisibility(View.GONE);
            return;
        }
        // Highlighting matches the child position in tabView against currentTab, so the TabItem
        // children must be laid out in fragment-index order; a non-TabItem child still uses up a
        // position.
        int tabCount = tabView.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View view = tabView.getChildAt(i);
            if (view instanceof TabItem) {
                TabItem tabItem = (TabItem) view;
                if (i == currentTab) {
                    tabItem.setSelected(true);
                } else {
                    tabItem.setSelected(false);
                }
            }
        }
        currentFragment.updateUI();
        // Home (0) gets the main blue bar and Mine (4) the mine blue; every other tab is white,
        // and only tab 1 gets no top margin equal to the status-bar height.
        if (currentTab == 0) {
            BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorMainBlue));
            BarUtils.addMarginTopEqualStatusBarHeight(viewPager);
        } else if (currentTab == 1) {
            BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorWhite));
        } else if (currentTab == 2) {
            BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorWhite));
            BarUtils.addMarginTopEqualStatusBarHeight(viewPager);
        } else if (currentTab == 4) {
            BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorMineBlue));
            BarUtils.addMarginTopEqualStatusBarHeight(viewPager);
        } else {
            BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorWhite));
            BarUtils.addMarginTopEqualStatusBarHeight(viewPager);
        }
    }

    private void loadRooms() {
        roomRepository.getRoomList(new ResponseCallback<RoomsRes>() {
            @Override
            public void onSuccess(RoomsRes res) {
                // Any path below that leaves this true ends by opening RoomChangeActivity.
                boolean needChooseRoom = false;
                if (res == null) {
                    ToastCenterUtil.toast(MainActivity.this, "获取住房信息失败");
                    return;
                }
                // The room list is stored only when code is 0; otherwise the checks below run
                // against the previously stored room info.
                if (res.code == 0) {
                    RoomsData.getInstance().setRoomsRes(res);
                }
                HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
                if (houseHolderInfo == null || TextUtils.isEmpty(houseHolderInfo.getEstateName())) {
                    needChooseRoom = true;
                } else {
                    boolean isNotExistInfo = false;
                    // An Estate is checked only when validList is non-empty, and it always forces
                    // room choice here. isNotExistInfo becomes true when the estate id is found in
                    // otherList; ids are compared by intValue because they are boxed.
                    if (houseHolderInfo instanceof Estate && res.validList != null && res.validList.size() > 0) {
                        Estate estate = (Estate) houseHolderInfo;
                        if (res.otherList != null) for (Estate e : res.otherList) {
                            if (estate.estateId != null && e != null && e.estateId != null && e.estateId.intValue() == estate.estateId.intValue()) {
                                isNotExistInfo = true;
                                break;
                            }
                        }
                        needChooseRoom = true;
                    } else if (houseHolderInfo instanceof RoomDetail) {
                        RoomDetail roomDetail = (RoomDetail) houseHolderInfo;
                        if (res.validList != null) {
                            // The stored room is looked up by houseHoldId, first in validList and
                            // then in invalidList. A match replaces the stored entry with the
                            // server's copy, so its status stays current. For example, with stored
                            // id 12 and 12 in validList, the entry is replaced, estate params are
                            // requested and no chooser opens.
                            for (RoomDetail r : res.validList) {
                                if (r.houseHoldId.intValue() == roomDetail.houseHoldId.intValue()) {
                                    //有效房屋
                                    RoomsData.getInstance().setRoomInfo(r);
                                    isNotExistInfo = true;
                                    break;
                                }
                            }
                        }
                        if (res.invalidList != null && !isNotExistInfo) {
                            for (RoomDetail r : res.invalidList) {
                                if (r.houseHoldId.intValue() == roomDetail.houseHoldId.intValue()) {
                                    //失效房屋
                                    RoomsData.getInstance().setRoomInfo(r);
                                    isNotExistInfo = true;
                                    break;
                                }
                            }
                        }
                    }
                    // If no match is found, the stale room is cleared and the user must choose
                    // again. If a match is found, estate params are requested for the room now
                    // stored.
                    if (!isNotExistInfo) {
                        RoomsData.getInstance().setRoomInfo(null);
                        needChooseRoom = true;
                    } else {
                        requestEstateParam();
                    }
                }
                if (needChooseRoom) {
                    Intent intent = new Intent(MainActivity.this, RoomChangeActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // On a network failure the chooser opens only when nothing usable is cached, so an
                // existing room keeps being used offline.
                HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
                if (houseHolderInfo == null || TextUtils.isEmpty(houseHolderInfo.getEstateName())) {
                    Intent intent = new Intent(MainActivity.this, RoomChangeActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void report() {
        List<AdReport> adReports = AdData.getInstance().getAdReportList();
        if (adReports != null && adReports.size() > 0) {
            //上报数据
            reportRepository.adReport(new Gson().toJson(adReports), new ResponseCallback<CommonRes>() {
                @Override
                public void onSuccess(CommonRes res) {
                    if (res.code == 0) {
                        AdData.getInstance().clearAdReports();
                    }
                }

                @Override
                public void onFail(CommonRes res) {

                }
            });
        }
        if (dbManager != null) {
            try {
                // All OpenDoorLog rows are read from the local database and sent in one request; a
                // DbException on the read is only logged, and nothing is sent.
                List<OpenDoorLog> logs = dbManager.findAll(OpenDoorLog.class);
                if (logs != null && logs.size() > 0) {
                    UploadOpenDoorLogReq req = new UploadOpenDoorLogReq();
                    req.setLogList(logs);
                    doorGuardRepository.uploadOpenDoorLog(req, new ResponseCallback<DataRes<String>>() {
                        @Override
                        public void onSuccess(DataRes<String> res) {
                            try {
                                // On success the whole OpenDoorLog table is emptied; if the delete
                                // fails, the logs are sent again on a later launch.
                                dbManager.delete(OpenDoorLog.class);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(CommonRes res) {

                        }
                    });
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is where a tab read in initView or onNewIntent takes effect; a missing extra (-1)
        // shows tab 0.
        setCurrentTab(currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // newIntent is set together with the tab so the first setCurrentTab in onResume is not
        // skipped by its same-tab check.
        currentTab = getIntent().getIntExtra("key_tab", -1);
        newIntent = true;
        viewPager = (ViewPagerSlide) findViewById(R.id.pager);
        tabView = (LinearLayout) findViewById(R.id.tab_view);
        tabHome = (LinearLayout) findViewById(R.id.tab_home);
        tab_shopping_car = (LinearLayout) findViewById(R.id.tab_shopping_car);
        tabCommunity = (LinearLayout) findViewById(R.id.tab_community);
        tab_message = (LinearLayout) findViewById(R.id.tab_message);
        keyView = findViewById(R.id.icon_key_view);
        tabMine = (LinearLayout) findViewById(R.id.tab_me);
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new HomeFragmentNew()); //首页
        fragments.add(new MallFragment()); //商城
        fragments.add(new CommunityFragment()); //社区
        fragments.add(new ShoppingTrolleyFragment()); //购物车
        fragments.add(new MineFragment()); //我的
        homeFragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(homeFragmentAdapter);
        // A limit of 5 is at least the 4 other pages, so the pager keeps every fragment alive once
        // created.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setSlide(false);
        tabHome.setOnClickListener(this);
        tab_shopping_car.setOnClickListener(this);
        tabCommunity.setOnClickListener(this);
        tab_message.setOnClickListener(this);
        tabMine.setOnClickListener(this);
        roomRepository = new RoomRepository();
        reportRepository = new ReportRepository();
        doorGuardRepository = new DoorGuardRepository();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The tab is not switched here; Android calls onResume after onNewIntent, and that applies
        // the new currentTab.
        newIntent = true;
        currentTab = intent.getIntExtra("key_tab", -1);
        // Resetting lastTab means leaving the key page opened by this intent returns to Home.
        lastTab = 0;
    }

    @Override
    public void onClick(View v) {
        // Views not listed in the switch fall back to 0, the Home tab. Three ids share index 2,
        // the key page.
        int tabIndex = 0;
        XLog.d("Main click" + v.getId()+ " ");
        switch (v.getId()) {
            case R.id.tab_home:
                tabIndex = 0;
                break;
            case R.id.tab_shopping_car:
                tabIndex = 3;
                break;
            case R.id.tab_community:
                tabIndex = 1;
                break;
            case R.id.tab_message:
            case R.id.icon_key_view:
            case R.id.tab_key:
                tabIndex = 2;
                break;
            case R.id.tab_me:
                tabIndex = 4;
                break;
        }
        setCurrentTab(tabIndex);
    }

    /**
     * The pager is moved first, then setCurrentTab updates highlighting and colours. The bar is
     * shown again because the key page hid it.
     */
    public void backToLastFragment() {
        viewPager.setCurrentItem(lastTab, false);
        setCurrentTab(lastTab);
        tabView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        // Back on the key page returns to the previous tab instead of counting toward an exit.
        if (currentTab == 2) {
            backToLastFragment();
        } else {
            long timeNow = System.currentTimeMillis();
            if (lastBackTime == 0) {
                lastBackTime = timeNow;
            } else {
                // 一秒内连按两次返回键才退出
                if (timeNow - lastBackTime < 1000) {
                    lastBackTime = timeNow;
                    super.onBackPressed();
                } else {
                    lastBackTime = timeNow;
                }
            }
        }
    }


    private void requestEstateParam() {
        // RoomsData must hold a room at this point, because getRoomInfo() is used without a null
        // check.
        requestEstateParam(Long.valueOf(RoomsData.getInstance().getRoomInfo().getHouseHolderId().longValue()));
    }

    private void requestEstateParam(Long houseHolderId) {
        EstateParamData.getInstance().requestData(houseHolderId, new EstateParamData.OnEstateParamGetListener() {
            @Override
            public void onDataGet(EstateParam data) {
                if (data == null) return;
                String alertMsg = null;
                String msg = null;
                // 物业费逾期停用开门方式判断优先级最高
                if (data.getPunishStatus() == 1 && data.getOverduePunishType() > 0) {
                    int type = data.getOverduePunishType();
                    switch (type) {
                        case 1:
                            alertMsg = "人脸识别开门已停用";
                            break;
                        case 2:
                            alertMsg = "APP钥匙包开门已停用";
                            break;
                        case 3:
                            alertMsg = "门卡开门已停用";
                            break;
                        case 4:
                            alertMsg = "所有开门方式已停用";
                            break;
                    }
                    msg = "物业费逾期导致" + alertMsg + "，缴费后自动启用";
                } else {
                    // Overdue bills are checked before unpaid ones, so only one of the two prompts
                    // appears.
                    if (data.getOverdueStatus() == 1) {
                        alertMsg = "存在逾期的物业费账单";
                        msg = "存在逾期的物业费账单，是否前往缴费";
                    } else if (data.getUnpaidStatus() == 1) {
                        alertMsg = "存在未缴费的物业费账单";
                        msg = "存在未缴费的物业费账单，是否前往缴费";
                    }
                }
                // Confirming opens PropertyFeeActivity; both buttons dismiss the dialog.
                if (!StringUtils.isTrimEmpty(alertMsg)) {
                    DialogCreater.alertDialog(MainActivity.this, alertMsg, msg, "去缴费", "关闭", new DialogCreater.DialogAlertCallBack() {
                                @Override
                                public void confirm(Dialog dialog) {
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, PropertyFeeActivity.class);
                                    MainActivity.this.startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancel(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }
                    ).show();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    //切换房屋事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomChangedEvent(RoomChangedEvent roomChangedEvent) {
        // Posted on the main thread; the refresh is skipped while the activity is finishing, so no
        // dialog is built for a closing screen.
        if (isFinishing()) return;
        //重新请求物业参数
        requestEstateParam();
    }

    /**
     * Returns true only when the red-packet dialog was shown. In that case rooms load only from
     * the dialog callback, after the stored amount is reset to 0 so the dialog does not return on
     * the next launch.
     */
    private boolean checkRegisterRedPacketFirst() {
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        // A missing key reads as 0, so no dialog is shown.
        int amt = SPUtils.getInstance().getInt("SP_KEY_REGISTER_RED_PACKET", 0);
        if (amt > 0) {
            DialogCreater.registerRedPacket(this, StringUtil.priceF2YStr(amt), () -> {
                SPUtils.getInstance().put("SP_KEY_REGISTER_RED_PACKET", 0);
                loadRooms();
            });
        } else {
            // Without a red packet, rooms load only when no room with an estate name is cached; a
            // cached room is not re-validated on this launch.
            if (houseHolderInfo == null || TextUtils.isEmpty(houseHolderInfo.getEstateName())) {
                Log.i("houseHolderInfo", "houseHolderInfo == null");
                loadRooms();
            } else {
                Log.i("houseHolderInfo", houseHolderInfo.toString());
            }
        }
        return amt > 0 ? true : false;
    }
}
