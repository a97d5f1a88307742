/*
 * Checks the resident's messages, the unread count, the do-not-disturb settings, and that tapped
 * pushes open the screens their extras name. The test object subscribes itself to EventBus so that
 * count changes land in the unread field. It registers only after reading the sticky count left by
 * login. The server rows for household 11 and message 23 are read to confirm what the screens
 * sent.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.clickText;
import static com.renrafen.jjgj.AppHost.dialogWith;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.next;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.start;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.host.Push;
import com.renrafen.jjgj.ui.event.MessageUnReadCntChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.jaaksi.pickerview.widget.PickerView;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The resident's messages, their unread count, do-not-disturb settings and pushes opening their screens. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    private AppHost host;
    /**
     * Null until a MessageUnReadCntChangedEvent is posted after registration. The waits treat null
     * as "not yet posted".
     */
    private Integer unread;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Subscribe
    public void onUnread(MessageUnReadCntChangedEvent event) {
        unread = event.getUnReadCnt();
    }

    @Test
    public void listDetailUnreadAndQuietHours() {
        MainActivity main = host.login();
        // Login leaves a sticky event carrying two unread messages. It is read before registering,
        // so unread only ever holds a later value.
        assertEquals(2, EventBus.getDefault().getStickyEvent(MessageUnReadCntChangedEvent.class).getUnReadCnt());
        EventBus.getDefault().register(this);
        click(main, R.id.layout_open);
        // The quiet-hours screen is reached from the door screen through its 勿扰模式 entry.
        clickText(follow(DoorAccessActivity.class), "勿扰模式");
        NoticeActivity quiet = follow(NoticeActivity.class);
        waitFor("the room", () -> shows(quiet, "金街花园[业主]"));
        click(quiet, R.id.switch_button);
        // Turning the switch on opens a time dialog, found by its start-hour picker.
        View times = dialogWith(R.id.start_hour_pv);
        ((PickerView) times.findViewById(R.id.start_hour_pv)).setSelectedPosition(22);
        ((PickerView) times.findViewById(R.id.end_hour_pv)).setSelectedPosition(7);
        ((PickerView) times.findViewById(R.id.end_minute_pv)).setSelectedPosition(30);
        // Picker positions equal their values here: start hour 22, end hour 7, end minute 30, with
        // the start minute left at 0, which gives 22:00-07:30.
        click(times, R.id.confirm);
        waitFor("the quiet hours", () -> shows(quiet, "免打扰时段22:00-07:30"));
        JsonObject h = host.server.state().get("houseHolds", 11);
        // The household row stores notices as off, with the window as HH:mm strings.
        assertEquals(0, h.get("enableNotice").getAsInt());
        assertEquals("22:00", h.get("unNoticeStartTime").getAsString());
        assertEquals("07:30", h.get("unNoticeEndTime").getAsString());

        click(main, R.id.tab_message);
        click(main, R.id.layout_message);
        MessageActivity messages = follow(MessageActivity.class);
        waitFor("the messages", () -> shows(messages, "停水通知"));
        clickText(messages, "物业费账单");
        MessageDetailActivity detail = follow(MessageDetailActivity.class);
        waitFor("the message", () -> shows(detail, "5月物业费账单已出。"));
        assertTrue(shows(detail, "系统通知") && shows(detail, "-金街花园"));
        // Opening message 23 marks it read on the server (status 1). The count dropping from 2 to
        // 1 then arrives as an event.
        assertEquals(1, host.server.state().get("messages", 23).get("status").getAsInt());
        waitFor("the unread count", () -> unread != null);
        assertEquals(1, (int) unread);
        click(detail, R.id.header_right_rl);
        // The header button of the detail starts the fee screen for household 11.
        Intent pay = next(PropertyFeeActivity.class);
        assertEquals(11, pay.getLongExtra("houseHoldId", -1));
    }

    /**
     * A tapped push opens the fee or park card screen its extras name, else the messages, and a hang-up push nothing;
     * all-quiet is one switch.
     */
    @Test
    public void pushesAndAllQuiet() {
        host.login();
        HashMap<String, String> fee = new HashMap<>();
        fee.put("extraType", "1");
        // The map holds strings, yet the screens it opens receive houseHoldId as a long extra of
        // 11.
        fee.put("houseHoldId", "11");
        start(Push.tapped(RuntimeEnvironment.getApplication(), "物业费账单", "5月物业费账单已出。", fee));
        PropertyFeeActivity bills = follow(PropertyFeeActivity.class);
        // A from extra of "push" records how the fee screen was reached.
        assertEquals("push", bills.getIntent().getStringExtra("from"));
        waitFor("the room's bills", () -> shows(bills, "共2件 合计"));
        fee.put("extraType", "2");
        start(Push.tapped(RuntimeEnvironment.getApplication(), "停车月卡", "", fee));
        assertEquals(11, next(ParkCardActivity.class).getLongExtra("houseHoldId", -1));
        start(Push.tapped(RuntimeEnvironment.getApplication(), "停水通知", "", new HashMap<>()));
        // With no extras, the push opens the message list.
        next(MessageActivity.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The queue of started activities was drained just above, so the null check below sees
        // only what the hang-up push starts.
        start(Push.tapped(RuntimeEnvironment.getApplication(), "通话已挂断", "", new HashMap<>()));
        // The 200 ms run lets any delayed start happen before the check.
        AppHost.run(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        NoticeActivity quiet = start(NoticeActivity.class);
        waitFor("the room", () -> shows(quiet, "金街花园[业主]"));
        // The all switch turns notices off for the room and shows the whole day, 00:00-23:59, as
        // the quiet window.
        click(quiet, R.id.all_switch);
        waitFor("all quiet", () -> "设定成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject h = host.server.state().get("houseHolds", 11);
        assertEquals(0, h.get("enableNotice").getAsInt());
        assertTrue(shows(quiet, "免打扰时段00:00-23:59"));
        click(quiet, R.id.switch_button);
        // The room's own switch turns notices back on. h is polled as the same row object.
        waitFor("the room back on", () -> h.get("enableNotice").getAsInt() == 1);
    }
}
