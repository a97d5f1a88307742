/*
 * Shows a paged, pull-to-refresh list of house listings for the estate in the stored room info.
 * The list can be narrowed by category, sort order, listing age and distance, each picked from a
 * popup list. Each popup choice writes a filter field and calls initData, which shows the spinner
 * and calls refresh. refresh resets paging and calls loadData, which turns the filter fields into
 * a query map, and setData then replaces or appends rows and advances the page counter. A host can
 * push in a search box, a keyword or a reload through setFragmentData, and tapping a row opens one
 * of three detail screens chosen by the listing's type.
 */
package com.renrafen.jjgj.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.HouseRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.HouseResourceListRes;
import com.renrafen.jjgj.ui.activity.HouseDetailActivity;
import com.renrafen.jjgj.ui.activity.HouseRentDetailActivity;
import com.renrafen.jjgj.ui.activity.HouseSellDetailActivity;
import com.renrafen.jjgj.ui.adapter.HouseAdapter;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.LocationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 房屋二手买卖
 * 此Fragment已弃用
 */
@Deprecated
@ContentView(R.layout.fragment_life_house)
public class LifeHouseFragment extends XUtilsBaseFragment {

    /**
     * The four title views show the label of the option last picked in their popup, so the header
     * reflects the active filters.
     */
    @ViewInject(R.id.cate_sorting_title)
    private TextView cateSortingTitle;
    @ViewInject(R.id.cate_all_title)
    private TextView cateAllTitle;
    @ViewInject(R.id.cate_filter_title)
    private TextView cateFilterTitle;
    @ViewInject(R.id.cate_nearby_title)
    private TextView cateNearbyTitle;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    /**
     * The one popup currently tracked; every header tap replaces it, so at most one list dialog is
     * referenced at a time.
     */
    private Dialog listChooseDialog;

    private HouseAdapter adapter;
    private HouseRepository houseRepository;


    /**
     * Search box given by the host through setFragmentData state 0; once set, its text is read on
     * every page request and replaces any keyword set by state 1.
     */
    private EditText parentSearchEt;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        houseRepository = new HouseRepository();
        // Created before initData runs, because refresh may call locationUtils.start() on the
        // first load.
        locationUtils = LocationUtils.create(getContext());
        initView();
        // initView installs a new empty adapter, so the first page is requested for every new view.
        initData();
        return rootView;
    }

    private void initView() {
        adapter = new HouseAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 0 opens the sale screen, 1 the rent screen and 2 the new-house screen; a
                // null type or any other value leaves the tap with no effect.
                HouseResource item = (HouseResource) adapter.getItem(position);
                if (item.type != null) {
                    Intent intent = null;
                    //二手房
                    if (item.type == 0) {
                        intent = new Intent(getContext(), HouseSellDetailActivity.class);
                    } else if (item.type == 1) {
                        //租房
                        intent = new Intent(getContext(), HouseRentDetailActivity.class);
                    } else if (item.type == 2) {
                        //新房
                        intent = new Intent(getContext(), HouseDetailActivity.class);
                    }
                    if (intent == null) return;
                    // Each detail screen receives the listing id under the extra "key_id".
                    intent.putExtra("key_id", item.id);
                    getContext().startActivity(intent);
                }
            }
        });
        data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_rv.setAdapter(adapter);
        // Scrolling to the end requests the page held in mNextRequestPage, which setData moves
        // forward after each successful response.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });


    }


    /**
     * Next page to request, counted from 1; refresh sets it back to 1 and setData adds one per
     * successful response, so after the first page it is 2.
     */
    private int mNextRequestPage = 1;

    private void initData() {
        // The null check skips loading when setFragmentData calls this before the views are bound.
        if (data_srl != null) {
            data_srl.setRefreshing(true);
            refresh();
        }
    }

    @Event(value = {R.id.cate_all, R.id.cate_sorting, R.id.cate_filter, R.id.cate_nearby})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.cate_all:
                // Any open popup is dismissed before another is shown, so switching headers never
                // stacks dialogs.
                if (listChooseDialog != null && listChooseDialog.isShowing()) {
                    listChooseDialog.dismiss();
                }
                listChooseDialog = DialogHelper.showListChooseDialog(getActivity(), cateData, cateListOnItemClickListener);
                break;
            case R.id.cate_sorting:
                if (listChooseDialog != null && listChooseDialog.isShowing()) {
                    listChooseDialog.dismiss();
                }
                listChooseDialog = DialogHelper.showListChooseDialog(getActivity(), sortData, sortListOnItemClickListener);
                break;
            case R.id.cate_filter:
                if (listChooseDialog != null && listChooseDialog.isShowing()) {
                    listChooseDialog.dismiss();
                }
                listChooseDialog = DialogHelper.showListChooseDialog(getActivity(), filterData, filterListOnItemClickListener);
                break;
            case R.id.cate_nearby:
                if (listChooseDialog != null && listChooseDialog.isShowing()) {
                    listChooseDialog.dismiss();
                }
                listChooseDialog = DialogHelper.showListChooseDialog(getActivity(), nearbyData, nearbyListOnItemClickListener);
                break;
        }
    }


    /**
     * Position 0 in each array is the "no filter" entry; the listeners turn the tapped position
     * into the query value.
     */
    private static String[] cateData = {"全部分类", "房屋出售", "房屋租赁"};
    private static String[] nearbyData = {"附近", "500米", "1000米", "2000米", "5000米", "大于5000米"};
    private static String[] sortData = {"智能排序", "价格升序", "价格降序", "发布时间升序", "发布时间降序"};
    private static String[] filterData = {"筛选", "3天内", "4天-7天", "8天-14天", "14天以上"};

    /**
     * Empty strings and -1 mean "not applied"; loadData leaves such fields out of the query.
     */
    private String type = "";
    private int sidx = -1;
    private String subDay = "";
    private int nearType = -1;
    private String keyword = null;

    private AdapterView.OnItemClickListener nearbyListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String itemData = nearbyData[position];
            cateNearbyTitle.setText(itemData);
            // Position minus one: "附近" gives -1 (no distance filter), "500米" gives 0 and "大于5000米"
            // gives 4, which is sent as nearType.
            nearType = position - 1;
            initData();

            if (listChooseDialog != null) {
                listChooseDialog.dismiss();
            }
        }
    };

    private AdapterView.OnItemClickListener cateListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String itemData = cateData[position];
            cateAllTitle.setText(itemData);

            // Positions 1 and 2 send "0" and "1", the same sale and rent values the row click
            // checks; position 0 clears the filter.
            if (position == 0) {
                type = "";
            } else if (position == 1) {
                type = "0";
            } else if (position == 2) {
                type = "1";
            }

            initData();
            listChooseDialog.dismiss();
        }
    };


    private AdapterView.OnItemClickListener sortListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String itemData = sortData[position];
            cateSortingTitle.setText(itemData);

            // Position 0 gives -1 (default order); positions 1 to 4 give 0 to 3, which loadData
            // maps to price ascending/descending and create_time ascending/descending.
            sidx = position - 1;
            initData();

            if (listChooseDialog != null) {
                listChooseDialog.dismiss();
            }
        }
    };


    private AdapterView.OnItemClickListener filterListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String itemData = filterData[position];
            cateFilterTitle.setText(itemData);

            // The bucket index is sent rather than a day count: "3天内" sends "1" and "14天以上" sends
            // "4".
            if (position == 0) {
                subDay = "";
            } else {
                subDay = String.valueOf(position);
            }

            initData();
            listChooseDialog.dismiss();
        }
    };


    private LocationUtils locationUtils = null;


    /**
     * Builds the query from the current filter fields and the requested page, then hands the
     * result to setData or marks the load as failed.
     */
    private void loadData(int nextRequestPage) {
        //当前是不是第一页
        final boolean isFirstPage = nextRequestPage == 1;
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        // Without room info there is no estate to query, so the method returns before any request
        // is sent.
        if (roomInfo == null) {
            return;
        }
        String estateId = String.valueOf(roomInfo.getEstateID());

        if (parentSearchEt != null) {
            // The box text is read on every page, so the keyword is taken from whatever the box
            // holds when each request is made.
            keyword = parentSearchEt.getText().toString();
        }

        HashMap<String, String> map = new HashMap<>();


        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }

        if (!TextUtils.isEmpty(estateId)) {
            map.put("estateId", estateId);
        }


        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }


        if (nearType != -1) {
            map.put("nearType", "" + nearType);

            double longitude = UserData.getInstance().getLongitude();
            double latitude = UserData.getInstance().getLatitude();
            // Coordinates are sent only when at least one is non-zero; 0,0 is treated as having no
            // location fix.
            if (latitude != 0 || longitude != 0) {
                map.put("lat", String.valueOf(latitude));
                map.put("lng", String.valueOf(longitude));
            }


        }



        if (sidx != -1) {
            if (sidx ==0 ) {  //从低到高 单价
                map.put("sidx", "single_price");
                map.put("order", "asc");
            } else if (sidx ==1 ) { //从高到低  单价
                map.put("sidx", "single_price");
                map.put("order", "desc");
            } else if (sidx ==2 ) { //从低到高 时间
                map.put("sidx", "create_time");
                map.put("order", "asc");
            } else if (sidx ==3 ) { //从高到低  时间
                map.put("sidx", "create_time");
                map.put("order", "desc");
            }
        }


        if (!TextUtils.isEmpty(subDay)) {
            map.put("subDay", subDay);
        }


        // This page size must match the "size < 20" check in setData, which decides when the list
        // has ended.
        int limit = 20;
        map.put("limit", String.valueOf(limit));
        map.put("page", String.valueOf(nextRequestPage));

        houseRepository.getHotHouseResources(map, new ResponseCallback<HouseResourceListRes>() {
            @Override
            public void onSuccess(HouseResourceListRes data) {
                // Code 0 means success; other codes go to the token-expiry check, and a failed
                // later page is marked failed so load-more can retry it.
                if (data.code == 0) {
                    setData(isFirstPage, data.page.list);
                } else {
                    UiUtils.checkTokenExpire(data.code, getContext());
                    if (!isFirstPage) {
                        adapter.loadMoreFail();
                    }
                }
                // On the first page, the load-more that refresh disabled is turned back on and the
                // spinner stops, whatever the response code.
                if (isFirstPage) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // A failed first page stops the spinner, while a failed later page only marks
                // load-more as failed, leaving the counter unchanged for a retry.
                ToastCenterUtil.toast(getActivity(), "网络异常");
                if (isFirstPage) {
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
        adapter.setEnableLoadMore(false); // 这里的作用是防止下拉刷新的时候还可以上拉加载
        loadData(mNextRequestPage);
        // A new location fix is started only when an earlier fix exists and is older than 60000
        // ms; a location time of 0 never starts it here.
        if (UserData.getInstance().getLocationTime() > 0) {
            if (System.currentTimeMillis() - UserData.getInstance().getLocationTime() > 60000L) {
                locationUtils.start();
            }
        }
    }

    private void setData(boolean isRefresh, List data) {
        // The counter advances on every successful response, even an empty page.
        mNextRequestPage++;

        int size = 0;
        if (data != null) {
            size = data.size();
        }

        // A refresh replaces all rows with the new list; a later page appends only when it has
        // rows.
        if (isRefresh) {
            adapter.setNewData(data);
        } else {
            if (size > 0) {
                adapter.addData(data);
            }
        }

        // For example, 20 rows keeps paging open for the next page, while 7 rows (or none) ends
        // the list; isRefresh is passed on to loadMoreEnd.
        if (size < 20) {
            // the end
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void setFragmentData(int state, Object... data) {
        // State 0 stores the host's search box, state 1 sets the keyword and reloads, and state 3
        // reloads with the current filters; other states are ignored.
        switch (state) {
            case 0:
                parentSearchEt = (EditText) data[0];
                break;
            case 3:
                initData();
                break;
            case 1:
                keyword = (String) data[0];
                initData();
                break;
        }
    }
}
