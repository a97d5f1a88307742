/*
 * Robolectric tests report a repair from the community tab's services and then read the repair
 * records, checking the repair rows the AppHost server stores. The first test sends content, the
 * personal type and one photo, then follows the tip screen to the records. The second test shows
 * three things: a report with no content sends nothing, a photo whose file is gone stops the
 * report before any row is saved, and records load 20 at a time with the rest after a scroll.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.dialog;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.photo;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.start;
import static com.renrafen.jjgj.AppHost.type;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Repairs, reported with a photo from the community tab's services, then the records. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobTest {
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
    public void reportWithPhotoThenRecords() throws Exception {
        MainActivity main = host.login();
        click(main, R.id.tab_message);
        click(main, R.id.more);
        clickText(follow(MoreServiceActivity.class), "在线报修");
        OnlineReportActivity report = follow(OnlineReportActivity.class);
        type(report, R.id.add_content, "楼道灯不亮");
        click(report, R.id.type_personal);
        // The photo helper adds light.png to the photo grid; the saved image path must end with
        // that name.
        photo(report, R.id.snpl_add_photos, "light.png");
        click(report, R.id.save);

        OnlineReportTipActivity tip = follow(OnlineReportTipActivity.class);
        JsonObject saved = host.server.state().rows("repairs").get(0);
        assertEquals("楼道灯不亮", saved.get("content").getAsString());
        // Choosing the personal type stores type 1, which the records list as "个人报修".
        assertEquals(1, saved.get("type").getAsInt());
        // The repair is tied to household 11, the current room after login.
        assertEquals(11, saved.get("houseHoldId").getAsInt());
        assertTrue(saved.getAsJsonArray("images").get(0).getAsString().endsWith("/light.png"));

        click(tip, R.id.check_record);
        RepairRecordsActivity records = follow(RepairRecordsActivity.class);
        waitFor("the report listed", () -> shows(records, "楼道灯不亮"));
        // A new repair is listed as pending ("待处理").
        assertTrue(shows(records, "个人报修") && shows(records, "待处理"));
    }

    /** No content, nothing sent; a photo that can't be uploaded stops the report; records come 20 a page, more on scrolling. */
    @Test
    public void contentPhotosAndPaging() throws Exception {
        host.login();
        OnlineReportActivity report = start(OnlineReportActivity.class);
        click(report, R.id.save);
        // Saving with empty content only shows a toast; nothing is sent.
        assertEquals("请输入报修内容", ShadowToast.getTextOfLatestToast());
        type(report, R.id.add_content, "门禁坏了");
        photo(report, R.id.snpl_add_photos, "gone.png");
        // The picked photo's file is deleted from the photo picker's folder, and the assert proves
        // it existed, so the upload must fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto/gone.png").delete());
        click(report, R.id.save);
        // The upload's dialog closing marks the end of the failed attempt; run(500) is called
        // before the checks.
        waitFor("the upload to fail", () -> dialog() == null);
        AppHost.run(500);
        assertTrue(host.server.state().rows("repairs").isEmpty());
        // The report screen stays open after the failure.
        assertFalse(report.isFinishing());

        for (int i = 1; i <= 25; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", 1);
            r.addProperty("type", 0);
            // status cycles through 1, 2 and 0 across the rows; every row has type 0 and belongs
            // to user 1, with content from 报修1 to 报修25.
            r.addProperty("status", i % 3);
            r.addProperty("content", "报修" + i);
            host.server.state().add("repairs", r);
        }
        RepairRecordsActivity records = start(RepairRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_view_repair);
        // The adapter count runs two above the rows loaded, so the first page of 20 rows gives 22.
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 20);
        assertEquals(22, list.getAdapter().getItemCount());
        // Scrolling to the last item of the first page loads the next page, after which all 25
        // rows give 27.
        list.scrollToPosition(21);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 27);
    }
}
