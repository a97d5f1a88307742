package com.renrafen.jjgj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ms.banner.Banner;
import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.PropertyFeeActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab (HomeFragmentNew, the page MainActivity's pager shows). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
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

    /** The home tab shows the room's estate and its ads; an ad click is counted on the server; an icon opens its page. */
    @Test
    public void home() {
        // This view, of the first MainActivity, is kept: the icon row at the end is read from it
        // after the restart.
        View home = AppHost.fragment(main, HomeFragmentNew.class).getView();
        TextView location = home.findViewById(R.id.tv_location);
        AppHost.waitFor("the estate name", () -> "金街花园".equals(location.getText().toString()));
        ViewPager pages = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        AppHost.waitFor("the ads", () -> pages.getAdapter().getCount() == 2);
        // Page 1 without animation; run(50) lets the pager lay it out, and the click goes to its
        // last child, taken as the second ad.
        pages.setCurrentItem(1, false);
        AppHost.run(50);
        pages.getChildAt(pages.getChildCount() - 1).performClick();

        // The click report reaches the server only after the restart.
        main.finish(); // the app left, then started again
        AppHost.start(MainActivity.class);
        JsonObject ad = host.server.state().get("ads", 12);
        AppHost.waitFor("the ad report", () -> ad.has("clickTimes"));
        assertEquals(1, ad.get("clickTimes").getAsInt());

        RecyclerView icons = home.findViewById(R.id.small_icon_rv);
        icons.getChildAt(0).performClick();
        AppHost.follow(PropertyFeeActivity.class);
    }

    /** At the next start, home shows the bundled banner when the estate has no ads, and sends the user to choose a room when his authorisation lapsed. */
    @Test
    public void nextStartFollowsTheServer() {
        // status 0 hides ad 12; a past expireDate lapses household 11's authorisation.
        host.server.state().get("ads", 12).addProperty("status", 0);
        host.server.state().get("houseHolds", 11).addProperty("expireDate", "2020-01-01 00:00:00");
        main.finish();
        View home = AppHost.fragment(AppHost.start(MainActivity.class), HomeFragmentNew.class).getView();
        ViewPager pages = (ViewPager) ((Banner) home.findViewById(R.id.banner)).getChildAt(0);
        // The lapse sends the user to RoomChangeActivity with a toast.
        AppHost.follow(RoomChangeActivity.class);
        assertEquals("当前设定房号授权发生变化", ShadowToast.getTextOfLatestToast());
        // One page: the bundled banner in place of the ads.
        assertEquals(1, pages.getAdapter().getCount());
        // Cleared first so only an activity the click starts can be seen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        pages.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
