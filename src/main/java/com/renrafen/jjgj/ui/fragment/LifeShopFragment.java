/*
 * Shows a paged list of shops for the current room's estate, with category, nearby-radius, sort
 * and filter dialogs above it. Dialog picks and parent signals reload through initData, and
 * swipe-to-refresh calls refresh directly; refresh resets the page counter to 1 and calls
 * loadData, and the adapter's load-more callback calls loadData with the next page. loadData
 * builds the request from the parent's search field, the selected category and the selected
 * radius. setShopData then replaces or appends the list and decides whether more pages remain. The
 * parent screen supplies the search field and reload signals through setFragmentData.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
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
import com.renrafen.jjgj.ui.activity.ShopActivity;
import com.renrafen.jjgj.ui.dialog.CommonListDialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.LocationUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import map.baidu.ar.utils.DistanceByMcUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_life_shop)
@Deprecated
public class LifeShopFragment extends XUtilsBaseFragment {
    // 发起搜索的et
    private EditText parentSearchEt;

    /**
     * Created in onViewCreated; every category and shop-list request goes through it.
     */
    private ShopRepository shopRepository = null;
    private ShopAdapter adapter;
    /**
     * Page number loadData asks for next. refresh resets it to 1, and each successful response
     * advances it by one, so after a full first page it is 2.
     */
    private int mNextRequestPage = 1;

    /**
     * Started from refresh only when the last known location fix is more than a minute old.
     */
    private LocationUtils locationUtils = null;

    // 店铺分类
    private CommonListDialogHelper<ShopCategory> shopCategoryCLDH;
    // 附近
    private CommonListDialogHelper<ShopNearby> nearbyCLDH;
    // 排序
    private CommonListDialogHelper<ShopOrder> orderCLDH;
    // 筛选
    private CommonListDialogHelper<ShopFilter> filterCLDH;

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.cate_all_title)
    private TextView cate_all_title;
    @ViewInject(R.id.cate_nearby_title)
    private TextView cate_nearby_title;
    @ViewInject(R.id.cate_sorting_title)
    private TextView cate_sorting_title;
    @ViewInject(R.id.cate_filter_title)
    private TextView cate_filter_title;

    /**
     * Guards the category load so it runs once per fragment instance; the first page is requested
     * again whenever the view is recreated.
     */
    private boolean initDataFlag = false;
    /**
     * Last search text. loadData overwrites it from the parent's field when that field is
     * non-blank, and setFragmentData case 1 sets it before reloading.
     */
    private String keyword = null;

    /**
     * The current dialog picks, null until chosen; the nearby pick is also set when its dialog is
     * first built.
     */
    private ShopCategory selectedShopCategory = null;
    private ShopNearby selectedShopNearby = null;
    private ShopOrder selectedShopOrder = null;
    private ShopFilter selectedShopFilter = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shopRepository = new ShopRepository();
        locationUtils = LocationUtils.create(getContext());

        // initView must run before initData, because refresh uses the adapter and listeners that
        // initView sets up.
        initView();

        initData();
        if (!initDataFlag) {
            initDataFlag = true;
            loadShopCategory();
        }
    }

    private void initView() {
        adapter = new ShopAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_rv.setAdapter(adapter);

        // Passing data_rv lets the adapter fire this when the list scrolls to its end; loadData
        // then asks for whatever page setShopData last advanced to.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        },data_rv);

        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initData() {
        if (data_srl != null) {
            // Shows the spinner before the request; loadData's callback turns it off once page 1
            // succeeds or fails.
            data_srl.setRefreshing(true);
            refresh();
        }
    }

    private void setShopData(boolean isRefresh, List<Shop> data) {
        // Advances on every successful response, even an empty one, because loadData only reaches
        // here when code is 0.
        mNextRequestPage++;

        int size = data == null ? 0 : data.size();
        // A refresh replaces the list, including with null or empty data, while a load-more
        // appends only when something arrived.
        if (isRefresh) {
            adapter.setNewData(data);
        } else if (size > 0){
            adapter.addData(data);
        }

        // The request limit is 20, so a shorter page is taken as the last one. For example, 12
        // items on page 1 give setNewData, the counter moves from 1 to 2, and loadMoreEnd(true)
        // stops further paging; exactly 20 items give loadMoreComplete, so scrolling asks for page
        // 2.
        if (size < 20){
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void loadShopCategory() {
        // Runs once per fragment instance; until it succeeds shopCategoryCLDH stays null and the
        // category button does nothing.
        shopRepository.getShopCategory(new ResponseCallback<DataRes<List<ShopCategory>>>() {

            @Override
            public void onSuccess(DataRes<List<ShopCategory>> result) {
                if (result.code == 0) {
                    // A synthetic "全部" entry with id 0 is put first; loadData treats id 0 as no
                    // category filter.
                    List<ShopCategory> dataList = new ArrayList<>();
                    ShopCategory shopCategory = new ShopCategory();
                    shopCategory.setId(0L);
                    shopCategory.setShopCategoryName("全部");
                    dataList.add(shopCategory);
                    if (result.data != null) {
                        dataList.addAll(result.data);
                    }

                    shopCategoryCLDH = new CommonListDialogHelper(getActivity(), dataList, new CommonListDialogHelper.ListDialogAdapter() {
                        @Override
                        public String getName(Object object) {
                            return ((ShopCategory)object).getShopCategoryName();
                        }

                        @Override
                        public void onItemClick(Object object) {
                            // Picking an entry stores it, shows its name on the button, and
                            // reloads from page 1 with the new filter.
                            selectedShopCategory = (ShopCategory)object;
                            cate_all_title.setText(selectedShopCategory.getShopCategoryName());
                            shopCategoryCLDH.close();
                            initData();
                        }
                    });

                } else {
                    // A non-zero code shows the server message only when checkTokenExpire returns
                    // false for this result.
                    if (!UiUtils.checkTokenExpire(result, getContext())) {
                        ToastCenterUtil.toastLong(getActivity(), result.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes result) {
                NetworkErrorDialog.showFor(getActivity(), 1500);
            }
        });
    }

    private void loadData(final int page) {
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        // Without a room there is no estate id, so no request is sent.
        if(null == roomInfo){
            return;
        }

        long communityId = roomInfo.getEstateID().intValue();

        ShopQueryPageReq req = new ShopQueryPageReq();
        req.limit = "20";
        // Page is sent as text, e.g. page 3 becomes "3", together with the fixed limit of 20 that
        // setShopData relies on.
        req.page = page + "";
        // The search name comes from the parent's field at request time, and only when it is
        // non-blank after trimming.
        if (parentSearchEt != null && !StringUtils.isTrimEmpty(parentSearchEt.getText().toString())) {
            keyword = parentSearchEt.getText().toString();
            req.setQueryName(keyword);
        }

        // Id 0 is the synthetic "全部" entry, so it and a null id send no category.
        if (selectedShopCategory != null && selectedShopCategory.getId() != null && selectedShopCategory.getId() != 0L) {
            req.setShopCategoryId(selectedShopCategory.getId());
        }

        // The radius is sent only with a known position: 0.0 latitude or longitude counts as
        // unknown. Integer.MAX_VALUE is the "大于5000米" entry, which sends no radius.
        if (selectedShopNearby != null && selectedShopNearby.getRadius() != null
                && selectedShopNearby.getRadius() != Integer.MAX_VALUE
                && UserData.getInstance().getLatitude() != 0.0
                && UserData.getInstance().getLongitude() != 0.0) {
            req.setRadius(selectedShopNearby.getRadius());
            req.setLatitude(UserData.getInstance().getLatitude() + "");
            req.setLongitude(UserData.getInstance().getLongitude() + "");
        }

        // Captured as final so the callbacks know whether to replace the list and stop the
        // spinner, or to report a load-more result.
        final boolean isRefresh = (page == 1);

        shopRepository.getShopListByEstate(communityId, req, new ResponseCallback<PageDataRes<Shop>>() {

            @Override
            public void onSuccess(PageDataRes<Shop> result) {
                if (result.code == 0) {
                    // Assumes result.data is present whenever code is 0.
                    setShopData(isRefresh, result.data.getList());
                } else {
                    // On an error code, a load-more shows its failure state; a refresh leaves the
                    // current list as it was.
                    UiUtils.checkTokenExpire(result, getContext());
                    if (!isRefresh) {
                        adapter.loadMoreFail();
                    }
                }

                // refresh disabled load-more while page 1 was loading; it is re-enabled here on
                // every outcome so paging resumes.
                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFail(CommonRes result) {
                // A network failure shows the error dialog for 1500 ms and then settles the
                // spinner or the load-more state, like an error code does.
                NetworkErrorDialog.showFor(getActivity(), 1500);

                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void refresh() {
        mNextRequestPage = 1;
        // Load-more stays off until the page-1 callback, so a scroll-triggered request cannot
        // interleave with the reload.
        adapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);

        //信息有效期默认1分钟
        if((UserData.getInstance().getLocationTime() > 0) && (System.currentTimeMillis() - UserData.getInstance().getLocationTime() >
                60 * 1000)) {
            // A location time of 0 means no fix yet, and no restart happens then. Example: a fix
            // taken 90,000 ms ago exceeds 60,000 ms, so locating starts again.
            locationUtils.start();
        }
    }

    private void initShopNearbyDialog() {
        List<ShopNearby> dataList = new ArrayList<>();

        // The 3000 m "附近" entry comes first and is pre-selected as soon as the dialog is built.
        // From then on loadData sends this radius even if the user closes the dialog without
        // picking.
        ShopNearby shopNearby0 = new ShopNearby(3000, "附近");
        dataList.add(shopNearby0);
        selectedShopNearby = shopNearby0;

        ShopNearby shopNearby1 = new ShopNearby(500, "500米");
        ShopNearby shopNearby2 = new ShopNearby(1000, "1000米");
        ShopNearby shopNearby3 = new ShopNearby(2000, "2000米");
        ShopNearby shopNearby4 = new ShopNearby(5000, "5000米");
        // Integer.MAX_VALUE marks "more than 5000 m"; loadData sends no radius for it.
        ShopNearby shopNearby5 = new ShopNearby(Integer.MAX_VALUE, "大于5000米");
        dataList.add(shopNearby1);
        dataList.add(shopNearby2);
        dataList.add(shopNearby3);
        dataList.add(shopNearby4);
        dataList.add(shopNearby5);

        nearbyCLDH = new CommonListDialogHelper(getActivity(), dataList, new CommonListDialogHelper.ListDialogAdapter() {
            @Override
            public String getName(Object object) {
                return ((ShopNearby)object).getName();
            }

            @Override
            public void onItemClick(Object object) {
                // Like the category dialog, a pick stores the entry, relabels the button and
                // reloads from page 1.
                selectedShopNearby = (ShopNearby)object;
                cate_nearby_title.setText(selectedShopNearby.getName());
                nearbyCLDH.close();
                initData();
            }
        });
    }

    private void initShopOrderDialog() {
        List<ShopOrder> dataList = new ArrayList<>();

        ShopOrder shopOrder1 = new ShopOrder(0, "智能排序"); // 排序方式 0 智能排序 1 价位 2 评分 3 订单量 4 浏览量 5 距离
        ShopOrder shopOrder2 = new ShopOrder(1, "价位");
        ShopOrder shopOrder3 = new ShopOrder(2, "评分");
        ShopOrder shopOrder4 = new ShopOrder(3, "订单量");
        ShopOrder shopOrder5 = new ShopOrder(4, "浏览量");
        ShopOrder shopOrder6 = new ShopOrder(5, "距离");
        dataList.add(shopOrder1);
        dataList.add(shopOrder2);
        dataList.add(shopOrder3);
        dataList.add(shopOrder4);
        dataList.add(shopOrder5);
        dataList.add(shopOrder6);

        orderCLDH = new CommonListDialogHelper(getActivity(), dataList, new CommonListDialogHelper.ListDialogAdapter() {
            @Override
            public String getName(Object object) {
                return ((ShopOrder)object).getName();
            }

            @Override
            public void onItemClick(Object object) {
                // The chosen order is stored and the list reloaded from page 1; loadData does not
                // read selectedShopOrder.
                selectedShopOrder = (ShopOrder)object;
                cate_sorting_title.setText(selectedShopOrder.getName());
                orderCLDH.close();
                initData();
            }
        });
    }

    private void initShopFilterDialog() {
        List<ShopFilter> dataList = new ArrayList<>();

        // Entry codes run from 0 to 4, with 0 being the plain "筛选" label.
        ShopFilter shopFilter0 = new ShopFilter(0, "筛选");
        ShopFilter shopFilter1 = new ShopFilter(1, "24小时营业");
        ShopFilter shopFilter2 = new ShopFilter(2, "距离");
        ShopFilter shopFilter3 = new ShopFilter(3, "评分");
        ShopFilter shopFilter4 = new ShopFilter(4, "价位");
        dataList.add(shopFilter0);
        dataList.add(shopFilter1);
        dataList.add(shopFilter2);
        dataList.add(shopFilter3);
        dataList.add(shopFilter4);

        filterCLDH = new CommonListDialogHelper(getActivity(), dataList, new CommonListDialogHelper.ListDialogAdapter() {
            @Override
            public String getName(Object object) {
                return ((ShopFilter)object).getName();
            }

            @Override
            public void onItemClick(Object object) {
                // The chosen filter is stored and the list reloaded from page 1; loadData does not
                // read selectedShopFilter.
                selectedShopFilter = (ShopFilter) object;
                cate_filter_title.setText(selectedShopFilter.getName());
                filterCLDH.close();
                initData();
            }
        });
    }

    @Event({R.id.cate_all,R.id.cate_nearby,R.id.cate_sorting,R.id.cate_filter})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            // The category dialog is built only by loadShopCategory's success path, so this waits
            // for that; the other three dialogs are built on first tap and reused after.
            case R.id.cate_all:
                // 全部(分类)
                if (shopCategoryCLDH != null) {
                    shopCategoryCLDH.show();
                }
                break;
            case R.id.cate_nearby:
                // 附近
                if (nearbyCLDH == null) {
                    initShopNearbyDialog();
                }
                nearbyCLDH.show();
                break;
            case R.id.cate_sorting:
                // 排序
                if (orderCLDH == null) {
                    initShopOrderDialog();
                }
                orderCLDH.show();
                break;
            case R.id.cate_filter:
                // 筛选
                if (filterCLDH == null) {
                    initShopFilterDialog();
                }
                filterCLDH.show();
                break;
        }
    }

    @Override
    public void setFragmentData(int what, Object... objects) {
        // Codes from the parent: 0 hands over the search field loadData reads, 1 sets the keyword
        // and reloads, 2 does nothing, 3 reloads.
        switch (what) {
            case 0:
                // Until this arrives, parentSearchEt is null and requests carry no search name.
                parentSearchEt = (EditText)objects[0];
                break;
            case 1:
                // 搜索条件变化
                keyword = (String) objects[0];
                initData();
                break;
            case 2:
                break;
            case 3:
                // 重新刷新数据
                initData();
                break;
        }
    }

    private class ShopAdapter extends BaseQuickAdapter<Shop,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        public ShopAdapter() {
            // Starts with no data; setShopData supplies each page, and the adapter is its own
            // item-click listener.
            super(R.layout.shop_item,null);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Shop item) {
            final ImageView imageView = (ImageView) helper.getView(R.id.store_iv);
            // Shops without a cover show the default square image instead of a stale picture from
            // a recycled row.
            if (item.getShopMainCover() != null) {
                ImagManager.loadImg(mContext, ParamsTool.addSuffixCommonHouseItem(item.getShopMainCover()), imageView);
            } else {
                imageView.setImageResource(R.mipmap.default_square);
            }

            helper.setText(R.id.store_name_tv, item.getShopName());
            helper.setText(R.id.store_time_tv, "营业时间 "+item.getShopOpeningStart()+"-"+item.getShopOpeningEnd());
            helper.setText(R.id.store_address_tv, item.getShopAddress());

            // 特点
            final LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.store_attr_ll);
            // Rows are recycled, so old feature tags are removed before the current shop's tags
            // are added.
            linearLayout.removeAllViews();
            if (item.getFeatures() != null) {
                for (int i = 0; i < item.getFeatures().length; i++) {
                    TextView tv = new TextView(mContext);
                    tv.setText(item.getFeatures()[i]);
                    tv.setTextColor(getResources().getColor(R.color.lifeStoreAttr));
                    tv.setBackgroundResource(R.drawable.life_store_attr);
                    tv.setTextSize(14);
                    tv.setPadding(5,0,5,0);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0,0,10,0);
                    linearLayout.addView(tv,params);
                }
            }

            // 店铺标记
            final LinearLayout shopFlagLL = (LinearLayout) helper.getView(R.id.shop_flag_ll);
            // Cleared for the same recycling reason; flags that StringUtil.parseShopFlag maps to
            // null are skipped.
            shopFlagLL.removeAllViews();
            if (item.getShopFlagList() != null && item.getShopFlagList().length > 0) {
                for (int i = 0; i < item.getShopFlagList().length; i++) {
                    String flag = StringUtil.parseShopFlag(item.getShopFlagList()[i]);
                    if (flag == null) {
                        continue;
                    }

                    int flagLen = flag.length();

                    TextView tv = new TextView(mContext);
                    // Width grows with the label: 15 dp plus 10 dp per extra character, so a
                    // two-character flag is 25 dp wide and 15 dp high.
                    tv.setWidth(SizeUtils.dp2px(15 + (flagLen - 1) * 10));
                    tv.setHeight(SizeUtils.dp2px(15));
                    tv.setText(flag);
                    tv.setTextColor(getResources().getColor(R.color.colorWhite));
                    tv.setBackgroundResource(R.drawable.life_store_hot);
                    tv.setTextSize(13);
                    tv.setPadding(0, 0, 0, 0);
                    tv.setGravity(Gravity.CENTER);
                    tv.setIncludeFontPadding(false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(5, 0, 0, 0);
                    shopFlagLL.addView(tv, params);
                }
            }

            // 距离
            helper.setText(R.id.store_distance_tv, "");
            if (UserData.getInstance().getLatitude() != 0.0
                    && UserData.getInstance().getLongitude() != 0.0
                    && item.getLatitude() != null
                    && item.getLongitude() != null) {

                LatLng sourceLatLng = new LatLng(UserData.getInstance().getLatitude(), UserData.getInstance().getLongitude());
                // Non-numeric coordinate strings leave the distance blank.
                LatLng targetLatLng = LocationUtils.latLng(item.getLatitude(), item.getLongitude());
                if (targetLatLng == null) {
                    return;
                }
                double distance = DistanceByMcUtils.getDistanceByLL(sourceLatLng.latitude, sourceLatLng.longitude, targetLatLng.latitude, targetLatLng.longitude);

                // The code treats the distance as metres and truncates it. For example, 842.7
                // becomes "距你842m".
                int distance2 = (int)distance;
                if (distance2 < 1000) {
                    helper.setText(R.id.store_distance_tv, "距你" + distance2 + "m");
                } else {
                    // At 1000 or more it shows kilometres rounded up to one decimal: 1234.5 gives
                    // 1.2345, and ROUND_UP makes it "距你1.3km".
                    BigDecimal b = new BigDecimal(distance / 1000);
                    helper.setText(R.id.store_distance_tv, "距你" + b.setScale(1, BigDecimal.ROUND_UP).doubleValue() + "km");
                }
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The tapped Shop is passed to ShopActivity under the "data" key.
            Shop shop = (Shop)adapter.getData().get(position);

            Intent intent = new Intent(mContext, ShopActivity.class);
            intent.putExtra("data", shop);
            startActivity(intent);
        }
    }
}
