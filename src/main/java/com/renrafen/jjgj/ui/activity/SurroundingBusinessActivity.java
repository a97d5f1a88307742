/*
 * Lists shops around the user's current estate in a paged, pull-to-refresh list, with a search box
 * and four dropdown dialogs (category, nearby radius, sort, filter). A keyboard search, a click on
 * the search icon, a swipe or a pick in any dialog starts again at page 1. loadShopData builds a
 * ShopQueryPageReq from the search text, the chosen category and the chosen radius, and asks
 * ShopRepository for a page of 20. setShopData then replaces or appends the rows and advances
 * mNextRequestPage. Each row works out its distance from the coordinates in UserData, and the
 * location listener rebinds the rows when a new fix arrives.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.net.entity.ShopCategory;
import com.renrafen.jjgj.net.entity.ShopFilter;
import com.renrafen.jjgj.net.entity.ShopNearby;
import com.renrafen.jjgj.net.entity.ShopOrder;
import com.renrafen.jjgj.net.req.ShopQueryPageReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.dialog.CommonListDialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.LocationUtils;
import com.renrafen.jjgj.utils.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import map.baidu.ar.utils.DistanceByMcUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
* 周边商圈
*/

@ContentView(R.layout.activity_surround_business)
public class SurroundingBusinessActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    @ViewInject(R.id.search_content)
    private EditText search_content;

    @ViewInject(R.id.cate_all_title)
    private TextView cate_all_title;
    @ViewInject(R.id.cate_nearby_title)
    private TextView cate_nearby_title;
    @ViewInject(R.id.cate_sorting_title)
    private TextView cate_sorting_title;
    @ViewInject(R.id.cate_filter_title)
    private TextView cate_filter_title;

    //分类、附近、排序、筛选弹窗
    private CommonListDialogHelper<ShopCategory> shopCategoryCLDH;
    /**
     * shopCategoryCLDH, declared just above, stays null until the category request succeeds. These
     * three are built synchronously in onCreate, before any click can reach onClickEvent.
     */
    private CommonListDialogHelper<ShopNearby> nearbyCLDH;
    private CommonListDialogHelper<ShopOrder> orderCLDH;
    private CommonListDialogHelper<ShopFilter> filterCLDH;

    private ShopAdapter shopAdapter;

    private LocationUtils locationUtils = null;

    /**
     * 下一个需要请求的页数
     */
    private int mNextRequestPage = 1;
    private ShopRepository shopRepository = null;

    /**
     * A null category, or one with id 0, sends no category id. selectedShopNearby starts as the
     * 3000 附近 entry, so the first request already carries a radius when a location is known. The
     * order and filter choices are stored here and shown in their title views.
     */
    private ShopCategory selectedShopCategory = null;
    private ShopNearby selectedShopNearby = null;
    private ShopOrder selectedShopOrder = null;
    private ShopFilter selectedShopFilter = null;

    /**
     * bdLocation itself is not read. Every row is rebound, and convert recomputes distance from
     * the coordinates held in UserData.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            //更新距离
            shopAdapter.notifyDataSetChanged();
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed (returns true). Other actions return
            // false, so the EditText keeps its default handling. This path reloads page 1 but does
            // not disable load-more, unlike refresh.
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                KeyboardUtils.hideSoftInput(search_content);
                mNextRequestPage = 1;
                loadShopData(1);
                return true;
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopRepository = new ShopRepository();
        setTitle("周边商圈");
        // An exception from LocationUtils.create is swallowed, so the screen still works.
        // locationUtils stays null and distances are never refreshed by a new fix.
        try {
            locationUtils = LocationUtils.create(SurroundingBusinessActivity.this, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters here. initView creates shopAdapter, which setShopData and the dialog
        // handlers use. initShopNearbyDialog sets the default radius before initData sends the
        // first request. loadShopCategory is asynchronous, so the category dialog may not exist
        // yet when that first request goes out.
        initView();
        initShopOrderDialog();
        initShopNearbyDialog();
        initShopFilterDialog();
        loadShopCategory();
        initData();
    }

    private void initView() {
        shopAdapter = new ShopAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(shopAdapter);
        shopAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mNextRequestPage has already been advanced by setShopData past the last page
                // loaded, so this asks for the following page.
                loadShopData(mNextRequestPage);
            }
        }, data_rv);
        data_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 2-pixel gap below every row. The onDraw and onDrawOver overrides only
                // call super.
                outRect.set(0, 0, 0, 2);
            }
        });
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        search_content.setOnEditorActionListener(onEditorActionListener);
    }

    private void initData() {
        refresh();
    }

    /**
     * Handles one successful page. The page counter advances even when the page is empty. A
     * refresh replaces the list, while a later page is appended only if it has rows. Example: a
     * refresh returning 7 rows sets the counter to 2 and calls loadMoreEnd(true), which hides the
     * end footer. A page of exactly 20 rows calls loadMoreComplete, so the next scroll requests
     * the following page.
     */
    private void setShopData(boolean isRefresh, List data) {
        mNextRequestPage++;
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            shopAdapter.setNewData(data);
        } else {
            if (size > 0) {
                shopAdapter.addData(data);
            }
        }
        // 20 is the page size sent as req.limit in loadShopData. Any shorter page means the server
        // has no more rows.
        if (size < 20) {
            shopAdapter.loadMoreEnd(isRefresh);
        } else {
            shopAdapter.loadMoreComplete();
        }
    }

    private void loadShopData(int page) {
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        // Without room info no request is sent and no callback runs.
        if(houseHolderInfo == null){
            return;
        }
        long estateId = houseHolderInfo.getEstateID().intValue();

        ShopQueryPageReq req = new ShopQueryPageReq();
        req.limit = "20";
        req.page = page + "";

        // Text that is empty or only whitespace sends no name filter.
        String queryName = search_content.getText().toString();
        if (!StringUtils.isTrimEmpty(queryName)) {
            req.setQueryName(queryName);
        }
        // Id 0 is the 全部 entry prepended in loadShopCategory, so it means no category filter.
        if (selectedShopCategory != null && selectedShopCategory.getId() != null && selectedShopCategory.getId() != 0L) {
            req.setShopCategoryId(selectedShopCategory.getId());
        }
        // Integer.MAX_VALUE is the 大于5000米 entry and means no radius limit. The radius is also
        // dropped when either stored coordinate is 0, the value the code treats as no fix yet.
        if (selectedShopNearby != null && selectedShopNearby.getRadius() != null && selectedShopNearby.getRadius() != Integer.MAX_VALUE) {
            Double latitude = UserData.getInstance().getLatitude();
            Double longitude = UserData.getInstance().getLongitude();
            if(latitude != 0d && longitude != 0d){
                req.setRadius(selectedShopNearby.getRadius());
                req.setLatitude(""+UserData.getInstance().getLatitude());
                req.setLongitude(""+UserData.getInstance().getLongitude());
            }

        }

        // Page 1 counts as a refresh. On success it replaces the rows, and on either outcome it
        // stops the spinner and turns load-more back on, undoing refresh's
        // setEnableLoadMore(false).
        final boolean isRefresh = page == 1;
        shopRepository.getShopListByEstate(estateId, req, new ResponseCallback<PageDataRes<Shop>>() {
            @Override
            public void onSuccess(PageDataRes<Shop> res) {
                // A non-zero code goes to checkTokenExpire. For a later page, loadMoreFail shows
                // the footer's failure state so the user can tap to retry.
                if (res.code == 0) {
                    setShopData(isRefresh, res.data.getList());
                    ToastCenterUtil.toast(SurroundingBusinessActivity.this, "查询成功");
                } else {
                    checkTokenExpire(res.code);
                    if (!isRefresh) {
                        shopAdapter.loadMoreFail();
                    }
                }
                if (isRefresh) {
                    shopAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // A transport failure shows the base class's networkErrorDialog, then calls
                // finish(1500) on it.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                if (isRefresh) {
                    shopAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    shopAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Resets paging to page 1 and asks for a new location when none has been recorded (time <= 0)
     * or the last one is older than 60000 ms (one minute). Distances update when the location
     * listener fires. locationUtils stays null if LocationUtils.create threw in onCreate, and then
     * the location request is skipped.
     */
    private void refresh() {
        mNextRequestPage = 1;
        // Load-more is switched off while page 1 loads, so scrolling cannot ask for page 2 at the
        // same time. The page-1 callback turns it back on.
        shopAdapter.setEnableLoadMore(false);
        loadShopData(mNextRequestPage);
        if (locationUtils == null) {
            return;
        }
        if (UserData.getInstance().getLocationTime() > 0 && (System.currentTimeMillis()-UserData.getInstance().getLocationTime()) > 60000) {
            //刷新位置服务
            locationUtils.start();
        } else if(UserData.getInstance().getLocationTime() <= 0){
            //刷新位置服务
            locationUtils.start();
        }
    }

    /**
     * xUtils routes clicks on these ids here. The search icon repeats the keyboard search. Each
     * dialog button does nothing until its helper exists, which for categories needs a successful
     * loadShopCategory.
     */
    @Event(value = {R.id.search_icon, R.id.cate_all, R.id.cate_nearby, R.id.cate_sorting, R.id.cate_filter})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                mNextRequestPage = 1;
                loadShopData(1);
                break;
            case R.id.cate_all:
                if(shopCategoryCLDH != null){
                    shopCategoryCLDH.show();
                }
                break;
            case R.id.cate_nearby:
                //附近
                if(nearbyCLDH != null){
                    nearbyCLDH.show();
                }
                break;
            case R.id.cate_sorting:
                // 智能排序
                if(orderCLDH != null){
                    orderCLDH.show();
                }
                break;
            case R.id.cate_filter:
                // 筛选
                if(filterCLDH != null){
                    filterCLDH.show();
                }
                break;
        }
    }

    private void loadShopCategory() {
        //初始化门店分类
        shopRepository.getShopCategory(new ResponseCallback<DataRes<List<ShopCategory>>>() {
            @Override
            public void onSuccess(DataRes<List<ShopCategory>> res) {
                if (res.code == 0) {
                    List<ShopCategory> dataList = new ArrayList<>();
                    // A synthetic 全部 entry with id 0 is placed first. loadShopData treats id 0 as
                    // no filter.
                    ShopCategory shopCategory = new ShopCategory();
                    shopCategory.setId(0L);
                    shopCategory.setShopCategoryName("全部");
                    dataList.add(shopCategory);
                    if(res.data !=null){
                        dataList.addAll(res.data);
                    }
                    shopCategoryCLDH = new CommonListDialogHelper<>(SurroundingBusinessActivity.this, dataList, new CommonListDialogHelper.ListDialogAdapter<ShopCategory>() {
                        @Override
                        public String getName(ShopCategory item) {
                            return item.getShopCategoryName();
                        }

                        @Override
                        public void onItemClick(ShopCategory item) {
                            // A pick updates the title, closes the dialog and reloads from page 1
                            // through initData.
                            SurroundingBusinessActivity.this.selectedShopCategory = item;
                            cate_all_title.setText(selectedShopCategory.getShopCategoryName());
                            shopCategoryCLDH.close();
                            initData();
                        }
                    });
                } else {
                    // When UiUtils.checkTokenExpire returns false, the server's msg is toasted.
                    if (!UiUtils.checkTokenExpire(res, SurroundingBusinessActivity.this)) {
                        ToastCenterUtil.toastLong(SurroundingBusinessActivity.this, res.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });

    }


    /**
     * The first entry, 附近 at 3000, is preselected without changing cate_nearby_title. The radii
     * match their 米 labels, and Integer.MAX_VALUE marks the unlimited 大于5000米 choice that
     * loadShopData skips.
     */
    private void initShopNearbyDialog(){
        List<ShopNearby> dataList = new ArrayList<>();
        ShopNearby shopNearby = new ShopNearby(3000, "附近");
        dataList.add(shopNearby);
        selectedShopNearby = shopNearby;
        dataList.add(new ShopNearby(500, "500米"));
        dataList.add(new ShopNearby(1000, "1000米"));
        dataList.add(new ShopNearby(2000, "2000米"));
        dataList.add(new ShopNearby(5000, "5000米"));
        dataList.add(new ShopNearby(Integer.MAX_VALUE, "大于5000米"));

        nearbyCLDH = new CommonListDialogHelper<>(SurroundingBusinessActivity.this, dataList, new CommonListDialogHelper.ListDialogAdapter<ShopNearby>() {
            @Override
            public String getName(ShopNearby item) {
                return item.getName();
            }

            @Override
            public void onItemClick(ShopNearby item) {
                SurroundingBusinessActivity.this.selectedShopNearby = item;
                cate_nearby_title.setText(selectedShopNearby.getName());
                nearbyCLDH.close();
                initData();
            }
        });
    }

    /**
     * Sort options carry codes 0 to 5. A pick stores the option, shows its name and reloads from
     * page 1.
     */
    private void initShopOrderDialog(){
        List<ShopOrder> dataList = new ArrayList<>();
        dataList.add(new ShopOrder(0, "智能排序"));
        dataList.add(new ShopOrder(1, "价位"));
        dataList.add(new ShopOrder(2, "评分"));
        dataList.add(new ShopOrder(3, "订单量"));
        dataList.add(new ShopOrder(4, "浏览量"));
        dataList.add(new ShopOrder(5, "距离"));
        orderCLDH = new CommonListDialogHelper<>(SurroundingBusinessActivity.this, dataList, new CommonListDialogHelper.ListDialogAdapter<ShopOrder>() {
            @Override
            public String getName(ShopOrder item) {
                return item.getName();
            }

            @Override
            public void onItemClick(ShopOrder item) {
                SurroundingBusinessActivity.this.selectedShopOrder = item;
                cate_sorting_title.setText(selectedShopOrder.getName());
                orderCLDH.close();
                initData();
            }
        });
    }

    /**
     * Filter options carry codes 0 to 4, with the same store, retitle and reload flow as the sort
     * dialog.
     */
    private void initShopFilterDialog(){
        List<ShopFilter> dataList = new ArrayList<>();
        dataList.add(new ShopFilter(0, "筛选"));
        dataList.add(new ShopFilter(1, "24小时营业"));
        dataList.add(new ShopFilter(2, "距离"));
        dataList.add(new ShopFilter(3, "评分"));
        dataList.add(new ShopFilter(4, "价位"));
        filterCLDH = new CommonListDialogHelper<>(SurroundingBusinessActivity.this, dataList, new CommonListDialogHelper.ListDialogAdapter<ShopFilter>() {
            @Override
            public String getName(ShopFilter item) {
                return item.getName();
            }

            @Override
            public void onItemClick(ShopFilter item) {
                SurroundingBusinessActivity.this.selectedShopFilter = item;
                cate_filter_title.setText(selectedShopFilter.getName());
                filterCLDH.close();
                initData();
            }
        });
    }

    /**
     * Starts with null data, filled by setNewData, and handles its own item clicks.
     * notifyDataSetChanged from the location listener reruns convert on every visible row.
     */
    private class ShopAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public ShopAdapter() {
            super(R.layout.shop_item, null);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Shop item) {
            ImageView store_icon = helper.getView(R.id.store_iv);
            // With no cover the default square image is shown. Otherwise the cover is passed
            // through ParamsTool.addSuffixCommonHouseItem before loading.
            if (item.getShopMainCover() != null) {
                ImagManager.loadImg(mContext, ParamsTool.addSuffixCommonHouseItem(item.getShopMainCover()), store_icon);
            } else {
                store_icon.setImageResource(R.mipmap.default_square);
            }
            helper.setText(R.id.store_name_tv, item.getShopName());

            String time = "营业时间 " + item.getShopOpeningStart() + "-" + item.getShopOpeningEnd();
            helper.setText(R.id.store_time_tv, time);

            helper.setText(R.id.store_address_tv, item.getShopAddress());

            //Feature
            LinearLayout store_attr_ll = helper.getView(R.id.store_attr_ll);
            // Rows are recycled, so both chip containers are emptied before one chip per entry is
            // added. Without this, chips from a previously bound shop would remain.
            store_attr_ll.removeAllViews();
            if (item.getFeatures() != null) {
                int count = item.getFeatures().length;
                for (int i = 0; i < count; i++) {
                    TextView textView = new TextView(mContext);
                    textView.setText(item.getFeatures()[i]);
                    textView.setTextColor(getResources().getColor(R.color.colorOrangeSelected2));
                    textView.setBackgroundResource(R.drawable.shape_orange_circle3);
                    textView.setTextSize(14);
                    textView.setPadding(5, 0, 5, 0);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 10, 0);
                    store_attr_ll.addView(textView, layoutParams);
                }
            }

            //ShopFlag
            LinearLayout shop_flag_ll = helper.getView(R.id.shop_flag_ll);
            shop_flag_ll.removeAllViews();
            if(item.getShopFlagList() != null && item.getShopFlagList().length > 0){
                int count = item.getShopFlagList().length;
                for (int i = 0; i < count; i++) {
                    // Flags for which parseShopFlag returns null are skipped. Width starts at 15
                    // dp and grows 10 dp per extra character, so a two-character flag is 25 dp
                    // wide.
                    String shopFlagName = StringUtil.parseShopFlag(item.getShopFlagList()[i]);
                    if(shopFlagName != null){
                        int length = shopFlagName.length();
                        TextView textView = new TextView(mContext);
                        textView.setWidth(SizeUtils.dp2px(15+(length-1)*10));
                        textView.setHeight(SizeUtils.dp2px(15));
                        textView.setText(shopFlagName);
                        textView.setTextColor(getResources().getColor(R.color.colorWhite));
                        textView.setBackgroundResource(R.drawable.life_store_hot);
                        textView.setTextSize(13);
                        textView.setPadding(0, 0, 0, 0);
                        textView.setGravity(Gravity.CENTER);
                        textView.setIncludeFontPadding(false);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(5, 0, 0, 0);
                        shop_flag_ll.addView(textView, layoutParams);
                    }
                }
            }

            //计算距离
            helper.setText(R.id.store_distance_tv, "");
            // The distance text was just cleared, so a recycled row never keeps an old value. It
            // stays blank unless both user coordinates are non-zero and both shop coordinates are
            // present.
            if(UserData.getInstance().getLatitude() != 0d && UserData.getInstance().getLongitude() != 0d && item.getLatitude() != null && item.getLongitude() != null){
                LatLng start = new LatLng(UserData.getInstance().getLatitude(), UserData.getInstance().getLongitude());
                // Text that is not a number leaves the distance blank.
                LatLng end = LocationUtils.latLng(item.getLatitude(), item.getLongitude());
                if (end == null) {
                    // Distance is the last step of convert, so returning early skips nothing else.
                    return;
                }
                double distance = DistanceByMcUtils.getDistanceByLL(start.latitude, start.longitude, end.latitude, end.longitude);
                int intDistance = (int)distance;
                // Under 1000 m the distance is shown in whole metres, truncated (856.9 becomes
                // 距你856m). Otherwise it is shown in km, rounded up to one decimal: 1234 m gives
                // 1.234, which becomes 1.3, so 距你1.3km.
                if(intDistance < 1000){
                    helper.setText(R.id.store_distance_tv, "距你"+intDistance+"m");
                } else {
                    BigDecimal distanceK = new BigDecimal(Double.valueOf(distance/1000d));
                    distanceK = distanceK.setScale(1, BigDecimal.ROUND_UP);
                    helper.setText(R.id.store_distance_tv, "距你"+distanceK.doubleValue()+"km");
                }
            }

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Opens ShopActivity with the tapped Shop under the extra key "data", so Shop must be
            // Serializable or Parcelable for putExtra to accept it.
            Shop shop = (Shop) adapter.getData().get(position);
            Intent intent = new Intent(mContext, ShopActivity.class);
            intent.putExtra("data", shop);
            startActivity(intent);
        }
    }
}
