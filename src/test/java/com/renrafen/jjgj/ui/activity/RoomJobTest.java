/*
 * Robolectric tests cover choosing the room or estate the app works for. Each test starts from a
 * logged-in main screen built in setUp, on a screen 1400dp tall. One test searches for an estate
 * where the user already lives and gets the room there. Another lists an expired room beside a
 * valid one, deletes the expired one by long press, and picks an estate without a room. The third
 * walks the province, city, area and estate choosers and hands each result back up the chain.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.ProvinceCityExist;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Choosing the room or estate the app works for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RoomJobTest {
    private AppHost host;
    /**
     * The main screen from setUp, shared by the tests that start from home.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = host.login();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Home's room title -> change room -> search the estate: a resident of it gets his room there. */
    @Test
    public void chooseAnEstate() {
        click(main, R.id.location);
        RoomChangeActivity rooms = follow(RoomChangeActivity.class);
        click(rooms, R.id.search_view);
        EstateChooseActivity estates = follow(EstateChooseActivity.class);
        AppHost.type(estates, R.id.search_content, "金街");
        click(estates, R.id.search);
        clickText(estates, "金街花园");
        follow(MainActivity.class);

        // Because the user is a resident of the chosen estate, the room named in the toast is
        // picked by default.
        assertEquals("您已是小区的住户，默认为您选定房屋<金街花园 一期 1栋 1单元101>，主页面左上角可切换房屋", ShadowToast.getTextOfLatestToast());
        // The current room is a RoomDetail with household 11.
        assertEquals(11, ((RoomDetail) RoomsData.getInstance().getRoomInfo()).houseHoldId.intValue());
        // Choosing the estate records one selection row for estate 2.
        assertEquals(1, host.server.state().where("selections", "estateId", 2).size());
    }

    /** A long press deletes an expired room (a valid one offers nothing); an estate chosen without a room becomes current, without door access. */
    @Test
    public void deleteRoomsAndChooseAnEstateWithoutRoom() {
        // other copies household 11 so it belongs to the same user, then gets room 7 and an expiry
        // date in the past, making it the expired room listed as 2单元201.
        JsonObject sel = new JsonObject(), other = host.server.state().get("houseHolds", 11).deepCopy();
        sel.addProperty("userId", 1);
        sel.addProperty("estateId", 2);
        // A selection of estate 2 for user 1 is stored before the room list opens.
        host.server.state().add("selections", sel);
        other.addProperty("roomId", 7);
        other.addProperty("expireDate", "2020-01-01 00:00:00");
        long otherId = State.id(host.server.state().add("houseHolds", other));
        click(main, R.id.location);
        RoomChangeActivity rooms = follow(RoomChangeActivity.class);
        waitFor("the other estates", () -> AppHost.shows(rooms, "其他小区"));
        assertTrue(AppHost.shows(rooms, "授权已过期小区"));

        // performLongClick returns whether a listener took the press: false for the valid room,
        // and true for the expired one, which opens the delete dialog.
        assertFalse(row(rooms, "1单元101").performLongClick());
        assertTrue(row(rooms, "2单元201").performLongClick());
        click(AppHost.dialog().getWindow().getDecorView(), R.id.button_confirm);
        // The deletion happens on the server, so the test waits until the copied row is gone, then
        // checks that the valid household 11 remains.
        waitFor("the room deleted", () -> host.server.state().find("houseHolds", "id", otherId) == null);
        assertTrue(host.server.state().find("houseHolds", "id", 11) != null);

        click(rooms, R.id.room_other_view);
        MainActivity again = follow(MainActivity.class);
        // Choosing an estate without a room makes the current room info an Estate rather than a
        // RoomDetail.
        assertTrue(RoomsData.getInstance().getRoomInfo() instanceof Estate);
        click(again, R.id.layout_open);
        // Without a room there is no door access, so the open button leads to the function intro
        // screen.
        follow(FuncIntroActivity.class);
    }

    /** The choosers a listing's scope is picked with: province, city, area, then an estate, handed back up the chain. */
    @Test
    public void provinceCityAreaEstate() {
        ProvinceChooseActivity provinces = AppHost.start(ProvinceChooseActivity.class);
        clickText(provinces, "上海市");
        CityChooseActivity cities = follow(CityChooseActivity.class);
        clickText(cities, "上海市");
        AreaChooseActivity areas = follow(AreaChooseActivity.class);
        clickText(areas, "浦东新区");
        EstateExistChooseActivity estates = follow(EstateExistChooseActivity.class);
        clickText(estates, "金街花园");
        // Results are handed back innermost first: each chooser must receive its child's result
        // before it returns its own to its parent.
        AppHost.returnResult(areas, estates);
        AppHost.returnResult(cities, areas);
        AppHost.returnResult(provinces, cities);

        Intent chosen = shadowOf(provinces).getResultIntent();
        assertTrue(provinces.isFinishing());
        // The province chooser's result carries the chosen estate (id 2) and the scope of
        // province, city and area.
        assertEquals(2, ((Estate) chosen.getParcelableExtra("key_estate")).estateId.intValue());
        ProvinceCityExist scope = chosen.getParcelableExtra("key_province_exist");
        assertEquals(310115, scope.cities.get(0).areas.get(0).areaCode.intValue());
    }

    /**
     * Climbs from the view showing text up through its parents to the enclosing row with id
     * room_valide_view. A text outside any such row has no row to stop at, so the climb ends in an
     * exception.
     */
    private static View row(Activity a, String text) {
        View v = AppHost.find(a.getWindow().getDecorView(), text);
        while (v.getId() != R.id.room_valide_view) v = (View) v.getParent();
        return v;
    }
}
