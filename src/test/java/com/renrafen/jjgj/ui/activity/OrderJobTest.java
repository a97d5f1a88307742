/*
 * Runs the shopping flows under Robolectric: adding goods to the cart from a shop, editing and
 * deleting cart lines, ordering from the cart or by buy now, paying with balance, and following an
 * order to cancellation or receipt. setUp stores user 1's pay password in the same salted MD5 form
 * the app sends, and payPassword types into the password sheet so the server can compare the two.
 * After each step the tests check the screens and the server's trolleys, orders and prepays rows.
 * The last test marks its order paid and shipped directly on the server.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.ui.activity.ShopJobTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.server.OrderApi;
import com.renrafen.jjgj.ui.fragment.MineFragment;
import com.renrafen.jjgj.ui.fragment.ShoppingTrolleyFragment;
import com.renrafen.jjgj.ui.fragment.TabFragmentYouXuan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/** Cart (add, list, quantities, delete), order from it, prepay (answered unpaid), my orders and an order's life. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // the resident's pay password 123456, kept as the app sends it: MD5 of it and the salt
        JsonObject me = host.server.state().get("users", 1);
        me.addProperty("payPasswordSalt", "s1");
        // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it back
        // to 32 hex digits, because leading zero bytes would otherwise be lost.
        me.addProperty("payPassword", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("123456s1".getBytes(StandardCharsets.UTF_8)))));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<JsonObject> rows(String table) {
        return host.server.state().rows(table);
    }

    /** Types the pay password into the password sheet showing. */
    static void payPassword(String password) {
        // The sheet opens only after the pay tap, so this waits for a dialog showing 请输入支付密码; the
        // focused view in that dialog is the password field.
        AppHost.waitFor("the pay password sheet", () -> AppHost.dialog() != null && AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "请输入支付密码"));
        ((EditText) AppHost.dialog().getWindow().getDecorView().findFocus()).setText(password);
        AppHost.run(10);
    }

    @Test
    public void cartToOrder() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_community);
        AppHost.clickText(fragment(main.getSupportFragmentManager(), TabFragmentYouXuan.class), "邻家生鲜");
        ShopActivity shop = AppHost.follow(ShopActivity.class);
        // Cabbage has a direct add button, so one tap adds one cart line without a spec dialog.
        AppHost.clickIn(shop.getWindow().getDecorView(), "小白菜", R.id.goods_add_iv);
        AppHost.waitFor("one cabbage in the cart", () -> rows("trolleys").size() == 1);
        // Apples use the multiple-price button, which opens a spec dialog; choosing 1kg and
        // pressing plus once gives a count of 2.
        AppHost.clickIn(shop.getWindow().getDecorView(), "红富士苹果", R.id.goods_multiple_price_add_tv);
        View spec = AppHost.dialogWith(R.id.trolley_add_btn);
        AppHost.clickText(spec, "1kg");
        AppHost.click(spec, R.id.goods_quantity_plus_iv);
        AppHost.click(spec, R.id.trolley_add_btn);
        AppHost.waitFor("two 1kg apples in the cart", () -> rows("trolleys").size() == 2);
        // The chosen spec is stored as a one-element JSON array on the second trolley row.
        assertEquals("[\"1kg\"]", rows("trolleys").get(1).get("goodsSpecList").toString());
        assertEquals(2, rows("trolleys").get(1).get("goodsCount").getAsInt());

        // the cart icon brings the one MainActivity back on its cart page, and its tabs keep working
        AppHost.click(shop, R.id.shopping_car_iv);
        assertSame(main, AppHost.follow(MainActivity.class));
        ViewPager pages = main.findViewById(R.id.pager);
        assertEquals(3, pages.getCurrentItem());
        // Going to home and back shows that the cart tab still maps to page 3.
        AppHost.click(main, R.id.tab_home);
        AppHost.click(main, R.id.tab_shopping_car);
        assertEquals(3, pages.getCurrentItem());
        View cart = fragment(main.getSupportFragmentManager(), ShoppingTrolleyFragment.class);
        // Plus on the cabbage line raises its stored count from 1 to 2.
        AppHost.clickIn(cart, "小白菜", R.id.goods_quantity_plus_tv);
        AppHost.waitFor("two cabbages", () -> rows("trolleys").get(0).get("goodsCount").getAsInt() == 2);
        // Selecting all lines puts both of them into the total and the settlement.
        AppHost.click(cart, R.id.all_select_rl);
        // 44.60 covers both lines: two cabbages at 3.50 make 7.00, and the two 1kg apples make the
        // remaining 37.60.
        AppHost.waitFor("the total of all", () -> AppHost.shows(cart, "44.60"));
        AppHost.click(cart, R.id.settle_tv);

        ConfirmOrderActivity confirm = AppHost.follow(ConfirmOrderActivity.class);
        AppHost.waitFor("the default address", () -> AppHost.shows(confirm, "张三 13800000001"));
        assertTrue(AppHost.shows(confirm, "合计：¥44.60"));
        AppHost.click(confirm, R.id.submit_btn);
        View pay = AppHost.dialogWith(R.id.pay_btn);
        assertTrue(AppHost.shows(pay, "44.60"));
        // Choosing balance before pay is what leads to the password sheet.
        AppHost.click(pay, R.id.pay_balance_rl);
        AppHost.click(pay, R.id.pay_btn);
        payPassword("123456");
        MyOrderActivity orders = AppHost.follow(MyOrderActivity.class);
        AppHost.waitFor("the order in my orders", () -> AppHost.shows(orders, "¥44.60"));

        JsonObject order = rows("orders").get(0);
        // Paid with balance, the order's status is 1 and its payAmt is 4460 cents; one prepay row
        // is stored, and the ordered lines leave the cart.
        assertEquals(1, order.get("orderStatus").getAsInt());
        assertEquals(4460, order.get("payAmt").getAsInt());
        assertEquals(1, rows("prepays").size());
        assertTrue(rows("trolleys").isEmpty());
    }

    /** Buy now, a wrong pay password, leaving unpaid (no second order on a retry), then the order cancelled from its detail. */
    @Test
    public void buyNowRefusedPayAndCancel() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_community);
        AppHost.clickText(fragment(main.getSupportFragmentManager(), TabFragmentYouXuan.class), "邻家生鲜");
        AppHost.clickText(AppHost.follow(ShopActivity.class), "小白菜");
        GoodsActivity goods = AppHost.follow(GoodsActivity.class);
        AppHost.waitFor("the goods detail", () -> AppHost.shows(goods, "3.50"));
        AppHost.click(goods, R.id.buy_btn);
        ConfirmOrderActivity confirm = AppHost.follow(ConfirmOrderActivity.class);
        AppHost.waitFor("the default address", () -> AppHost.shows(confirm, "张三"));
        AppHost.click(confirm, R.id.submit_btn);
        AppHost.click(AppHost.dialogWith(R.id.pay_btn), R.id.pay_balance_rl);
        AppHost.click(AppHost.dialogWith(R.id.pay_btn), R.id.pay_btn);
        // 654321 differs from the 123456 seeded in setUp, so the server refuses the payment.
        payPassword("654321");
        AppHost.waitFor("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting again after the refusal must not create a second order: the count below stays
        // at 1 and no prepay row exists.
        AppHost.click(confirm, R.id.submit_btn);
        AppHost.click(AppHost.dialogWith(R.id.pay_btn), R.id.close_iv);
        MyOrderActivity orders = AppHost.follow(MyOrderActivity.class);
        assertEquals(1, rows("orders").size());
        assertTrue(rows("prepays").isEmpty());

        AppHost.clickText(orders, "邻家生鲜");
        OrderDetailActivity detail = AppHost.follow(OrderDetailActivity.class);
        // The detail shows the unpaid state with the 3.50 buy-now price.
        AppHost.waitFor("the unpaid detail", () -> AppHost.shows(detail, "待支付 ¥3.50"));
        AppHost.click(detail, R.id.cancel_order_tv);
        AppHost.click(AppHost.dialogWith(R.id.confirm_tv), R.id.confirm_tv);
        AppHost.waitFor("the order cancelled", detail::isFinishing);
        // Cancelling sets the order's status to 5, and my orders, still open behind the detail,
        // refreshes to show 已取消.
        assertEquals(5, rows("orders").get(0).get("orderStatus").getAsInt());
        AppHost.waitFor("my orders refreshed", () -> AppHost.shows(orders, "已取消"));
    }

    /** Cart rules (at least one, delete in edit mode), then an order paid (by the test), shipped, tracked and received. */
    @Test
    public void cartRulesAndPaidOrderReceived() {
        // Seeds two one-count cart lines for user 1 directly on the server. The rows keep this
        // order, so the asserts below read row 0, goods 9012, as the cabbage and row 1, goods
        // 9011, as the apples.
        for (String[] g : new String[][]{{"9012", "500g"}, {"9011", "1kg"}}) {
            JsonObject line = new JsonObject();
            line.addProperty("userId", 1);
            line.addProperty("goodsId", Long.parseLong(g[0]));
            line.add("goodsSpecList", new Gson().toJsonTree(new String[]{g[1]}));
            line.addProperty("goodsCount", 1);
            host.server.state().add("trolleys", line);
        }
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_shopping_car);
        View cart = fragment(main.getSupportFragmentManager(), ShoppingTrolleyFragment.class);
        // Minus at a count of 1 is refused with a toast and leaves the row unchanged.
        AppHost.clickIn(cart, "小白菜", R.id.goods_quantity_minus_tv);
        assertEquals("商品一次购买最少1件", ShadowToast.getTextOfLatestToast());
        // the quantity dialog changes the line tapped last, not the one it was first opened on
        AppHost.clickIn(cart, "小白菜", R.id.goods_quantity_tv);
        View quantity = AppHost.dialogWith(R.id.content);
        AppHost.click(quantity, R.id.button_cancel);
        // The quantity dialog is not fetched again for the apples; the view found earlier is
        // filled with 3 after the apple line is tapped.
        AppHost.clickIn(cart, "红富士苹果", R.id.goods_quantity_tv);
        ((TextView) quantity.findViewById(R.id.content)).setText("3");
        AppHost.click(quantity, R.id.button_confirm);
        AppHost.waitFor("the cart's reply", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, rows("trolleys").get(1).get("goodsCount").getAsInt());
        assertEquals(1, rows("trolleys").get(0).get("goodsCount").getAsInt());
        // right_tv switches the cart to edit mode, where settle_tv deletes the selected lines;
        // with none selected, it only shows a toast.
        AppHost.click(cart, R.id.right_tv);
        AppHost.click(cart, R.id.settle_tv);
        assertEquals("请选择要删除的条目", ShadowToast.getTextOfLatestToast());
        AppHost.clickIn(cart, "红富士苹果", R.id.goods_select_iv);
        AppHost.click(cart, R.id.settle_tv);
        AppHost.waitFor("the apples deleted", () -> rows("trolleys").size() == 1);
        assertEquals(1, rows("trolleys").get(0).get("goodsCount").getAsInt());
        // Leaving edit mode turns settle_tv back into checkout for the selected lines.
        AppHost.click(cart, R.id.right_tv);
        AppHost.click(cart, R.id.all_select_rl);
        AppHost.click(cart, R.id.settle_tv);
        ConfirmOrderActivity confirm = AppHost.follow(ConfirmOrderActivity.class);
        AppHost.waitFor("the default address", () -> AppHost.shows(confirm, "张三"));
        AppHost.click(confirm, R.id.submit_btn);
        AppHost.click(AppHost.dialogWith(R.id.pay_btn), R.id.close_iv);
        AppHost.follow(MyOrderActivity.class);

        JsonObject order = rows("orders").get(0);
        // The order is marked paid and shipped directly on the server, with a carrier name and
        // tracking number that the detail then shows.
        host.server.markPaid("orders", order.get("id").getAsLong());
        OrderApi.ship(host.server, order.get("orderNo").getAsString(), "顺丰速运", "SF1001");
        AppHost.click(main, R.id.tab_me);
        AppHost.click(fragment(main.getSupportFragmentManager(), MineFragment.class), R.id.mine_order);
        AppHost.clickText(AppHost.follow(MyOrderActivity.class), "邻家生鲜");
        OrderDetailActivity detail = AppHost.follow(OrderDetailActivity.class);
        AppHost.waitFor("the shipped detail", () -> AppHost.shows(detail, "物流公司：顺丰速运"));
        // Express tracking opens the in-app browser; receiving the order then finishes the detail.
        AppHost.click(detail, R.id.express_track_tv);
        AppHost.follow(H5BrowerActivity.class);
        AppHost.click(detail, R.id.receive_order_tv);
        AppHost.waitFor("the order received", detail::isFinishing);
        // The row object fetched earlier is read again, so status 4 comes from the server changing
        // that same row.
        assertEquals(4, order.get("orderStatus").getAsInt());

        // ExpressInfoActivity is started directly, with the order number and the tracking number
        // as extras.
        Intent track = new Intent(detail, ExpressInfoActivity.class).putExtra("orderNo", order.get("orderNo").getAsString()).putExtra("data", "SF1001");
        ExpressInfoActivity express = AppHost.start(track);
        AppHost.waitFor("the tracking", () -> AppHost.shows(express, "已签收") && AppHost.shows(express, "已发货：顺丰速运 SF1001"));
    }
}
