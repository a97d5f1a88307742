/*
 * Drives the logged-in app, against the AppHost's server, through the community tab. The test
 * waits for the preferred shop list, then scrolls it to its end so the remaining shop loads on. It
 * then switches to the shops tab and opens the film tile's dialog. fewPreferredShops changes the
 * server state before login, so the first load already reflects it.
 */
package com.renrafen.jjgj.ui.fragment;

import static com.renrafen.jjgj.ui.activity.ShopJobTest.fragment;
import static com.renrafen.jjgj.ui.activity.ShopJobTest.shops;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The mall tab, its preferred shops (all but the fifth and sixth, then the others) and shops tab, its tiles. */
@RunWith(RobolectricTestRunner.class)
public class MallJobTest {
    /**
     * Made fresh before each test and stopped after it, so no server state or started app carries
     * over into the next test.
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

    @Test
    public void mallTab() {
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_community);
        FragmentManager fm = main.getSupportFragmentManager();
        RecyclerView preferred = fragment(fm, TabFragmentYouXuan.class).findViewById(R.id.data_rv);
        // The list fills asynchronously, so the test polls until it is non-empty before reading
        // its order.
        AppHost.waitFor("the preferred shops", () -> !shops(preferred).isEmpty());
        assertEquals(Arrays.asList("邻家生鲜", "金街面馆", "邻里烘焙", "果蔬小站"), shops(preferred));
        // Scrolling to the last item is what brings in the later shop, so the wait below polls for
        // a fifth entry rather than reading at once.
        preferred.scrollToPosition(preferred.getAdapter().getItemCount() - 1);
        AppHost.waitFor("the other shops loaded on", () -> shops(preferred).size() == 5);
        assertEquals("社区便利店", shops(preferred).get(4));

        // The helper returns the fragment's view, so the tab switch and the film tile are clicked
        // inside that view.
        View local = fragment(fm, MallLocalFragment.class);
        AppHost.clickText(local, "金街商家");
        RecyclerView others = fragment(fm, TabFragmentShangJia.class).findViewById(R.id.data_rv);
        // The shops tab lists only the one shop that the preferred list appended last.
        AppHost.waitFor("the platform's shops", () -> shops(others).equals(Collections.singletonList("社区便利店")));

        AppHost.click(local, R.id.mall_film);
        // The film tile opens a dialog. It is found by its program_title view and must show the
        // special-offer ticket text.
        View tile = AppHost.dialogWith(R.id.program_title);
        assertTrue(AppHost.shows(tile, "特惠影票"));
        AppHost.click(tile, R.id.button_confirm);
        // Confirming closes the dialog, so no dialog is left showing.
        assertNull(AppHost.dialog());
    }

    /** An estate with fewer than six preferred shops shows each of them. */
    @Test
    public void fewPreferredShops() {
        // Sets preferredFlag to 1 on three shops in the server's state before login. The first
        // load then returns exactly those three names, and the test waits for no paging tail.
        for (long id : new long[]{9103, 9104, 9105}) host.server.state().get("shops", id).addProperty("preferredFlag", 1);
        MainActivity main = host.login();
        AppHost.click(main, R.id.tab_community);
        RecyclerView preferred = fragment(main.getSupportFragmentManager(), TabFragmentYouXuan.class).findViewById(R.id.data_rv);
        AppHost.waitFor("the preferred shops", () -> !shops(preferred).isEmpty());
        assertEquals(Arrays.asList("邻家生鲜", "金街面馆", "邻里烘焙"), shops(preferred));
    }
}
