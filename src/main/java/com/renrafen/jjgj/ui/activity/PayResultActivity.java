/*
 * Shows a success or failure panel for a finished order, chosen by the boolean "data" extra and
 * the int "orderType" extra. An orderType of 0, which is also the default when the extra is
 * missing, closes the screen at once. Types 1 and 2 use the goods panels with purchase titles, 3
 * the property-fee panels, 4 the park-card panels, and any other value the goods panels with
 * payment titles. A CommonEvent carrying activity class names is posted to EventBus on creation,
 * and again when the user chooses to view orders.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.ui.event.CommonEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_result)
public class PayResultActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.success_ll)
    private LinearLayout success_ll;

    @ViewInject(R.id.fail_ll)
    private LinearLayout fail_ll;


    @ViewInject(R.id.park_card_success_ll)
    private LinearLayout park_card_success_ll;

    @ViewInject(R.id.park_card_fail_ll)
    private LinearLayout park_card_fail_ll;

    @ViewInject(R.id.property_fee_success_ll)
    private LinearLayout property_fee_success_ll;

    @ViewInject(R.id.property_fee_fail_ll)
    private LinearLayout property_fee_fail_ll;

    //私有定义区
    private boolean payFlag = false;
    /**
     * Stays 0 when the "orderType" extra is absent; onCreate treats that as missing result
     * information.
     */
    private int orderType = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payFlag = this.getIntent().getBooleanExtra("data",false);
        orderType = this.getIntent().getIntExtra("orderType",0);
        // The return after finish skips initView and the EventBus post, so nothing is shown or
        // broadcast.
        if(orderType==0){
            ToastCenterUtil.toast(this,"支付结果信息获取失败");
            finish();
            return;
        }
        initView();
        initData();

        // Posted whether payment succeeded or failed, with event type 1 and the trolley and
        // confirm-order class names.
        String[] targetTypeArray = new String []{
                TrolleyActivity.class.getName(),
                ConfirmOrderActivity.class.getName()
        };
        CommonEvent commonEvent = new CommonEvent(1,targetTypeArray,null);
        EventBus.getDefault().post(commonEvent);
    }

    private void initData() {
    }

    private void initView() {

        // Exactly one of the six panels is made visible here. None is hidden, so the rest keep the
        // visibility the layout gives them.
        if(orderType==1||orderType==2){
            if(payFlag){
                this.setTitle("购买成功");
                success_ll.setVisibility(View.VISIBLE);
            }else{
                this.setTitle("购买失败");
                fail_ll.setVisibility(View.VISIBLE);
            }
        }else if(orderType==3){
            if(payFlag){
                this.setTitle("支付成功");
                property_fee_success_ll.setVisibility(View.VISIBLE);
            }else{
                this.setTitle("支付失败");
                property_fee_fail_ll.setVisibility(View.VISIBLE);
            }
        }else if(orderType==4){
            if(payFlag){
                this.setTitle("支付成功");
                park_card_success_ll.setVisibility(View.VISIBLE);
            }else{
                this.setTitle("支付失败");
                park_card_fail_ll.setVisibility(View.VISIBLE);
            }
        }else{
            if(payFlag){
                this.setTitle("支付成功");
                success_ll.setVisibility(View.VISIBLE);
            }else{
                this.setTitle("支付失败");
                fail_ll.setVisibility(View.VISIBLE);
            }
        }

    }

    @Event({R.id.success_see_orders_rv,R.id.success_back_goods_rv,R.id.fail_back_goods_rv,R.id.park_card_fail_back_tv,R.id.park_card_success_back_tv,R.id.property_fee_fail_back_tv,R.id.property_fee_success_back_tv})
    private void onClickEvent(View view){
        switch (view.getId()){
            case R.id.success_see_orders_rv:
                // Opens the order list and then posts a wider event naming four activity classes
                // before closing this screen.
                JumpManager.jump("mine_order");
                String [] targetTypeArray = new String []{
                    TrolleyActivity.class.getName(),
                    ConfirmOrderActivity.class.getName(),
                    ShopActivity.class.getName(),
                    ShopGoodsQueryActivity.class.getName()
                };
                CommonEvent commonEvent = new CommonEvent(1,targetTypeArray,null);
                EventBus.getDefault().post(commonEvent);
                finish();
                break;
            // These five buttons share one path that simply closes this screen.
            case R.id.success_back_goods_rv:
            case R.id.fail_back_goods_rv:
            case R.id.park_card_fail_back_tv:
            case R.id.park_card_success_back_tv:
            case R.id.property_fee_fail_back_tv:
                finish();
                break;
            // Only the property-fee success button leaves through jumpToMain instead of finish.
            case R.id.property_fee_success_back_tv:
                jumpToMain();
                break;
            default:
                break;
        }
    }


}
