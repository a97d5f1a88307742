/*
 * Drives the room-authorisation screens end to end as a logged-in user and checks the outcome in
 * the fake server's houseHolds table. applyForARoom taps through four chooser screens, fills the
 * applicant form, feeds a photo back as a picker result and follows the application into its
 * records. ownerManagesTheRoomsPeople adds, edits and deletes a person from the door-functions
 * screen. refusals checks the toasts for a non-owner and for incomplete or repeated applications.
 * setUp gives each test a fresh AppHost and MainActivity, and tearDown stops the host.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.type;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Room;
import com.renrafen.jjgj.ui.fragment.MineFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Authorising a room. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobTest {
    private AppHost host;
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

    /** Mine -> self-help auth: estate, alley, building, room, the person's info with a face photo -> a pending application in the records. */
    @Test
    public void applyForARoom() throws Exception {
        click(main, R.id.tab_me);
        click(AppHost.fragment(main, MineFragment.class).getView(), R.id.auto_auth);
        // choosers[i] is the screen on which picks[i] is tapped, and that tap opens choosers[i +
        // 1]. The last pick opens the applicant form followed next.
        Class<?>[] choosers = {SelfHelpAuthActivity.class, AlleyChooseActivity.class, BuildingChooseActivity.class, RoomChooseActivity.class};
        String[] picks = {"金街花园", "一期", "2栋", "1单元301"};
        for (int i = 0; i < picks.length; i++) {
            clickText(follow((Class<Activity>) choosers[i]), picks[i]);
        }
        AddInfoActivity info = follow(AddInfoActivity.class);
        type(info, R.id.name, "李四");
        type(info, R.id.card, "310115199202020022");
        click(info, R.id.render);
        // The permissions are granted before card_positive is tapped, the step that leads to the
        // picture dialog used next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.card_positive);
        click(AppHost.dialogWith(R.id.select_pic), R.id.select_pic);
        // The picture request is answered directly: the intent the activity started for a result
        // is captured and handed back with a file URI as the chosen photo.
        ShadowActivity.IntentForResult pickPhoto = shadowOf(info).getNextStartedActivityForResult();
        File photo = new File(info.getCacheDir(), "face.jpg");
        // Three arbitrary bytes suffice, since the test later checks only that headerPic points at
        // the local server's /files/ path.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(pickPhoto.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test waits for the dialog that announces the finished upload, then AppHost.run(600)
        // gives the app more time before button_save is tapped.
        waitFor("the photo uploaded", () -> AppHost.dialog() != null && shows(AppHost.dialog().getWindow().getDecorView(), "请继续其他信息填写"));
        AppHost.run(600);
        click(info, R.id.button_save);
        ApplyAuthTipActivity tip = follow(ApplyAuthTipActivity.class);
        click(tip, R.id.check_record);
        ApplyAuthRecordActivity records = follow(ApplyAuthRecordActivity.class);
        waitFor("the application listed", () -> shows(records, "待审核"));

        // The four picks lead to room 8 in the server's data. Its row must hold the typed name,
        // customerType 4 and applyStatus 0, the state the records screen lists as pending.
        JsonObject applied = host.server.state().find("houseHolds", "roomId", 8);
        assertEquals("李四", applied.get("name").getAsString());
        assertEquals(4, applied.get("customerType").getAsInt());
        assertEquals(0, applied.get("applyStatus").getAsInt());
        assertTrue(applied.get("headerPic").getAsString().startsWith("http://127.0.0.1:" + host.server.port() + "/files/"));
    }

    /** The owner's door functions -> authorisation management: add a family member, edit, delete. */
    @Test
    public void ownerManagesTheRoomsPeople() {
        click(main, R.id.layout_open);
        DoorAccessActivity door = follow(DoorAccessActivity.class);
        clickText(door, "授权管理");
        AccessManagerActivity people = follow(AccessManagerActivity.class);
        // On the management screen header_right_rl opens the add form.
        click(people, R.id.header_right_rl);
        AuthAddActivity add = follow(AuthAddActivity.class);
        type(add, R.id.name, "王五");
        type(add, R.id.phone, "13800000009");
        type(add, R.id.card, "310115200001010033");
        click(add, R.id.button_save);
        waitFor("the person added", add::isFinishing);
        // The new row is found by its typed phone number. The add is stored against room 6 with
        // customerType 2 and a far-future expiry.
        JsonObject added = host.server.state().find("houseHolds", "mobile", "13800000009");
        assertEquals(6, added.get("roomId").getAsInt());
        assertEquals(2, added.get("customerType").getAsInt());
        assertEquals("2099-12-31", added.get("expireDate").getAsString());

        // The management screen is opened again from the still-open door screen, so its list is
        // built with the new person in it.
        clickText(door, "授权管理");
        AccessManagerActivity again = follow(AccessManagerActivity.class);
        waitFor("the person listed", () -> shows(again, "王五"));
        clickText(again, "王五");
        AuthEditActivity edit = follow(AuthEditActivity.class);
        waitFor("the person's details", () -> shows(edit, "13800000009"));
        type(edit, R.id.name, "王小五");
        // Tapping render before saving is what the test expects to turn customerType 2 into 4.
        click(edit, R.id.render);
        click(edit, R.id.button_save);
        waitFor("the change saved", edit::isFinishing);
        // These assertions read the same added object fetched before the edit rather than looking
        // the row up again.
        assertEquals("王小五", added.get("name").getAsString());
        assertEquals(4, added.get("customerType").getAsInt());

        // again was filled before the rename, so the row is still found by its original name.
        clickText(again, "王五");
        AuthEditActivity delete = follow(AuthEditActivity.class);
        // On the edit screen header_right_rl deletes the person. The screen finishing and the
        // success toast mark the end of the delete.
        click(delete, R.id.header_right_rl);
        waitFor("the person deleted", delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(host.server.state().find("houseHolds", "mobile", "13800000009"));
    }

    /** A family member can't manage the room's people; an application needs a name and an ID and is refused for a room already applied for. */
    @Test
    public void refusals() {
        // Row 11 of houseHolds is given customerType 2, and the room is then chosen again through
        // RoomChangeActivity so the door screen works with the changed role.
        host.server.state().get("houseHolds", 11).addProperty("customerType", 2);
        click(main, R.id.location);
        click(follow(RoomChangeActivity.class), R.id.room_valide_view);
        click(follow(MainActivity.class), R.id.layout_open);
        clickText(follow(DoorAccessActivity.class), "授权管理");
        assertEquals("您不是业主，无法进行授权管理", ShadowToast.getTextOfLatestToast());

        // The form is started directly with a Room for room 6 in key_room, skipping the chooser
        // screens.
        Intent apply = new Intent(main, AddInfoActivity.class).putExtra("key_room", new Gson().fromJson("{roomId:6}", Room.class));
        AddInfoActivity info = AppHost.start(apply);
        // Clearing the started activities here lets the final peek show that none of the three
        // refused saves opened a screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(info, R.id.button_save);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(info, R.id.name, "张三");
        click(info, R.id.button_save);
        assertEquals("请输入身份证", ShadowToast.getTextOfLatestToast());
        type(info, R.id.card, "310115199001010011");
        click(info, R.id.button_save);
        waitFor("the refusal", () -> "already applied for this room".equals(ShadowToast.getTextOfLatestToast()));
        // houseHolds still holding a single row shows that the refused application stored nothing.
        assertEquals(1, host.server.state().rows("houseHolds").size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
