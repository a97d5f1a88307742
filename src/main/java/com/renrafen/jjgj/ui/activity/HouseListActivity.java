/*
 * Shows a paged list of house listings for the current room's estate, with tabs for listing type
 * and dropdown dialogs for distance, sort order and age. Every load goes through loadHouseData,
 * which builds a request map from shared fields (type, nearType, sidx, subDay, the search text and
 * stored coordinates) and sends it through HouseRepository. houseCallback appends each returned
 * page to infoList and keeps the page in currentPage. Refresh, search, tab clicks and dialog
 * choices clear currentPage and infoList first, so the next request is page 1, while load-more
 * asks for the page after currentPage. One OnNearbyChooseListener serves all three dialogs, and
 * CHOOSE_HOLDER, set when a dialog opens, tells it which field the chosen position updates.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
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
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.CallBackUtil;
import com.renrafen.jjgj.ui.utils.OnNearbyChooseListener;
import com.renrafen.jjgj.utils.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_house_list)
public class HouseListActivity extends XUtilsBaseActivity implements View.OnClickListener {
    public static final String TAG = "HouseListActivity";

    // 分类、排序、筛选、附近的 view
    private View cateAll, cateSorting, cateFilter, cateNearby;
    private LRecyclerView recyclerView;

    // 筛选的类别的 title
    private TextView cateAllTitle, cateSortingTitle, cateFilterTitle, cateNearbyTitle;

    /**
     * Backing list for the adapter. The refresh and reset paths clear it and houseCallback appends
     * each page to it, so its order is page order.
     */
    private List<HouseResource> infoList = new ArrayList<>();
    private LifeHouseAdapter lifeHouseAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * Last page returned by the server, holding currPage and totalPage. Null means the next load
     * is page 1, and load-more does nothing while it is null.
     */
    private HouseResourcePage currentPage;
    private HouseRepository houseRepository;

    /**
     * Top of the list in pixels, read after layout and passed to every dropdown dialog as its
     * position.
     */
    private int dialogY;
    /**
     * The dropdown currently shown, if any; each category click dismisses it before opening
     * another, so at most one is tracked.
     */
    private Dialog itemChooseDialog;


    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.iv_add)
    private ImageView iv_add;

    @ViewInject(R.id.search_content)
    private EditText search_content;

    @ViewInject(R.id.search_icon)
    private LinearLayout search_icon;

    @ViewInject(R.id.layout_buy)
    private LinearLayout layout_buy;

    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;

    @ViewInject(R.id.layout_sell)
    private LinearLayout layout_sell;

    @ViewInject(R.id.tv_sell)
    private TextView tv_sell;

    @ViewInject(R.id.layout_rent)
    private LinearLayout layout_rent;

    @ViewInject(R.id.tv_rent)
    private TextView tv_rent;

    @ViewInject(R.id.layout_rentout)
    private LinearLayout layout_rentout;

    @ViewInject(R.id.tv_rentout)
    private TextView tv_rentout;

    @ViewInject(R.id.iv_nearby)
    private ImageView iv_nearby;

    @ViewInject(R.id.iv_sort)
    private ImageView iv_sort;

    @ViewInject(R.id.iv_select)
    private ImageView iv_select;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up the category views and wires click listeners, the search action and the shared
     * dialog listener. It must run before setAdapter, which uses recyclerView and the repository
     * created here.
     */
    private void initView() {
        cateAll = findViewById(R.id.cate_all);

        cateSorting = findViewById(R.id.cate_sorting);

        cateFilter = findViewById(R.id.cate_filter);

        cateNearby = findViewById(R.id.cate_nearby);

        recyclerView = (LRecyclerView)findViewById(R.id.recycler_view_house);

        cateAllTitle = (TextView)findViewById(R.id.cate_all_title);

        cateSortingTitle = (TextView) findViewById(R.id.cate_sorting_title);

        cateFilterTitle = (TextView) findViewById(R.id.cate_filter_title);

        cateNearbyTitle = (TextView) findViewById(R.id.cate_nearby_title);

        cateAll.setOnClickListener(this);

        cateSorting.setOnClickListener(this);

        cateFilter.setOnClickListener(this);

        cateNearby.setOnClickListener(this);

        // Created here, before setAdapter triggers the first load that uses it.
        houseRepository = new HouseRepository();

        search_content.setOnEditorActionListener(onEditorActionListener);

        search_icon.setOnClickListener(this);

        iv_back.setOnClickListener(this);

        iv_add.setOnClickListener(this);

        layout_buy.setOnClickListener(this);

        layout_sell.setOnClickListener(this);

        layout_rent.setOnClickListener(this);

        layout_rentout.setOnClickListener(this);

        // The listener is kept in onChooseNearbyItemClickListener, which onClick hands to each
        // dialog, and is also registered with CallBackUtil. Position 0 in each label array is the
        // unfiltered choice.
        CallBackUtil.setOnChooseItemClickListener(onChooseNearbyItemClickListener = new OnNearbyChooseListener() {
            @Override
            public void OnNearByChoose(int position) {
                // CHOOSE_HOLDER was set by onClick when the dialog opened; any value other than
                // the three constants, including the initial 0, matches no case and changes
                // nothing.
                switch (CHOOSE_HOLDER){
                    case CHOOSE_NEARBY:
                        // Passed back to the dialog the next time it opens.
                        NEARBY_SELECT_HOLDER = position;
                        String title = nearbyData[position];
                        cateNearbyTitle.setText(title);
                        // Example: "500米" at position 1 gives nearType 0, and the "附近" row at 0
                        // gives -1, which loadHouseData treats as no distance filter.
                        nearType = position-1;
                        resetData();
                        itemChooseDialog.dismiss();
                        break;
                    case CHOOSE_SORT:
                        SORT_SELECT_HOLDER = position;
                        String sortTitle = sortData[position];
                        cateSortingTitle.setText(sortTitle);
                        // Position 3 gives sidx 2, sent as create_time ascending; position 0 gives
                        // -1, which sends no sort.
                        sidx = (position -1);
                        resetData();
                        itemChooseDialog.dismiss();
                        break;
                    case CHOOSE_SELECT:
                        SELECT_SELECT_HOLDER = position;
                        String selectTitle = filterData[position];
                        cateFilterTitle.setText(selectTitle);
                        // Position 0 clears the filter; any other position is sent as its own
                        // number, so "4天-7天" at position 2 sends subDay "2".
                        if (position == 0){
                            subDay = "";
                        }else {
                            subDay = String.valueOf(position);
                        }
                        // Each branch reloads from page 1 before dismissing the dialog.
                        resetData();
                        itemChooseDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Wraps LifeHouseAdapter in the library's wrapper adapter, sets the load-more and refresh
     * listeners, and then starts the first load through a refresh.
     */
    private void setAdapter() {
        lifeHouseAdapter = new LifeHouseAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        lifeHouseAdapter.setData(infoList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(lifeHouseAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // Footer hints for the loading, all-loaded and retry states.
        recyclerView.setFooterViewHint("加载中","已经全部为你呈现了","网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing happens while currentPage is null, such as before the first page
                // returns. Example: currPage 2 of totalPage 3 loads page 3; at 3 of 3 the footer
                // switches to no more.
                if(currentPage != null) {
                    if((currentPage.currPage < currentPage.totalPage)) {
                        loadHouseData();
                    }else {
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the no-more flag and page state first so loadHouseData requests page 1;
                // notifying here empties the list on screen before the reply arrives.
                recyclerView.setNoMore(false);
                currentPage = null;
                infoList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadHouseData();
            }
        });

        // Starts a refresh, which calls the listener just set and so loads the first page; both
        // listeners must be set before this call.
        recyclerView.refresh();

        // Queued so the top is read once layout has run, instead of the 0 a view reports before
        // layout.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                dialogY = recyclerView.getTop();
            }
        });
    }

    /**
     * Builds the query from the current filter fields and requests the next page. Returns false
     * only when the next page would pass totalPage; otherwise it returns true, including when
     * there is no room info and nothing is sent.
     */
    private boolean loadHouseData() {
        // 定位信息不存在或已超过一分钟时重新定位
        if (UserData.getInstance().getLocationTime() > 0
                && (System.currentTimeMillis() - UserData.getInstance().getLocationTime()) > 60*1000){
            // A null locationUtils, left when create failed in onCreate, skips the restart. The
            // else branch covers a stored time of zero or less.
            if (locationUtils != null) locationUtils.start();
        }else if (UserData.getInstance().getLocationTime() <= 0){
            if (locationUtils != null) locationUtils.start();
        }
        // Without room info no request is sent.
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        if(houseHolderInfo != null) {
            String estateId = String.valueOf(houseHolderInfo.getEstateID());
            int page = 1;
            // Page is 1 when currentPage is null, otherwise one past the last page returned.
            // Example: currPage 4 with totalPage 4 gives 5, so the method returns false without a
            // request.
            if (currentPage != null) {
                page = currentPage.currPage + 1;
                if(page > currentPage.totalPage) {
                    return false;
                }
            }
            HashMap<String, String> param = new HashMap<>();
            if (!TextUtils.isEmpty(estateId)){
                param.put("estateId", estateId);
            }
            if (!TextUtils.isEmpty(type)){
                param.put("type", type);
            }
            // -1 means no distance filter; any other value is sent as its number.
            if (nearType != -1){
                param.put("nearType", nearType + "");
            }
            // sidx comes from a sort row position minus one, so 0 to 3 cover the four sort rows
            // and each sends a column plus a direction.
            if (sidx != -1){
                if (sidx == 0){
                    param.put("sidx", "single_price");
                    param.put("order", "asc");
                }else if (sidx == 1){
                    param.put("sidx", "single_price");
                    param.put("order", "desc");
                }else if (sidx == 2){
                    param.put("sidx", "create_time");
                    param.put("order", "asc");
                }else if (sidx == 3){
                    param.put("sidx", "create_time");
                    param.put("order", "desc");
                }
            }
            if (!TextUtils.isEmpty(subDay)){
                param.put("subDay", subDay);
            }
            // Twenty rows per page; page counts from 1.
            param.put("limit", "20");
            param.put("page", String.valueOf(page));
            // The search text is read on every call, so load-more pages use whatever is in the box
            // at that moment.
            String keyWord = search_content.getText().toString();
            if (!TextUtils.isEmpty(keyWord)){
                param.put("keyword", keyWord);
            }
            // Coordinates are sent only when both latitude and longitude are nonzero.
            if (UserData.getInstance().getLatitude() != 0 &&
                    UserData.getInstance().getLongitude() != 0 ){
                double lng = UserData.getInstance().getLongitude();
                double lat = UserData.getInstance().getLatitude();
                if(lat != 0 || lng != 0) {
                    param.put("lat", String.valueOf(lat));
                    param.put("lng", String.valueOf(lng));
                }
            }
            // The reply arrives in houseCallback, which updates currentPage and infoList.
            houseRepository.getHotHouseResources(param, houseCallback);
        }
        return true;
    }

    /**
     * Filter fields read by loadHouseData. An empty type or subDay, or -1 for sidx or nearType,
     * means that parameter is left out of the request.
     */
    private String type = "";
    private int sidx = -1;
    private String subDay = "";
    private int nearType = -1;
    private boolean initData = false;
    /**
     * Shared by every load, whether first page, next page or reset; each reply is handled the same
     * way.
     */
    private ResponseCallback<HouseResourceListRes> houseCallback = new ResponseCallback<HouseResourceListRes>() {
        @Override
        public void onSuccess(HouseResourceListRes res) {
            // Ends the refresh or load-more state on both the success and failure paths, so the
            // list does not stay in its loading state.
            recyclerView.refreshComplete(Integer.valueOf("10").intValue());
            // Code 0 is success; any other code goes to checkTokenExpire from the base activity,
            // and the list is left unchanged.
            if(res.code == 0) {
                if(infoList == null) {
                    infoList = new ArrayList<>();
                }
                currentPage = res.page;
                // Appends, so a refresh or reset must clear infoList before its request or pages
                // would repeat.
                infoList.addAll(res.page.list);
                lifeHouseAdapter.setData(infoList);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }else {
                checkTokenExpire(res.code);
            }
        }

        @Override
        public void onFail(CommonRes res) {
            recyclerView.refreshComplete(Integer.valueOf("10").intValue());
        }
    };


    /**
     * Stays null if LocationUtils.create throws in onCreate.
     */
    private LocationUtils locationUtils = null;

    // 附近、排序、筛选
    private final int CHOOSE_NEARBY = 1;
    /**
     * Values stored in CHOOSE_HOLDER that tell the shared listener which dialog is open.
     */
    private final int CHOOSE_SORT = 2;
    private final int CHOOSE_SELECT = 3;
    private int CHOOSE_HOLDER;

    /**
     * Last chosen row for each dialog, -1 before any choice; passed in when that dialog opens
     * again.
     */
    private int NEARBY_SELECT_HOLDER = -1;
    private int SORT_SELECT_HOLDER = -1;
    private int SELECT_SELECT_HOLDER = -1;
    private OnNearbyChooseListener onChooseNearbyItemClickListener;
    /**
     * Row labels for each dropdown. Row positions drive the values sent, so reordering an array
     * changes the request.
     */
    private static String[] cateData = {"全部分类", "房屋出售", "房屋租赁"};
    private static String[] nearbyData = {"附近", "500米","1000米","2000米","5000米","大于5000米",};
    private static String[] sortData = {"智能排序", "价格升序","价格降序","发布时间升序","发布时间降序",};
    private static String[] filterData = {"筛选", "3天内", "4天-7天", "8天-14天", "14天以上"};

    /**
     * housetype defaults to 1, the buy tab. setHouseType uses only the injected tv_ labels, so it
     * can run before initView; locationUtils is created before setAdapter triggers the first load,
     * so that load can restart location.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int houseType = getIntent().getIntExtra("housetype",1);
        setHouseType(houseType);

        try{
            // A failure is only logged; loadHouseData checks for null before using it.
            locationUtils = LocationUtils.create(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        initView();
        setAdapter();
    }

    /**
     * Houses 1 and 2 both send type "0", and 3 and 4 both send "1". The four tabs differ only in
     * which label is highlighted. An unknown value resets every label and keeps the previous type.
     */
    private void setHouseType(int houseType) {
        setTextToDefault();
        switch (houseType){
            case 1:
                type = "0";
                tv_buy.setTextColor(getResources().getColor(R.color.colorOrangeSelected));
                tv_buy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 2:
                type = "0";
                tv_sell.setTextColor(getResources().getColor(R.color.colorOrangeSelected));
                tv_sell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 3:
                type = "1";
                tv_rent.setTextColor(getResources().getColor(R.color.colorOrangeSelected));
                tv_rent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 4:
                type = "1";
                tv_rentout.setTextColor(getResources().getColor(R.color.colorOrangeSelected));
                tv_rentout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
        }
    }

    /**
     * Puts all four tab labels back to black at 20sp, so only the one chosen by setHouseType stays
     * orange at 23sp.
     */
    private void setTextToDefault() {
        tv_buy.setTextColor(getResources().getColor(R.color.color_text_black));
        tv_buy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        tv_sell.setTextColor(getResources().getColor(R.color.color_text_black));
        tv_sell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        tv_rent.setTextColor(getResources().getColor(R.color.color_text_black));
        tv_rent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        tv_rentout.setTextColor(getResources().getColor(R.color.color_text_black));
        tv_rentout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * Each category click dismisses any open dialog, opens its own list with that dialog's last
     * choice, records CHOOSE_HOLDER, and highlights its title and arrow while returning the other
     * two to the default look.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only closes an open dialog; no list opens for this view.
            case R.id.cate_all:
                if(itemChooseDialog != null && itemChooseDialog.isShowing()){
                    itemChooseDialog.dismiss();
                }
                break;

            case R.id.cate_sorting:
                if(itemChooseDialog != null && itemChooseDialog.isShowing()){
                    itemChooseDialog.dismiss();
                }
                itemChooseDialog = DialogHelper.showListChooseForHouseDialog(HouseListActivity.this, sortData, onChooseNearbyItemClickListener, dialogY, SORT_SELECT_HOLDER);
                // Set after the dialog opens; the listener reads it only later, when a row is
                // chosen.
                CHOOSE_HOLDER = CHOOSE_SORT;
                cateNearbyTitle.setTextColor(getResources().getColor(R.color.color_text_black));
                cateSortingTitle.setTextColor(getResources().getColor(R.color.colorOrangeSelected));
                cateFilterTitle.setTextColor(getResources().getColor(R.color.color_text_black));
                iv_nearby.setImageResource(R.drawable.bill_time_xiala);
                iv_sort.setImageResource(R.drawable.bill_time_xiala_selected);
                iv_select.setImageResource(R.drawable.bill_time_xiala);
                break;

            case R.id.cate_filter:
                if(itemChooseDialog != null && itemChooseDialog.isShowing()){
                    itemChooseDialog.dismiss();
                }
                itemChooseDialog = DialogHelper.showListChooseForHouseDialog(HouseListActivity.this, filterData, onChooseNearbyItemClickListener, dialogY, SELECT_SELECT_HOLDER);
                CHOOSE_HOLDER = CHOOSE_SELECT;
                cateNearbyTitle.setTextColor(getResources().getColor(R.color.color_text_black));
                cateSortingTitle.setTextColor(getResources().getColor(R.color.color_text_black));
                cateFilterTitle.setTextColor(getResources().getColor(R.color.colorOrangeSelected));
                iv_nearby.setImageResource(R.drawable.bill_time_xiala);
                iv_sort.setImageResource(R.drawable.bill_time_xiala);
                iv_select.setImageResource(R.drawable.bill_time_xiala_selected);
                break;

            case R.id.cate_nearby:
                if(itemChooseDialog != null && itemChooseDialog.isShowing()){
                    itemChooseDialog.dismiss();
                }
                itemChooseDialog = DialogHelper.showListChooseForHouseDialog(HouseListActivity.this, nearbyData, onChooseNearbyItemClickListener, dialogY, NEARBY_SELECT_HOLDER);
                CHOOSE_HOLDER = CHOOSE_NEARBY;
                cateNearbyTitle.setTextColor(getResources().getColor(R.color.colorOrangeSelected));
                cateSortingTitle.setTextColor(getResources().getColor(R.color.color_text_black));
                cateFilterTitle.setTextColor(getResources().getColor(R.color.color_text_black));
                iv_nearby.setImageResource(R.drawable.bill_time_xiala_selected);
                iv_sort.setImageResource(R.drawable.bill_time_xiala);
                iv_select.setImageResource(R.drawable.bill_time_xiala);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                startActivity(new Intent(this, AddHouseResourseActivity.class));
                break;
            // The search icon and the keyboard search action both go through refresh, so the list
            // is cleared and page 1 is loaded with the current text.
            case R.id.search_icon:
                recyclerView.refresh();
                break;

            // Tab clicks change type and the highlighted label, then reload from page 1.
            case R.id.layout_buy:
                setHouseType(1);
                resetData();
                break;

            case R.id.layout_sell:
                setHouseType(2);
                resetData();
                break;

            case R.id.layout_rent:
                setHouseType(3);
                resetData();
                break;

            case R.id.layout_rentout:
                setHouseType(4);
                resetData();
                break;

            default:
                break;
        }
    }

    /**
     * Unlike onRefresh, this does not redraw the emptied list before the reply arrives.
     */
    private void resetData() {
        // Clearing the no-more flag lets load-more work again after the previous query reached its
        // last page; a null currentPage makes loadHouseData ask for page 1.
        recyclerView.setNoMore(false);
        currentPage = null;
        infoList.clear();
        loadHouseData();
    }

    /**
     * Handles only the keyboard's search action; returning false for any other action leaves it to
     * the default handling.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(search_content);
                recyclerView.refresh();
                return true;
            }
            return false;
        }
    };

    /**
     * Category positions map to type as follows: 0 is empty (all), 1 is "0" and 2 is "1". This is
     * the same as the tab mapping in setHouseType, where rent tabs send "1".
     */
    private AdapterView.OnItemClickListener cateListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = cateData[position];
            cateAllTitle.setText(text);
            // 选择了全部的分类
            if (position == 0){
                type = "";
            }else if (position == 1){
                type = "0";
            }else if (position == 2){
                type = "1";
            }
            currentPage = null;
            infoList.clear();
            loadHouseData();
            itemChooseDialog.dismiss();
        }
    };
    /**
     * Same mapping as the CHOOSE_NEARBY branch of the shared listener, position minus one giving
     * nearType, but no selected row is stored.
     */
    private AdapterView.OnItemClickListener nearbyListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = nearbyData[position];
            cateNearbyTitle.setText(text);
            nearType = (position-1);
            currentPage = null;
            infoList.clear();
            loadHouseData();
            itemChooseDialog.dismiss();
        }
    };

    /**
     * Position minus one gives sidx, as in the CHOOSE_SORT branch, and the list reloads from page
     * 1.
     */
    private AdapterView.OnItemClickListener sortListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = sortData[position];
            cateSortingTitle.setText(text);
            sidx = (position -1);
            currentPage = null;
            infoList.clear();
            loadHouseData();
            itemChooseDialog.dismiss();
        }
    };

    /**
     * Position 0 clears subDay and any other position sends its own number, as in the
     * CHOOSE_SELECT branch.
     */
    private AdapterView.OnItemClickListener filterListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = filterData[position];
            cateFilterTitle.setText(text);
            if (position == 0){
                subDay = "";
            }else {
                subDay = String.valueOf(position);
            }
            currentPage = null;
            infoList.clear();
            loadHouseData();
            itemChooseDialog.dismiss();
        }
    };
}
