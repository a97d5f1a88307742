/*
 * Shows a bottom sheet where the user picks at most one coupon for one shopping-cart item (a
 * Trolley), and remembers which coupon each item uses so that one coupon can't be given to two
 * items. The sheet is built lazily on the first show, and that first show also fetches the coupon
 * list over the network. Later shows reuse the fetched list and only recompute each row's flags
 * from the stored bindings. The bindings live in two maps kept in step, one keyed by item and one
 * by coupon, and both hold the same relation object for a pair. Tapping rows changes only the
 * adapter's flags; the maps change and the callback fires only when the save button is pressed.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.CouponLog;
import com.renrafen.jjgj.net.entity.Trolley;
import com.renrafen.jjgj.ui.activity.CouponActivity;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.ui.entity.CheckedData;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 优惠卷选择的显示的控制
 */
public class CouponDialogHelper {
    private Context context;
    private Dialog dialog;
    //优惠卷选择确认后的回调
    private OnSelectCouponLogCallBack callBack;

    /**
     * Filled by xUtils injection inside show(); it stays null until the first show, which is why
     * initData checks it before use.
     */
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    private CouponSelectAdapter adapter;
    private TextView get_coupon_tv;

    /**
     * The item the sheet is currently open for. It is set at the start of every show and read by
     * the price check, the row rules and the save handler.
     */
    private volatile Trolley currentTrolley;
    //当前的购物车对应的优惠卷使用记录
    private volatile CouponLog currentCouponLog;

    //维持清单跟优惠卷的关联关系
    private Map<Trolley, TrolleyAndCouponLogRela> trolleyRelaMap = new HashMap();
    //与上面的关联关系相反的数据map
    private Map<CouponLog, TrolleyAndCouponLogRela> couponLogRelaMap = new HashMap();

    public CouponDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示出当前购物车可选择的优惠卷信息（包括本身自己已经选择了的）
     *
     * @param trolley 当前正在选择优惠卷的购物车商品
     */
    public void show(Trolley trolley) {

        // Both current fields must be set before updateData runs or any row is drawn, because the
        // row rules compare each coupon against currentCouponLog. currentCouponLog is the coupon
        // this item already uses, or null when it has none.
        currentTrolley = trolley;

        //更新本次购物车跟对应的优惠卷的关系
        if (trolleyRelaMap.containsKey(currentTrolley)) {
            TrolleyAndCouponLogRela trolleyAndCouponLogRela = trolleyRelaMap.get(currentTrolley);
            currentCouponLog = trolleyAndCouponLogRela.couponLog;
        } else {
            currentCouponLog = null;
        }

        // The dialog, list and footer are created once per helper. The first show fetches data;
        // later shows do not refetch and only reset row flags from the maps, so new coupons appear
        // only after a pull to refresh.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            //获取布局
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_select, null);
            //绑定布局
            x.view().inject(this, view);
            // The back key cannot close the sheet; it closes only through the close icon, the save
            // button or close().
            dialog.setCancelable(false);
            //获取Window
            Window window = dialog.getWindow();
            //底部显示
            window.setGravity(Gravity.BOTTOM);
            //去掉边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            //宽度撑满
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            //高度自适应
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //完成设置
            window.setAttributes(lp);
            dialog.setContentView(view);

            adapter = new CouponSelectAdapter();
            data_rv.setLayoutManager(new LinearLayoutManager(context));
            data_rv.addItemDecoration(new AccessControlDivider());
            data_rv.setAdapter(adapter);
            // All coupons arrive in one request, so paging is off; setData still calls
            // loadMoreComplete.
            adapter.setEnableLoadMore(false);
            data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });

            View rvFooterView = LayoutInflater.from(context).inflate(R.layout.rv_coupon_dialog_footer, null);
            get_coupon_tv = (TextView) rvFooterView.findViewById(R.id.get_coupon_tv);
            get_coupon_tv.setOnClickListener(v -> {
                // The link is disabled for 300 ms so that a quick double tap can't start
                // CouponActivity twice.
                v.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    v.setClickable(true);
                }, 300);
                ActivityUtils.startActivity(CouponActivity.class);
            });
            adapter.setFooterView(rvFooterView);

            initData();
        } else {
            updateData();
        }

        dialog.show();
    }

    public void setCallBack(OnSelectCouponLogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 优惠卷选择改变后的回调
     */
    public interface OnSelectCouponLogCallBack {
        void onSelectCouponLog(Map<Trolley, TrolleyAndCouponLogRela> trolleyRelaMap);
    }

    /**
     * Shows the spinner and starts a fetch. Before the first show the injected views are still
     * null, so this then does nothing.
     */
    public void initData() {
        if (data_srl != null) {
            data_srl.setRefreshing(true);
            refresh();
        }
    }

    /**
     * Fetches all of the user's coupons asynchronously. Every path through the callback stops the
     * spinner, including a null body and a failure, so pull to refresh can be tried again.
     */
    private void refresh() {
        SmartCommunityRestClient.getClient().
                getSmartCommunityService().
                myCouponLogAll().
                enqueue(new Callback<DataRes<List<CouponLog>>>() {
                    @Override
                    public void onResponse(Call<DataRes<List<CouponLog>>> call, Response<DataRes<List<CouponLog>>> response) {
                        // A non-2xx response gives a null body here; then only the spinner is stopped.
                        DataRes resData = response.body();
                        if (resData == null) {
                            data_srl.setRefreshing(false);
                            return;
                        }
                        // Code 0 means success, and the whole list then replaces the adapter data,
                        // with each row's flags derived from couponLogRelaMap. Any other code goes
                        // to the token-expiry check and leaves the list as it was.
                        if (resData.code == 0) {
                            List<CouponLog> list = (List<CouponLog>) resData.data;
                            setData(true, list);
                        } else {
                            UiUtils.checkTokenExpire(resData, context);
                        }
                        data_srl.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<DataRes<List<CouponLog>>> call, Throwable t) {
                        NetworkErrorDialog networkErrorDialog = new NetworkErrorDialog(context);
                        networkErrorDialog.show();
                        networkErrorDialog.finish(1500);
                        data_srl.setRefreshing(false);
                    }
                });
    }

    /**
     * 优惠卷对象转成可选择的状态对象
     *
     * @param couponLogList 优惠卷对象的列表
     * @return 可选择的状态对象列表
     */
    private List<CheckedData<CouponLog>> toCheckedDataList(List<CouponLog> couponLogList) {
        // A coupon bound to any item gets checked true and extraInt 1, and a free one gets false
        // and 0. extraInt 1 alone doesn't make a row usable by this item; the row rules also
        // compare it with currentCouponLog. Null or empty input gives an empty list.
        List<CheckedData<CouponLog>> checkedDataList = new ArrayList<>();
        if (couponLogList != null && couponLogList.size() > 0) {
            for (int i = 0; i < couponLogList.size(); i++) {
                CouponLog data = couponLogList.get(i);
                CheckedData<CouponLog> tmpData = new CheckedData<>();
                tmpData.data = data;
                tmpData.checked = couponLogRelaMap.containsKey(data);
                tmpData.extraInt = couponLogRelaMap.containsKey(data) ? 1 : 0;
                checkedDataList.add(tmpData);
            }
        }

        return checkedDataList;
    }

    /**
     * Only called here with isRefresh true, so the list is always replaced, and a null or empty
     * result clears it.
     */
    private void setData(boolean isRefresh, List<CouponLog> appointBeans) {
        int size = appointBeans == null ? 0 : appointBeans.size();
        if (isRefresh) {
            List<CheckedData<CouponLog>> listTmpData = toCheckedDataList(appointBeans);
            adapter.setNewData(listTmpData);
        } else {
            if (size > 0) {
                List<CheckedData<CouponLog>> listTmpData = toCheckedDataList(appointBeans);
                adapter.addData(listTmpData);
            }
        }
        adapter.loadMoreComplete();
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Resets every row's flags from couponLogRelaMap, discarding taps that were never saved.
        // For example, a row ticked and then left with the close icon is unticked again on the
        // next show.
        if (adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                CheckedData<CouponLog> data = adapter.getData().get(i);
                //当前已经选择
                if (couponLogRelaMap.containsKey(data.data)) {
                    data.checked = true;
                    data.extraInt = 1;
                } else { //其它的清空
                    data.checked = false;
                    data.extraInt = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wired by xUtils to the close icon and the save button. Closing dismisses the sheet without
     * touching either map.
     */
    @Event({R.id.close_iv, R.id.save_btn})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                if(dialog != null){
                    dialog.dismiss();
                }
                break;
            case R.id.save_btn:
                CheckedData<CouponLog> saveData = null;
                for (int i = 0; i < adapter.getData().size(); i++) {
                    CheckedData<CouponLog> checkedData = adapter.getData().get(i);
                    // Picks a ticked row that this item may use: a free coupon, or the coupon it
                    // already uses. Rows bound to other items keep checked true from
                    // toCheckedDataList, so they must be skipped here. There is no break, so the
                    // last match wins; onItemClick normally leaves at most one.
                    if ((checkedData.extraInt == 0 || checkedData.extraInt == 1 && checkedData.data.equals(currentCouponLog)) && checkedData.checked) {
                        saveData = checkedData;
                    }
                }

                if (saveData != null) {
                    // The item's old binding is removed from both maps before the new one is
                    // added, so its previous coupon becomes free again. Example: item A used c1
                    // and now saves c2; A and c1 are removed, then A→c2 and c2 are put.
                    TrolleyAndCouponLogRela temRelaData = trolleyRelaMap.get(currentTrolley);
                    if (temRelaData != null) {
                        trolleyRelaMap.remove(temRelaData.trolley);
                        couponLogRelaMap.remove(temRelaData.couponLog);
                    }
                    TrolleyAndCouponLogRela trolleyAndCouponLogRela = new TrolleyAndCouponLogRela();
                    trolleyAndCouponLogRela.setTrolley(currentTrolley);
                    trolleyAndCouponLogRela.setCouponLog(saveData.data);
                    trolleyRelaMap.put(trolleyAndCouponLogRela.trolley, trolleyAndCouponLogRela);
                    couponLogRelaMap.put(trolleyAndCouponLogRela.couponLog, trolleyAndCouponLogRela);
                } else {
                    // Saving with no ticked row unbinds this item from its coupon.
                    TrolleyAndCouponLogRela temRelaData = trolleyRelaMap.get(currentTrolley);
                    if (temRelaData != null) {
                        trolleyRelaMap.remove(temRelaData.trolley);
                        couponLogRelaMap.remove(temRelaData.couponLog);
                    }
                }
                dialog.dismiss();

                // The receiver gets the helper's own map, not a copy, so any change it makes also
                // changes the helper's state.
                if (callBack != null) {
                    callBack.onSelectCouponLog(trolleyRelaMap);
                }
                break;
        }
    }

    /**
     * 关闭dialog
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before the first show, when no dialog exists yet.
     */
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 检测选择的优惠卷是否可以使用
     *
     * @param couponLog 要选择的优惠卷
     * @return 是否达到满减条件
     */
    private boolean checkCanUseCoupon(CouponLog couponLog) {
        // The item's total is price times count, and the coupon applies when its rebate condition
        // is at most that total. Example: price 1500 and count 2 give 3000, so a condition of 3000
        // passes and 3001 fails. With no current item, every coupon is refused.
        if (currentTrolley == null) {
            return false;
        }
        int sumPrice = currentTrolley.getPrice() * currentTrolley.getGoodsCount();
        return couponLog.getRebateCondition() <= sumPrice;
    }

    @Data
    public class TrolleyAndCouponLogRela {
        private Trolley trolley;
        private CouponLog couponLog;
    }

    /**
     * Rows are CheckedData wrappers around coupons. A click toggles the tick of a row this item
     * may use and unticks the others, so at most one selectable row stays ticked.
     */
    private class CouponSelectAdapter extends BaseQuickAdapter<CheckedData<CouponLog>, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        public CouponSelectAdapter() {
            super(R.layout.coupon_select_item, null);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckedData<CouponLog> item) {
            CouponLog couponLog = item.data;

            helper.setText(R.id.coupon_name_tv, couponLog.getName());
            // A missing amount is shown as 0.00.
            if (couponLog.getCouponAmt() != null) {
                helper.setText(R.id.coupon_amt_tv, StringUtil.priceF2YStr(couponLog.getCouponAmt()));
            } else {
                helper.setText(R.id.coupon_amt_tv, "0.00");
            }

            // The validity range is shown as begin-end only when both times exist; otherwise the
            // text is blank.
            if (couponLog.getAbleBeginTime() != null && couponLog.getAbleEndTime() != null) {
                helper.setText(R.id.coupon_able_time_tv, TimeUtils.getSafeDateFormat("yyyy.MM.dd HH:mm").format(couponLog.getAbleBeginTime())+"-"+TimeUtils.getSafeDateFormat("yyyy.MM.dd HH:mm").format(couponLog.getAbleEndTime()));
            } else {
                helper.setText(R.id.coupon_able_time_tv, "");
            }

            /**
             * 颜色变化
             */
            if (item.extraInt == 0 || (item.extraInt == 1 && couponLogRelaMap.containsKey(item.data) && item.data.equals(currentCouponLog))) {
                // Selectable rows are free coupons, or the coupon this item already uses; they are
                // drawn in red with their tick. Coupons bound to other items use the invalid
                // colour.
                CheckBox box = helper.getView(R.id.select_cb);
                box.setChecked(item.checked);
                helper.setTextColor(R.id.coupon_name_tv, ColorUtils.getColor(R.color.colorRed));
                helper.setTextColor(R.id.coupon_unit_tv, ColorUtils.getColor(R.color.colorRed));
                helper.setTextColor(R.id.coupon_amt_tv, ColorUtils.getColor(R.color.colorRed));
                helper.setTextColor(R.id.coupon_able_time_tv, ColorUtils.getColor(R.color.colorRed));
            } else {
                helper.setTextColor(R.id.coupon_name_tv, ColorUtils.getColor(R.color.colorCouponInvalid));
                helper.setTextColor(R.id.coupon_unit_tv, ColorUtils.getColor(R.color.colorCouponInvalid));
                helper.setTextColor(R.id.coupon_amt_tv, ColorUtils.getColor(R.color.colorCouponInvalid));
                helper.setTextColor(R.id.coupon_able_time_tv, ColorUtils.getColor(R.color.colorCouponInvalid));
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            CheckedData<CouponLog> checkedData = (CheckedData<CouponLog>) adapter.getData().get(position);
            // Taps on rows bound to other items are ignored.
            if (checkedData.extraInt == 0 || (checkedData.extraInt == 1 && couponLogRelaMap.containsKey(checkedData.data) && checkedData.data.equals(currentCouponLog))) {
                boolean checkedState = !checkedData.checked;
                if (checkedState) {
                    // Ticking is refused with a toast when the item total is below the coupon's
                    // condition; unticking is always allowed.
                    if (!checkCanUseCoupon(checkedData.data)) {
                        ToastCenterUtil.toastLong(context, "未达到满减条件，" + StringUtil.priceF2Y(checkedData.data.getRebateCondition()) + "元");
                        return;
                    }
                }
                checkedData.checked = checkedState;
                if (checkedData.checked) {
                    // After a tick, clears any other ticked free row and the row of this item's
                    // current coupon. Rows bound to other items keep their flag, since save skips
                    // them anyway.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (position != i) {
                            CheckedData<CouponLog> tempData = (CheckedData<CouponLog>) adapter.getData().get(i);
                            if ((tempData.checked && tempData.extraInt == 0) || (tempData.data.equals(currentCouponLog) && tempData.checked)) {
                                tempData.checked = false;
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                adapter.notifyItemChanged(position);
            }
        }
    }
}
