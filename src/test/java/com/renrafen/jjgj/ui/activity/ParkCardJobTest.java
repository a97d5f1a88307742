/*
 * Robolectric tests drive a logged-in user's park card screens against the server held by AppHost,
 * and read the server's rows to check what the app sent. Each test builds a fresh host in setUp
 * and stops it in tearDown. Cards are added through the add helper, which types on the on-screen
 * plate keyboard. Renewals go through the month dialog and then the pay dialog, and leave an
 * unpaid order row until the server marks it paid.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.dialogWith;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.start;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The room's park cards: a plate added on the plate keyboard, renewed (answered unpaid), its pay log, deleted. */
@RunWith(RobolectricTestRunner.class)
public class ParkCardJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The PropertyFee tests show that with payPhoneChecked unset, paying opens the agreement
        // page; setting it for user 1 lets every pay tap here reach the pay dialog.
        host.server.state().get("users", 1).addProperty("payPhoneChecked", 1);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Types plate on the plate keyboard (shown at the bottom of the screen) and confirms it. */
    private static AddParkCardActivity add(ParkCardActivity cards, String plate, boolean newEnergy) {
        click(cards, R.id.header_right_rl);
        AddParkCardActivity add = follow(AddParkCardActivity.class);
        // The new energy switch is tapped before any key; with it on, the second test expects a
        // plate to need 8 characters.
        if (newEnergy) click(add, R.id.new_check_ll);
        ViewGroup content = add.findViewById(android.R.id.content);
        // The plate keyboard is taken as the last child of the content frame. Each character of
        // plate is then clicked through the key that shows it, so every character must appear as a
        // key label.
        View keyboard = content.getChildAt(content.getChildCount() - 1);
        for (char c : plate.toCharArray()) AppHost.find(keyboard, String.valueOf(c)).performClick();
        // The add screen is returned whether or not the plate was accepted; callers decide from a
        // toast or from isFinishing.
        click(add, R.id.ok_tv);
        return add;
    }

    private List<JsonObject> orders() {
        return host.server.state().rows("parkOrders");
    }

    @Test
    public void addRenewLogDelete() {
        MainActivity main = host.login();
        click(main, R.id.tab_me);
        click(main, R.id.layout_mycar);
        ParkCardActivity cards = follow(ParkCardActivity.class);
        // The empty card list shows a toast asking the user to add a car first.
        waitFor("no car yet", () -> "您还没有添加车辆，请先添加车辆".equals(ShadowToast.getTextOfLatestToast()));
        AddParkCardActivity add = add(cards, "沪A12345", false);
        waitFor("the car added", add::isFinishing);
        waitFor("the card shown", () -> shows(cards, "沪A12345"));
        // The new card shows that no monthly card is active yet.
        assertTrue(shows(cards, "尚未开通月卡"));

        click(cards, R.id.pay_tv);
        View prepay = dialogWith(R.id.m12_rl);
        // The 12-month option is expected to cost 2160.00, which is less than twelve times the
        // 200.00 one-month price the second test logs (2400.00).
        assertTrue(shows(prepay, "¥2160.00"));
        click(prepay, R.id.pay_tv);
        click(dialogWith(R.id.pay_btn), R.id.pay_btn);
        // get(0) relies on the server starting with no park orders. The order from the pay button
        // is the only row, and it stays unpaid (payStatus 0) because the payment answers unpaid.
        JsonObject order = orders().get(0);
        assertEquals(12, order.get("payMonths").getAsInt());
        assertEquals("2160.00", order.get("amt").getAsString());
        assertEquals(0, order.get("payStatus").getAsInt());

        click(cards, R.id.pay_log_tv);
        ParkCardPayLogListActivity log = follow(ParkCardPayLogListActivity.class);
        // An unpaid order is not logged, so the pay log stays empty even though an order exists.
        waitFor("the empty pay log", () -> shows(log, "暂无缴费记录"));

        click(cards, R.id.delete_iv);
        click(dialogWith(R.id.confirm_tv), R.id.confirm_tv);
        waitFor("the card gone", () -> !shows(cards, "沪A12345"));
        // Deleting the only card leaves the server's parkCards table empty.
        assertTrue(host.server.state().rows("parkCards").isEmpty());
    }

    /** A plate must fill its cells (8 for new energy) and be new in the estate; a paid renewal runs the card and is logged. */
    @Test
    public void plateRulesAndPaidRenewal() {
        host.login();
        ParkCardActivity cards = start(ParkCardActivity.class);
        // "沪A1234" has 6 characters against the 8 a new energy plate needs, so the add is refused
        // with the too-short toast.
        AddParkCardActivity short7 = add(cards, "沪A1234", true);
        assertEquals("新能源车牌长度不足", ShadowToast.getTextOfLatestToast());
        // The refused add screen is finished here, so the next add starts from the card list with
        // no add screen left over.
        short7.finish();
        add(cards, "沪AD12345", true);
        waitFor("the card shown", () -> shows(cards, "沪AD12345"));
        // A second add of a plate already in the estate must be refused.
        add(cards, "沪AD12345", true);
        waitFor("the refusal", () -> "car already added".equals(ShadowToast.getTextOfLatestToast()));

        click(cards, R.id.pay_tv);
        click(dialogWith(R.id.m1_rl), R.id.m1_rl);
        // The month dialog is looked up again after one month is chosen, and its pay button opens
        // the pay dialog.
        click(dialogWith(R.id.m1_rl), R.id.pay_tv);
        click(dialogWith(R.id.pay_btn), R.id.pay_btn);
        // markPaid marks the order paid on the server and returns the row; the log must show that
        // row's paidAt.
        JsonObject paid = host.server.markPaid("parkOrders", orders().get(0).get("id").getAsLong());
        Calendar end = Calendar.getInstance();
        // The expected end is today plus one calendar month. Calendar clamps to the last day of a
        // shorter month, so a run on the 31st, with a 30-day month next, expects the 30th.
        end.add(Calendar.MONTH, 1);
        // A fresh card screen is started so the card is read after the payment was marked; the
        // older cards screen is not reused.
        ParkCardActivity renewed = start(ParkCardActivity.class);
        waitFor("the card running", () -> shows(renewed, "月卡已开通"));
        assertTrue(shows(renewed, "效期至" + new SimpleDateFormat("yyyy-MM-dd").format(end.getTime())));
        click(renewed, R.id.pay_log_tv);
        ParkCardPayLogListActivity log = follow(ParkCardPayLogListActivity.class);
        waitFor("the payment logged", () -> shows(log, "1个月"));
        // The log row must show the one-month price 200.00 and the server's paidAt text exactly as
        // stored.
        assertTrue(shows(log, "200.00") && shows(log, paid.get("paidAt").getAsString()));
    }
}
