/*
 * Shows the shopping cart as a list of shops, each with a nested list of goods and check boxes,
 * and switches between a settle mode and an edit mode. Cart data comes from TrolleyRepository on
 * every resume or pull-to-refresh. setData wraps it into MultiplyTypeSelectedItem entries for
 * ShopTrolleyAdapter, whose rows each build a TrolleyAdapter for their goods. Selection flags live
 * on those wrapper items and are shared by both adapters and the activity; each toggle posts
 * checkShoppingCarSelected, which re-derives the shop and select-all flags and the total. The
 * bottom button either deletes the selected goods or sends the selected goods, grouped by shop, to
 * ConfirmOrderActivity.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.TrolleyRepository;
import com.renrafen.jjgj.net.base.ListDataRes;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.entity.Trolley;
import com.renrafen.jjgj.net.req.TrolleyAddReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.dialog.QuantityDialogHelper;
import com.renrafen.jjgj.ui.entity.MultiplyTypeSelectedItem;
import com.renrafen.jjgj.ui.entity.SelectedItem;
import com.renrafen.jjgj.ui.event.TrolleyGoodsNumUpdateEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.BeanUtils;
import com.renrafen.jjgj.utils.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 购物车
 */
@ContentView(R.layout.activity_trolley)
public class TrolleyActivity extends XUtilsBaseActivity {
    /**
     * Created on the first tap on a quantity text and reused afterwards, so its callback is
     * registered only once.
     */
    private QuantityDialogHelper quantityDialogHelper = null;
    /**
     * Overwritten on every quantity tap; the single dialog callback reads this field, so it always
     * acts on the goods tapped last.
     */
    private Trolley quantityTrolley;//数量选择框当前操作的商品
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.none_data_tv)
    private TextView none_data_tv;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    private ShopTrolleyAdapter shopTrolleyAdapter;
    @ViewInject(R.id.bottom_rl)
    private RelativeLayout bottom_rl;//底部结算框
    @ViewInject(R.id.all_select_v)
    private View all_select_v;//商品全选
    @ViewInject(R.id.total_tv)
    private TextView total_tv;//合计
    @ViewInject(R.id.settle_tv)
    private TextView settle_tv;//结算按钮
    /**
     * Not injected; it is assigned from setHeaderRightListener in initView and stays null until
     * initView has run.
     */
    private TextView right_tv;//管理按钮
    private TrolleyRepository trolleyRepository;//购物车数据仓库
    /**
     * false is settle mode: the total shows, the button settles, and only goods with status 1 can
     * be selected. true is edit mode: the button deletes, and goods of any status can be selected.
     */
    private boolean editFlag = false;//编辑与结算切换
    /**
     * Mirrors the select-all icon. The select-all row flips it, and checkShoppingCarSelected sets
     * it again from the shop flags.
     */
    private boolean allSelectedFlag = false;//全选标志
    /**
     * Reset to zero and rebuilt on each checkShoppingCarSelected run. It holds only selected goods
     * with status 1, and only in settle mode.
     */
    private BigDecimal total = BigDecimal.ZERO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The repository is created here, before onResume calls initData, which depends on it.
        super.onCreate(savedInstanceState);
        //购物车数据仓库初始化
        trolleyRepository = new TrolleyRepository();
        //标题设置
        setTitle("购物车");
        //界面初始化
        initView();
    }

    @Override
    protected void onResume() {
        // The cart is fetched again on every resume, so returning from another screen replaces the
        // list with fresh server data.
        super.onResume();
        //获取数据
        initData();
    }

    /**
     * 检查购物车空数据状态
     * @param hasData true-有数据，false-无数据
     */
    private void checkDataStatus(boolean hasData){
        // INVISIBLE rather than GONE hides the header button but keeps its space in the header
        // layout.
        if (hasData){
            right_tv.setVisibility(View.VISIBLE);
            none_data_tv.setVisibility(View.GONE);
        }else{
            right_tv.setVisibility(View.INVISIBLE);
            none_data_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // Each tap flips editFlag. The initial label is replaced by the mode labels after the
        // first tap.
        right_tv = setHeaderRightListener("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editFlag){
                    //切换到结算模式
                    editFlag = false;
                    //完成——》管理
                    right_tv.setText("管理");
                    settle_tv.setText("立即结算");
                    total_tv.setVisibility(View.VISIBLE);
                    settle_tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                }else{
                    //切换到编辑模式
                    editFlag = true;
                    //管理——》完成
                    right_tv.setText("完成");
                    settle_tv.setText("删除");
                    total_tv.setVisibility(View.GONE);
                    settle_tv.setBackgroundColor(getResources().getColor(R.color.colorRed));
                }
                // A full rebind is needed because TrolleyAdapter.convert enables or disables
                // withdrawn goods by editFlag. The delayed check then recounts under the new mode;
                // for example, leaving edit mode clears the selection on goods whose status is not
                // 1.
                shopTrolleyAdapter.notifyDataSetChanged();
                checkShoppingCarSelectedDelay();
            }
        });
        //适配器初始化
        shopTrolleyAdapter = new ShopTrolleyAdapter();
        //列表加载器初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The outer list scrolls vertically; each shop row holds its own inner RecyclerView for
        // goods.
        data_rv.setLayoutManager(layoutManager);
        //设置数据适配器
        data_rv.setAdapter(shopTrolleyAdapter);
        //加载完毕底部提示消息设置
        View nodata_foot = getLayoutInflater().inflate(R.layout.rv_footer, null);
        // The footer is added once here and stays below the data when setNewData replaces the
        // list.
        shopTrolleyAdapter.addFooterView(nodata_foot);
        //设置刷新事件
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off again in both callbacks of initData.
                data_srl.setRefreshing(true);
                //重新获取列表
                initData();
            }
        });
    }


    /**
     * 设置购物车数据
     * @param data 购物车服务器数据
     */
    private void setData(List<ShopTrolley> data) {
        //转换为自制条目数据
        List dataNew = new MultiplyTypeSelectedItem<ShopTrolley, Trolley>()
                .toList(data, new MultiplyTypeSelectedItem.ChildrenAdapter() {
                    @Override
                    public List getChildrenList(Object o) {
                        // A shop's children are its trolley list. A null shop or null list gives
                        // null children, which later loops handle as a shop without goods.
                        ShopTrolley shopTrolley = (ShopTrolley) o;
                        if (shopTrolley != null && shopTrolley.getTrolleyList() != null){
                            return shopTrolley.getTrolleyList();
                        }
                        return null;
                    }
                });
        // The whole list is replaced, so the earlier wrapper items and their selection flags are
        // dropped.
        shopTrolleyAdapter.setNewData(dataNew);
        // The whole cart arrives in one response, so load-more is ended at once; true hides the
        // end-of-list view.
        shopTrolleyAdapter.loadMoreEnd(true);
        //购物车选中状态检测
        checkShoppingCarSelectedDelay(200);
    }

    /**
     * 获取购物车数据
     */
    private void initData() {
        trolleyRepository.getTrolleyGoods(new ResponseCallback<ListDataRes<ShopTrolley>>() {
            @Override
            public void onSuccess(ListDataRes<ShopTrolley> res) {
                data_srl.setRefreshing(false);
                // Code 0 means success. Other codes go to checkTokenExpire first, and the error
                // toast shows only when it returns false.
                if (res.code == 0){
                    setData(res.data);
                    boolean status = false;
                    // A null or empty list shows the empty-state text and hides the header button.
                    if (res.data != null && res.data.size() > 0){
                        status = true;
                    }
                    checkDataStatus(status);
                }else{
                    if (!checkTokenExpire(res.code)){
                        shopTrolleyAdapter.loadMoreFail();
                        ToastCenterUtil.toast(TrolleyActivity.this, res.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes res) {
                data_srl.setRefreshing(false);
                shopTrolleyAdapter.loadMoreFail();
                // The inherited network error dialog is shown, then closed after 1500 ms.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });
    }

    /**
     * 事件统合处理
     * @param v 被点击的控件
     */
    @Event(type = View.OnClickListener.class, value = {R.id.all_select_rl, R.id.settle_tv})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.all_select_rl://全选
                // Select-all flips the flag and applies it to every shop. It applies it to each
                // goods item that has status 1, or to every goods item in edit mode. In settle
                // mode, withdrawn goods keep their old flag.
                allSelectedFlag = !allSelectedFlag;
                if (allSelectedFlag){
                    all_select_v.setBackgroundResource(R.mipmap.shopping_car_selected);
                }else{
                    all_select_v.setBackgroundResource(R.mipmap.shopping_car_unselected);
                }
                if (shopTrolleyAdapter.getData() != null){
                    for (int i = 0; i < shopTrolleyAdapter.getData().size(); i++) {
                        MultiplyTypeSelectedItem<ShopTrolley, Trolley> one = shopTrolleyAdapter.getData().get(i);
                        one.data.setSelectedFlag(allSelectedFlag);
                        if (one != null && one.children != null){
                            for (int j = 0; j < one.children.size(); j++) {
                                SelectedItem<Trolley> two = one.children.get(j);
                                if (two.getData().getGoodsStatus() == 1 || editFlag){
                                    two.setSelectedFlag(allSelectedFlag);
                                }
                            }
                        }
                    }
                    shopTrolleyAdapter.notifyDataSetChanged();
                    // The delayed check re-derives each shop flag. For example, in settle mode a
                    // shop whose goods are all withdrawn counts zero goods and is turned off
                    // again.
                    checkShoppingCarSelectedDelay();
                }
                break;
            case R.id.settle_tv://结算、删除
                // Delete branch, used in edit mode.
                if (editFlag){
                    //删除事件
                    List<ShopTrolley> leftList = new ArrayList<>();//整店删除的店铺
                    List<Trolley> list = new ArrayList<>();
                    for (MultiplyTypeSelectedItem<ShopTrolley, Trolley> one : shopTrolleyAdapter.getData()) {
                        // A shop whose flag is set, or that has no goods, goes into leftList, and
                        // its whole trolley list is queued for deletion. Otherwise only its
                        // checked goods are queued, and the shop joins leftList when all of them
                        // are checked. Example: 3 goods, 2 checked, shop flag off → 2 ids queued,
                        // shop not in leftList.
                        if (one.data.isSelectedFlag() || one.children == null || one.children.size() == 0){
                            leftList.add(one.data.getData());
                            list.addAll(one.data.getData().getTrolleyList());
                        }else{
                            List<Trolley> selectedList = new ArrayList<>();
                            Trolley trolley;
                            for (SelectedItem<Trolley> two : one.children) {
                                if (two.isSelectedFlag()){
                                    trolley = two.getData();
                                    selectedList.add(trolley);
                                }
                            }
                            list.addAll(selectedList);
                            if (selectedList.size() == one.children.size()){
                                leftList.add(one.data.getData());
                            }
                        }
                    }
                    // With nothing selected, a toast is shown and no request is made.
                    if (list.size() == 0){
                        ToastCenterUtil.toast(this, "请选择要删除的条目");
                        return;
                    }
                    long[] goodId = new long[list.size()];
                    for (int i = 0; i < goodId.length; i++) {
                        goodId[i] = list.get(i).getTrolleyId();
                    }
                    // These trolley ids are what the delete request receives.
                    List<Long> ids = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ids.add(list.get(i).getTrolleyId());
                    }
                    commonProgressDialog.show();
                    // The delete response carries the updated cart, which setData applies in place
                    // of the current list.
                    trolleyRepository.deleteTrolleyGoods(ids, new ResponseCallback<ListDataRes<ShopTrolley>>() {
                        @Override
                        public void onSuccess(ListDataRes<ShopTrolley> res) {
                            if (res.code == 0){
                                setData(res.data);
                                commonProgressDialog.finish("删除成功");
                            }else{
                                if (!checkTokenExpire(res.code)){
                                    commonProgressDialog.dismiss();
                                    ToastCenterUtil.toast(TrolleyActivity.this, res.msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(CommonRes res) {
                            commonProgressDialog.dismiss();
                            networkErrorDialog.show();
                            networkErrorDialog.finish(1500);
                        }
                    });
                }else{
                    //结算事件
                    List<ShopTrolley> list = new ArrayList<>();
                    for (MultiplyTypeSelectedItem<ShopTrolley, Trolley> one : shopTrolleyAdapter.getData()) {
                        List<Trolley> selectedList = new ArrayList<>();
                        Trolley trolley;
                        for (SelectedItem<Trolley> two : one.children) {
                            if (two.isSelectedFlag()){
                                // Each checked goods item goes through BeanUtils.deepClone. The
                                // new ShopTrolley holds only the shop id, the shop name and these
                                // results, not the adapter's wrapper items.
                                trolley = (Trolley) BeanUtils.deepClone(two.getData());
                                selectedList.add(trolley);
                            }
                        }
                        // Shops with no checked goods are left out. If no shop remains, the tap
                        // does nothing and shows no toast.
                        if (selectedList.size() > 0){
                            ShopTrolley shopTrolley = new ShopTrolley();
                            shopTrolley.setId(one.data.getData().getId());
                            shopTrolley.setShopName(one.data.getData().getShopName());
                            shopTrolley.setTrolleyList(selectedList);
                            list.add(shopTrolley);
                        }
                    }
                    if (list.size() > 0){
                        Intent intent = new Intent(this, ConfirmOrderActivity.class);
                        // ArrayList is Serializable. Its elements must be too, or the extra cannot
                        // be written into the intent.
                        intent.putExtra("trolleyList", (Serializable) list);
                        intent.putExtra("from", "TrolleyActivity");
                        // Started for a result with REQUEST_CODE_CONFIRM_ORDER. On return,
                        // onResume reloads the cart anyway.
                        startActivityForResult(intent, AppConstants.REQUEST_CODE_CONFIRM_ORDER);
                    }
                }

                break;
        }
    }

    /**
     * 延时更新购物车选中状态
     */
    private void checkShoppingCarSelectedDelay(){
        // Default 50 ms delay, used after checkbox taps and mode switches.
        checkShoppingCarSelectedDelay(50);
    }

    /**
     * 延时更新购物车选中状态
     * @param delayTime 延时时间
     */
    private void checkShoppingCarSelectedDelay(int delayTime){
        // Each call posts a separate run, so rapid taps can queue several. Each run recomputes
        // everything from the shared flags, so repeated runs give the same result.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TrolleyActivity.this != null){
                    checkShoppingCarSelected();
                }
            }
        }, delayTime);
    }

    /**
     * 检查购物车选中情况
     */
    private void checkShoppingCarSelected(){
        // Reset so the loop below sums from scratch on every run.
        total = BigDecimal.ZERO;
        if (shopTrolleyAdapter != null && shopTrolleyAdapter.getData() != null){
            int allShopCount = 0;
            int selectedShopCount = 0;
            int selectedGoodsCount = 0;
            boolean update = false;
            for (int i = 0; i < shopTrolleyAdapter.getData().size(); i++) {

                MultiplyTypeSelectedItem<ShopTrolley, Trolley> one = shopTrolleyAdapter.getData().get(i);
                int count = 0;
                int selectedCount = 0;
                if (one != null && one.children != null){
                    for (int j = 0; j < one.children.size(); j++) {
                        SelectedItem<Trolley> two = one.children.get(j);
                        // In edit mode every goods item counts toward the shop. In settle mode
                        // only status 1 goods count, and any other goods that are checked get
                        // unchecked.
                        if (editFlag){
                            if (two.isSelectedFlag()){
                                selectedCount++;
                                selectedGoodsCount++;
                            }
                            count++;
                        }else{
                            if (two.getData().getGoodsStatus() != 1){
                                if (two.isSelectedFlag()){
                                    two.setSelectedFlag(false);
                                    update = true;
                                }
                            }else{
                                if (two != null && two.isSelectedFlag()){
                                    selectedCount++;
                                    selectedGoodsCount++;
                                    // The line amount is price times count, passed to priceF2Y and
                                    // added as a BigDecimal. Example: price 1250, count 2 → 2500
                                    // goes to priceF2Y.
                                    total = total.add(StringUtil.priceF2Y(two.getData().getPrice() * two.getData().getGoodsCount()));
                                }
                                count++;
                            }
                        }



                    }
                    // A shop with no counted goods is forced off and left out of allShopCount, so
                    // it cannot keep select-all from turning on.
                    if (count == 0){
                        if (one.data.isSelectedFlag()){
                            one.data.setSelectedFlag(false);
                            update = true;
                        }
                    }else{
                        // The shop flag follows its goods and is on only when every counted goods
                        // item is checked. Example: 3 counted goods, 3 checked → shop turned on;
                        // uncheck one → 3 ≠ 2 → shop turned off.
                        if (count != selectedCount && one.data.isSelectedFlag()){
                            one.data.setSelectedFlag(false);
                            update = true;
                        }else if(count == selectedCount && !one.data.isSelectedFlag()){
                            one.data.setSelectedFlag(true);
                            update = true;
                        }
                        allShopCount++;
                        if (one.data.isSelectedFlag()){
                            selectedShopCount++;
                        }
                    }

                }else{
                    // Null children: the shop flag is cleared and the shop is not counted.
                    if (one.data.isSelectedFlag()){
                        one.data.setSelectedFlag(false);
                        update = true;
                    }
                }
            }
            // Select-all is on only when every counted shop is on; with no counted shops it is
            // off. Example: 2 counted shops, 1 selected → off.
            if (allShopCount == 0){
                allSelectedFlag = false;
                all_select_v.setBackgroundResource(R.mipmap.shopping_car_unselected);
            }else{
                if (allShopCount != selectedShopCount && allSelectedFlag){
                    allSelectedFlag = false;
                    all_select_v.setBackgroundResource(R.mipmap.shopping_car_unselected);
                }else if (allShopCount == selectedShopCount && !allSelectedFlag){
                    allSelectedFlag = true;
                    all_select_v.setBackgroundResource(R.mipmap.shopping_car_selected);
                }
            }
            // Rows are redrawn only when a flag was actually changed here, not on every check.
            if (update){
                shopTrolleyAdapter.notifyDataSetChanged();
            }
            // The total shows only in settle mode with at least one checked goods item. Example
            // output: "共3件 合计¥" plus the formatted total. In edit mode the text is left alone,
            // since the header toggle already hid it.
            if (selectedGoodsCount > 0 && total != null){
                if (!editFlag){
                    String total_str = StringUtil.priceBigDecimalFormat(total);
                    total_tv.setText("共" + selectedGoodsCount + "件 合计¥" + total_str);
                    total_tv.setVisibility(View.VISIBLE);
                }
            }else{
                total_tv.setText("");
                total_tv.setVisibility(View.GONE);
            }

        }else{
            // No adapter or data: the total is cleared and hidden.
            total_tv.setText("");
            total_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 修改购物车内商品数量
     * @param trolley 购物车商品
     * @param num 数量
     */
    private void opTrolleyNum(Trolley trolley, int num){
        // The progress dialog is shown before the request and closed in every callback path.
        commonProgressDialog.show();
        TrolleyAddReq req = new TrolleyAddReq();
        req.setGoodsId(trolley.getGoodsId());
        // num is sent as the request count as given: -1 or 1 from the minus and plus buttons, or
        // the dialog's chosen count.
        req.setCount(num);
        req.setSpecs(trolley.getGoodsSpecList());
        trolleyRepository.trolleyAdd(req, new ResponseCallback<ListDataRes<ShopTrolley>>() {
            @Override
            public void onSuccess(ListDataRes<ShopTrolley> res) {
                if (res.code == 0){
                    // The response carries the full cart, which replaces the list and reruns the
                    // selection check.
                    setData(res.data);
                    commonProgressDialog.dismiss();
                    ToastCenterUtil.toast(TrolleyActivity.this, "操作成功");
                    // A sticky post lets a subscriber that registers later still receive the
                    // quantity-change event.
                    EventBus.getDefault()
                            .postSticky(new TrolleyGoodsNumUpdateEvent());
                }else{
                    // The failure path closes the progress dialog with a message. The success path
                    // dismisses it without a message.
                    shopTrolleyAdapter.loadMoreFail();
                    commonProgressDialog.finish("操作失败", 300);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // Network failure closes the dialog with a retry message after the same 300
                // argument as the server-error path.
                shopTrolleyAdapter.loadMoreFail();
                commonProgressDialog.finish("网络错误，请稍后重试", 300);
            }
        });
    }

    /**
     * 店铺列表适配器
     */
    private class ShopTrolleyAdapter extends BaseQuickAdapter<MultiplyTypeSelectedItem<ShopTrolley, Trolley>, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        public ShopTrolleyAdapter() {
            // Starts with no data; rows come only from setNewData in setData.
            super(R.layout.trolley_item, null);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiplyTypeSelectedItem<ShopTrolley, Trolley> item) {
            // Every bind creates a new TrolleyAdapter and layout manager, so the inner list is
            // rebuilt whenever a shop row is rebound, including on each notifyDataSetChanged.
            RecyclerView goods_rv = helper.getView(R.id.goods_rv);

            TrolleyAdapter trolleyAdapter = new TrolleyAdapter();
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplication());
            goods_rv.setLayoutManager(layoutManager2);
            goods_rv.setAdapter(trolleyAdapter);
            // The inner adapter gets this shop's SelectedItem objects. A goods checkbox tap
            // therefore changes the same objects the activity counts.
            trolleyAdapter.setNewData(item.children);

            if (item.data.isSelectedFlag()){
                helper.setImageResource(R.id.store_select_iv, R.mipmap.shopping_car_selected);
            }else{
                helper.setImageResource(R.id.store_select_iv, R.mipmap.shopping_car_unselected);
            }
            helper.setText(R.id.store_name_tv, item.data.getData().getShopName());
            // Routes taps on the shop check icon to onItemChildClick below.
            helper.addOnClickListener(R.id.store_select_iv);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
            MultiplyTypeSelectedItem<ShopTrolley, Trolley> item = mData.get(position);
            switch (view.getId()){
                case R.id.store_select_iv://店家单多选
                    // The shop toggle applies the same rule as select-all. Goods get the new flag
                    // only if they have status 1 or the cart is in edit mode.
                    boolean selected = !item.data.isSelectedFlag();
                    item.data.setSelectedFlag(selected);
                    if (selected){
                        ((ImageView)view).setImageResource(R.mipmap.shopping_car_selected);
                    }else{
                        ((ImageView)view).setImageResource(R.mipmap.shopping_car_unselected);
                    }
                    for (int i = 0; i < item.children.size(); i++) {
                        SelectedItem<Trolley> two = item.children.get(i);
                        if (two.getData().getGoodsStatus() == 1 || editFlag){
                            two.setSelectedFlag(selected);
                        }
                    }
                    // Rebinding this row rebuilds its inner list, so the goods icons show the new
                    // flags.
                    notifyItemChanged(position);
                    checkShoppingCarSelectedDelay();
                    break;
            }
        }
    }

    /**
     * 店铺内商品列表适配器
     */
    private class TrolleyAdapter extends BaseQuickAdapter<SelectedItem<Trolley>, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        public TrolleyAdapter() {
            super(R.layout.trolley_goods_item, null);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, SelectedItem<Trolley> item) {
            Trolley data = item.getData();
            // Status 1 is a normal goods item. Statuses 0, 2, 3 and 4 show the withdrawn overlay.
            switch (item.getData().getGoodsStatus()){
                case 1://正常商品
                    // setGone with false hides the withdrawn overlay for goods that are on sale.
                    helper.setGone(R.id.withdrawn_rl, false);
                    if (item.isSelectedFlag()){
                        helper.setImageResource(R.id.goods_select_iv, R.mipmap.shopping_car_selected);
                    }else{
                        helper.setImageResource(R.id.goods_select_iv, R.mipmap.shopping_car_unselected);
                    }
                    break;
                case 0://下架类商品
                case 2:
                case 3:
                case 4:
                    helper.setGone(R.id.withdrawn_rl, true);
                    // Withdrawn goods can be selected only in edit mode, for deletion. In settle
                    // mode the row and its icon are disabled, so taps on the icon do not trigger
                    // clicks.
                    if (editFlag){
                        helper.itemView.setEnabled(true);
                        helper.setEnabled(R.id.goods_select_iv, true);
                        if (item.isSelectedFlag()){
                            helper.setImageResource(R.id.goods_select_iv, R.mipmap.shopping_car_selected);
                        }else{
                            helper.setImageResource(R.id.goods_select_iv, R.mipmap.shopping_car_unselected);
                        }
                    }else{
                        helper.itemView.setEnabled(false);
                        helper.setEnabled(R.id.goods_select_iv, false);
                    }
                    break;
            }
            helper.setText(R.id.goods_name_tv, item.getData().getGoodsName());
            helper.setText(R.id.goods_quantity_tv, ""+item.getData().getGoodsCount());
            // Specs are joined with ";" and no trailing separator. Example: {"red","XL"} →
            // "red;XL". A null spec array gives an empty text.
            StringBuilder sb = new StringBuilder();

            if (item.getData().getGoodsSpecList() != null){
                for (int i = 0; i < item.getData().getGoodsSpecList().length; i++) {
                    sb.append(item.getData().getGoodsSpecList()[i]);
                    if (i < item.getData().getGoodsSpecList().length - 1){
                        sb.append(";");
                    }
                }
            }
            helper.setText(R.id.goods_attr_tv, sb);
            helper.setText(R.id.goods_price_tv, StringUtil.priceF2YStr(item.getData().getPrice()));
            // The cover loads through ImagManager only when RegexUtils accepts it as a URL, with
            // ParamsTool's suffix added. Otherwise the default square image is shown.
            if (data.getGoodsCover() != null && RegexUtils.isURL(data.getGoodsCover())){
                ImageView imageView = helper.getView(R.id.goods_iv);
                ImagManager.loadImg(mContext, ParamsTool.addSuffixTrolleyItem(data.getGoodsCover()), imageView);
            } else {
                helper.setImageResource(R.id.goods_iv, R.mipmap.default_square);
            }
            // These four child views all go to onItemChildClick below.
            helper.addOnClickListener(R.id.goods_quantity_minus_tv, R.id.goods_quantity_plus_tv, R.id.goods_quantity_tv, R.id.goods_select_iv);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter2, View view, int position) {
            SelectedItem<Trolley> item = mData.get(position);
            Trolley trolley = item.getData();
            switch (view.getId()) {
                case R.id.goods_select_iv://勾选框

                    // The status is not checked here. In settle mode the delayed check unchecks
                    // any goods item whose status is not 1.
                    boolean selected = !item.isSelectedFlag();
                    item.setSelectedFlag(selected);
                    if (selected){
                        ((ImageView)view).setImageResource(R.mipmap.shopping_car_selected);
                    }else{
                        ((ImageView)view).setImageResource(R.mipmap.shopping_car_unselected);
                    }
                    checkShoppingCarSelectedDelay();
                    break;
                case R.id.goods_quantity_minus_tv:
                    // Minus is blocked for goods without status 1 and at a count of 1 or less.
                    // Example: count 1 → minimum toast; count 3 → sends -1.
                    if (trolley.getGoodsStatus() != 1){
                        ToastCenterUtil.toast(TrolleyActivity.this, "不能操作下架商品");
                    }else if(trolley.getGoodsCount() <= 1){
                        ToastCenterUtil.toast(TrolleyActivity.this, "商品一次购买最少1件");
                    }else{
                        opTrolleyNum(item.getData(), -1);
                    }
                    break;
                case R.id.goods_quantity_plus_tv:
                    if (trolley.getGoodsStatus() != 1){
                        ToastCenterUtil.toast(TrolleyActivity.this, "不能操作下架商品");
                    }else if(trolley.getGoodsCount() >= 50){
                        ToastCenterUtil.toast(TrolleyActivity.this, "商品一次购买最多50件");
                    }else{
                        opTrolleyNum(item.getData(), 1);
                    }
                    break;
                case R.id.goods_quantity_tv:
                    if (trolley.getGoodsStatus() != 1){
                        ToastCenterUtil.toast(TrolleyActivity.this, "不能操作下架商品");
                    }else{
                        // Must be set before show, because the callback registered once below
                        // reads this field.
                        quantityTrolley = trolley;
                        if (quantityDialogHelper == null){
                            quantityDialogHelper = new QuantityDialogHelper(TrolleyActivity.this);
                            quantityDialogHelper.setCallBack(new QuantityDialogHelper.QuantitySelectedCallBack() {
                                @Override
                                public void onQuantitySelected(int index, int count) {
                                    opTrolleyNum(quantityTrolley, count);
                                }
                            });
                        }
                        // The dialog opens at the current count, and its callback passes the
                        // chosen count to opTrolleyNum.
                        quantityDialogHelper.show(trolley.getGoodsCount());
                    }
                    break;

            }
        }
    }

}
