/*
 * Drives the app end to end under Robolectric against the test server held by AppHost, and checks
 * both the screens and the rows that server stores. Each test builds a host in setUp and stops it
 * in tearDown, logs in, and taps through the Mine tab. The coupon test collects coupons, spends
 * one on a buy-now order, and checks the order's stored amounts. The second test activates a gift
 * card, then joins a welfare activity opened through JumpManager.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.ui.activity.ShopJobTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.server.BackendServer;
import com.renrafen.jjgj.server.OrderApi;
import com.renrafen.jjgj.ui.fragment.CouponFragment;
import com.renrafen.jjgj.ui.fragment.CouponLogFragment;
import com.renrafen.jjgj.ui.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Coupons collected and used on an order, the spent ones; the gift card; a welfare activity and its log. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {
    /**
     * Created in setUp and stopped in tearDown for every test.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads one table of the server's stored rows; for example, couponLogs holds one row per
     * collected coupon.
     */
    private List<JsonObject> rows(String table) {
        return host.server.state().rows(table);
    }

    @Test
    public void collectUseAndSpentCoupons() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_me);
        AppHost.click(fragment(main.getSupportFragmentManager(), MineFragment.class), R.id.coupon_rl);
        CouponActivity coupons = AppHost.follow(CouponActivity.class);
        AppHost.clickText(coupons, "可领取");
        View offered = fragment(coupons.getSupportFragmentManager(), CouponFragment.class);
        // A couponGet handler that throws makes the first collect fail, so the failure dialog is
        // checked before any coupon row exists.
        host.server.on("couponGet", c -> {
            throw BackendServer.bad("an HTTP error, no body");
        });
        AppHost.clickIn(offered, "无门槛3元", R.id.collect_tv);
        AppHost.waitFor("the failure shown", () -> AppHost.dialog() != null && AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "失败："));
        // The next tap relies on OrderApi registering its routes on the server again to collect
        // for real, and couponLogs then grows by one per collect.
        new OrderApi().register(host.server);
        AppHost.clickIn(offered, "无门槛3元", R.id.collect_tv);
        AppHost.waitFor("the coupon collected", () -> rows("couponLogs").size() == 1);
        AppHost.clickIn(offered, "满20减5", R.id.collect_tv);
        AppHost.waitFor("the second collected", () -> rows("couponLogs").size() == 2);
        AppHost.clickText(coupons, "已领取");
        View mine = fragment(coupons.getSupportFragmentManager(), CouponLogFragment.class);
        AppHost.waitFor("both in my coupons", () -> AppHost.shows(mine, "无门槛3元") && AppHost.shows(mine, "满20减5"));

        // Use on a collected coupon leads to the nearby shops, from which one goods is bought now.
        AppHost.clickIn(mine, "无门槛3元", R.id.use_tv);
        SurroundingBusinessActivity shops = AppHost.follow(SurroundingBusinessActivity.class);
        AppHost.clickText(shops, "邻家生鲜");
        AppHost.clickText(AppHost.follow(ShopActivity.class), "小白菜");
        GoodsActivity goods = AppHost.follow(GoodsActivity.class);
        AppHost.waitFor("the goods detail", () -> AppHost.shows(goods, "3.50"));
        AppHost.click(goods, R.id.buy_btn);
        ConfirmOrderActivity confirm = AppHost.follow(ConfirmOrderActivity.class);
        AppHost.clickText(confirm, "优惠券：不使用");
        View choose = AppHost.dialogWith(R.id.save_btn);
        AppHost.clickText(choose, "满20减5");
        // The 满20减5 coupon is refused because the 3.50 order is below its 20 threshold, and the
        // toast names that limit.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未达到满减条件，20"));
        AppHost.clickText(choose, "无门槛3元");
        AppHost.click(choose, R.id.save_btn);
        // 3.50 less the 3-yuan no-threshold coupon leaves 0.50 to pay.
        assertTrue(AppHost.shows(confirm, "合计：¥0.50"));
        AppHost.waitFor("the default address", () -> AppHost.shows(confirm, "张三"));
        AppHost.click(confirm, R.id.submit_btn);
        // Closing the pay sheet leaves the order stored but unpaid, and the app moves on to my
        // orders.
        AppHost.click(AppHost.dialogWith(R.id.pay_btn), R.id.close_iv);
        AppHost.follow(MyOrderActivity.class);
        JsonObject order = rows("orders").get(0);
        // Amounts are stored in cents: the 3.00 coupon is 300, and the 0.50 left to pay is 50.
        assertEquals(300, order.get("platformCouponAmt").getAsInt());
        assertEquals(50, order.get("payAmt").getAsInt());

        // The tap goes to the coupon screen opened at the start of the test, whose 已失效 entry lists
        // spent coupons.
        AppHost.clickText(coupons, "已失效");
        CouponInvalidActivity spent = AppHost.follow(CouponInvalidActivity.class);
        AppHost.waitFor("the used coupon", () -> AppHost.shows(spent, "无门槛3元") && AppHost.shows(spent, "已使用"));
    }

    /** A gift card refused (its length, then a wrong secret) and then activated; a welfare activity joined and logged. */
    @Test
    public void giftCardAndWelfare() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_me);
        AppHost.click(fragment(main.getSupportFragmentManager(), MineFragment.class), R.id.gift_card);
        // One dialog serves all three tries, so each try overwrites both fields before confirming.
        View card = AppHost.dialogWith(R.id.card_no_et);
        String[][] tries = {{"GC2024", "8888666644442222", "卡号输入非法"}, {"GC2024000000001", "8888666644441111", "失败：卡号或卡密错误"},
                {"GC2024000000001", "8888666644442222", "操作成功，请于我的>钱包金街金中查看"}};
        for (String[] t : tries) {
            ((TextView) card.findViewById(R.id.card_no_et)).setText(t[0]);
            ((TextView) card.findViewById(R.id.card_secret_et)).setText(t[1]);
            AppHost.click(card, R.id.button_confirm);
            // Each try waits for its own text to become the latest toast, so a try passes only on
            // that exact message.
            AppHost.waitFor(t[2], () -> t[2].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(6000, host.server.state().get("users", 1).get("money").getAsInt());
        assertNull("the progress dialog closed", AppHost.dialog());

        // The extra is JSON carrying the activity's id and name; the log screen later shows that
        // name.
        JumpManager.jump("welfare_activity", "{\"activityId\":9016,\"activityName\":\"社区健康讲座\"}", main);
        WelfareActActivity welfare = AppHost.follow(WelfareActActivity.class);
        AppHost.waitFor("the chances", () -> AppHost.shows(welfare, "您还有1次活动参与机会"));
        AppHost.click(welfare, R.id.act_btn);
        View join = AppHost.dialogWith(R.id.name_et);
        AppHost.click(join, R.id.button_confirm);
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.name_et)).setText("李四");
        ((TextView) join.findViewById(R.id.mobile_et)).setText("13900000009");
        ((TextView) join.findViewById(R.id.address_et)).setText("1栋101");
        AppHost.click(join, R.id.button_confirm);
        // The join uses the single chance shown earlier, so the text switches to the used-up
        // message.
        AppHost.waitFor("the chances used", () -> AppHost.shows(welfare, "您的参与次数已用完"));
        assertEquals("李四", rows("welfareLogs").get(0).get("name").getAsString());
        AppHost.clickText(welfare, "记录");
        WelfareActLogActivity log = AppHost.follow(WelfareActLogActivity.class);
        // The log line joins the entrant's name and mobile with a space.
        AppHost.waitFor("the log", () -> AppHost.shows(log, "社区健康讲座") && AppHost.shows(log, "李四 13900000009"));
    }
}
