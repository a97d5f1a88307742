/*
 * Drives the mine tab's screens (profile edits, receiving addresses, settings, feedback and help)
 * and reads the results back from server tables through rows(table). The gallery itself never
 * opens: pickAvatar answers the screen's started-for-result intent with a chosen result code and
 * data. Dialog contents are reached through dialog(). Each test gets a new AppHost in setUp, which
 * is stopped in tearDown.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.BuildConfig;
import com.renrafen.jjgj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineJobTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<JsonObject> rows(String table) {
        // Reads the rows again on each call, so size checks see inserts and deletes.
        return host.server.state().rows(table);
    }

    private static View dialog() {
        // Returns the decor view of the dialog that AppHost.dialog() reports, so clicks search the
        // dialog's whole window.
        return AppHost.dialog().getWindow().getDecorView();
    }

    /** Picks the avatar from the gallery, which answers with result and data. */
    private static void pickAvatar(UserInfoActivity info, int result, Intent data) {
        AppHost.click(info, R.id.info_head);
        // The storage permission is granted before select_pic is tapped, so that the gallery
        // intent is started and can be answered below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.click(dialog(), R.id.select_pic);
        // Delivers result and data as the answer to the last activity the screen started for a
        // result.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, result, data);
    }

    /**
     * From the mine tab: a new avatar from the gallery and a new nickname; an address added, edited and deleted;
     * about, feedback and help.
     */
    @Test
    public void mine() throws Exception {
        MainActivity main = host.login();
        JsonObject me = rows("users").get(0);
        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.head);
        UserInfoActivity info = AppHost.follow(UserInfoActivity.class);
        // An 8×8 PNG written to the app's files directory is the picked image, passed as a file
        // Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickAvatar(info, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.waitFor("the avatar", () -> me.has("portraitUrl"));
        // Reading one byte from portraitUrl shows that the uploaded image is served back.
        assertTrue(new URL(me.get("portraitUrl").getAsString()).openStream().read() != -1);
        AppHost.click(info, R.id.info_name);
        ((TextView) AppHost.dialog().findViewById(R.id.content)).setText("小张");
        // The nickname was set in the dialog's content field just before the confirm.
        AppHost.click(dialog(), R.id.button_confirm);
        AppHost.waitFor("the nickname", () -> "小张".equals(me.get("nickname").getAsString()));

        AppHost.click(main, R.id.receiving_addresses);
        AddressesActivity addresses = AppHost.follow(AddressesActivity.class);
        RecyclerView list = addresses.findViewById(R.id.data_rv);
        // The resident starts with one address.
        AppHost.waitFor("the address", () -> list.getChildCount() == 1);
        AppHost.click(addresses, R.id.layout_add);
        AddAddressActivity add = AppHost.follow(AddAddressActivity.class);
        AppHost.type(add, R.id.receiving_name_et, "李四");
        AppHost.type(add, R.id.receiving_phone_et, "13900000009");
        AppHost.type(add, R.id.receiving_address_et, "人民路1号");
        AppHost.click(add, R.id.receiving_region_content_tv);
        // The region picker takes the province and then the city in the same dialog.
        AppHost.clickText(dialog(), "河北省");
        AppHost.clickText(dialog(), "石家庄市");
        AppHost.click(add, R.id.save_btn);
        // Saving finishes the form. The new row is the second address.
        AppHost.waitFor("the new address", add::isFinishing);
        JsonObject added = rows("addresses").get(1);
        assertEquals("石家庄市", added.get("city").getAsString());
        // The list refreshes only after the form's result is handed back to it.
        AppHost.returnResult(addresses, add);
        AppHost.waitFor("two addresses", () -> list.getChildCount() == 2);

        AppHost.click(list.getChildAt(1), R.id.address_modify_tv);
        ModifyAddressActivity modify = AppHost.follow(ModifyAddressActivity.class);
        AppHost.type(modify, R.id.receiving_address_et, "人民路2号");
        AppHost.click(modify, R.id.save_btn);
        AppHost.waitFor("the edit", () -> "人民路2号".equals(added.get("address").getAsString()));
        // Editing the street leaves the region as it was.
        assertEquals("石家庄市", added.get("city").getAsString());
        AppHost.returnResult(addresses, modify);
        AppHost.click(list.getChildAt(1), R.id.address_modify_tv);
        modify = AppHost.follow(ModifyAddressActivity.class);
        // The header button asks to delete. Confirming removes the row, leaving one address.
        AppHost.click(modify, R.id.header_right_rl);
        AppHost.click(dialog(), R.id.confirm_tv);
        AppHost.waitFor("the delete", () -> rows("addresses").size() == 1);

        AppHost.click(main, R.id.setting);
        SettingActivity settings = AppHost.follow(SettingActivity.class);
        AppHost.click(settings, R.id.about_community);
        AboutActivity about = AppHost.follow(AboutActivity.class);
        // The about screen shows 版本 followed by the build's version name.
        assertEquals("版本 " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.version_tv)).getText().toString());

        AppHost.click(main, R.id.idea_feedback);
        FeedbackActivity feedback = AppHost.follow(FeedbackActivity.class);
        AppHost.type(feedback, R.id.content_et, "门禁有时反应慢");
        AppHost.click(feedback, R.id.save_btn);
        AppHost.waitFor("the feedback", () -> rows("feedbacks").size() == 1);
        // The feedback is tied to household 11.
        assertEquals(11, rows("feedbacks").get(0).get("houseHoldId").getAsInt());

        AppHost.click(main, R.id.use_help);
        H5BrowerActivity help = AppHost.follow(H5BrowerActivity.class);
        // The help page is the bundled asset. Opening it throws IOException if the asset is
        // missing, which fails the test.
        assertEquals("file:///android_asset/userHelp.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        help.getAssets().open("userHelp.html").close();
    }

    /**
     * The address form names the first thing missing and sends nothing; with the only address deleted the list says
     * there is none.
     */
    @Test
    public void addressChecks() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.receiving_addresses);
        AddressesActivity addresses = AppHost.follow(AddressesActivity.class);
        AppHost.click(addresses, R.id.layout_add);
        AddAddressActivity add = AppHost.follow(AddAddressActivity.class);
        // The form checks the name first, and only once name and phone are given does it ask for
        // the region.
        AppHost.click(add, R.id.save_btn);
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.type(add, R.id.receiving_name_et, "李四");
        AppHost.type(add, R.id.receiving_phone_et, "13900000009");
        AppHost.click(add, R.id.save_btn);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        // Clicks the modify button inside the row that shows 张三, the seeded address.
        AppHost.clickIn(addresses.getWindow().getDecorView(), "张三", R.id.address_modify_tv);
        ModifyAddressActivity modify = AppHost.follow(ModifyAddressActivity.class);
        AppHost.click(modify, R.id.header_right_rl);
        AppHost.click(dialog(), R.id.confirm_tv);
        // The form finishes after the delete, and handing back its result makes the list reload.
        AppHost.waitFor("the delete", modify::isFinishing);
        AppHost.returnResult(addresses, modify);
        // With the only address gone, the list shows its empty view and the table has no rows.
        AppHost.waitFor("no address", () -> addresses.findViewById(R.id.layout_no_address).isShown());
        assertEquals(0, rows("addresses").size());
    }

    /**
     * A gender chosen is saved; a cancelled gallery pick uploads nothing; an empty feedback is refused; an invite
     * code is checked by the server, and a neighbour's is kept.
     */
    @Test
    public void profileChoices() {
        JsonObject neighbour = new JsonObject();
        neighbour.addProperty("mobile", "13900000002");
        neighbour.addProperty("memberId", "200001");
        // The second user is added before login. Its memberId is the invite code entered later.
        host.server.state().add("users", neighbour);
        MainActivity main = host.login();
        JsonObject me = rows("users").get(0);
        AppHost.click(main, R.id.tab_me);
        AppHost.click(main, R.id.head);
        UserInfoActivity info = AppHost.follow(UserInfoActivity.class);
        AppHost.click(info, R.id.info_sex);
        AppHost.clickText(dialog(), "女");
        // Choosing 女 stores sex as 2.
        AppHost.waitFor("the gender", () -> me.get("sex").getAsInt() == 2);
        pickAvatar(info, Activity.RESULT_CANCELED, null);
        // A cancelled pick shows the retry toast and uploads nothing.
        assertEquals("请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(me.has("portraitUrl"));

        AppHost.click(main, R.id.idea_feedback);
        FeedbackActivity feedback = AppHost.follow(FeedbackActivity.class);
        AppHost.click(feedback, R.id.save_btn);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        AppHost.click(main, R.id.setting);
        SettingActivity settings = AppHost.follow(SettingActivity.class);
        AppHost.click(settings, R.id.edit_share_rl);
        ((TextView) AppHost.dialog().findViewById(R.id.content)).setText("100001");
        AppHost.click(dialog(), R.id.button_confirm);
        // 100001 matches no user, and the server's refusal text is shown as a toast.
        AppHost.waitFor("the refusal", () -> "share code not valid".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.click(settings, R.id.edit_share_rl);
        ((TextView) AppHost.dialog().findViewById(R.id.content)).setText("200001");
        AppHost.click(dialog(), R.id.button_confirm);
        AppHost.waitFor("the invite code", () -> me.has("shareParentId"));
        // 200001 is the neighbour's memberId. The saved shareParentId is the neighbour's row id,
        // not the code that was typed.
        assertEquals(neighbour.get("id"), me.get("shareParentId"));
    }
}
