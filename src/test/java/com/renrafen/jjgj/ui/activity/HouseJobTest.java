/*
 * Drives the app's house listing screens under Robolectric against the server state held by an
 * AppHost, which is built new before each test and stopped after it. Each test starts from
 * host.login(), moves between screens by clicking views and following the activity that starts,
 * and checks results both on screen and in the server's "houses" rows read through listings().
 * Replies arrive asynchronously, so checks wait with AppHost.waitFor or AppHost.run instead of
 * asserting at once. The fill and scope helpers hold the form steps that the publish and edit
 * paths share.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.fragment.HomeFragmentNew;
import com.renrafen.jjgj.ui.fragment.MyPublishHouseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HouseJobTest {
    /**
     * Recreated in setUp and stopped in tearDown, so each test runs against its own host and
     * server state.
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

    private List<JsonObject> listings() {
        // Reads the rows again on each call, so a count taken after a publish or delete sees the
        // current table. The server starts with two listings, which rentFormChecks confirms.
        return host.server.state().rows("houses");
    }

    /** Types each text into the field of the id before it. */
    private static void fill(Activity a, Object... idText) {
        // Arguments come in id and text pairs: fill(a, R.id.price, "3500") types 3500 into the
        // price field. An odd count throws ArrayIndexOutOfBoundsException on the last id, and a
        // pair given in the wrong order throws ClassCastException.
        for (int i = 0; i < idText.length; i += 2) AppHost.type(a, (Integer) idText[i], (String) idText[i + 1]);
    }

    /** Chooses all of 上海市 as the scope a listing is shown in (its estates come from the server meanwhile). */
    private static void scope(Activity form) {
        AppHost.click(form, R.id.fanwei);
        ProvinceChooseActivity provinces = AppHost.follow(ProvinceChooseActivity.class);
        AppHost.clickText(provinces.getWindow().getDecorView(), "上海市");
        CityChooseActivity cities = AppHost.follow(CityChooseActivity.class);
        AppHost.click(cities, R.id.choose_all);
        // The choosers nest, with the province screen opening the city screen, so results go back
        // innermost first: city to province, then province to form.
        AppHost.returnResult(provinces, cities);
        AppHost.returnResult(form, provinces);
        // The form's province label changing to 上海市 shows the result was applied before the caller
        // goes on.
        AppHost.waitFor("the scope", () -> "上海市".equals(((TextView) form.findViewById(R.id.province)).getText().toString()));
        // The extra half second gives the estate request time to finish, so the send that follows
        // carries estate ids.
        AppHost.run(500);
    }

    /**
     * The rent listings from the home card, one's detail; a rent listing published for the resident's room with a
     * photo and a scope, found by the 500 m filter; then in my listings it is taken down, edited and deleted.
     */
    @Test
    public void houses() throws Exception {
        // Set before login so the app starts with this position. The 500 m filter near the end of
        // the test expects the new listing to lie close to it.
        LocationClient.setLocation(new BDLocation(31.2304, 121.4737, "上海市", "上海市", "310115"));
        MainActivity main = host.login();
        AppHost.click(AppHost.fragment(main, HomeFragmentNew.class).getView(), R.id.cardView_houseRent);
        HouseListActivity list = AppHost.follow(HouseListActivity.class);
        View rows = list.findViewById(R.id.recycler_view_house);
        AppHost.clickText(rows, "两室一厅出租");
        HouseRentDetailActivity detail = AppHost.follow(HouseRentDetailActivity.class);
        TextView price = detail.findViewById(R.id.house_price);
        // The detail loads asynchronously. The rent is shown as a double followed by 元/月, so a
        // rent of 5000 reads 5000.0元/月.
        AppHost.waitFor("the rent", () -> "5000.0元/月".equals(price.getText().toString()));
        assertTrue(AppHost.shows(detail, "押1付3"));
        AppHost.click(detail, R.id.call_btn);
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "张三:13800000001");
        // Choosing the contact starts a dial intent whose data is the tel: URI of that number,
        // read from the shadow application's queue of started activities.
        assertEquals("tel:13800000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Publishing starts from the list screen, which is still open under the detail. The first
        // room in the room list is the one the listing is for.
        AppHost.click(list, R.id.iv_add);
        AddHouseResourseActivity rooms = AppHost.follow(AddHouseResourseActivity.class);
        ((RecyclerView) rooms.findViewById(R.id.data_rv)).getChildAt(0).performClick();
        AddHouseResourseRentActivity form = AppHost.follow(AddHouseResourseRentActivity.class);
        fill(form, R.id.price, "3500", R.id.contact_person, "张三", R.id.phone, "13800000001", R.id.feature, "朝南,近地铁",
                R.id.huxing_shi, "2", R.id.huxing_ting, "1", R.id.huxing_wei, "1", R.id.ya_month, "1", R.id.fu_month, "3",
                R.id.square, "89", R.id.floor, "1", R.id.floor_ceng, "6", R.id.house_direction, "南", R.id.house_style, "简装",
                R.id.house_age, "随时", R.id.house_desc, "安静", R.id.peitao, "超市", R.id.traffic, "地铁2号线");
        // The facility is a tag found by its text. It ends up stored as houseFacility.
        AppHost.clickText(form.findViewById(R.id.house_tool), "空调");
        AppHost.photo(form, R.id.snpl_add_photos, "room.png");
        scope(form);
        AppHost.click(form, R.id.button_send);
        AppHost.follow(MainActivity.class);
        // With two seeded listings, the new one is the third row. The rent is stored multiplied by
        // 100, so 3500 is stored as 350000.
        JsonObject added = listings().get(2);
        assertEquals(350000, added.get("singlePrice").getAsInt());
        assertEquals("空调", added.get("houseFacility").getAsString());
        assertEquals(2, added.getAsJsonArray("selectEstateIds").get(0).getAsInt());
        // The list activity is still alive under the main screen, so its filter can be clicked
        // after the publish returns to MainActivity.
        AppHost.click(list, R.id.cate_nearby);
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "500米");
        AppHost.waitFor("the new listing nearby", () -> AppHost.shows(list, added.get("title").getAsString()));

        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.mine_publish);
        MinePublishActivity mine = AppHost.follow(MinePublishActivity.class);
        RecyclerView myHouses = AppHost.fragment(mine, MyPublishHouseFragment.class).getView().findViewById(R.id.data_rv);
        // My listings shows three items: the two seeded ones plus the new one.
        AppHost.waitFor("my listings", () -> myHouses.getAdapter().getItemCount() == 3);
        // The first row is taken to be the new listing. The waits that follow read the added row,
        // not the row that was clicked.
        myHouses.getChildAt(0).performLongClick();
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "下架");
        // added is the row object read earlier, so this wait passes only if the server changes
        // that row in place.
        AppHost.waitFor("taken down", () -> added.get("status").getAsInt() == 0);

        myHouses.getChildAt(0).performClick();
        EditHouseResourseRentActivity edit = AppHost.follow(EditHouseResourseRentActivity.class);
        TextView editPrice = edit.findViewById(R.id.price);
        // The edit form reads the stored rent back: 350000 / 100 is shown as 3500.0.
        AppHost.waitFor("the form", () -> "3500.0".equals(editPrice.getText().toString()));
        AppHost.type(edit, R.id.price, "3300");
        scope(edit);
        AppHost.click(edit, R.id.button_send);
        // The 3300 typed above is stored as 330000.
        AppHost.waitFor("the edit", () -> added.get("singlePrice").getAsInt() == 330000);

        myHouses.getChildAt(0).performLongClick();
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "删除");
        // Deleting the new listing leaves the two seeded ones.
        AppHost.waitFor("the delete", () -> listings().size() == 2);
    }

    /** The sale listings from the home card; the rent tab; a day filter leaves out listings published earlier. */
    @Test
    public void listFilters() {
        MainActivity main = host.login();
        AppHost.click(AppHost.fragment(main, HomeFragmentNew.class).getView(), R.id.cardView_houseBuy);
        HouseListActivity list = AppHost.follow(HouseListActivity.class);
        // The buy card opens the list on sale listings, so the rent title stays absent until the
        // rent tab is chosen.
        AppHost.waitFor("the sale listing", () -> AppHost.shows(list, "三室两厅出售"));
        assertFalse(AppHost.shows(list, "两室一厅出租"));
        AppHost.click(list, R.id.layout_rent);
        // Both conditions are polled together because the list content is replaced asynchronously
        // after the tab switch.
        AppHost.waitFor("the rent listing", () -> AppHost.shows(list, "两室一厅出租") && !AppHost.shows(list, "三室两厅出售"));
        AppHost.click(list, R.id.cate_filter);
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "3天内");
        // The seeded rent listing falls outside the 3天内 window and inside 14天以上, so the same row
        // disappears and then comes back.
        AppHost.waitFor("no recent listing", () -> !AppHost.shows(list, "两室一厅出租"));
        AppHost.click(list, R.id.cate_filter);
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "14天以上");
        AppHost.waitFor("the older listing", () -> AppHost.shows(list, "两室一厅出租"));
    }

    /** The rent form refuses to publish, sending nothing, without a photo, a rent, a facility or a scope. */
    @Test
    public void rentFormChecks() throws Exception {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_community);
        AppHost.click(main, R.id.tv_add);
        AppHost.click(main, R.id.publish_house);
        AddHouseResourseActivity rooms = AppHost.follow(AddHouseResourseActivity.class);
        ((RecyclerView) rooms.findViewById(R.id.data_rv)).getChildAt(0).performClick();
        AddHouseResourseRentActivity form = AppHost.follow(AddHouseResourseRentActivity.class);
        // The form checks each send before any request goes out: photo first, then rent, then
        // scope, then facility. Each toast names the first missing item in that order.
        AppHost.click(form, R.id.button_send);
        assertEquals("请至少上传一张房源照片", ShadowToast.getTextOfLatestToast());
        AppHost.photo(form, R.id.snpl_add_photos, "room.png");
        AppHost.click(form, R.id.button_send);
        assertEquals("请输入月租金", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.price, "3500", R.id.contact_person, "张三", R.id.phone, "13800000001", R.id.feature, "朝南",
                R.id.huxing_shi, "2", R.id.huxing_ting, "1", R.id.huxing_wei, "1", R.id.ya_month, "1", R.id.fu_month, "3",
                R.id.square, "89", R.id.floor, "1", R.id.floor_ceng, "6", R.id.house_direction, "南", R.id.house_style, "简装",
                R.id.house_age, "随时", R.id.house_desc, "安静", R.id.peitao, "超市", R.id.traffic, "地铁2号线");
        // Every text field is filled, but no scope or facility has been chosen yet, so the scope
        // is reported first.
        AppHost.click(form, R.id.button_send);
        assertEquals("请选择发布范围", ShadowToast.getTextOfLatestToast());
        scope(form);
        AppHost.click(form, R.id.button_send);
        // Only the facility tag is missing now, so the last check in the order fires.
        assertEquals("请选择配套设置", ShadowToast.getTextOfLatestToast());
        // The pause gives any send that did go out time to land. Two rows means none of the
        // refused sends created a listing.
        AppHost.run(500);
        assertEquals(2, listings().size());
    }
}
