/*
 * Payment verification settings screen; its only action opens PayPwdSetActivity with the "type"
 * extra set to 1 when the modify-payment-password row is tapped.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_pay_pwd_mgr)
public class PayPwdMgrActivity extends XUtilsBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("支付验证管理");
        intiView();
    }
    private void intiView() {

    }

    /**
     * xUtils links this method to clicks on modify_pay_pwd_rl, and the switch acts only on that
     * view.
     */
    @Event(value = {R.id.modify_pay_pwd_rl})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.modify_pay_pwd_rl:
                Intent toRegisterNameActivity = new Intent(this, PayPwdSetActivity.class);
                // PayPwdSetActivity receives "type" 1 from this screen.
                toRegisterNameActivity.putExtra("type", 1);
                startActivity(toRegisterNameActivity);
                break;
        }
    }
}
