/*
 * Plays video intercom calls from a door to the logged-in resident, and checks the call screen,
 * the ringtone, and the server's calls and openRecords rows. ring starts the push the door sends
 * and follows it to the call screen. answer taps accept and waits until the door's video replaces
 * the still picture, and call reads the newest calls row. idle advances main-looper time past the
 * screen's 1.5 s close delay and its 45 s talk countdown.
 */
package com.renrafen.jjgj.ui.activity;

import static com.renrafen.jjgj.AppHost.click;
import static com.renrafen.jjgj.AppHost.dialogWith;
import static com.renrafen.jjgj.AppHost.follow;
import static com.renrafen.jjgj.AppHost.shows;
import static com.renrafen.jjgj.AppHost.start;
import static com.renrafen.jjgj.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.host.IntercomDoor;

import fun.keer.accessencryption.DoorKeyHelper;
import fun.keer.accessencryption.util.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The gate (door 9) calls the resident's household (11) over the video intercom. */
@RunWith(RobolectricTestRunner.class)
public class VideoIntercomJobTest {
    private AppHost host;
    /**
     * Filled in creation order by the create listener set in setUp, so its last entry is the
     * newest player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The door rings; the push opens the call screen (PopupPushActivity -> DeviceVideoPushActivity). */
    private DeviceVideoPushActivity ring() {
        start(IntercomDoor.ring(RuntimeEnvironment.getApplication(), host.server.state(), 9, 11));
        return follow(DeviceVideoPushActivity.class);
    }

    private JsonObject call() {
        List<JsonObject> calls = host.server.state().rows("calls");
        // The newest row is the call for the latest ring.
        return calls.get(calls.size() - 1);
    }

    private static void idle(long ms) {
        // Runs the main-thread tasks that fall due within that span, such as delayed closes and
        // countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void answer(DeviceVideoPushActivity screen) {
        click(screen, R.id.view_hangon);
        waitFor("the door's video", () -> screen.findViewById(R.id.pic).getVisibility() == View.GONE);
    }

    @Test
    public void doorCallsAnswerOpenHangUp() {
        host.login();
        DeviceVideoPushActivity screen = ring();
        assertTrue(shows(screen, "小区南门") && shows(screen, "- 金街花园 -"));
        // The ringtone is the latest player created, and it is playing while the screen rings.
        ShadowMediaPlayer ringtone = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtone.getState());

        answer(screen);
        // Answering stops the ringtone for good (END follows release) and marks the call
        // connected; the countdown starts from 00:45.
        assertEquals(ShadowMediaPlayer.State.END, ringtone.getState());
        assertEquals("connected", call().get("status").getAsString());
        assertEquals("00:45", ((TextView) screen.findViewById(R.id.time)).getText().toString());

        click(screen, R.id.view_open);
        // Opening during a connected call adds an openRecords row with the door's name and the
        // intercom open type.
        waitFor("the door opened", () -> !host.server.state().rows("openRecords").isEmpty());
        JsonObject opened = host.server.state().rows("openRecords").get(0);
        assertEquals("可视对讲开门", opened.get("openType").getAsString());
        assertEquals("小区南门", opened.get("deviceName").getAsString());

        click(screen, R.id.view_hangup);
        waitFor("the call screen to close", screen::isFinishing);
        // Hanging up closes the screen and marks the call ended on the server.
        assertEquals("ended", call().get("status").getAsString());
    }

    /**
     * An unanswered call closes without telling the server; an answered one ends itself after 45 s; an open the server
     * refuses shows the door's offline password.
     */
    @Test
    public void hangUpCountdownAndPassword() {
        host.login();
        // Started without the call data a push carries, the screen finishes at once.
        assertTrue("a push with no call closes", start(DeviceVideoPushActivity.class).isFinishing());
        DeviceVideoPushActivity unanswered = ring();
        click(unanswered, R.id.view_hangup);
        // 1600 ms passes the 1.5 s close delay, while the call stays calling because an unanswered
        // hang-up is not reported.
        idle(1600);
        assertTrue(unanswered.isFinishing());
        assertEquals("calling", call().get("status").getAsString());

        DeviceVideoPushActivity timed = ring();
        // its window shows, as on a phone (Robolectric does not tell the views so): the countdown runs only then
        timed.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        answer(timed);
        // 46000 ms runs past the 45 s countdown, so the screen hangs up by itself.
        idle(46000);
        waitFor("the server told", () -> "ended".equals(call().get("status").getAsString()));
        // the server's reply reaches the screen (which then closes in 1.5 s) after the server has marked the call
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_load_dialog);
        waitFor("the reply", () -> "您已挂断".equals(tip.getText().toString()));
        idle(1600);
        assertTrue(timed.isFinishing());

        DeviceVideoPushActivity refused = ring();
        answer(refused);
        // Ending the call on the server before opening makes the server refuse the open, so the
        // password dialog shows instead.
        call().addProperty("status", "ended");
        click(refused, R.id.view_open);
        View password = dialogWith(R.id.password1);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.password1, R.id.password2, R.id.password3, R.id.password4, R.id.password5}) {
            shown.append(((TextView) password.findViewById(id)).getText());
        }
        // the gate's MAC, the first 6 bytes of its card key and its key's minutes
        int totp = DoorKeyHelper.totp(DataUtil.INSTANCE.hexStringToBytes("A4C138000001"),
                DataUtil.INSTANCE.hexStringToBytes("3F2A9C4D1B7E"), (char) 10);
        // The five digit fields together must equal the expected TOTP, zero-padded to five digits.
        assertEquals(String.format("%05d", totp), shown.toString());
    }
}
