/*
 * Shows the shops of the current estate in a two-column grid that pages 20 at a time, with
 * pull-to-refresh and scroll-to-load-more, above a second grid filled with locally built product
 * models. Every resume rebuilds the views, adapter and repository and then starts a refresh. A
 * refresh clears the list, resets the page counter to 1 and has loadFyxData request that page. Its
 * callbacks hand successful results to setFyxData, which appends them, advances the counter and
 * tells the adapter whether more pages remain. Tapping a non-header entry opens ShopActivity with
 * that shop.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.GoodSellerProductModel;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.net.req.ShopQueryPageReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.activity.ShopActivity;
import com.renrafen.jjgj.ui.adapter.HomeAdapter;
import com.renrafen.jjgj.ui.adapter.ProductsLocalAdapter;
import com.renrafen.jjgj.ui.entity.HomeSection;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.widget.NetworkErrorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台商家列表
 */
public class TabFragmentShangJia extends Fragment {

    /**
     * Backing list handed to homeAdapter, so clearing it here empties the adapter's data; refresh
     * clears it directly and setFyxData locks on it while appending.
     */
    private List<HomeSection> dataList = new ArrayList<>();
    private RecyclerView data_rv;
    private SwipeRefreshLayout data_srl;
    private HomeAdapter homeAdapter;
    private ShopRepository shopRepository;
    /**
     * Page number the next load-more request will ask for; refresh sets it back to 1 and each
     * successful response moves it forward by one.
     */
    private int mFyxNextRequestPage = 1;

    /**
     * Stores the label in the fragment arguments under the key "label" so it is kept if the system
     * recreates the fragment.
     */
    public static TabFragmentShangJia newInstance(String label) {
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        TabFragmentShangJia fra = new TabFragmentShangJia();
        fra.setArguments(bundle);
        return fra;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The whole setup runs on every resume, so coming back to this tab replaces the adapter,
        // the repository and the list contents and reloads from page 1.
        super.onResume();
        initView();
        RecyclerView mRecycleView = (RecyclerView)getView().findViewById(R.id.recycleViewTab);
        // The local product grid is filled once per resume with the 16 models built by
        // addTestData.
        mRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        List<GoodSellerProductModel> list = new ArrayList<>();

        mRecycleView.setAdapter(new ProductsLocalAdapter(getActivity(), addTestData(list)));
        // initView must run before this, because initData uses data_srl and homeAdapter, which
        // initView assigns.
        initData();
        Log.i("shopRepository","TabFragmentShangJia ,onResume() {");
    }

    private void initView() {

        data_rv = (RecyclerView) getView().findViewById(R.id.data_rv);
        data_srl = (SwipeRefreshLayout) getView().findViewById(R.id.data_srl);

        homeAdapter = new HomeAdapter(R.layout.home_shop_item, R.layout.home_shop_header_item, dataList);
        shopRepository = new ShopRepository();

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        data_rv.setLayoutManager(manager);
        data_rv.setAdapter(homeAdapter);
        // Load-more always asks for the stored page number, so after page 1 succeeds the next
        // scroll to the end requests page 2.
        homeAdapter.setOnLoadMoreListener(() -> loadFyxData(mFyxNextRequestPage), data_rv);
        data_srl.setOnRefreshListener(() -> refresh());
        // Only shop entries open a screen; header sections are ignored. The shop is passed to
        // ShopActivity as the "data" extra.
        homeAdapter.setOnItemClickListener((adapter, view, i) -> {
            HomeSection item = (HomeSection) adapter.getData().get(i);
            if (!item.isHeader) {
                Shop shop = item.t;
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("data", shop);
                startActivity(intent);
            }
        });


    }

    /**
     * Appends 16 models built by getModel to the given list and returns that same list.
     */
    private List<GoodSellerProductModel> addTestData(List<GoodSellerProductModel> list) {

        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));
        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));
        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));
        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));
        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));
        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));
        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));
        list.add(getModel("IPHONE蓝牙耳机", "560积分+5.00元", 999));
        list.add(getModel("美旅箱包", "1积分", 22));

        return list;
    }

    private GoodSellerProductModel getModel(String name, String mark, float price) {
        GoodSellerProductModel model = new GoodSellerProductModel();
        model.setGoodName("美旅箱包");
        model.setMark("1积分");
        model.setProductPrice(22);
        return model;
    }

    private void initData() {
        // Shows the spinner on the first load, since this call does not come from a swipe that
        // would have shown it already.
        data_srl.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        dataList.clear();
        // The adapter is told at once that its data is gone, so the grid is empty while the first
        // page loads, and load-more stays off until that page answers.
        homeAdapter.notifyDataSetChanged();
        homeAdapter.setEnableLoadMore(false);
        mFyxNextRequestPage = 1;
        loadFyxData(mFyxNextRequestPage);
        Log.i("shopRepository","refresh()");
    }


    private void loadYxData() {
        HouseHolderInfo info = RoomsData.getInstance().getRoomInfo();
        if (info == null) {
            return;
        }
        long estateId = info.getEstateID().intValue();
        ShopQueryPageReq req = new ShopQueryPageReq();
        req.limit = "500";
        req.page = "1";
        req.setPreferredFlag(2);

        shopRepository.getShopListByEstate(estateId, req, new ResponseCallback<PageDataRes<Shop>>() {
            @Override
            public void onSuccess(PageDataRes<Shop> msg) {
                if (msg.code == 0) {
                    mFyxNextRequestPage = 1;
                    loadFyxData(mFyxNextRequestPage);
                } else {
                    UiUtils.checkTokenExpire(msg,getContext());
                }
            }

            @Override
            public void onFail(CommonRes error) {
                NetworkErrorDialog.showFor(getActivity(), 1500);
                homeAdapter.setEnableLoadMore(true);
                data_srl.setRefreshing(false);
            }
        });
    }

    /**
     * Requests one page of shops with preferred flag 1, 20 per page. Page 1 counts as a refresh:
     * on its answer the spinner stops and load-more is turned back on. A later page instead
     * reports failure to the adapter when the call fails.
     */
    private void loadFyxData(int page) {
        Log.i("shopRepository","loadFyxData");
        HouseHolderInfo info = RoomsData.getInstance().getRoomInfo();
        // With no room info no request is sent.
        if (info == null) {
            return;
        }
        final boolean isRefresh = (page == 1);
        // The estate id is read as an int and widened to long for the request.
        long estateId = info.getEstateID().intValue();
        ShopQueryPageReq req = new ShopQueryPageReq();
        req.limit = "20";
        req.page = "" + page;
        req.setPreferredFlag(1);
        shopRepository.getShopListByEstate(estateId, req, new ResponseCallback<PageDataRes<Shop>>() {
            @Override
            public void onSuccess(PageDataRes<Shop> msg) {
                if (msg.code == 0) {
                    // A zero code is success; setFyxData also moves the page counter.
                    setFyxData(isRefresh, msg.data.getList());

                } else {
                    UiUtils.checkTokenExpire(msg,getContext());
                    // Only a load-more page shows the adapter's failure footer; a failed first
                    // page just stops the spinner below.
                    if (!isRefresh) {
                        homeAdapter.loadMoreFail();
                    }
                }
                if (isRefresh) {
                    homeAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
                Log.i("shopRepository","msg.code="+msg.code);
            }


            @Override
            public void onFail(CommonRes error) {
                NetworkErrorDialog.showFor(getActivity(), 1500);
                if (isRefresh) {
                    homeAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    homeAdapter.loadMoreFail();
                }
                Log.i("shopRepository","error="+error.msg);
            }
        });
    }

    private void setYxData(List<Shop> data) {
        synchronized (dataList) {
            if (data != null && data.size() > 0) {
                List<HomeSection> newData = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    HomeSection section = new HomeSection(data.get(i));
                    newData.add(section);
                }
                homeAdapter.addData(1, newData);
            }
        }
    }

    private void setFyxData(boolean isrefresh, List<Shop> data) {
        // The counter advances before the size check, so it moves even when the page comes back
        // empty.
        mFyxNextRequestPage++;
        // A null list is treated as empty, which gives size 0 and ends loading.
        int size = data == null ? 0 : data.size();
        synchronized (dataList) {
            for (int i = 0; i < size; i++) {
                HomeSection section = new HomeSection(data.get(i));
                homeAdapter.addData(section);
            }
            // Fewer than the 20 requested means the last page has arrived. For example, page 1
            // with 20 shops gives loadMoreComplete and next page 2; page 2 with 7 shops gives
            // loadMoreEnd(false) and next page 3.
            if (size < 20) {
                homeAdapter.loadMoreEnd(isrefresh);
            } else {
                homeAdapter.loadMoreComplete();
            }
        }
    }
}
