/*
 * Exercises the wallet and pay-password screens against the AppHost server, and reads the results
 * from both the screens and the server's user row 1. Amounts on the server are whole cents: money
 * 1000 shows as 10.0 and withdrawable 750 as 7.50. A withdrawal is confirmed with the code on the
 * server's first withdrawals row, and the pay-password and pay-phone codes are read from the user
 * row. fragment comes from ShopJobTest and finds MineFragment's view.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.ui.activity.ShopJobTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The wallet's balance, bills, transfer and withdrawal with its details; the pay password; the pay phone. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {
    private AppHost host;
    /**
     * This row is read after the screens act, so the test relies on it being the same object that
     * the server changes.
     */
    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        me = host.server.state().get("users", 1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Sets text inside a dialog's view root, then runs 10 ms so that listeners and posted work can
     * act.
     */
    private static void typeIn(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
        AppHost.run(10);
    }

    /** 7.50 of the 10.00 made withdrawable (the balance stays whole), then withdrawn in full with the code. */
    @Test
    public void balanceTransferAndWithdraw() {
        me.addProperty("estateDistributionFlag", 1);
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_me);
        AppHost.click(fragment(main.getSupportFragmentManager(), MineFragment.class), R.id.me_wallet);
        BalanceActivity wallet = AppHost.follow(BalanceActivity.class);
        AppHost.waitFor("the balances", () -> AppHost.shows(wallet, "10.0") && AppHost.shows(wallet, "0.00"));
        AppHost.click(wallet, R.id.transfer_iv);
        View transfer = AppHost.dialogWith(R.id.content);
        typeIn(transfer, R.id.content, "7.5");
        AppHost.click(transfer, R.id.button_confirm);
        AppHost.waitFor("the withdrawable balance", () -> AppHost.shows(wallet, "7.50"));
        // Moving 7.50 keeps money at 1000 cents and puts 750 into withdrawable.
        assertEquals(1000, me.get("money").getAsInt());
        // no more than the balance holds is made withdrawable
        AppHost.click(wallet, R.id.transfer_iv);
        transfer = AppHost.dialogWith(R.id.content);
        // 2.51 more would make 10.01 withdrawable against a 10.00 balance, so it is refused and
        // withdrawable stays 750.
        typeIn(transfer, R.id.content, "2.51");
        AppHost.click(transfer, R.id.button_confirm);
        AppHost.waitFor("the refusal", () -> "错误：金额不正确或余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(750, me.get("withdrawable").getAsInt());

        // 10.01 exceeds the 10.00 balance, and the toast is checked without a wait, so the refusal
        // is shown at once on the click.
        AppHost.type(wallet, R.id.cash_num, "10.01");
        AppHost.click(wallet, R.id.button_cash_out);
        assertEquals("提现金额超过余额了", ShadowToast.getTextOfLatestToast());
        // Withdraw all takes the withdrawable 7.50, which leaves money at 1000 − 750 = 250 cents
        // and withdrawable at 0.
        AppHost.click(wallet, R.id.cash_out_all);
        AppHost.click(wallet, R.id.button_cash_out);
        View confirm = AppHost.dialogWith(R.id.verification_code_et);
        // The confirmation code is taken from the withdrawal row the server just wrote.
        typeIn(confirm, R.id.verification_code_et, host.server.state().rows("withdrawals").get(0).get("verificationCode").getAsString());
        AppHost.click(confirm, R.id.save_btn);
        AppHost.waitFor("the withdrawal done", () -> AppHost.shows(wallet, "2.5") && AppHost.shows(wallet, "0.00"));
        assertEquals(250, me.get("money").getAsInt());
        assertEquals(0, me.get("withdrawable").getAsInt());

        AppHost.click(wallet, R.id.jjj_dlt_btn);
        BalanceDetailActivity bills = AppHost.follow(BalanceDetailActivity.class);
        // The bills list the withdrawal as -7.50 and a 开门红包 entry; the wallet screen is still
        // clicked afterwards to reach the withdrawal details.
        AppHost.waitFor("the bills", () -> AppHost.shows(bills, "-7.50") && AppHost.shows(bills, "开门红包"));
        AppHost.click(wallet, R.id.withdrawal_dlt_btn);
        WithdrawalDetailActivity withdrawals = AppHost.follow(WithdrawalDetailActivity.class);
        AppHost.waitFor("the withdrawal listed", () -> AppHost.shows(withdrawals, "7.50"));
    }

    /** The pay password set in two entries (a code first, a mismatch refused), then changed from its manager; the pay phone bound. */
    @Test
    public void payPasswordAndPayPhone() throws Exception {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_me);
        AppHost.click(fragment(main.getSupportFragmentManager(), MineFragment.class), R.id.setting);
        SettingActivity settings = AppHost.follow(SettingActivity.class);
        AppHost.click(settings, R.id.pay_verify_mgr_rl);
        PayPwdSetActivity set = AppHost.follow(PayPwdSetActivity.class);
        AppHost.type(set, R.id.verification_code_et, "1");
        // Typing a code before asking for one is refused with a toast.
        assertEquals("请先点击发送验证码", ShadowToast.getTextOfLatestToast());
        AppHost.click(set, R.id.send_verification_code_tv);
        AppHost.waitFor("the code sent", () -> me.has("payPasswordCaptcha"));
        AppHost.type(set, R.id.verification_code_et, me.get("payPasswordCaptcha").getAsString());
        // The password field takes two entries in turn: 123456 then 123457 is a mismatch, and the
        // next two equal entries set the password.
        AppHost.type(set, R.id.pay_pwd_pet, "123456");
        AppHost.type(set, R.id.pay_pwd_pet, "123457");
        assertTrue(AppHost.shows(set, "两次输入的密码不一致，请重新设置"));
        AppHost.type(set, R.id.pay_pwd_pet, "123456");
        AppHost.type(set, R.id.pay_pwd_pet, "123456");
        AppHost.waitFor("the password set", () -> AppHost.shows(set, "支付密码设置成功"));
        // The stored value is the MD5 of the password followed by the salt, written as 32 hex
        // digits. %032x restores the leading zeros that BigInteger drops, and the compare ignores
        // case.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("123456" + me.get("payPasswordSalt").getAsString()).getBytes(StandardCharsets.UTF_8))));
        assertTrue(md5.equalsIgnoreCase(me.get("payPassword").getAsString()));

        // With a password set, the same settings row now opens the manager instead of the set
        // screen.
        AppHost.click(settings, R.id.pay_verify_mgr_rl);
        PayPwdMgrActivity manage = AppHost.follow(PayPwdMgrActivity.class);
        AppHost.click(manage, R.id.modify_pay_pwd_rl);
        PayPwdSetActivity change = AppHost.follow(PayPwdSetActivity.class);
        AppHost.click(change, R.id.send_verification_code_tv);
        AppHost.waitFor("the code sent", () -> me.has("payPasswordCaptcha"));
        // Whichever of 0000 and 1111 differs from the sent code is typed, so the code is always
        // wrong.
        AppHost.type(change, R.id.verification_code_et, "0000".equals(me.get("payPasswordCaptcha").getAsString()) ? "1111" : "0000");
        AppHost.type(change, R.id.pay_pwd_pet, "654321");
        AppHost.type(change, R.id.pay_pwd_pet, "654321");
        AppHost.waitFor("the wrong code refused", () -> "验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
        // The old hash still holds, and a new PayPwdSetActivity follows, showing the code error.
        assertTrue(md5.equalsIgnoreCase(me.get("payPassword").getAsString()));
        PayPwdSetActivity again = AppHost.follow(PayPwdSetActivity.class);
        assertTrue(AppHost.shows(again, "验证码错误"));

        BindPayPhoneActivity bind = AppHost.start(BindPayPhoneActivity.class);
        AppHost.click(bind, R.id.button_verify);
        AppHost.waitFor("the code sent", () -> me.has("payPhoneCode"));
        AppHost.type(bind, R.id.text_verify, me.get("payPhoneCode").getAsString());
        AppHost.click(bind, R.id.button_finish);
        // Once the code the server stored under payPhoneCode is entered, the screen finishes and
        // the user row is marked payPhoneChecked 1.
        AppHost.waitFor("the phone bound", bind::isFinishing);
        assertEquals(1, me.get("payPhoneChecked").getAsInt());
    }
}
