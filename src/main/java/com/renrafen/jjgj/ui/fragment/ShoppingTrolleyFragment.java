/*
 * Shows the shopping cart as a list of shops, each holding a nested list of goods, and keeps a
 * selection flag at three levels: goods, shop and the bottom "select all" control. Each resume or
 * pull-to-refresh fetches the cart through TrolleyRepository, and setRecycleViewData wraps the
 * reply into selectable items that become the adapter's data. Every tap that changes a flag
 * schedules checkShoppingCarSelected on mainHandler, which rebuilds the shop flags, the select-all
 * flag and the price total from the goods flags. editFlag switches between checkout mode, where
 * only goods with status 1 count, and manage mode, where every goods can be selected for deletion.
 * Quantity changes and deletions send a request whose reply carries the whole cart, which then
 * replaces the list.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.TrolleyRepository;
import com.renrafen.jjgj.net.base.ListDataRes;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.entity.Trolley;
import com.renrafen.jjgj.net.req.TrolleyAddReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.activity.ConfirmOrderActivity;
import com.renrafen.jjgj.ui.dialog.QuantityDialogHelper;
import com.renrafen.jjgj.ui.entity.MultiplyTypeSelectedItem;
import com.renrafen.jjgj.ui.entity.SelectedItem;
import com.renrafen.jjgj.ui.event.TrolleyGoodsNumUpdateEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.BeanUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;
import com.renrafen.jjgj.widget.SlideRecyclerView;
import com.tencent.mm.opensdk.utils.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation, and the ViewInject fields are read only
 * after super.onCreateView has returned.
 */
@ContentView(R.layout.fragment_shopping_trolley)
public class ShoppingTrolleyFragment extends XUtilsBaseFragment {
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    /**
     * Outer adapter with one row per shop; its data list holds every selection flag that the
     * counting, total and checkout code reads.
     */
    private ShopTrolleyAdapter shopTrolleyAdapter;
    /**
     * Looked up by hand in initView rather than injected; tapping it switches between checkout and
     * manage mode.
     */
    private TextView right_tv;
    @ViewInject(R.id.none_data_tv)
    private TextView none_data_tv;
    @ViewInject(R.id.bottom_rl)
    private RelativeLayout bottom_rl;
    /**
     * Created on the first tap of a quantity label and reused for later taps.
     */
    private QuantityDialogHelper quantityDialogHelper = null;
    @ViewInject(R.id.all_select_v)
    private View all_select_v;
    @ViewInject(R.id.total_tv)
    private TextView total_tv;
    @ViewInject(R.id.tv_product_count)
    private TextView tv_product_count;
    @ViewInject(R.id.tv_symbol)
    private TextView tv_symbol;
    @ViewInject(R.id.tv_choose_count)
    private TextView tv_choose_count;
    @ViewInject(R.id.tv_heji)
    private TextView tv_heji;
    @ViewInject(R.id.settle_tv)
    private TextView settle_tv;
    /**
     * False means checkout mode with a price total; true means manage mode, where goods without
     * status 1 may also be selected and the settle button deletes.
     */
    private boolean editFlag = false;
    /**
     * Mirrors the select-all icon; flipped directly by a tap on all_select_rl and otherwise set by
     * checkShoppingCarSelected.
     */
    private boolean allSelectedFlag = false;

    private TrolleyRepository trolleyRepository;
    private View rootView;
    /**
     * Sum of the prices of the selected goods; reset to zero at the start of each
     * checkShoppingCarSelected run.
     */
    private BigDecimal total = BigDecimal.ZERO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initView, because initView uses the injected views and the returned
        // root.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        trolleyRepository = new TrolleyRepository();

        initView(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so the cart is fetched again after returning from any screen,
        // including ConfirmOrderActivity.
        initData();
    }

    /**
     * The manage button is shown only when the cart has at least one shop; INVISIBLE keeps its
     * space in the title bar while the empty label shows.
     */
    private void checkDataStatus(boolean dataExist) {
        if (dataExist) {
            right_tv.setVisibility(View.VISIBLE);
            none_data_tv.setVisibility(View.GONE);

        } else {
            right_tv.setVisibility(View.INVISIBLE);
            none_data_tv.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View rootView) {
        right_tv = rootView.findViewById(R.id.right_tv);
        // Both branches repaint every row, because TrolleyAdapter.convert reads editFlag to enable
        // or disable goods rows, and both schedule a recompute, because editFlag changes which
        // goods are counted.
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving manage mode restores the price and settle label; the following recompute
                // clears selections on goods without status 1 that manage mode had allowed.
                if (editFlag) {
                    editFlag = false;
                    right_tv.setText("管理");
                    settle_tv.setText("立即结算");
                    total_tv.setVisibility(View.VISIBLE);
                    tv_heji.setVisibility(View.VISIBLE);
                    tv_symbol.setVisibility(View.VISIBLE);
                    settle_tv.setBackgroundResource(R.drawable.shape_orange_circle33);

                    shopTrolleyAdapter.notifyDataSetChanged();

                    checkShoppingCarSelectedDelay();
                } else {
                    // Entering manage mode hides the price and turns the settle button into a red
                    // delete button.
                    editFlag = true;
                    right_tv.setText("完成");
                    settle_tv.setText("删除");
                    total_tv.setVisibility(View.GONE);
                    settle_tv.setBackgroundResource(R.drawable.shape_red_circle33);
                    tv_heji.setVisibility(View.GONE);
                    tv_symbol.setVisibility(View.GONE);
                    shopTrolleyAdapter.notifyDataSetChanged();

                    checkShoppingCarSelectedDelay();
                }
            }
        });

        shopTrolleyAdapter = new ShopTrolleyAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        data_rv.setLayoutManager(linearLayoutManager);
        data_rv.setAdapter(shopTrolleyAdapter);

        // The footer is added once here; later setNewData calls replace only the rows.
        View exceptionView = getLayoutInflater().inflate(R.layout.rv_footer, null);
        shopTrolleyAdapter.addFooterView(exceptionView);

        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initData's success and failure callbacks both turn the spinner off again.
                data_srl.setRefreshing(true);

                initData();
            }
        });
    }

    /**
     * Turns the shop list from a reply into MultiplyTypeSelectedItem wrappers, each with its goods
     * as children, and makes them the outer adapter's data.
     */
    private void setRecycleViewData(List<ShopTrolley> data) {
        MultiplyTypeSelectedItem<ShopTrolley, Trolley> entity = new MultiplyTypeSelectedItem();
        List<MultiplyTypeSelectedItem<ShopTrolley, Trolley>> multipleTypeitems = entity.toList(data, new MultiplyTypeSelectedItem.ChildrenAdapter<ShopTrolley, Trolley>() {
            @Override
            public List<Trolley> getChildrenList(ShopTrolley item) {
                // A shop without a goods list yields null children; the counting loops check
                // children for null before use.
                if (item != null && item.getTrolleyList() != null) {
                    return item.getTrolleyList();
                } else {
                    return null;
                }
            }
        });
        //重新加载数据
        shopTrolleyAdapter.setNewData(multipleTypeitems);
        // The whole cart arrives in one reply, so the load-more state is ended at once with its
        // view hidden.
        shopTrolleyAdapter.loadMoreEnd(true);

        // Recompute after 200 ms, longer than the 50 ms used after taps.
        checkShoppingCarSelectedDelay(200);
    }

    /**
     * Fetches the cart; code 0 is success. Other codes go first to UiUtils.checkTokenExpire, and
     * the message is toasted only when that returns false.
     */
    private void initData() {
        //获取最新的购物车信息
        trolleyRepository.getTrolleyGoods(new ResponseCallback<ListDataRes<ShopTrolley>>() {
            @Override
            public void onSuccess(ListDataRes<ShopTrolley> res) {
                data_srl.setRefreshing(false);

                if (res.code == 0) {
                    setRecycleViewData(res.data);

                    boolean dataExist = false;
                    // A null or empty shop list counts as no data.
                    if (res.data != null && res.data.size() > 0) {
                        dataExist = true;
                    }

                    checkDataStatus(dataExist);
                } else {
                    if (!UiUtils.checkTokenExpire(res.code, getContext())) {
                        shopTrolleyAdapter.loadMoreFail();

                        ToastCenterUtil.toast(getActivity(), res.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                data_srl.setRefreshing(false);
                shopTrolleyAdapter.loadMoreFail();

                NetworkErrorDialog.showFor(getActivity(), 1500);
            }
        });

        // The count label is filled 1000 ms later from whatever the adapter holds at that moment,
        // not from this reply.
        tv_product_count.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows the unit total from getTotalCount in brackets, e.g. goods with counts 2
                // and 3 give "(5)".
                tv_product_count.setText("(" + getTotalCount() + ")");
            }
        }, 1000);
    }

    /**
     * Bound through the xUtils Event annotation to the settle button and the select-all row.
     */
    @Event(value = {R.id.settle_tv, R.id.all_select_rl}, type = View.OnClickListener.class)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.all_select_rl:
                // The select-all flag flips first and is then pushed down to every shop and goods
                // below it.
                allSelectedFlag = !allSelectedFlag;
                if (allSelectedFlag) {
                    all_select_v.setBackgroundResource(R.drawable.shopping_car_selected);
                } else {
                    all_select_v.setBackgroundResource(R.drawable.shopping_car_unselected);
                }
                if (shopTrolleyAdapter.getData() != null) {
                    for (int i = 0; i < shopTrolleyAdapter.getData().size(); i++) {
                        MultiplyTypeSelectedItem<ShopTrolley, Trolley> shoppingCarStore = shopTrolleyAdapter.getData().get(i);

                        //店铺选中状态
                        shoppingCarStore.data.setSelectedFlag(allSelectedFlag);

                        if (shoppingCarStore != null && shoppingCarStore.children != null) {
                            for (int j = 0; j < shoppingCarStore.children.size(); j++) {
                                SelectedItem<Trolley> shoppingCarGoodsInfo = shoppingCarStore.children.get(j);
                                // In checkout mode only goods with status 1 follow the flag; e.g.
                                // a shop with one status-1 and one status-2 goods gets only the
                                // first selected, and the recompute still marks the shop selected
                                // because only status-1 goods are counted there.
                                if (shoppingCarGoodsInfo.getData().getGoodsStatus() == 1 || editFlag) {
                                    shoppingCarGoodsInfo.setSelectedFlag(allSelectedFlag);
                                }
                            }
                        }
                    }

                    shopTrolleyAdapter.notifyDataSetChanged();

                    checkShoppingCarSelectedDelay();
                }
                break;
            case R.id.settle_tv:
                // Manage mode: collects the goods to delete and sends their trolley ids in one
                // request.
                if (editFlag) {
                    List<ShopTrolley> tempStoreList = new ArrayList<>();
                    List<Trolley> tempGoodsList = new ArrayList<>();
                    for (MultiplyTypeSelectedItem<ShopTrolley, Trolley> item : shopTrolleyAdapter.getData()) {
                        // A selected shop, or one with no wrapped children, adds its whole trolley
                        // list; any other shop adds only its selected goods.
                        if (item.data.isSelectedFlag() || item.children == null || item.children.size() == 0) {
                            tempStoreList.add(item.data.getData());
                            tempGoodsList.addAll(item.data.getData().getTrolleyList());
                        } else {
                            List<Trolley> tmpTemp = new ArrayList<>();
                            for (SelectedItem<Trolley> itemGoods : item.children) {
                                if (itemGoods.isSelectedFlag()) {
                                    tmpTemp.add(itemGoods.getData());
                                }
                            }
                            tempGoodsList.addAll(tmpTemp);
                            // A shop is listed as fully removed only when every one of its goods
                            // was selected, e.g. 3 of 3 but not 2 of 3.
                            if (tmpTemp.size() == item.children.size()) {
                                tempStoreList.add(item.data.getData());
                            }
                        }
                    }

                    // Nothing selected gives a toast and no request.
                    if (tempGoodsList.size() == 0) {
                        ToastCenterUtil.toast(getActivity(), "请选择要删除的条目");
                        return;
                    }

                    long[] trolleyIds = new long[tempGoodsList.size()];
                    for (int i = 0; i < trolleyIds.length; i++) {
                        trolleyIds[i] = tempGoodsList.get(i).getTrolleyId();
                    }

                    List<Long> deleteIds = new ArrayList<>();
                    for (int i = 0; i < tempGoodsList.size(); i++) {
                        deleteIds.add(tempGoodsList.get(i).getTrolleyId());
                    }

                    // The progress dialog shown here is finished with a message on success, and
                    // dismissed on failure or on a code that checkTokenExpire does not handle.
                    commonProgressDialog.show();
                    trolleyRepository.deleteTrolleyGoods(deleteIds, new ResponseCallback<ListDataRes<ShopTrolley>>() {
                        @Override
                        public void onSuccess(ListDataRes<ShopTrolley> res) {
                            if (res.code == 0) {
                                // The reply carries the remaining cart, which replaces the list
                                // and schedules a recompute.
                                setRecycleViewData(res.data);

                                commonProgressDialog.finish("删除成功");
                            } else {
                                if (!UiUtils.checkTokenExpire(res.code, getContext())) {
                                    commonProgressDialog.dismiss();

                                    ToastCenterUtil.toast(getActivity(), res.msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(CommonRes commonRes) {
                            commonProgressDialog.dismiss();

                            NetworkErrorDialog.showFor(getActivity(), 1500);
                        }
                    });

                } else {
                    // Checkout mode: builds one new ShopTrolley per shop holding only the selected
                    // goods, each passed through BeanUtils.deepClone; shops with no selected goods
                    // are left out. E.g. shop A with 3 goods, 2 selected, gives one ShopTrolley
                    // with A's id and name and a list of 2.
                    ArrayList<ShopTrolley> checkedTrolleys = new ArrayList<>();

                    for (MultiplyTypeSelectedItem<ShopTrolley, Trolley> item : shopTrolleyAdapter.getData()) {
                        List<Trolley> shopCheckedTrolley = new ArrayList<>();
                        for (SelectedItem<Trolley> itemGoods : item.children) {
                            if (itemGoods.isSelectedFlag()) {
                                shopCheckedTrolley.add(BeanUtils.deepClone(itemGoods.getData()));
                            }
                        }

                        if (shopCheckedTrolley.size() > 0) {
                            ShopTrolley shopTrolley = new ShopTrolley();
                            shopTrolley.setId(item.data.getData().getId());
                            shopTrolley.setShopName(item.data.getData().getShopName());
                            shopTrolley.setTrolleyList(shopCheckedTrolley);
                            checkedTrolleys.add(shopTrolley);
                        }
                    }

                    // With no selected goods the tap does nothing and shows no message.
                    if (checkedTrolleys.size() > 0) {
                        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                        // The ArrayList goes in as a Serializable extra; "from" names the caller
                        // for ConfirmOrderActivity, and the result comes back under
                        // AppConstants.REQUEST_CODE_CONFIRM_ORDER.
                        intent.putExtra("trolleyList", checkedTrolleys);
                        intent.putExtra("from", "TrolleyActivity");
                        startActivityForResult(intent, AppConstants.REQUEST_CODE_CONFIRM_ORDER);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Default 50 ms delay used after taps.
     */
    private void checkShoppingCarSelectedDelay() {
        checkShoppingCarSelectedDelay(50);
    }

    /**
     * Posting to mainHandler runs the recompute after the current click handler and its notify
     * calls have finished; each call posts its own run.
     */
    private void checkShoppingCarSelectedDelay(int delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ShoppingTrolleyFragment.this != null) {
                    ShoppingTrolleyFragment.this.checkShoppingCarSelected();
                }
            }
        }, delayMillis);
    }

    /**
     * Adds up goodsCount of every goods in every shop, selected or not, so it counts units rather
     * than rows.
     */
    private int getTotalCount() {
        int storeGoodsCnt = 0;

        for (int i = 0; i < shopTrolleyAdapter.getData().size(); i++) {
            MultiplyTypeSelectedItem<ShopTrolley, Trolley> shoppingCarStore = shopTrolleyAdapter.getData().get(i);
            if (shoppingCarStore != null && shoppingCarStore.children != null) {

                Log.i("countcount", "shoppingCarStore.children.size()=" + shoppingCarStore.children.size() + ",,storeGoodsCnt=" + storeGoodsCnt);

                for (int j = 0; j < shoppingCarStore.children.size(); j++) {
                    SelectedItem<Trolley> shoppingCarGoodsInfo = shoppingCarStore.children.get(j);

                    storeGoodsCnt = storeGoodsCnt + shoppingCarGoodsInfo.getData().getGoodsCount();

                    Log.i("countcount", "shoppingCarGoodsInfo.getData().getGoodsCount()=" + shoppingCarGoodsInfo.getData().getGoodsCount());
                }
            }
        }
        return storeGoodsCnt;
    }


    /**
     * 源头控制（关键）
     * 检查购物车里商品选择状态（商家，卖家，多个位置用到），在不同阶段
     */
    private void checkShoppingCarSelected() {
        // Works bottom-up: goods flags decide each shop flag, shop flags decide the select-all
        // flag, and the selected goods give the price total.
        total = BigDecimal.ZERO;
        int storeCnt = 0;
        int storeSelectedCnt = 0;
        int storeGoodsCnt = 0;
        int storeGoodsSelectedCnt = 0;
        int goodsSelectedCnt = 0;

        // Set whenever this method flips a flag, so rows are repainted only when something
        // changed.
        boolean changeFlag = false;
        if (shopTrolleyAdapter != null && shopTrolleyAdapter.getData() != null) {
            for (int i = 0; i < shopTrolleyAdapter.getData().size(); i++) {
                MultiplyTypeSelectedItem<ShopTrolley, Trolley> shoppingCarStore = shopTrolleyAdapter.getData().get(i);
                // Per-shop counters start again for each shop; goodsSelectedCnt keeps running
                // across all shops.
                storeGoodsCnt = 0;
                storeGoodsSelectedCnt = 0;
                if (shoppingCarStore != null && shoppingCarStore.children != null) {

                    //商家下的所有商品项的选择（相对单个商家自己）
                    //这个店铺下所有的子项都被选中,那么这个父项的标题项的选中状态应该为真
                    for (int j = 0; j < shoppingCarStore.children.size(); j++) {
                        SelectedItem<Trolley> shoppingCarGoodsInfo = shoppingCarStore.children.get(j);
                        // Manage mode counts every goods and sums no price.
                        if (editFlag) {
                            if (shoppingCarGoodsInfo.isSelectedFlag()) {
                                storeGoodsSelectedCnt++;
                                goodsSelectedCnt++;
                            }
                        } else {

                            // Checkout mode drops the selection of any goods without status 1 and
                            // skips it, so it neither blocks nor adds to its shop's all-selected
                            // state.
                            if (shoppingCarGoodsInfo.getData().getGoodsStatus() != 1) {
                                if (shoppingCarGoodsInfo.isSelectedFlag()) {
                                    shoppingCarGoodsInfo.setSelectedFlag(false);
                                    changeFlag = true;
                                }
                                continue;
                            }

                            if (shoppingCarGoodsInfo != null && shoppingCarGoodsInfo.isSelectedFlag()) {
                                storeGoodsSelectedCnt++;
                                goodsSelectedCnt++;
                                // Adds price times count through StringUtil.priceF2Y; e.g. price
                                // 1250 with count 2 passes 2500. The product is int arithmetic.
                                total = total.add(StringUtil.priceF2Y(shoppingCarGoodsInfo.getData().getPrice() * shoppingCarGoodsInfo.getData().getGoodsCount()));
                            }
                        }
                        storeGoodsCnt++;
                    }
                }

                // A shop with no counted goods is forced unselected and is left out of storeCnt,
                // so it does not block select-all.
                if (storeGoodsCnt == 0) {
                    //如果这个店铺下的子项为0,那么父项的标题项的选中状态应该为false
                    //这种场景，发生在店铺下的所有商品都下架了
                    if (shoppingCarStore.data.isSelectedFlag()) {
                        shoppingCarStore.data.setSelectedFlag(false);
                        changeFlag = true;
                    }
                } else {
                    // The shop flag follows its goods: e.g. 3 counted and 2 selected turns it off,
                    // 3 and 3 turns it on.
                    if (storeGoodsCnt != storeGoodsSelectedCnt && shoppingCarStore.data.isSelectedFlag()) {
                        shoppingCarStore.data.setSelectedFlag(false);
                        changeFlag = true;
                    } else if (storeGoodsCnt == storeGoodsSelectedCnt && !shoppingCarStore.data.isSelectedFlag()) {
                        shoppingCarStore.data.setSelectedFlag(true);
                        changeFlag = true;
                    }

                    storeCnt++;

                    //父项标题项是否被选中
                    if (shoppingCarStore.data.isSelectedFlag()) {
                        storeSelectedCnt++;
                    }
                }
            }

            // Select-all is on only when at least one shop was counted and every counted shop is
            // selected.
            if (storeCnt == 0) {
                allSelectedFlag = false;
                all_select_v.setBackgroundResource(R.drawable.shopping_car_unselected);
            } else {
                if (storeCnt != storeSelectedCnt && allSelectedFlag) {
                    allSelectedFlag = false;
                    all_select_v.setBackgroundResource(R.drawable.shopping_car_unselected);
                } else if (storeCnt == storeSelectedCnt && !allSelectedFlag) {
                    allSelectedFlag = true;
                    all_select_v.setBackgroundResource(R.drawable.shopping_car_selected);
                }
            }

            if (changeFlag) {
                shopTrolleyAdapter.notifyDataSetChanged();
            }

            //屏幕底部栏，选中条目的数量
            if (goodsSelectedCnt > 0) {
                if (total == null) {
                    total_tv.setText("0");
                    tv_choose_count.setText("全选");
                } else {
                    if (!editFlag) {
                        String totalPriceStr = StringUtil.priceBigDecimalFormat(total);
                        tv_choose_count.setText("已选" + goodsSelectedCnt + "件");
                        total_tv.setText("" + totalPriceStr);
                        total_tv.setVisibility(View.VISIBLE);
                        tv_heji.setVisibility(View.VISIBLE);
                        tv_symbol.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With nothing selected the total reads "0" and the label goes back to "全选".
                total_tv.setText("0");
                tv_choose_count.setText("全选");
            }
        } else {
            total_tv.setText("0");
        }
    }

    /**
     * isAdd is the count sent with goodsId and specs: -1 or 1 from the minus and plus buttons, or
     * selectNum from the quantity dialog.
     */
    private void opTrolleyNum(Trolley goodsInfo, int isAdd) {
        TrolleyAddReq trolleyAddReq = new TrolleyAddReq();
        trolleyAddReq.setGoodsId(goodsInfo.getGoodsId());
        trolleyAddReq.setCount(isAdd);
        trolleyAddReq.setSpecs(goodsInfo.getGoodsSpecList());

        trolleyRepository.trolleyAdd(trolleyAddReq, new ResponseCallback<ListDataRes<ShopTrolley>>() {
            @Override
            public void onSuccess(ListDataRes<ShopTrolley> res) {
                if (res.code == 0) {
                    //更新显示
                    setRecycleViewData(res.data);

                    ToastCenterUtil.toast(getActivity(), "操作成功");

                    // Posted sticky, so EventBus subscribers receive it even if they register
                    // later.
                    EventBus.getDefault().postSticky(new TrolleyGoodsNumUpdateEvent());
                } else {
                    shopTrolleyAdapter.loadMoreFail();

                    // Failures end the load-more state and finish the progress dialog with a
                    // message after 300 ms.
                    commonProgressDialog.finish("操作失败", 300);
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                shopTrolleyAdapter.loadMoreFail();

                commonProgressDialog.finish("网络错误，请稍后重试", 300);
            }
        });

    }

    /**
     * 商品列表
     */
    private class TrolleyAdapter extends BaseQuickAdapter<SelectedItem<Trolley>, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Goods list for a single shop; ShopTrolleyAdapter makes a new one each time it binds a
         * shop row.
         */
        public TrolleyAdapter() {
            super(R.layout.trolley_goods_item, null);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, SelectedItem<Trolley> item) {
            Trolley goodsInfo = item.getData();

            // Only status 1 allows quantity changes. Statuses 0, 2, 3 and 4 show the withdrawn
            // overlay, and such a row can be tapped and selected only in manage mode.
            switch (item.getData().getGoodsStatus()) {
                case 0:
                case 2:
                case 3:
                case 4:
                    helper.setGone(R.id.withdrawn_rl, true);
                    if (editFlag) {
                        helper.itemView.setEnabled(true);
                        helper.setEnabled(R.id.goods_select_iv, true);

                        if (item.isSelectedFlag()) {
                            helper.setImageResource(R.id.goods_select_iv, R.drawable.shopping_car_selected);
                        } else {
                            helper.setImageResource(R.id.goods_select_iv, R.drawable.shopping_car_unselected);
                        }
                    } else {
                        helper.itemView.setEnabled(false);
                        helper.setEnabled(R.id.goods_select_iv, false);
                    }

                    break;
                case 1:
                    helper.setGone(R.id.withdrawn_rl, false);
                    if (item.isSelectedFlag()) {
                        helper.setImageResource(R.id.goods_select_iv, R.drawable.shopping_car_selected);
                    } else {
                        helper.setImageResource(R.id.goods_select_iv, R.drawable.shopping_car_unselected);
                    }
                    break;
            }

            helper.setText(R.id.goods_name_tv, item.getData().getGoodsName());
            helper.setText(R.id.goods_quantity_tv, "" + item.getData().getGoodsCount());
            // Joins the spec strings with ";", e.g. ["Red", "XL"] becomes "Red;XL"; no specs give
            // empty text.
            StringBuilder stringBuilder = new StringBuilder();
            if (item.getData().getGoodsSpecList() != null) {
                for (int i = 0; i < item.getData().getGoodsSpecList().length; i++) {
                    stringBuilder.append(item.getData().getGoodsSpecList()[i]);

                    if (i < item.getData().getGoodsSpecList().length - 1) {
                        stringBuilder.append(";");
                    }
                }
            }
            helper.setText(R.id.goods_attr_tv, stringBuilder);

            helper.setText(R.id.goods_price_tv, StringUtil.priceF2YStr(item.getData().getPrice()));
            // The cover is loaded only when it is a URL; otherwise the layout's default image is
            // shown.
            if (goodsInfo.getGoodsCover() != null && RegexUtils.isURL(goodsInfo.getGoodsCover())) {
                ImageView goodsIv = (ImageView) helper.getView(R.id.goods_iv);
                ImagManager.loadImg(mContext, ParamsTool.addSuffixTrolleyItem(goodsInfo.getGoodsCover()), goodsIv);
            } else {
                helper.setImageResource(R.id.goods_iv, R.mipmap.default_square);
            }

            // Registered on every bind so that taps on these views reach onItemChildClick below.
            helper.addOnClickListener(R.id.goods_quantity_minus_tv,
                    R.id.goods_quantity_plus_tv, R.id.goods_quantity_tv, R.id.goods_select_iv, R.id.layout_swipe_delete);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes this shop's own goods list.
            SelectedItem<Trolley> data = mData.get(position);
            final Trolley goodsInfo = data.getData();

            switch (view.getId()) {
                case R.id.goods_quantity_minus_tv:
                    //不能操作下架商品
                    if (goodsInfo.getGoodsStatus() != 1) {
                        ToastCenterUtil.toast(getActivity(), "不能操作下架商品");
                        return;
                    }
                    if (goodsInfo.getGoodsCount() <= 1) {
                        ToastCenterUtil.toast(getActivity(), "商品一次购买最少1件");
                        return;
                    }

                    opTrolleyNum(data.getData(), -1);
                    break;
                case R.id.goods_quantity_plus_tv:
                    //不能操作下架商品
                    if (goodsInfo.getGoodsStatus() != 1) {
                        ToastCenterUtil.toast(getActivity(), "不能操作下架商品");
                        return;
                    }
                    // Plus stops at 50; e.g. at count 50 it toasts and sends nothing.
                    if (goodsInfo.getGoodsCount() >= 50) {
                        ToastCenterUtil.toast(getActivity(), "商品一次购买最多50件");
                        return;
                    }

                    opTrolleyNum(data.getData(), 1);
                    break;
                case R.id.goods_quantity_tv:
                    //不能操作下架商品
                    if (goodsInfo.getGoodsStatus() != 1) {
                        ToastCenterUtil.toast(getActivity(), "不能操作下架商品");
                        return;
                    }
                    // The dialog helper is made once. Its callback is set on every tap, so it
                    // changes the goods of the row tapped last.
                    if (quantityDialogHelper == null) {
                        quantityDialogHelper = new QuantityDialogHelper(getContext());
                    }
                    quantityDialogHelper.setCallBack(new QuantityDialogHelper.QuantitySelectedCallBack() {
                        @Override
                        public void onQuantitySelected(int position, int selectNum) {
                            opTrolleyNum(goodsInfo, selectNum);
                        }
                    });

                    quantityDialogHelper.show(goodsInfo.getGoodsCount());
                    break;
                case R.id.goods_select_iv:
                    // The icon is changed in place without a rebind; the recompute may then change
                    // the shop and select-all icons.
                    data.setSelectedFlag(!data.isSelectedFlag());
                    if (data.isSelectedFlag()) {
                        ((ImageView) view).setImageResource(R.drawable.shopping_car_selected);
                    } else {
                        ((ImageView) view).setImageResource(R.drawable.shopping_car_unselected);
                    }
                    checkShoppingCarSelectedDelay();
                    break;
                // Swipe delete removes one trolley id; on success the reply replaces the list and
                // the empty state is updated.
                case R.id.layout_swipe_delete:
                    Log.i("RecycleItemTouchHelper,onItemDelete", "positon=" + position);

                    List<Long> deleteIds = new ArrayList<>();
                    deleteIds.add(goodsInfo.getTrolleyId());
                    trolleyRepository.deleteTrolleyGoods(deleteIds, new ResponseCallback<ListDataRes<ShopTrolley>>() {
                        @Override
                        public void onSuccess(ListDataRes<ShopTrolley> res) {
                            if (res.code == 0) {
                                setRecycleViewData(res.data);

                                ToastCenterUtil.toast(getActivity(), "删除成功");

                                Log.i("msg.data.size()", "msg.data.size()=" + (res.data != null ? res.data.size() : 0));

                                boolean dataExist = false;
                                if (res.data != null && res.data.size() > 0) {
                                    dataExist = true;
                                }

                                checkDataStatus(dataExist);
                            } else {
                                if (!UiUtils.checkTokenExpire(res.code, getContext())) {
                                    commonProgressDialog.dismiss();

                                    ToastCenterUtil.toast(getActivity(), res.msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(CommonRes commonRes) {
                            commonProgressDialog.dismiss();

                            NetworkErrorDialog.showFor(getActivity(), 1500);
                        }
                    });
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * One row per shop, hosting a SlideRecyclerView of that shop's goods.
     */
    private class ShopTrolleyAdapter extends BaseQuickAdapter<MultiplyTypeSelectedItem<ShopTrolley, Trolley>, BaseViewHolder>
            implements BaseQuickAdapter.OnItemChildClickListener {
        public ShopTrolleyAdapter() {
            super(R.layout.trolley_item, null);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiplyTypeSelectedItem<ShopTrolley, Trolley> item) {
            SlideRecyclerView goodsRv = helper.getView(R.id.goods_rv);
            LinearLayout layoutType = helper.getView(R.id.layout_type);
            TextView layoutText = helper.getView(R.id.layout_text);

            // A new inner adapter and layout manager are made on every bind; the inner adapter
            // works on item.children, so its taps change the same flags that the recompute reads.
            TrolleyAdapter adapter = new TrolleyAdapter();
            goodsRv.setLayoutManager(new LinearLayoutManager(getContext()));
            goodsRv.setAdapter(adapter);

            adapter.setNewData(item.children);

            if (item.data.isSelectedFlag()) {
                helper.setImageResource(R.id.store_select_iv, R.drawable.shopping_car_selected);
            } else {
                helper.setImageResource(R.id.store_select_iv, R.drawable.shopping_car_unselected);
            }
            helper.setText(R.id.store_name_tv, item.data.getData().getShopName());

            helper.addOnClickListener(R.id.store_select_iv);

            // Every shop row gets the same orange badge and the label "本地商城".
            layoutType.setBackgroundResource(R.drawable.shape_orange_circle);
            layoutText.setText("本地商城");
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            final MultiplyTypeSelectedItem<ShopTrolley, Trolley> item = mData.get(position);
            switch (view.getId()) {
                case R.id.store_select_iv:
                    // Toggles the shop flag and copies it to its goods that have status 1 or, in
                    // manage mode, to all of them; notifyItemChanged rebinds the row so the nested
                    // list shows the new flags.
                    item.data.setSelectedFlag(!item.data.isSelectedFlag());
                    if (item.data.isSelectedFlag()) {
                        ((ImageView) view).setImageResource(R.drawable.shopping_car_selected);
                    } else {
                        ((ImageView) view).setImageResource(R.drawable.shopping_car_unselected);
                    }

                    //更新自己的子列表
                    for (int i = 0; i < item.children.size(); i++) {
                        SelectedItem<Trolley> shoppingCarGoodsInfo = item.children.get(i);
                        if (shoppingCarGoodsInfo.getData().getGoodsStatus() == 1 || editFlag) {
                            shoppingCarGoodsInfo.setSelectedFlag(item.data.isSelectedFlag());
                        }
                    }
                    notifyItemChanged(position);

                    //检查间接更新上层的全选状态
                    checkShoppingCarSelectedDelay();
                    break;
            }
        }
    }
}
