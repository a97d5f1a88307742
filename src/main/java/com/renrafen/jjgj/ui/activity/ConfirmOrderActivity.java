/*
 * Turns either the cart lines in "trolleyList" or one buy-now line into order items, then creates
 * and pays the order. Four pieces of state tie the flow together: trolleys, shared with
 * GoodsAdapter; coupons, replaced whole by the coupon dialog; address; and orderNo. total()
 * subtracts each line's capped coupon from its price times count, and that figure feeds both the
 * footer and the payment dialog. Submit either pays an order that already exists, or requires an
 * address and calls createOrder, which stores orderNo and opens payment. The balance choice first
 * checks the pay-password status, then collects the password and calls prepayBalance.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.AddressRepository;
import com.renrafen.jjgj.net.OrderRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.Address;
import com.renrafen.jjgj.net.entity.Goods;
import com.renrafen.jjgj.net.entity.GoodsSpecGroup;
import com.renrafen.jjgj.net.entity.OrderCreateItem;
import com.renrafen.jjgj.net.entity.PrepayOrderResult;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.entity.Trolley;
import com.renrafen.jjgj.net.entity.UserExtInfo;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.CreateOrderReq;
import com.renrafen.jjgj.net.req.PrepayOrderReq;
import com.renrafen.jjgj.net.res.AddressQueryRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.dialog.CouponDialogHelper;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.dialog.PaymentChooseDialogHelper;
import com.renrafen.jjgj.ui.dialog.payment.PayDialogWithSystemKeyboardFragment;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认订单：购物车选中的商品（"trolleyList"）或商品详情立即购买的一件（"goods"、"spec"、"goodsNum"）；
 * 选收货地址、每件商品的优惠券和备注，下单后选支付方式，余额支付须输入支付密码
 */
@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends XUtilsBaseActivity {
    /**
     * Matched in onActivityResult together with AddressesActivity's select result code.
     */
    private static final int REQUEST_ADDRESS = 1001;

    @ViewInject(R.id.address_name_tv)
    private TextView address_name_tv;
    @ViewInject(R.id.address_tv)
    private TextView address_tv;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.remark_et)
    private EditText remark_et;
    @ViewInject(R.id.total_tv)
    private TextView total_tv;

    /**
     * Filled in onCreate before GoodsAdapter is built over this same list, so the adapter's rows
     * are these objects.
     */
    private List<Trolley> trolleys = new ArrayList<>();
    /**
     * Keyed by the Trolley instances held in trolleys, and swapped whole whenever the coupon
     * dialog reports a choice.
     */
    private Map<Trolley, CouponDialogHelper.TrolleyAndCouponLogRela> coupons = new HashMap<>();
    /**
     * Null until loadAddress or the address picker sets it. A null address blocks createOrder.
     */
    private Address address;
    /**
     * Set once the order is created, so that submitting again pays this order instead of ordering
     * the same goods twice.
     */
    private String orderNo;

    private GoodsAdapter adapter;
    private CouponDialogHelper couponDialogHelper;
    private PaymentChooseDialogHelper paymentDialogHelper;
    private PayDialogWithSystemKeyboardFragment payDialogFragment;
    private OrderRepository orderRepository = new OrderRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("确认订单");

        // When the extra is null, this is the buy-now path.
        List<ShopTrolley> shopTrolleys = (List<ShopTrolley>) getIntent().getSerializableExtra("trolleyList");
        if (shopTrolleys != null) {
            for (ShopTrolley shopTrolley : shopTrolleys) {
                // Lines from all shops are flattened into one list, and the shop grouping is not
                // kept.
                trolleys.addAll(shopTrolley.getTrolleyList());
            }
        } else {
            trolleys.add(buyNowTrolley());
        }

        adapter = new GoodsAdapter();
        // couponDialogHelper is assigned below, but the listener runs only on a later click, by
        // which time it is set.
        adapter.setOnItemClickListener((a, view, position) -> couponDialogHelper.show(trolleys.get(position)));
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(adapter);

        couponDialogHelper = new CouponDialogHelper(this);
        // The callback delivers the full mapping, so earlier picks are replaced. Rows are then
        // rebound and the total recomputed.
        couponDialogHelper.setCallBack(trolleyRelaMap -> {
            coupons = trolleyRelaMap;
            adapter.notifyDataSetChanged();
            showTotal();
        });
        payDialogFragment = new PayDialogWithSystemKeyboardFragment();
        // Only a completed password acts. Closing the dialog leaves orderNo set, so the next
        // submit opens payment again.
        payDialogFragment.setCallBack(new PayDialogWithSystemKeyboardFragment.PayPwdCompleteInputCallBack() {
            @Override
            public void onPayPwdCompleteInput(String pwd) {
                prepayBalance(pwd);
            }

            @Override
            public void onClosePayPwdDialog() {
            }
        });

        // The first total is shown before any coupon is chosen.
        showTotal();
        loadAddress();
    }

    /**
     * The goods detail's "buy now": one line of the chosen spec and count that is in no cart. A
     * goods without specs (spec null) gets no spec list, as the cart sends it, and price 0.
     */
    private Trolley buyNowTrolley() {
        Goods goods = (Goods) getIntent().getSerializableExtra("goods");
        GoodsSpecGroup spec = (GoodsSpecGroup) getIntent().getSerializableExtra("spec");
        Trolley trolley = new Trolley();
        // On this path the "goods" extra must be present.
        trolley.setGoodsId(goods.getId());
        trolley.setGoodsName(goods.getGoodsName());
        trolley.setGoodsSpecList(spec == null ? null : spec.getUsageSpecArray());
        trolley.setPrice(spec == null ? 0 : spec.getSpecPrice());
        // The count falls back to 1 when no "goodsNum" is given.
        trolley.setGoodsCount(getIntent().getIntExtra("goodsNum", 1));
        return trolley;
    }

    /**
     * The chosen coupon's amount, at most the line's total; 0 without a coupon.
     */
    private int couponAmt(Trolley trolley) {
        CouponDialogHelper.TrolleyAndCouponLogRela rela = coupons.get(trolley);
        Integer amt = rela == null ? null : rela.getCouponLog().getCouponAmt();
        // The amount is capped at the line total. For example, a 500 coupon on a line priced 200 ×
        // 2 takes off 400, leaving the line at 0.
        return amt == null ? 0 : Math.min(amt, trolley.getPrice() * trolley.getGoodsCount());
    }

    private int total() {
        int total = 0;
        for (Trolley trolley : trolleys) {
            // For example, a 300 × 1 line with a 100 coupon plus a 200 × 2 line without one totals
            // 200 + 400 = 600.
            total += trolley.getPrice() * trolley.getGoodsCount() - couponAmt(trolley);
        }
        return total;
    }

    private void showTotal() {
        total_tv.setText("合计：¥" + StringUtil.priceF2YStr(total()));
    }

    /**
     * Starts with the default address, or the first one when none is default.
     */
    private void loadAddress() {
        CommonListReq req = new CommonListReq();
        req.page = "1";
        req.limit = "20";
        new AddressRepository().getAddress(req, new ResponseCallback<AddressQueryRes>() {
            @Override
            public void onSuccess(AddressQueryRes res) {
                if (res.code == 0) {
                    // Only the first page of up to 20 addresses is read. The first one fills an
                    // empty address, and any later default replaces it, so with several defaults
                    // the last wins. If an address is already set, only a default can replace it.
                    for (Address one : res.data.getList()) {
                        if (address == null || one.getDefaultAddress() == 1) {
                            address = one;
                        }
                    }
                    // With an empty list the address stays null and the prompt text is shown.
                    showAddress();
                } else {
                    checkTokenExpire(res.code);
                }
            }

            @Override
            public void onFail(CommonRes res) {
            }
        });
    }

    private void showAddress() {
        if (address == null) {
            address_name_tv.setText("请选择收货地址");
            address_tv.setText("");
        } else {
            address_name_tv.setText(address.getConsignee() + " " + address.getConsigneePhone());
            // The parts are joined without separators.
            address_tv.setText(address.getProvince() + address.getCity() + address.getArea() + address.getAddress());
        }
    }

    @Event({R.id.address_ll, R.id.submit_btn})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.address_ll:
                Intent intent = new Intent(this, AddressesActivity.class);
                // Passes the current selection, possibly null, along with the caller tag.
                intent.putExtra("from", "ConfirmOrderActivity");
                intent.putExtra("select", address);
                startActivityForResult(intent, REQUEST_ADDRESS);
                break;
            case R.id.submit_btn:
                // orderNo is checked first, so an order that already exists is paid rather than
                // created again, even if the address changed since.
                if (orderNo != null) {
                    pay();
                } else if (address == null) {
                    ToastCenterUtil.toast(this, "请选择收货地址");
                } else {
                    createOrder();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS && resultCode == AddressesActivity.RESULT_CODE_SELECT_OK) {
            // data is read only for the select result code.
            address = (Address) data.getSerializableExtra("result");
            showAddress();
        }
    }

    private void createOrder() {
        List<OrderCreateItem> items = new ArrayList<>();
        for (Trolley trolley : trolleys) {
            OrderCreateItem item = new OrderCreateItem();
            item.setGoodsId(trolley.getGoodsId());
            item.setCount(trolley.getGoodsCount());
            item.setSpec(trolley.getGoodsSpecList());
            item.setTrolleyId(trolley.getTrolleyId());
            // The one remark text is copied onto every item.
            item.setRemark(remark_et.getText().toString());
            // A coupon log id is sent only for lines that have a chosen coupon.
            if (coupons.get(trolley) != null) {
                item.setCouponLogId(coupons.get(trolley).getCouponLog().getId());
            }
            items.add(item);
        }
        CreateOrderReq req = new CreateOrderReq();
        req.setOrderItems(items);
        req.setUserAddress(address);
        // Dismissed in both callbacks before anything else happens.
        commonProgressDialog.show();
        orderRepository.createOrder(req, new ResponseCallback<DataRes<String>>() {
            @Override
            public void onSuccess(DataRes<String> res) {
                commonProgressDialog.dismiss();
                // A null response is handled separately from a non-zero code.
                if (res == null) {
                    ToastCenterUtil.toast(ConfirmOrderActivity.this, "下单失败，请稍后重试");
                } else if (res.code == 0) {
                    // Stored before paying, so a later submit reopens payment for this order.
                    orderNo = res.data;
                    pay();
                } else if (!checkTokenExpire(res.code)) {
                    ToastCenterUtil.toast(ConfirmOrderActivity.this, res.msg);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                commonProgressDialog.dismiss();
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    /**
     * Balance pay asks for the pay password; the mini-program pays go to WeChat, whose answer
     * opens the pay result. Closing the choice leaves the order unpaid in my orders.
     */
    private void pay() {
        // Created once and reused. The callback reads orderNo at the time it runs.
        if (paymentDialogHelper == null) {
            paymentDialogHelper = new PaymentChooseDialogHelper(this);
            paymentDialogHelper.setCallBack(new PaymentChooseDialogHelper.PayCallBack() {
                @Override
                public void onPay(int payType) {
                    switch (payType) {
                        case 1:
                            askPayPassword();
                            break;
                        case 5:
                            JumpManager.jumpToPay(ConfirmOrderActivity.this, 1, orderNo);
                            break;
                        case 101:
                            JumpManager.jumpToPay(ConfirmOrderActivity.this, 1, orderNo, 2);
                            break;
                        default:
                            // Any pay type other than 1, 5 or 101 only shows this toast.
                            ToastCenterUtil.toast(ConfirmOrderActivity.this, "暂不支持的支付方式");
                            break;
                    }
                }

                @Override
                public void onCloseDialogWithoutPay() {
                    toMyOrders();
                }
            });
        }
        // The amount is recomputed at each show from the current lines and coupons.
        paymentDialogHelper.show(StringUtil.priceF2Y(total()));
    }

    private void askPayPassword() {
        commonProgressDialog.show();
        // The password status is fetched fresh on each balance choice. Only passwordStatus 1 opens
        // the password dialog; null info or any other status shows the pay-password warning.
        UserData.getInstance().requestUserExtInfo(new UserData.UserExtInfoCallBack() {
            @Override
            public void callBack(UserExtInfo userExtInfo) {
                commonProgressDialog.dismiss();
                if (userExtInfo != null && userExtInfo.getPasswordStatus() == 1) {
                    payDialogFragment.show(getSupportFragmentManager(), "payFragment");
                } else {
                    DialogHelper.showPayPasswordWarnDialog(ConfirmOrderActivity.this);
                }
            }

            @Override
            public void networkError() {
                commonProgressDialog.dismiss();
                ToastCenterUtil.toast(ConfirmOrderActivity.this, "服务错误，获取支付设置状态失败，请稍后重试");
            }

            @Override
            public void serviceError() {
                commonProgressDialog.dismiss();
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    private void prepayBalance(String payPwd) {
        PrepayOrderReq req = new PrepayOrderReq();
        req.setOrderNoType(1);
        req.setOrderNo(orderNo);
        req.setPayPassword(payPwd);
        // Pay type 1 matches the balance choice handled in pay().
        req.setPayType(1);
        orderRepository.prepayOrder(req, new ResponseCallback<DataRes<PrepayOrderResult>>() {
            @Override
            public void onSuccess(DataRes<PrepayOrderResult> res) {
                // The password dialog is closed in every outcome before the result is examined.
                payDialogFragment.close();
                if (res == null) {
                    ToastCenterUtil.toast(ConfirmOrderActivity.this, "支付失败，请稍后重试");
                } else if (res.code != 0) {
                    if (!checkTokenExpire(res.code)) {
                        ToastCenterUtil.toast(ConfirmOrderActivity.this, res.msg);
                    }
                } else if (Boolean.TRUE.equals(res.data.getBalancepayFlag())) {
                    // PayResultActivity closes this screen and the cart.
                    Intent intent = new Intent(ConfirmOrderActivity.this, PayResultActivity.class);
                    intent.putExtra("orderType", 1);
                    intent.putExtra("data", true);
                    startActivity(intent);
                } else {
                    // A success without a TRUE balancepayFlag, whether null or false, goes to the
                    // order list.
                    toMyOrders();
                }
            }

            @Override
            public void onFail(CommonRes res) {
                payDialogFragment.close();
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    private void toMyOrders() {
        startActivity(new Intent(this, MyOrderActivity.class));
        // Finishing removes this screen, so Back from the order list does not return here.
        finish();
    }

    /**
     * An inner class, so convert reads the activity's current coupons map. notifyDataSetChanged
     * after a coupon change therefore shows the new picks.
     */
    private class GoodsAdapter extends BaseQuickAdapter<Trolley, BaseViewHolder> {
        GoodsAdapter() {
            super(R.layout.confirm_order_goods_item, trolleys);
        }

        @Override
        protected void convert(BaseViewHolder helper, Trolley item) {
            CouponDialogHelper.TrolleyAndCouponLogRela rela = coupons.get(item);
            // Lines without specs show an empty attribute text. The coupon text shows the capped
            // amount from couponAmt, not the coupon's face value.
            helper.setText(R.id.goods_name_tv, item.getGoodsName())
                    .setText(R.id.goods_attr_tv, item.getGoodsSpecList() == null ? "" : TextUtils.join(" ", item.getGoodsSpecList()))
                    .setText(R.id.goods_price_tv, "¥" + StringUtil.priceF2YStr(item.getPrice()) + " x" + item.getGoodsCount())
                    .setText(R.id.coupon_tv, rela == null ? "优惠券：不使用" : "优惠券：" + rela.getCouponLog().getName() + " -¥" + StringUtil.priceF2YStr(couponAmt(item)));
        }
    }
}
