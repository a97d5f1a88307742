/*
 * Robolectric tests drive a logged-in user's property fee screen against the AppHost server, and
 * check both the bills shown and the fee order rows that the pay button writes. The first test
 * pays two unpaid bills through the pay dialog. The second test starts with payPhoneChecked unset,
 * so paying first opens the agreement page. It then reuses one unpaid order across two taps, and
 * after the server marks that order paid it checks the paid view and a discounted prepayment.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.dialogWith;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.next;
import static com.renrafen.jjgj.AppHost.run;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.start;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.fragment.HomeFragmentNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The room's property fee bills, paid in the app (the payment answers unpaid) or prepaid. */
@RunWith(RobolectricTestRunner.class)
public class PropertyFeeJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<JsonObject> orders() {
        return host.server.state().rows("feeOrders");
    }

    @Test
    public void billsSummaryAndPay() {
        host.server.state().get("users", 1).addProperty("payPhoneChecked", 1);
        MainActivity main = host.login();
        View home = AppHost.fragment(main, HomeFragmentNew.class).getView();
        ((RecyclerView) home.findViewById(R.id.small_icon_rv)).getChildAt(0).performClick();
        PropertyFeeActivity fee = follow(PropertyFeeActivity.class);
        // Two monthly bills are expected, together with the line giving their count and total.
        waitFor("the bills", () -> shows(fee, "账单月份 2024年05月") && shows(fee, "共2件 合计"));
        assertTrue(shows(fee, "账单月份 2024年04月") && shows(fee, "未缴费") && shows(fee, "¥445.00"));

        click(fee, R.id.pay_rl);
        View pay = dialogWith(R.id.pay_btn);
        // The pay dialog must show the same total as the screen: 445.00 for both bills.
        assertTrue(shows(pay, "¥445.00"));
        click(pay, R.id.pay_btn);
        JsonObject order = orders().get(0);
        // billIds is compared as JSON text, so both the order and the format of the ids matter.
        assertEquals("[25,26]", order.get("billIds").toString());
        assertEquals(0, order.get("payStatus").getAsInt());
        assertEquals(445.0, order.get("amt").getAsDouble(), 0);
    }

    /**
     * Unsigned, paying asks for the pay agreement; paying again reuses the order; once it is paid the bills show so
     * and the bar prepays months at the estate's discount, the order holding the amount shown.
     */
    @Test
    public void signReuseAndPrepay() {
        host.login();
        PropertyFeeActivity fee = start(PropertyFeeActivity.class);
        waitFor("the bills", () -> shows(fee, "共2件 合计"));
        click(fee, R.id.pay_rl);
        next(H5BrowerActivity.class);
        // With payPhoneChecked not yet set, paying opens the agreement page instead of the pay
        // dialog, and a toast says the pay agreement must be signed.
        assertEquals("您需要签约支付协议", ShadowToast.getTextOfLatestToast());

        host.server.state().get("users", 1).addProperty("payPhoneChecked", 1);
        click(fee, R.id.pay_rl);
        click(dialogWith(R.id.pay_btn), R.id.pay_btn);
        click(fee, R.id.pay_rl);
        click(dialogWith(R.id.pay_btn), R.id.pay_btn);
        // The second tap must reuse the unpaid order, so only one row exists.
        assertEquals(1, orders().size());

        host.server.markPaid("feeOrders", orders().get(0).get("id").getAsLong());
        PropertyFeeActivity paid = start(PropertyFeeActivity.class);
        // A fresh screen is started so the bills are read after the payment was marked.
        waitFor("the paid bills", () -> shows(paid, "缴费方式：APP缴费（二个月）"));
        // Each bill shows 222.50, half of the 445.00 paid for the two months.
        assertTrue(shows(paid, "缴费人：张三") && shows(paid, "实付金额：222.50 元"));
        // The 12-month prepayment is 12 × 222.50 = 2670.00, less the 267.00 saved, giving 2403.00.
        assertTrue(shows(paid, "预付12个月") && shows(paid, "¥2403.00") && shows(paid, "（省267.00元）"));
        click(paid, R.id.prepay_ll);
        click(dialogWith(R.id.m4_rl), R.id.m4_rl);
        run(200);
        // Four months would be 4 × 222.50 = 890.00; the bar expects 872.20, which is 17.80 off, a
        // smaller cut than the 12-month one.
        assertTrue(shows(paid, "预付4个月") && shows(paid, "¥872.20"));
        click(paid, R.id.pay_rl);
        click(dialogWith(R.id.pay_btn), R.id.pay_btn);
        // The prepay order is the second row, after the paid bill order. Its month count is stored
        // under payMonth, not payMonths as in park orders.
        JsonObject prepay = orders().get(1);
        assertEquals(4, prepay.get("payMonth").getAsInt());
        assertEquals("872.20", prepay.get("amt").getAsString());
    }
}
