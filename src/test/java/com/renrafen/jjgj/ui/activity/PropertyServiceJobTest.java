/*
 * Robolectric tests walk the services listed on the community tab's more screen for a logged-in
 * user, checking the screens that open and what reaches the AppHost server. The first test starts
 * at property contacts, where tapping a contact opens a dial dialog and then a dial intent. It
 * then opens the estate's services, whose first entry leads to repair records, and call transfer,
 * which saves an emergency number on household 11. The second test covers a too-short transfer
 * number and a contact with no number.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.dialogWith;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.start;
import static com.renrafen.jjgj.AppHost.type;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The property services the community tab's "更多" lists: property services, estate services, smart home. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServiceJobTest {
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
    public void contactEstateServicesCallTransfer() {
        MainActivity main = host.login();
        click(main, R.id.tab_message);
        click(main, R.id.more);
        // The more screen is kept and tapped again below for each service, so later steps start
        // from it rather than from the screen opened last.
        MoreServiceActivity more = follow(MoreServiceActivity.class);
        clickText(more, "物业服务");
        clickText(follow(PropertyServiceActivity.class), "联系物业");
        ContactPropertyActivity contact = follow(ContactPropertyActivity.class);
        waitFor("the contacts", () -> shows(contact, "李经理") && shows(contact, "物业管家"));
        clickText(contact, "物业管家");
        // The dial dialog is found by its select_pic view, which acts as the dial button. The
        // dialog shows the name and number of the contact behind the tapped title.
        View dial = dialogWith(R.id.select_pic);
        assertTrue(shows(dial, "王师傅:13900000002"));
        click(dial, R.id.select_pic);
        // getNextStartedActivity takes the next intent started from the contact screen. It must be
        // a dial to the chosen number, not a direct call.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());

        clickText(more, "社区服务");
        RecyclerView services = follow(EstateServiceActivity.class).findViewById(R.id.data_rv);
        // The list fills after a load, so the test waits for at least one row before clicking the
        // first.
        waitFor("the estate's services", () -> services.getChildCount() > 0);
        services.getChildAt(0).performClick();
        follow(RepairRecordsActivity.class);

        clickText(more, "智慧生活·家");
        clickText(follow(SmartHomeActivity.class), "呼叫转接");
        CallTransferActivity transfer = follow(CallTransferActivity.class);
        // The transfer screen names the current room in brackets.
        assertTrue(shows(transfer, "【金街花园 一期 1栋 1单元101】"));
        type(transfer, R.id.phone, "13912345678");
        click(transfer, R.id.header_right_rl);
        waitFor("saved", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The number is stored on household 11, the household of the logged-in user's current
        // room.
        assertEquals("13912345678", host.server.state().get("houseHolds", 11).get("emergencyCall").getAsString());
    }

    /** A transfer number must have 11 digits; a contact without a number is not dialled. */
    @Test
    public void phoneRules() {
        JsonObject estate = host.server.state().get("estates", 2);
        // A contact with a nickname and a title but no phone field is added to estate 2 before
        // login, so the contact screen lists it.
        estate.getAsJsonArray("contacts").add(JsonParser.parseString("{\"nickname\": \"保洁\", \"title\": \"保洁组\"}"));
        host.login();
        CallTransferActivity transfer = start(CallTransferActivity.class);
        // This number has ten digits, one short of the eleven a phone number needs.
        type(transfer, R.id.phone, "1391234567");
        click(transfer, R.id.header_right_rl);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The refused number never reaches the server, so household 11 has no emergencyCall field.
        assertFalse(host.server.state().get("houseHolds", 11).has("emergencyCall"));

        ContactPropertyActivity contact = start(ContactPropertyActivity.class);
        clickText(contact, "保洁组");
        // Tapping a contact without a number shows a toast instead of opening the dial dialog.
        assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
    }
}
