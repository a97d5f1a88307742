/*
 * Builds the home tab: a pull-to-refresh two-column shop grid whose header holds an ad banner,
 * three icon grids filled from server config, a latest-message strip and a balance entry. updateUI
 * drives loading: on its first call, or when RoomsData reports an update, requestHomeData loads
 * ads, the message strip and the room label, then refresh clears the list and fetches preferred
 * shops, paged shops, icon config, user info and, when a stored flag is 0, the room list. The shop
 * list is built in order: the preferred block goes at the top, and only after that request
 * succeeds are paged shops appended, page by page, through mFyxNextRequestPage. The ads field
 * feeds the banner, impression reporting and, for a single ad, a repeating 4-second report cycle
 * on MainActivity's handler. EventBus events update the unread badge and the balance.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.data.AdData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.AdReport;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.manager.AdManager;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.CommonTask;
import com.renrafen.jjgj.net.MessageRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.RoomRepository;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Ad;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.req.AppMoreConfigRequest;
import com.renrafen.jjgj.net.req.MessageReq;
import com.renrafen.jjgj.net.req.ShopQueryPageReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.MessageListRes;
import com.renrafen.jjgj.net.res.RoomsRes;
import com.renrafen.jjgj.tools.SPTools;
import com.renrafen.jjgj.ui.activity.BalanceActivity;
import com.renrafen.jjgj.ui.activity.H5BrowerActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.MessageActivity;
import com.renrafen.jjgj.ui.activity.MessageDetailActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;
import com.renrafen.jjgj.ui.activity.ShopActivity;
import com.renrafen.jjgj.ui.adapter.HomeAdapter;
import com.renrafen.jjgj.ui.adapter.HomeBannerAdapter;
import com.renrafen.jjgj.ui.adapter.HomeBannerViewHolder;
import com.renrafen.jjgj.ui.adapter.HomeBigIconAdapter;
import com.renrafen.jjgj.ui.adapter.HomeSmallIconAdapter;
import com.renrafen.jjgj.ui.entity.HomeSection;
import com.renrafen.jjgj.ui.entity.MessageItem;
import com.renrafen.jjgj.ui.event.MessageUnReadCntChangedEvent;
import com.renrafen.jjgj.ui.event.UserInfoRefreshEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.HeliUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.utils.UIUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;
import com.renrafen.jjgj.widget.RollTextView;
import com.ms.banner.Banner;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by MainActivity: several paths cast getActivity() to it and use its mainHandler
 * and getCurrentTab().
 */
public class HomeFragment extends XUtilsBaseFragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";
    private View rootView;
    private RecyclerView data_rv, banner_rv;
    private SwipeRefreshLayout data_srl;
    /**
     * Page number for the next paged shop request. loadYxData resets it to 1, and setFyxData
     * increments it after every successful page, even an empty one. Example: page 1 returns 20
     * shops, the value becomes 2, and the next load-more asks for page 2.
     */
    private int mFyxNextRequestPage = 1;
    /**
     * False until the first updateUI that has a view runs requestHomeData. After that, updateUI
     * only resumes the banner and ads unless RoomsData.dataUpdate() is true.
     */
    private boolean init = false;

    public static final int ROUND_DP = 10;
    /**
     * ROUND_DP converted to pixels in initHeadView and passed to homeBannerAdapter.
     */
    private int roundPx;

    private TextView location;
    private ImageView message, message_cnt_iv;
    private View locationView;
    private ImageView scan;
    private HomeBannerAdapter homeBannerAdapter;

    private Banner banner;
    private HomeAdapter homeAdapter;
    private List<HomeSection> dataList = new ArrayList<>();
    private View notify, remainder;
    private RecyclerView big_icon_rv, icon_rv;
    private TextView remainderCount;
    /**
     * Null until the first banner response. After that the same list is cleared and refilled on
     * each load. The page and click listeners index into it by banner position, so they check the
     * size first: the banner can be showing the local placeholder page while this list is empty.
     */
    private List<Ad> ads;
    private MessageRepository messageRepository;
    private RoomRepository roomRepository;
    private ShopRepository shopRepository;
    private HomeBigIconAdapter homeBigIconAdapter;
    private HomeSmallIconAdapter homeSmallIconAdapter;
    private RollTextView notifyTitle;

    /**
     * Milliseconds. Used both as the banner autoplay delay and as the single-ad report interval.
     */
    private static final int AD_DISPLAY_TIME = 4000;

    /**
     * With exactly one ad the banner never changes page, so no page-selected report fires. This
     * runnable records an AdReport for that ad and reposts itself every AD_DISPLAY_TIME while the
     * main tab index is 0. The cycle ends when it stops reposting (activity gone, ad count not 1,
     * or another tab shown) or when onPause removes it.
     */
    private Runnable adDisplay = new Runnable() {
        @Override
        public void run() {
            if (HomeFragment.this.ads == null) {
                return;
            }
            if (HomeFragment.this.ads.size() == 1) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    if (mainActivity.getCurrentTab() == 0) {
                        Ad ad = HomeFragment.this.ads.get(0);
                        AdReport adReport = new AdReport(ad.id, 1, 0);
                        AdData.getInstance().addAdReport(adReport);
                        // Reposting itself keeps the cycle going. Every caller removes pending
                        // copies before posting, so at most one cycle is queued.
                        mainActivity.mainHandler.postDelayed (HomeFragment.this.adDisplay, AD_DISPLAY_TIME);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XLog.d(TAG, "onCreateView: ");
        // The view is inflated and initView runs only once per fragment instance. Later
        // onCreateView calls return the same rootView and its existing adapters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initView(rootView);
        }
        // Registers on the first onCreateView and unregisters only in onDestroy. A later view
        // creation in the same fragment lifetime finds it already registered and skips it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void updateUI() {
        // Called before onCreateView has built the view, it retries every 300 ms on MainActivity's
        // handler until rootView exists. With no activity attached, the retry chain stops.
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
            // A full load runs on the first call or whenever RoomsData.dataUpdate() is true.
            // Otherwise it only resumes autoplay, reports the first ad and restarts the single-ad
            // cycle. Example: back on tab 0 with one ad and no room change, ad 0 is reported now
            // and adDisplay is queued for 4000 ms later.
            if (init && !RoomsData.getInstance().dataUpdate()) {
                if (banner != null) {
                    banner.startAutoPlay();
                }
                if (ads != null) {
                    if (ads.size() > 0) {
                        Ad ad = ads.get(0);
                        AdManager.adShow(ad);
                    }
                    if (ads.size() == 1) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            MainActivity mainActivity = (MainActivity) activity;
                            // Removing before posting prevents two overlapping report cycles when
                            // updateUI runs repeatedly.
                            mainActivity.mainHandler.removeCallbacks(adDisplay);
                            if (mainActivity.getCurrentTab() == 0) {
                                mainActivity.mainHandler.postDelayed(adDisplay, AD_DISPLAY_TIME);
                            }
                        }
                    }
                }
            } else {
                // requestHomeData ends in initData, so the spinner shows while the shop list
                // reloads.
                requestHomeData();
                init = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.mainHandler.removeCallbacks(adDisplay);
        }
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        XLog.d(" setUserVisibleHint: " + isVisibleToUser);
    }

    /**
     * Turns the spinner on by code for loads it starts itself. A pull gesture already shows it, so
     * the refresh listener calls refresh directly.
     */
    private void initData() {
        data_srl.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // Clears the list so both shop sections are rebuilt from scratch. Load-more stays off
        // until the first paged result arrives, so it cannot request a stale page number in
        // between.
        dataList.clear();
        homeAdapter.notifyDataSetChanged();
        homeAdapter.setEnableLoadMore(false);
        // Only this call chains into loadFyxData. The next three requests run on their own and do
        // not touch the shop list.
        loadYxData();
        loadMoreConfig();
        refreshMoney();

        // Reads a stored int that defaults to 0 when absent. The room authorization check runs
        // only while it is 0.
        int registerRed = SPUtils.getInstance().getInt("SP_KEY_REGISTER_RED_PACKET", 0);
        if (registerRed == 0) {
            loadRooms();
        }
    }

    /**
     * Preferred shops: one page of up to 500 with flag 2. The paged list starts only after this
     * succeeds, so it always lands below the preferred block. With no room selected, nothing loads
     * and the refresh spinner stops.
     */
    private void loadYxData() {
        // Preferred shops: one page of up to 500 with flag 2. The paged list starts only after
        // this succeeds, so it always lands below the preferred block. With no room selected,
        // nothing loads and the refresh spinner stops.
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        if (roomInfo != null) {
            long estateID = roomInfo.getEstateID();
            ShopQueryPageReq shopQueryPageReq = new ShopQueryPageReq();
            // Request fields are strings, so numbers are converted here.
            shopQueryPageReq.limit = String.valueOf(500);
            shopQueryPageReq.page = "1";
            shopQueryPageReq.setPreferredFlag(2);
            shopRepository.getShopListByEstate(estateID, shopQueryPageReq, new ResponseCallback<PageDataRes<Shop>>() {
                @Override
                public void onSuccess(PageDataRes<Shop> res) {
                    if (res.code == 0) {
                        HomeFragment.this.setYxData(res.data.getList());
                        // Resetting to 1 makes loadFyxData treat this as a refresh. It then
                        // appends the section header and restores the spinner and load-more state
                        // when it finishes.
                        mFyxNextRequestPage = 1;
                        HomeFragment.this.loadFyxData(mFyxNextRequestPage);
                    } else {
                        // If the code is not 0, the paged list never starts, so the spinner ends
                        // and load-more is turned back on here.
                        UiUtils.checkTokenExpire(res, getContext());
                        HomeFragment.this.homeAdapter.setEnableLoadMore(true);
                        HomeFragment.this.data_srl.setRefreshing(false);
                    }
                }

                @Override
                public void onFail(CommonRes res) {
                    NetworkErrorDialog.showFor(getActivity(), 1500);
                    HomeFragment.this.homeAdapter.setEnableLoadMore(true);
                    HomeFragment.this.data_srl.setRefreshing(false);
                }
            });
        } else {
            data_srl.setRefreshing(false);
        }
    }

    /**
     * Loads one page of 20 shops with flag 1 for the current room's estate. Page 1 counts as a
     * refresh: whatever the outcome, it stops the spinner and re-enables load-more. For later
     * pages, a failure goes to the adapter's loadMoreFail. With no room selected it returns
     * without issuing any request.
     */
    private void loadFyxData(int nextRequestPage) {
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        if (roomInfo != null) {
            // Captured once, so the callback knows which kind of load it is finishing even after
            // mFyxNextRequestPage has moved on.
            boolean isRefresh = nextRequestPage == 1;
            long estateID = roomInfo.getEstateID();
            ShopQueryPageReq shopQueryPageReq = new ShopQueryPageReq();
            shopQueryPageReq.limit = String.valueOf(20);
            shopQueryPageReq.page = String.valueOf(nextRequestPage);
            shopQueryPageReq.setPreferredFlag(1);
            shopRepository.getShopListByEstate(estateID, shopQueryPageReq, new ResponseCallback<PageDataRes<Shop>>() {
                @Override
                public void onSuccess(PageDataRes<Shop> res) {
                    if (res.code == 0) {
                        HomeFragment.this.setFyxData(isRefresh, res.data.getList());
                    } else {
                        UiUtils.checkTokenExpire(res, getContext());
                        // A failed later page calls loadMoreFail and leaves the page number
                        // unchanged, so the next load-more asks for the same page again.
                        if (!isRefresh) {
                            HomeFragment.this.homeAdapter.loadMoreFail();
                        }
                    }
                    // Runs after both a zero and a non-zero code, so a refresh always ends the
                    // spinner.
                    if (isRefresh) {
                        HomeFragment.this.homeAdapter.setEnableLoadMore(true);
                        HomeFragment.this.data_srl.setRefreshing(false);
                    }
                }

                @Override
                public void onFail(CommonRes res) {
                    NetworkErrorDialog.showFor(getActivity(), 1500);
                    if (isRefresh) {
                        HomeFragment.this.homeAdapter.setEnableLoadMore(true);
                        HomeFragment.this.data_srl.setRefreshing(false);
                    } else {
                        HomeFragment.this.homeAdapter.loadMoreFail();
                    }
                }
            });
        }
    }

    private void initView(View rootView) {
        data_rv = rootView.findViewById(R.id.data_rv);
        data_srl = rootView.findViewById(R.id.data_srl);
        message = rootView.findViewById(R.id.message);
        message_cnt_iv = rootView.findViewById(R.id.message_cnt_iv);
        locationView = rootView.findViewById(R.id.location);
        location = rootView.findViewById(R.id.location_title);
        scan = rootView.findViewById(R.id.scan);

        message.setOnClickListener(this);
        locationView.setOnClickListener(this);
        scan.setOnClickListener(this);

        messageRepository = new MessageRepository();
        roomRepository = new RoomRepository();
        shopRepository = new ShopRepository();

        // Inflated with the activity's content view as parent only for layout parameters;
        // attachToRoot is false, and addHeaderView places it in the grid.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, getActivity().findViewById(android.R.id.content), false);
        initHeadView(headerView);

        // The adapter is built on dataList itself. refresh clears that list directly and then
        // notifies; addData calls in setYxData and setFyxData also change it.
        homeAdapter = new HomeAdapter(R.layout.home_shop_item, R.layout.home_shop_header_item, dataList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        data_rv.setLayoutManager(gridLayoutManager);
        data_rv.setAdapter(homeAdapter);
        homeAdapter.addHeaderView(headerView);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.rv_footer, null);
        homeAdapter.setFooterView(footerView);

        // Requests whatever page mFyxNextRequestPage holds; setFyxData advances it on success.
        homeAdapter.setOnLoadMoreListener(() -> {
            loadFyxData(mFyxNextRequestPage);
        }, data_rv);

        data_srl.setOnRefreshListener(() -> {
            refresh();
        });

        // The position indexes the adapter's data. Section-title rows have isHeader set and are
        // ignored; shop rows open ShopActivity with the Shop as the "data" extra.
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeSection item = (HomeSection) adapter.getData().get(position);
            if (!item.isHeader) {
                Shop shop = item.t;
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("data", shop);
                startActivity(intent);
            }
        });
    }

    private void initHeadView(View headerView) {
        banner = headerView.findViewById(R.id.banner);
        notify = headerView.findViewById(R.id.notify);
        notifyTitle = headerView.findViewById(R.id.notify_title);
        remainderCount = headerView.findViewById(R.id.remainder_count);
        remainder = headerView.findViewById(R.id.remainder);

        // Converted once here so the banner list adapter gets a pixel radius.
        roundPx = UIUtil.dp2pxInt(ROUND_DP);

        notify.setOnClickListener(this);
        remainder.setOnClickListener(this);

        banner.updateBannerStyle(0);

        // This local list shadows the ads field. It holds one drawable resource id as a
        // placeholder banner page until loadAds supplies real ads.
        List<Integer> ads = new ArrayList<>();
        ads.add(R.mipmap.banner);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (HomeFragment.this.ads == null) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    if (mainActivity.getCurrentTab() == 0) {
                        // Reports an impression only on tab 0, and only when position i exists in
                        // ads. While the placeholder shows, ads is empty, so i = 0 gives 0 - 1 < 0
                        // and the method returns.
                        if (HomeFragment.this.ads.size() - 1 < i) {
                            return;
                        }
                        Ad ad = HomeFragment.this.ads.get(i);
                        AdManager.adShow(ad);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(List list, int i) {
                if (HomeFragment.this.ads == null) {
                    return;
                }
                // Same bounds check as in the page listener, so clicking the placeholder page does
                // nothing.
                if (HomeFragment.this.ads.size() - 1 < i) {
                    return;
                }
                Ad ad = HomeFragment.this.ads.get(i);
                AdManager.adClick(ad, HomeFragment.this.getActivity());
            }
        });

        // Starts autoplay on the placeholder page, one page every AD_DISPLAY_TIME milliseconds.
        banner.setAutoPlay(true)
                .setDelayTime(AD_DISPLAY_TIME)
                .setPages(ads, new HomeBannerViewHolder(R.mipmap.banner))
                .start();

        big_icon_rv = headerView.findViewById(R.id.big_icon_rv);

        homeBigIconAdapter = new HomeBigIconAdapter();

        homeBigIconAdapter.setContext(getContext());
        GridLayoutManager bigIconRvLayoutManager = new GridLayoutManager(getActivity(), 2);
        big_icon_rv.setLayoutManager(bigIconRvLayoutManager);
        big_icon_rv.setAdapter(homeBigIconAdapter);
        homeBigIconAdapter.setOnItemClickListener((adapter, view, position) -> {
            startAppItem((Appconfig) adapter.getData().get(position));
        });

        // Each icon grid is first filled from the list that loadMoreConfig cached under ICON_0,
        // ICON_3 or ICON_4. The last known config therefore shows before the network replies. The
        // key number matches the category filtered into that grid.
        List<Appconfig> bigIconArrayList = (List<Appconfig>) SPTools.readObject("ICON_0");
        if (bigIconArrayList != null && bigIconArrayList.size() > 0) {
            homeBigIconAdapter.setNewData(bigIconArrayList);
        }

        icon_rv = headerView.findViewById(R.id.small_icon_rv);

        homeSmallIconAdapter = new HomeSmallIconAdapter();
        homeSmallIconAdapter.setContext(getContext());
        // Small icons are laid out five per row; big icons two per row.
        GridLayoutManager smallIconRvLayoutManager = new GridLayoutManager(getActivity(), 5);
        icon_rv.setLayoutManager(smallIconRvLayoutManager);
        icon_rv.setAdapter(homeSmallIconAdapter);

        homeSmallIconAdapter.setOnItemClickListener((adapter, view, position) -> {
            startAppItem((Appconfig) adapter.getData().get(position));
        });

        List<Appconfig> smallIconArrayList = (List<Appconfig>) SPTools.readObject("ICON_3");
        if (smallIconArrayList != null && smallIconArrayList.size() > 0) {
            homeSmallIconAdapter.setNewData(smallIconArrayList);
        }

        banner_rv = headerView.findViewById(R.id.banner_rv);

        homeBannerAdapter = new HomeBannerAdapter();

        homeBannerAdapter.setContext(getContext());
        homeBannerAdapter.setRoundPx(roundPx);

        LinearLayoutManager homeBannerRecycleViewLayoutManager = new LinearLayoutManager(getContext());
        banner_rv.setLayoutManager(homeBannerRecycleViewLayoutManager);
        banner_rv.setAdapter(homeBannerAdapter);
        homeBannerAdapter.setOnItemClickListener((adapter, view, position) -> {
            startAppItem((Appconfig) adapter.getData().get(position));
        });

        List<Appconfig> recycleViewItemArrayList = (List<Appconfig>) SPTools.readObject("ICON_4");
        if (recycleViewItemArrayList != null && recycleViewItemArrayList.size() > 0) {
            homeBannerAdapter.setNewData(recycleViewItemArrayList);
        }
    }

    private void loadMoreConfig() {
        // Needs both a login and a selected room; without either, the icon grids keep their cached
        // content.
        if(UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return;
        }

        AppMoreConfigRequest appMoreConfigRequest = new AppMoreConfigRequest();
        appMoreConfigRequest.setEstateId(roomInfo.getEstateID().longValue());
        // Requests categories 0, 3 and 4 in one call; the response is split back into the three
        // grids by category.
        appMoreConfigRequest.setCategoryList(CollectionUtils.newArrayList(new Integer[]{0, 3, 4}));

        Call<DataRes<List<Appconfig>>> appconfigByCategory = SmartCommunityRestClient.getClient().getSmartCommunityService().getAppconfigByCategory(appMoreConfigRequest, UserData.getInstance().getLoginInfo().token);
        appconfigByCategory.enqueue(new Callback<DataRes<List<Appconfig>>>() {
            @Override
            public void onResponse(Call<DataRes<List<Appconfig>>> call, Response<DataRes<List<Appconfig>>> response) {
                commonProgressDialog.dismiss();
                DataRes res = response.body();
                if (res != null && res.code == 0) {
                    if (res.data != null) {
                        // Each grid and its cache entry are overwritten even when the filtered
                        // list is empty. Example: items with categories 0, 0 and 4 give two big
                        // icons, an empty small-icon grid and an empty ICON_3 cache, and one
                        // banner-list item.
                        ThreadUtils.runOnUiThread(() -> {
                            ArrayList<Appconfig> bigIcons = filterAppconfigList((List<Appconfig>) res.data, 0);
                            HomeFragment.this.homeBigIconAdapter.setNewData(bigIcons);
                            SPTools.writeObject("ICON_0", bigIcons);

                            ArrayList<Appconfig> smallIcons = filterAppconfigList((List<Appconfig>) res.data, 3);
                            HomeFragment.this.homeSmallIconAdapter.setNewData(smallIcons);
                            SPTools.writeObject("ICON_3", smallIcons);

                            ArrayList<Appconfig> bannerIcons = filterAppconfigList((List<Appconfig>) res.data, 4);
                            HomeFragment.this.homeBannerAdapter.setNewData(bannerIcons);
                            SPTools.writeObject("ICON_4", bannerIcons);
                        });
                    }
                } else {
                    // A null body shows nothing. For a non-zero code, the error toast is skipped
                    // when HeliUtils.checkTokenExpire returns true for that code.
                    if (res != null && !HeliUtils.checkTokenExpire(res.code)) {
                        ToastCenterUtil.toast(getActivity(), "错误：" + res.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataRes<List<Appconfig>>> call, Throwable t) {
                commonProgressDialog.dismiss();
                NetworkErrorDialog.showFor(getActivity(), 1500);
            }
        });
    }


    // 获取列表中指定类型的项
    private ArrayList<Appconfig> filterAppconfigList(List<Appconfig> list, int category) {
        // Keeps the server order of the matching items. A null or empty input gives a new empty
        // list, never null, so callers can pass the result straight to setNewData and writeObject.
        ArrayList<Appconfig> arrayList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Appconfig item : list) {
                if (item.category == category) {
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }


    private void requestHomeData() {
        RoomsData.getInstance().setLastRoomInfo(null);
        loadAds(RoomsData.getInstance().getRoomInfo());
        loadNotify();
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
        // Updates the room label now, before the network calls return.
        updateData();
        initData();
    }

    // 首页验证业主可用性
    private void loadRooms() {
        // Refreshes the stored room list and checks whether the current room's authorization
        // flipped. It flipped if the room was authorized and now appears in invalidList, or was
        // expired and now appears in validList. Either case shows a toast and opens
        // RoomChangeActivity 500 ms later. The check applies only when the current room info is a
        // RoomDetail; failures are ignored.
        roomRepository.getRoomList(new ResponseCallback<RoomsRes>() {
            @Override
            public void onSuccess(RoomsRes roomsRes) {
                if (roomsRes.code == 0) {
                    // The old status must be read before setRoomsRes replaces the stored data;
                    // afterwards these calls would reflect the new list.
                    boolean oldAuth = RoomsData.getInstance().hasAuth();
                    boolean oldAuthExpired = RoomsData.getInstance().authExpired();
                    RoomsData.getInstance().setRoomsRes(roomsRes);
                    // 房号是否改变
                    boolean roomChanged = false;
                    HouseHolderInfo curRoomInfo = RoomsData.getInstance().getRoomInfo();
                    if (curRoomInfo instanceof RoomDetail) {
                        RoomDetail curRoom = (RoomDetail) curRoomInfo;
                        if (oldAuth) {
                            // 之前认证通过了，但现在的列表只有失败则改变
                            for (RoomDetail item : roomsRes.invalidList) {
                                // Compared through intValue() so the ids are compared by number
                                // rather than by object reference.
                                if (item.houseHoldId.intValue() == curRoom.houseHoldId.intValue()) {
                                    roomChanged = true;
                                    break;
                                }
                            }
                        } else if (oldAuthExpired) {
                            // 之前到期了，但现在的列表有一个则改变
                            for (RoomDetail item : roomsRes.validList) {
                                if (item.houseHoldId.intValue() == curRoom.houseHoldId.intValue()) {
                                    roomChanged = true;
                                    break;
                                }
                            }
                        }
                    }
                    FragmentActivity activity = getActivity();
                    if (roomChanged && activity != null) {
                        MainActivity mainActivity = (MainActivity) activity;
                        ToastCenterUtil.toast(mainActivity, "当前设定房号授权发生变化");
                        mainActivity.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // getActivity() is evaluated when the runnable runs, 500 ms after
                                // the toast.
                                Intent intent = new Intent(getActivity(), RoomChangeActivity.class);
                                startActivity(intent);
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onFail(CommonRes errorRes) {
            }
        });
    }

    private void updateRoom() {
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        String locationTxt;
        // Falls back to a fixed prompt text when no room is selected or its estate name is empty.
        if (roomInfo == null || TextUtils.isEmpty(roomInfo.getEstateName())) {
            locationTxt = "请选择房号";
        } else {
            locationTxt = roomInfo.getEstateName();
        }
        location.setText(locationTxt);
    }

    private void updateData() {
        updateRoom();
    }

    /**
     * 广告
     */

    private void loadAds(HouseHolderInfo roomInfo) {
        // Both ids stay null when no room is selected, and the banner request is still made.
        Integer estateId = null, houseHolderId = null;
        if (roomInfo != null) {
            estateId = roomInfo.getEstateID();
            houseHolderId = roomInfo.getHouseHolderId();
        }
        Call<DataRes<List<Ad>>> banner = SmartCommunityRestClient.getClient().getSmartCommunityService().getBanner(estateId, houseHolderId, UserData.getInstance().getLoginInfo().token);
        banner.enqueue(new Callback<DataRes<List<Ad>>>() {
            @Override
            public void onResponse(Call<DataRes<List<Ad>>> call, Response<DataRes<List<Ad>>> response) {
                DataRes res = response.body();
                // The field list is reused and cleared before filling. After a non-zero code or an
                // empty result it stays empty, and the banner shows the placeholder page.
                if (ads == null) {
                    ads = new ArrayList<>();
                }
                ads.clear();
                if (res != null && res.code == 0) {
                    List<Ad> list = (List<Ad>) res.data;
                    if (list != null && list.size() > 0) {
                        ads.addAll(list);
                        HomeFragment.this.banner.update(ads);
                        // The first ad is reported here directly; the page listener reports later
                        // pages as the banner moves.
                        Ad ad = ads.get(0);
                        AdManager.adShow(ad);
                        // The single-ad cycle is queued whatever the current tab. adDisplay checks
                        // for tab 0 itself before reporting.
                        if (ads.size() == 1) {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                MainActivity mainActivity = (MainActivity) activity;
                                mainActivity.mainHandler.removeCallbacks(adDisplay);
                                mainActivity.mainHandler.postDelayed(adDisplay, AD_DISPLAY_TIME);
                            }
                        }
                    } else {
                        List<Integer> ads = new ArrayList<>();
                        ads.add(R.mipmap.banner);
                        HomeFragment.this.banner.update(ads);
                    }
                } else {
                    List<Integer> ads = new ArrayList<>();
                    ads.add(R.mipmap.banner);
                    HomeFragment.this.banner.update(ads);
                }
            }

            @Override
            public void onFailure(Call<DataRes<List<Ad>>> call, Throwable t) {
                List<Integer> ads = new ArrayList<>();
                ads.add(R.mipmap.banner);
                HomeFragment.this.banner.update(ads);
            }
        });
    }

    /**
     * Asks for page 1 with limit 1, so only the first message is fetched for the strip.
     */
    private void loadNotify() {
        MessageReq messageReq = new MessageReq();
        messageReq.page = String.valueOf(1);
        messageReq.limit = String.valueOf(1);
        messageRepository.getMessageList(messageReq, messageCallback);
    }

    /**
     * Shows the first message's content, passed through StringUtil.getHTMLStr, in the strip and
     * stores the message as the strip's tag for onClick. If the content is empty, the tag is still
     * set but the visibility is left as it was. An empty list hides the strip and clears the tag;
     * a non-zero code or failure hides it but keeps the old tag.
     */
    private ResponseCallback<MessageListRes> messageCallback = new ResponseCallback<MessageListRes>() {
        @Override
        public void onSuccess(MessageListRes res) {
            if (res.code == 0) {
                List<MessageItem> allData = res.page.list;
                if (allData != null && allData.size() > 0) {
                    MessageItem messageItem = allData.get(0);
                    if (!TextUtils.isEmpty(messageItem.content)) {
                        notify.setVisibility(View.VISIBLE);
                        notifyTitle.setText(StringUtil.getHTMLStr(messageItem.content));
                    }
                    notify.setTag(messageItem);
                } else {
                    notify.setVisibility(View.GONE);
                    notify.setTag(null);
                }
            } else {
                notify.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFail(CommonRes errorRes) {
            notify.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.location:
                startActivity(new Intent(getActivity(), RoomChangeActivity.class));
                break;
            case R.id.notify:
                // The tag is null before any message loads or after an empty list, and then the
                // click is ignored.
                MessageItem messageItem = (MessageItem) v.getTag();
                if (messageItem == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                intent.putExtra("key_message", messageItem);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.remainder:
                startActivity(new Intent(getActivity(), BalanceActivity.class));
                break;
            case R.id.scan:
                // Scanning is delegated to MainActivity; without an attached activity the click
                // does nothing.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.startScan();
                break;
        }
    }

    private void updateMoney() {
        UserInfo userInfo = UserData.getInstance().getUserInfo();
        if (userInfo != null) {
            // money is stored in hundredths: 1234 shows as "12.34". String.valueOf(float) drops
            // trailing zeros, so 1200 shows as "12.0", while the no-user branch shows "0.00".
            float money = userInfo.money / 100f;
            remainderCount.setText(String.valueOf(money));
        } else {
            remainderCount.setText("0.00");
        }
    }

    private void refreshMoney() {
        // Only sends the request. The balance label changes later, in onUserInfoRefreshEvent
        // through updateMoney.
        CommonTask.requestUserInfo();
    }

    /**
     * Type 1 with an http URL opens the in-app browser with the item's title. Type 0 goes to
     * JumpManager.jump, except that the url "home_scan" first tries JumpManager.startScan and
     * falls back to jump only when that returns false. Any other type, a type 1 item with a
     * non-http URL, an empty url or a null item does nothing.
     */
    private void startAppItem(Appconfig appconfig) {
        if (appconfig != null && !TextUtils.isEmpty(appconfig.url)) {
            if (StringUtil.isHttpUrl(appconfig.url) && appconfig.type == 1) {
                H5BrowerActivity.open(getActivity(), appconfig.url, appconfig.title);
            } else if (appconfig.type == 0) {
                if (!TextUtils.equals(appconfig.url, "home_scan") || !JumpManager.startScan(getActivity())) {
                    JumpManager.jump(appconfig, getActivity());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, which happens once per fragment instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Puts a section title at position 0 and the shops from position 1, so the preferred block
     * sits at the top of the data list. A null or empty list adds nothing, not even the title.
     */
    private void setYxData(List<Shop> shopList) {
        synchronized (dataList) {
            if (shopList != null && shopList.size() > 0) {
                HomeSection section = new HomeSection(true, "-  金街优选  -");
                homeAdapter.addData(0, section);
                List<HomeSection> sections = new ArrayList<>(shopList.size());
                for (int i = 0; i < shopList.size(); i++) {
                    sections.add(new HomeSection(shopList.get(i)));
                }
                homeAdapter.addData(1, sections);
            }
        }
    }

    private void setFyxData(boolean isRefresh, List<Shop> dataArr) {
        // Advances before the size check, so even an empty or short page moves the counter on.
        mFyxNextRequestPage++;
        int size = dataArr == null ? 0 : dataArr.size();

        synchronized (dataList) {
            if (isRefresh) {
                // Only page 1 adds this section title, right after whatever setYxData inserted.
                HomeSection section = new HomeSection(true, "-  金街商家  -");
                homeAdapter.addData(section);
            }
            for (int j = 0; j < size; j++) {
                HomeSection section = new HomeSection(dataArr.get(j));
                homeAdapter.addData(section);
            }
            // Fewer than 20 items marks the last page. Example: page 3 returning 7 shops calls
            // loadMoreEnd and no further page is requested. Exactly 20 calls loadMoreComplete, and
            // the next scroll asks for page 4.
            if (size < 20) {
                homeAdapter.loadMoreEnd(isRefresh);
            } else {
                homeAdapter.loadMoreComplete();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageUnReadCntChangedEvent(MessageUnReadCntChangedEvent event) {
        // Any count above 0 shows the badge. INVISIBLE rather than GONE keeps its space in the
        // layout.
        if (event.getUnReadCnt() > 0) {
            if (message_cnt_iv != null) {
                message_cnt_iv.setVisibility(View.VISIBLE);
            }
        } else {
            if (message_cnt_iv != null) {
                message_cnt_iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefreshEvent(UserInfoRefreshEvent event) {
        if (event == null) {
            return;
        }
        // Redraws the balance from UserData after each user-info refresh, including the one
        // refreshMoney requests.
        updateMoney();
    }
}
