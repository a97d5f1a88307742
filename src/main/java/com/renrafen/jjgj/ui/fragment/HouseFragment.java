/*
 * Shows a pull-to-refresh, paged list of house listings for the estate of the current room, using
 * LRecyclerView with a LifeHouseAdapter wrapped in an LRecyclerViewAdapter. Pulling to refresh
 * clears infoList and currentPage and loads page 1, and scrolling to the end loads currPage + 1
 * until totalPage is reached. Each load may restart location updates when the stored fix is
 * missing or older than a minute. It then builds a query from the room's estate id, the optional
 * filter fields and the saved coordinates. houseCallback appends each page to the shared infoList
 * and records it as currentPage, which drives the next load-more.
 */
package com.renrafen.jjgj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.HouseRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.net.entity.HouseResourcePage;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.HouseResourceListRes;
import com.renrafen.jjgj.ui.adapter.LifeHouseAdapter;
import com.renrafen.jjgj.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseFragment extends XUtilsBaseFragment {

    /**
     * Holds every listing loaded so far. The same list object is given to the adapter, so clearing
     * or appending here and then notifying lRecyclerViewAdapter updates the screen.
     */
    private List<HouseResource> infoList = new ArrayList<>();
    /**
     * Last page reported by the server. Null means nothing is loaded yet, and the next request is
     * page 1.
     */
    private HouseResourcePage currentPage;

    // 房子列表
    private LRecyclerView recyclerView;
    private LifeHouseAdapter lifeHouseAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private View rootView;

    private LocationUtils locationUtils = null;
    private HouseRepository houseRepository;


    /**
     * Filters sent with each request only when set: an empty type or subDay, and a nearType or
     * sidx of -1, are left out of the query.
     */
    private String type = "";
    private int sidx = -1;
    private String subDay = "";
    private int nearType = -1;

    /**
     * The inflated view is cached in rootView, so when the fragment's view is requested again the
     * same view, adapter and listeners are returned instead of starting a new load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_sell_house, container, false);
            initView(rootView);
            locationUtils = LocationUtils.create(getActivity());
            houseRepository = new HouseRepository();
            setAdapter();
        }
        return rootView;
    }

    private void initView(View rootView) {
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.recycler_view_house);
    }


    private void setAdapter() {
        lifeHouseAdapter = new LifeHouseAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        lifeHouseAdapter.setData(infoList);

        lRecyclerViewAdapter = new LRecyclerViewAdapter(lifeHouseAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Without a loaded page nothing happens. Otherwise it loads the next page, or
                // marks the list finished once currPage reaches totalPage, for example currPage 3
                // of 3.
                if (currentPage != null) {
                    if (currentPage.currPage < currentPage.totalPage) {
                        HouseFragment.this.loadHouseData();
                    } else {
                        //the end
                        recyclerView.setNoMore(true);
                    }

                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //请求新的数据
                recyclerView.setNoMore(false);
                // Resetting currentPage makes loadHouseData request page 1, and the list is
                // emptied first so the new page does not append to old rows.
                currentPage = null;
                infoList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                HouseFragment.this.loadHouseData();
            }
        });
        // Starts the list's refresh so the first page is requested through the listener set just
        // above.
        recyclerView.refresh();
    }


    /**
     * Returns false only when the next page would pass totalPage, and with no room info it sends
     * nothing. The location fix is restarted when none was ever recorded (time 0 or less) or the
     * recorded one is over 60000 ms old, but the request uses whatever coordinates are stored now.
     */
    private boolean loadHouseData() {
        if (UserData.getInstance().getLocationTime() > 0 &&
                System.currentTimeMillis() - UserData.getInstance().getLocationTime() > 60000) {
            locationUtils.start();
        } else if (UserData.getInstance().getLocationTime() <= 0) {
            locationUtils.start();
        }
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        if (roomInfo != null) {
            String estateId = String.valueOf(roomInfo.getEstateID());
            int pageIndex = 1;
            if (currentPage != null) {
                // With currPage 2 of totalPage 3 this requests page 3; with currPage 3 it would be
                // 4, and the method stops before building a query.
                pageIndex = currentPage.currPage + 1;
                if (pageIndex > currentPage.totalPage) {
                    return false;
                }
            }
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(estateId)) {
                params.put("estateId", estateId);
            }
            if (!TextUtils.isEmpty(type)) {
                params.put("type", type);
            }

            if (nearType != -1) {
                params.put("nearType", nearType + "");
            }

            if (sidx != -1) {
                // sidx picks the sort: 0 and 1 are single_price ascending and descending, and 2
                // and 3 are create_time ascending and descending. Any other value adds no sort
                // keys.
                switch (sidx) {
                    case 0:
                        params.put("sidx", "single_price");
                        params.put("order", "asc");
                        break;
                    case 1:
                        params.put("sidx", "single_price");
                        params.put("order", "desc");
                        break;
                    case 2:
                        params.put("sidx", "create_time");
                        params.put("order", "asc");
                        break;
                    case 3:
                        params.put("sidx", "create_time");
                        params.put("order", "desc");
                        break;
                }
            }
            if (!TextUtils.isEmpty(subDay)) {
                params.put("subDay", subDay);
            }

            // Page size is fixed at 20 rows per request.
            params.put("limit", "20");
            params.put("page", pageIndex + "");
            if (!TextUtils.isEmpty("")) {
                params.put("keyword", "");
            }

            // Coordinates are sent only when both latitude and longitude are non-zero, with 0
            // treated as no fix.
            if (UserData.getInstance().getLatitude() != 0 && UserData.getInstance().getLongitude() != 0) {
                double longitude = UserData.getInstance().getLongitude();
                double latitude = UserData.getInstance().getLatitude();
                if (latitude != 0 || longitude != 0) {
                    params.put("lat", String.valueOf(latitude));
                    params.put("lng", String.valueOf(longitude));
                }

            }

            houseRepository.getHotHouseResources(params, houseCallback);
        }
        return true;
    }

    /**
     * Shared by every request, and both paths call refreshComplete so the header or footer stops.
     * Only code 0 stores the returned page as currentPage and appends its rows; any other code or
     * a failure leaves the list and paging as they were.
     */
    private ResponseCallback<HouseResourceListRes> houseCallback = new ResponseCallback<HouseResourceListRes>() {
        @Override
        public void onSuccess(HouseResourceListRes houseResourceListRes) {
            recyclerView.refreshComplete(Integer.valueOf("10"));
            if (houseResourceListRes.code == 0) {
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }

                currentPage = houseResourceListRes.page;
                infoList.addAll(houseResourceListRes.page.list);
                lifeHouseAdapter.setData(infoList);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(CommonRes res) {
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };

}
