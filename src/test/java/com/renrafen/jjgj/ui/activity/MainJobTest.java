/*
 * Checks that each bottom tab of the main screen shows its pager page and fragment, and that every
 * JumpManager.jump route in ROUTES opens its screen. It then checks the routes whose target
 * depends on the resident's room. Server rows are changed between jumps so that later jumps meet
 * an expired authorisation and an estate chosen without a room. The last step starts MainActivity
 * anew with a key_tab extra.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.server.State;
import com.renrafen.jjgj.ui.adapter.HomeFragmentAdapter;
import com.renrafen.jjgj.ui.fragment.CommunityFragment;
import com.renrafen.jjgj.ui.fragment.HomeFragmentNew;
import com.renrafen.jjgj.ui.fragment.MallFragment;
import com.renrafen.jjgj.ui.fragment.MineFragment;
import com.renrafen.jjgj.ui.fragment.ShoppingTrolleyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and the routes of JumpManager. */
@RunWith(RobolectricTestRunner.class)
public class MainJobTest {
    /** Each route and the screen it opens. */
    private static final String[] ROUTES = {
            "home_change RoomChangeActivity", "home_message MessageActivity", "home_access DoorAccessActivity",
            "smart_home SmartHomeActivity", "app_shop ShopActivity", "home_rent HouseListActivity",
            "living_source AddHouseResourseActivity", "community_property PropertyServiceActivity",
            "community_contact ContactPropertyActivity", "community_repair OnlineReportActivity",
            "community_repair_record RepairRecordsActivity", "mine_info UserInfoActivity", "mine_money BalanceActivity",
            "mine_money_list BalanceDetailActivity", "mine_publish MinePublishActivity",
            "mine_auto_auth SelfHelpAuthActivity", "mine_auth_record ApplyAuthRecordActivity", "mine_help HelpActivity",
            "mine_feedback FeedbackActivity", "mine_setting SettingActivity", "mine_about AboutActivity",
            "living_business SurroundingBusinessActivity", "community_neighboar NeighboarTopicActivity",
            "community_party NeighboarTopicActivity", "mine_order MyOrderActivity", "property_fee PropertyFeeActivity",
            "park_card ParkCardActivity", "jd_shop H5BrowerActivity", "estate_garage_sale NeighboarActivity",
            "estate_group_buying NeighboarActivity", "estate_service EstateServiceActivity",
            "welfare_activity WelfareActActivity",
    };
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theTabsSwitchTheirFragmentsAndTheRoutesOpenTheirScreensAsTheRoomAllows() throws ClassNotFoundException {
        MainActivity main = host.login();
        ViewPager pager = main.findViewById(R.id.pager);
        // The adapter is cast to the app's own class to read which fragment is current.
        HomeFragmentAdapter pages = (HomeFragmentAdapter) pager.getAdapter();
        int[] tabs = {R.id.tab_home, R.id.tab_community, R.id.tab_message, R.id.tab_shopping_car, R.id.tab_me};
        Class<?>[] fragments = {HomeFragmentNew.class, MallFragment.class, CommunityFragment.class, ShoppingTrolleyFragment.class, MineFragment.class};
        // Positions in tabs and fragments pair up with pager pages. The visiting order 1, 3, 4, 0,
        // 2 ends on page 2 with page 0 just before it, which the back check below relies on.
        for (int i : new int[]{1, 3, 4, 0, 2}) {
            AppHost.click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(fragments[i].isInstance(pages.getCurrentFragment()));
        }
        // the room has doors: the key page (tab 2) takes the whole screen, back returns to the tab before
        assertEquals(View.GONE, main.findViewById(R.id.tab_view).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_view).getVisibility());
        assertEquals(0, pager.getCurrentItem());

        for (String route : ROUTES) {
            // Each entry splits at its space into the route name and the simple name of the
            // activity class, which is looked up in this test's package.
            String[] r = route.split(" ");
            JumpManager.jump(r[0]);
            // Finishing each followed screen keeps the main screen on top for the next route.
            AppHost.follow(Class.forName(getClass().getPackage().getName() + "." + r[1]).asSubclass(Activity.class)).finish();
        }
        for (String route : new String[]{"living_home 1", "key_home 2", "community_home 3"}) {
            JumpManager.jump(route.split(" ")[0]);
            // These three routes open MainActivity instead of a new screen, passing the tab as
            // key_tab. The -1 default makes a missing extra fail the assertion.
            assertEquals(Integer.parseInt(route.split(" ")[1]), AppHost.next(MainActivity.class).getIntExtra("key_tab", -1));
        }

        // JumpManager keeps its routes for the process: the rules are checked in the same test
        State state = host.server.state();
        // An expiry date in the past marks the resident household's authorisation as expired.
        state.find("houseHolds", "mobile", AppHost.RESIDENT).addProperty("expireDate", "2020-01-01 00:00:00");
        JsonObject chosen = new JsonObject(); // an estate the resident chose without a room
        chosen.addProperty("userId", State.id(state.find("users", "mobile", AppHost.RESIDENT)));
        chosen.addProperty("estateId", State.id(state.rows("estates").get(0)));
        // The selection row links the resident's user id to the first estate.
        state.add("selections", chosen);

        JumpManager.jump("home_change");
        RoomChangeActivity rooms = AppHost.follow(RoomChangeActivity.class);
        // With the room's authorisation expired, the door route is expected to lead to the room
        // switcher instead of the door screen.
        AppHost.waitFor("the room's authorisation expired", () -> AppHost.shows(rooms, "授权已过期小区"));
        JumpManager.jump("home_access");
        AppHost.follow(RoomChangeActivity.class).finish();

        RecyclerView list = rooms.findViewById(R.id.recycler_view);
        // The estate without a room is the last item in the list. Scrolling to it binds its view
        // so the click can find it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.waitFor("the other estate", () -> rooms.findViewById(R.id.room_other_view) != null);
        AppHost.click(rooms, R.id.room_other_view);
        // Choosing that estate returns to the main screen. With no room, the door route now shows
        // the feature intro, while the shop route still opens the shop.
        AppHost.follow(MainActivity.class);
        JumpManager.jump("home_access");
        AppHost.follow(FuncIntroActivity.class);
        JumpManager.jump("app_shop");
        AppHost.follow(ShopActivity.class);

        // mini_app fired through the one-argument jump is refused with the parameter-error toast.
        JumpManager.jump("mini_app");
        assertEquals("跳转参数异常", ShadowToast.getTextOfLatestToast());
        // A config whose route is unknown opens a dialog saying the feature is coming.
        JumpManager.jump(new Appconfig(0, "", "", 0, 0, "", null, "no_such_route", null, null), main);
        assertTrue(AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "功能开发中，敬请期待"));

        main.finish(); // started anew on a tab, MainActivity shows that tab
        MainActivity cart = AppHost.start(new Intent(main, MainActivity.class).putExtra("key_tab", 3));
        // Page 3 is the cart, matching the key_tab extra.
        AppHost.waitFor("the cart tab", () -> ((ViewPager) cart.findViewById(R.id.pager)).getCurrentItem() == 3);
    }
}
