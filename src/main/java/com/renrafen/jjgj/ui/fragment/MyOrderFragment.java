/*
 * Shows the user's orders for one order status as a list with pull-to-refresh and load-more. The
 * status comes from the fragment arguments and is sent with each request for a page of 20. Page 1
 * replaces the list, later pages are appended, and a short page ends load-more. The first page is
 * requested after the view is created if the tab was already shown, otherwise on the first visible
 * change. It is requested again whenever an EventBus refresh event lists this status. Each order
 * row holds its own nested goods list, and tapping a row opens the order detail screen.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.OrderRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Order;
import com.renrafen.jjgj.net.entity.OrderItem;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.activity.MyOrderActivity;
import com.renrafen.jjgj.ui.activity.OrderDetailActivity;
import com.renrafen.jjgj.ui.event.MyOrderFragemntRefreshEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.StringUtil;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_general_data)
public class MyOrderFragment extends XUtilsBaseFragment {

    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    private OrderAdapter adapter;

    private OrderRepository orderRepository;// 获取订单

    private MyOrderActivity activity;

    /**
     * Loading only starts while this is zero or more, so it stays at -1 and blocks loading until
     * onViewCreated reads the argument.
     */
    private int orderStatus = -1;// 1 待付款 2 待发货 3 待收货 4已完成 5已取消

    /**
     * The page that the next load-more asks for. refresh resets it to 1 and setData raises it
     * after each successful page, so it is 2 once page 1 has arrived.
     */
    private int mNextRequestPage = 1;

    /**
     * Keeps the first visibility change from requesting page 1 again once onViewCreated has; a
     * view created after the tab was first shown always requests it.
     */
    private boolean initDataFlag = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The repository and host activity are set before initView and initData use them; the cast
        // throws if the host is not a MyOrderActivity.
        orderRepository = new OrderRepository();
        activity = (MyOrderActivity) getActivity();
        initView();
        // Read after initView so the adapter exists, and before the preload check, which needs the
        // status.
        orderStatus = getArguments().getInt("orderStatus");

        XLog.w("fragment初始化数据：" + orderStatus);
        // 处理预加载
        if (isFirst && orderStatus >= 0) {
            initDataFlag = true;
            initData();
        }
        // Registered here and unregistered in onDestroyView, so refresh events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        XLog.w("onFragmentVisibleChange " + isVisible + " " + orderStatus);
        if (isVisible) {
            // Marks the first visibility before the load check, which lets a view created
            // afterwards take the preload branch in onViewCreated.
            lazyLoad();
            // 处理预加载
            if (orderStatus >= 0) {
                // This path loads at most once per fragment instance; later reloads come from
                // swipe, load-more or refresh events.
                if (!initDataFlag) {
                    initDataFlag = true;
                    initData();
                }
            }
        }
    }
    private void initView() {
        adapter = new OrderAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_rv.setAdapter(adapter);
        // Asks for mNextRequestPage, which setData has already moved past the last page received.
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

    private void initData() {
        refresh();
    }

    private void loadData(int index) {
        // Page 1 counts as a refresh: it replaces the list and stops the swipe spinner, while any
        // other page is appended.
        final boolean isRefresh = index == 1;
        CommonListReq commonListReq = new CommonListReq();
        commonListReq.limit = "20";
        commonListReq.page = "" + index;
        orderRepository.getMyOrderList(orderStatus, commonListReq, new ResponseCallback<PageDataRes<Order>>() {
            @Override
            public void onSuccess(PageDataRes<Order> res) {
                // A non-zero code carries no list and is handed to the activity's
                // checkTokenExpire.
                if (res.code == 0) {
                    setData(isRefresh, res.data.getList());
                } else {
                    activity.checkTokenExpire(res.code);
                }
                // A refresh always re-enables load-more and stops the spinner, whatever the code.
                // For a later page, success has already set the footer state through setData, so
                // only a failure code needs loadMoreFail.
                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else if (res.code != 0) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // A failure changes neither the list nor mNextRequestPage, so the next load-more
                // asks for the same page again.
                ToastCenterUtil.toast(getActivity(), "网络异常");
                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Resetting to 1 makes loadData treat the request as a refresh.
        mNextRequestPage = 1;
        adapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        loadData(mNextRequestPage);
    }

    /**
     * 设置列表数据
     *
     * @param isRefresh 是否为刷新（第一页）
     * @param list      本页数据
     */
    private void setData(boolean isRefresh, List list) {
        // Raised on every successful page, even an empty one, before the rows are applied.
        mNextRequestPage++;
        // A null list counts as size 0.
        final int size = list == null ? 0 : list.size();
        if (isRefresh) {
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
        // 20 matches the limit sent in loadData. A page of exactly 20 still allows one more
        // request, which may come back with 0 rows and then end load-more.
        if (size < 20) {
            //第一页如果不够一页就不显示没有更多数据布局
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private void lazyLoad() {
        // 首次可见时做标记
        if (!isFirst) {
            isFirst = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(MyOrderFragemntRefreshEvent event) {
        // An event without a status array is ignored.
        if (event == null || event.getRefreshOrderStatusArray() == null) {
            return;
        }
        int[] statusArray = event.getRefreshOrderStatusArray();
        boolean refresh = false;
        // Reloads only when this tab's status is in the array; for example, {1, 5} reloads the
        // tabs for 1 and 5 and leaves the others as they are.
        for (int s : statusArray) {
            if (s == orderStatus) {
                refresh = true;
                break;
            }
        }
        if (refresh) {
            // Reloads page 1 even if this tab has not been shown yet.
            initData();
        }
    }

    /**
     * Binds orders to rows and serves as its own click listener.
     */
    private class OrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public OrderAdapter() {
            // Starts with no rows; loadData supplies them through setNewData and addData.
            super(R.layout.order_item, null);
            this.setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Order order) {
            // init goods list
            RecyclerView goods_rv = helper.getView(R.id.goods_rv);
            // Each bind builds a new nested adapter, so a recycled row does not keep the previous
            // order's goods.
            goods_rv.setLayoutManager(new LinearLayoutManager(mContext));
            OrderItemAdapter orderItemAdapter = new OrderItemAdapter();
            goods_rv.setAdapter(orderItemAdapter);
            orderItemAdapter.setNewData(order.getOrderItems());

            helper.setText(R.id.shop_name_tv, order.getShopName());
            //  1 待付款 2 待发货 3 待收货 4已完成 5已取消
            switch (order.getOrderStatus()) {
                case 1:
                    helper.setText(R.id.order_status_tv, "待支付");
                    break;
                case 2:
                    helper.setText(R.id.order_status_tv, "待发货");
                    break;
                case 3:
                    helper.setText(R.id.order_status_tv, "待收货");
                    break;
                case 4:
                    helper.setText(R.id.order_status_tv, "已完成");
                    break;
                case 5:
                    helper.setText(R.id.order_status_tv, "已取消");
                    break;
                // A status outside 1 to 5 leaves the text unchanged, so a recycled row can keep
                // the status it showed before.
                default:
                    break;
            }
            // Sums the item counts: items with counts 2 and 3 give "共5件商品", and a null or empty
            // item list gives 0.
            int orderCount = 0;
            //计算订单中商品的总数量
            if (order.getOrderItems() != null && order.getOrderItems().size() > 0) {
                for (int i = 0; i < order.getOrderItems().size(); i++) {
                    OrderItem orderItem = order.getOrderItems().get(i);
                    int itemCount = orderItem.getOrderItemCount();
                    orderCount = orderCount + itemCount; //订单的总数量
                }
            }
            helper.setText(R.id.order_time_tv, TimeUtils.millis2String(order.getCreateAt()));
            helper.setText(R.id.order_num_tv, "共" + orderCount + "件商品 合计");

            // 处理下优惠券
            if (order.getPlatformCouponAmt() != null && order.getPlatformCouponAmt().intValue() > 0) {
                // With a platform coupon, the paid amount is shown followed by the original price
                // in gray at 16sp with a strikethrough. The spans start at payPrice.length() + 1
                // to skip the space, so a 5-character payPrice puts the spans from index 6 to the
                // end.
                String payPrice = "¥" + StringUtil.priceF2YStr(order.getPayAmt());
                String originPrice = "¥" + StringUtil.priceF2YStr(order.getPrice());
                String price = payPrice + " " + originPrice;
                SpannableString spannableString = new SpannableString(price);
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), payPrice.length() + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StrikethroughSpan(), payPrice.length() + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.order_item_gray)), payPrice.length() + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sp = new AbsoluteSizeSpan(AutoSizeUtils.sp2px(getContext(), 16));
                spannableString.setSpan(sp, payPrice.length() + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView order_total_tv = (TextView) helper.getView(R.id.order_total_tv);
                order_total_tv.setText(spannableString);

            } else {
                // Without a coupon, only the price is shown.
                helper.setText(R.id.order_total_tv, "¥" + StringUtil.priceF2YStr(order.getPrice().intValue()));
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes mData, the adapter's own list, and the whole order is passed as the
            // "data" extra; "from" names the screen that opened the detail.
            Order dataBean = mData.get(position);
            Intent i = new Intent(activity, OrderDetailActivity.class);
            i.putExtra("from", "MyOrderActivity");
            i.putExtra("data", dataBean);
            activity.startActivity(i);
        }
    }

    /**
     * Binds the goods lines of one order inside that order's row.
     */
    private class OrderItemAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {
        public OrderItemAdapter() {
            super(R.layout.order_goods_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderItem item) {
            ImageView img = helper.getView(R.id.order_iv);
            // The image is loaded only for a URL-shaped cover. Otherwise the layout's default
            // image is shown, so a recycled ImageView does not keep what it showed before.
            if (item.getOrderItemCover() != null && RegexUtils.isURL(item.getOrderItemCover())) {
                ImagManager.loadImg(mContext, ParamsTool.addSuffixOrderItem(item.getOrderItemCover()), img);
            } else {
                img.setImageResource(R.mipmap.default_item);
            }
            helper.setText(R.id.order_name_tv, item.getOrderItemName());
            helper.setText(R.id.order_num_tv, "x" + item.getOrderItemCount());
            // Joins the spec values with ";" and adds no trailing separator, so {"Red", "L"}
            // becomes "Red;L"; a null array leaves the text empty.
            StringBuilder itemSpecStr = new StringBuilder();
            if (item.getSpecList() != null) {
                for (int i = 0; i < item.getSpecList().length; i++) {
                    itemSpecStr.append(item.getSpecList()[i]);
                    if (i < item.getSpecList().length - 1) {
                        itemSpecStr.append(";");
                    }
                }
            }
            helper.setText(R.id.order_attr_tv, itemSpecStr);

            if (item.getPlatformCouponAmt() != null && item.getPlatformCouponAmt().intValue() > 0) {
                TextView order_price_tv = helper.getView(R.id.order_price_tv);

                // With a coupon, the text is the paid price, a space, the original price and, if
                // present, the trimmed coupon name in parentheses. The normal style covers
                // everything after the space, but the strikethrough stops at the end of the
                // original price, so the coupon name is not struck through.
                String payPrice = "¥" + StringUtil.priceF2YStr(item.getOrderItemPayAmt());
                String originPrice = "¥" + StringUtil.priceF2YStr(item.getOrderItemPrice());
                String price = payPrice + " " + originPrice;
                if (!StringUtils.isTrimEmpty(item.getPlatformCouponName())) {
                    price = price + "(" + item.getPlatformCouponName().trim() + ")";
                }
                SpannableString spannableString = new SpannableString(price);
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), payPrice.length() + 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StrikethroughSpan(), payPrice.length() + 1, payPrice.length() + 1 + originPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                order_price_tv.setText(spannableString);
            } else {
                // Without a coupon, the item's price is shown with no strikethrough.
                helper.setText(R.id.order_price_tv, "¥" + StringUtil.priceF2YStr(item.getOrderItemPrice()));
            }
        }
    }

}
