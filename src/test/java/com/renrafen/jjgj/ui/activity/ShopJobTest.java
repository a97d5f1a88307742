/*
 * Walks the shop paths through the app's screens against the AppHost server. These are the
 * estate's shop list on the community tab, a shop's home with its phone and goods search, a goods
 * detail, the joining form, and the nearby list narrowed by radius. Each test gets its own
 * AppHost, which is stopped afterwards. fragment and shops are public static helpers, and
 * WalletJobTest imports fragment.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.ui.entity.HomeSection;
import com.renrafen.jjgj.ui.fragment.CommunityFragment;
import com.renrafen.jjgj.ui.fragment.TabFragmentYouXuan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Shops of the estate and nearby, a shop's home and goods, goods search and detail, the joining request. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The view of the first fragment of class cls, searched through the nested fragments. */
    public static View fragment(FragmentManager fm, Class<? extends Fragment> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return f.getView();
            View v = fragment(f.getChildFragmentManager(), cls);
            if (v != null) return v;
        }
        return null;
    }

    /** The names of the shops a list holds. */
    public static List<String> shops(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // The adapter must be a BaseQuickAdapter. Each item is either a HomeSection, whose t holds
        // the Shop, or a Shop itself; any other item fails the cast.
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add((o instanceof HomeSection ? ((HomeSection) o).t : (Shop) o).getShopName());
        }
        return names;
    }

    @Test
    public void shopGoodsSearchAndJoin() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_community);
        View mall = fragment(main.getSupportFragmentManager(), TabFragmentYouXuan.class);
        AppHost.waitFor("the estate's shops", () -> AppHost.shows(mall, "邻家生鲜"));
        AppHost.clickText(mall, "邻家生鲜");

        ShopActivity shop = AppHost.follow(ShopActivity.class);
        AppHost.waitFor("the shop's goods", () -> AppHost.shows(shop, "红富士苹果") && AppHost.shows(shop, "蔬菜"));
        AppHost.click(shop, R.id.contact_store_tv);
        // The contact dialog is found by its ll1 row, and tapping that row must start an
        // ACTION_DIAL intent for the shop's number.
        AppHost.click(AppHost.dialogWith(R.id.ll1), R.id.ll1);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:02150000001", dial.getAction() + " " + dial.getDataString());
        AppHost.click(shop, R.id.query_iv);
        ShopGoodsQueryActivity query = AppHost.follow(ShopGoodsQueryActivity.class);
        AppHost.type(query, R.id.query_et, "白菜");
        AppHost.click(query, R.id.query_tv);
        AppHost.waitFor("the goods found", () -> AppHost.shows(query, "小白菜"));
        // Searching 白菜 must list 小白菜 and leave out the shop's 苹果.
        assertFalse(AppHost.shows(query, "苹果"));
        AppHost.clickText(query, "小白菜");
        GoodsActivity goods = AppHost.follow(GoodsActivity.class);
        AppHost.waitFor("the goods detail", () -> AppHost.shows(goods, "3.50"));
        // Opening the detail counts exactly one view on goods row 9012 on the server.
        assertEquals(1, host.server.state().get("goods", 9012).get("goodsViewCount").getAsInt());

        AppHost.click(main, R.id.tab_message);
        View community = fragment(main.getSupportFragmentManager(), CommunityFragment.class);
        AppHost.click(community, R.id.tv_add);
        AppHost.click(community, R.id.add_shop);
        ShopLocatedActivity join = AppHost.follow(ShopLocatedActivity.class);
        AppHost.type(join, R.id.store_phone_et, "13912345678");
        AppHost.type(join, R.id.store_name_et, "新开花店");
        AppHost.type(join, R.id.store_address_et, "金街花园北门");
        AppHost.click(join, R.id.submit_btn);
        // The first kept request must carry the typed name, with the phone in its contentPhone
        // field; the form then finishes.
        AppHost.waitFor("the request kept", () -> !host.server.state().rows("shopRequests").isEmpty());
        JsonObject request = host.server.state().rows("shopRequests").get(0);
        assertEquals("新开花店", request.get("shopName").getAsString());
        assertEquals("13912345678", request.get("contentPhone").getAsString());
        AppHost.waitFor("the form closed", join::isFinishing);
    }

    /** Nearby shops narrow to a radius around the device; the joining form refuses what it checks. */
    @Test
    public void nearbyRadiusAndJoinChecks() {
        // The device location is fixed before login so that the nearby list has a point to measure
        // from.
        LocationClient.setLocation(new BDLocation(31.2304, 121.4737, "上海市", "上海市", "310115"));
        host.login();
        JumpManager.jump("living_business");
        SurroundingBusinessActivity near = AppHost.follow(SurroundingBusinessActivity.class);
        RecyclerView list = near.findViewById(R.id.data_rv);
        AppHost.waitFor("the estate's shops", () -> shops(list).contains("社区便利店"));
        AppHost.click(near, R.id.cate_nearby);
        // The radius choices sit in a dialog's rv list, and picking 500米 narrows the shop list.
        AppHost.clickText(AppHost.dialogWith(R.id.rv).findViewById(R.id.rv), "500米");
        // After narrowing, exactly these three shops remain in this order, and 社区便利店, which was
        // listed before, is gone; the rows then show a 距你 distance.
        AppHost.waitFor("the shops within 500 m", () -> shops(list).equals(Arrays.asList("邻家生鲜", "金街面馆", "邻里烘焙")));
        assertTrue(AppHost.shows(near, "距你"));

        ShopLocatedActivity join = AppHost.start(ShopLocatedActivity.class);
        // Each row holds a phone, a name and the expected toast. The cases are a number with too
        // few digits, an eleven-digit number starting with 2, and a valid mobile with a one-space
        // name, which is refused as no name.
        String[][] refused = {{"0851234", "", "固话或手机号码位数不足"}, {"22345678901", "花店", "固话或手机号码格式不合法"}, {"13912345678", " ", "请输入商家名称"}};
        for (String[] r : refused) {
            AppHost.type(join, R.id.store_phone_et, r[0]);
            AppHost.type(join, R.id.store_name_et, r[1]);
            AppHost.click(join, R.id.submit_btn);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submissions reaches the server.
        assertTrue(host.server.state().rows("shopRequests").isEmpty());
    }
}
