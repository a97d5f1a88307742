/*
 * Puts a floating cart button at the bottom-right of an activity's root layout, with a badge
 * showing the cart item count fetched through TrolleyRepository. build inflates and attaches the
 * view, binds the fields and click handler, then starts a count request; hide and show only work
 * after build has bound the views. The count lives in a static field shared by every instance, and
 * notifyReLoadData fetches it again. Tapping the icon opens MainActivity with a tab index extra.
 */
package com.renrafen.jjgj.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.TrolleyRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.activity.BaseActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.UIUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *购物车弹出控件
 */
public class ShoppingCarIcon {

    @ViewInject(R.id.shopping_car_rl)
    private RelativeLayout shopping_car_rl;

    public @ViewInject(R.id.num_tv)
    TextView num_tv;

    /**
     * Static, so every instance shares one count, and a newly built icon first shows whatever the
     * last response set.
     */
    private static int num;

    private Activity activity;

    private TrolleyRepository trolleyRepository;

    private View rootView;

    public ShoppingCarIcon(Activity activity){
        this.activity = activity;
        this.rootView = UIUtil.getRootView(activity);
        this.trolleyRepository = new TrolleyRepository();
    }


    /**
     * Returns false without adding anything when the activity has no root view; the views then
     * stay unbound, so show and hide do nothing.
     */
    public boolean build(){
        if (rootView == null) {
            return false;
        }

        View shoppingCar = activity.getLayoutInflater().inflate(R.layout.float_shopping_car, null);
        // Binds shopping_car_rl and num_tv and registers onClickEvent for shopping_car_iv inside
        // the inflated layout.
        x.view().inject(this, shoppingCar);
        // The root view must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout rootLayout = (FrameLayout) rootView;
        // A 50 dp square, pinned bottom-right, 20 dp from the right edge and 50 dp from the
        // bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ConvertUtils.dp2px(50), ConvertUtils.dp2px(50));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, ConvertUtils.dp2px(20), ConvertUtils.dp2px(50));
        rootLayout.addView(shoppingCar, params);
        loadData();
        updateShow();
        return true;
    }

    public void hide(){
        if(shopping_car_rl != null)
            shopping_car_rl.setVisibility(View.GONE);

    }

    public void show(){
        if(shopping_car_rl != null)
            shopping_car_rl.setVisibility(View.VISIBLE);
    }

    private void updateShow(){
        if(num_tv != null){
            // Badge rule: a count of 150 shows "99+", 7 shows "7", and 0 or a negative count hides
            // the badge.
            if (num > 99) {
                num_tv.setVisibility(View.VISIBLE);
                num_tv.setText("99+");
            } else if (num <= 0) {
                num_tv.setVisibility(View.GONE);
                num_tv.setText("");
            } else {
                num_tv.setVisibility(View.VISIBLE);
                num_tv.setText(num + "");
            }
        }

    }

    @Event(value = R.id.shopping_car_iv)
    private void onClickEvent(View view){
        Intent intent = new Intent(activity, MainActivity.class);
        // MainActivity receives 3 under key_tab.
        intent.putExtra("key_tab", 3);
        activity.startActivity(intent);
    }


    private void loadData()
    {
        trolleyRepository.getTrolleyGoodsCount(new ResponseCallback<DataRes<Integer>>() {
            @Override
            public void onSuccess(DataRes<Integer> res) {
                // Code 0 means success, and only then is the shared count replaced.
                if (res.code == 0) {
                    num = res.data;
                    updateShow();
                }else{
                    // Other codes go to the token-expiry check of the two known base activity
                    // types; any other activity just gets a toast.
                    if(activity instanceof XUtilsBaseActivity){
                        ((XUtilsBaseActivity)activity).checkTokenExpire(res.code);
                    }else if(activity instanceof BaseActivity){
                        ((BaseActivity)activity).checkTokenExpire(res.code);
                    }else{
                        ToastCenterUtil.toast(activity, "购物车数量请求错误");
                    }

                }
            }

            @Override
            public void onFail(CommonRes res) {
                NetworkErrorDialog dialog = new NetworkErrorDialog(activity);
                dialog.show();
                dialog.finish(1500);
            }
        });
        // Runs before the asynchronous response arrives, so the badge first shows the previous
        // count.
        updateShow();
    }

    /**
     * 重新加载购物车商品数量
     */
    public void notifyReLoadData() {
        loadData();
    }

}
