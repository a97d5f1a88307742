/*
 * Checks how H5BrowerActivity builds the URL it loads and how its back key behaves, and follows
 * the home page's offer entries to their screens. URLs are compared with what the shadow WebView
 * was last asked to load. The login token is read from UserData after host.login(). Each test
 * starts from its own AppHost, which tearDown stops.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.ui.fragment.HomeFragmentNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserJobTest {
    /**
     * Used as a page of the app's own site: opened with the login check, it must get the token
     * appended.
     */
    private static final String PAGE = "https://api.community-app.example/act";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static WebView web(Activity browser) {
        return browser.findViewById(R.id.webview);
    }

    private static String loaded(Activity browser) {
        // Returns the last URL passed to the WebView for loading, as the shadow records it, not
        // where the page ended up.
        return shadowOf(web(browser)).getLastLoadedUrl();
    }

    /**
     * A page of the app's own site opens with the login token, another site's without; the home page's offers:
     * takeout (a mini program's dialog, a web page), taxi, hotel, refuel; the surrounding shops by category.
     */
    @Test
    public void browserAndOffers() {
        MainActivity main = host.login();
        String token = UserData.getInstance().getLoginInfo().token;
        H5BrowerActivity.open(main, PAGE, "活动");
        // PAGE has no query, so the token follows a question mark. For token t1 the expected URL
        // is PAGE + "?token=t1".
        assertEquals(PAGE + "?token=" + token, loaded(AppHost.follow(H5BrowerActivity.class)));

        View home = AppHost.fragment(main, HomeFragmentNew.class).getView();
        AppHost.click(home, R.id.business_takeout);
        TakeOutActivity takeout = AppHost.follow(TakeOutActivity.class);
        ((RecyclerView) takeout.findViewById(R.id.recycleView_takeout)).scrollToPosition(2);
        AppHost.clickIn(takeout.getWindow().getDecorView(), "肯德基KFC", R.id.layout_go);
        String kfc = loaded(AppHost.follow(H5BrowerActivity.class));
        // A third-party page must load at its own address with the token nowhere in it.
        assertTrue(kfc.startsWith("https://ot.jfshou.cn/") && !kfc.contains(token));
        ((RecyclerView) takeout.findViewById(R.id.recycleView_takeout)).scrollToPosition(0);
        AppHost.clickIn(takeout.getWindow().getDecorView(), "美团优选 |", R.id.layout_go);
        // This entry opens a confirm dialog instead of a page, and confirming it leaves no dialog
        // open.
        assertTrue(AppHost.shows(AppHost.dialog().getWindow().getDecorView(), "美团优选"));
        AppHost.click(AppHost.dialog().getWindow().getDecorView(), R.id.button_confirm);
        assertNull(AppHost.dialog());

        AppHost.click(home, R.id.business_taxi);
        assertTrue(AppHost.shows(AppHost.follow(TaxiActivity.class), "滴滴打车"));
        AppHost.click(home, R.id.business_hotel);
        assertTrue(AppHost.shows(AppHost.follow(HotelActivity.class), "丽枫酒店订房"));
        AppHost.click(home, R.id.business_refuel);
        assertTrue(AppHost.shows(AppHost.follow(RefuelActivity.class), "线上加油 惠在其中"));

        // The shops screen is reached through a JumpManager key rather than a tap.
        JumpManager.jump("living_business");
        SurroundingBusinessActivity shops = AppHost.follow(SurroundingBusinessActivity.class);
        // Two shops of different categories must both be listed first, so the later absence of one
        // proves the filter was applied.
        AppHost.waitFor("the estate's shops", () -> AppHost.shows(shops, "邻家生鲜") && AppHost.shows(shops, "金街面馆"));
        AppHost.click(shops, R.id.cate_all);
        AppHost.clickText(AppHost.dialog().getWindow().getDecorView(), "生鲜");
        AppHost.waitFor("the grocers", () -> !AppHost.shows(shops, "金街面馆"));
        assertTrue(AppHost.shows(shops, "邻家生鲜"));
    }

    /**
     * A page with a query gets the token appended with "&"; a page opened without the login check gets none; back
     * goes back in the page's history, and closes the browser at its first page.
     */
    @Test
    public void tokenAndBack() {
        MainActivity main = host.login();
        String token = UserData.getInstance().getLoginInfo().token;
        // Opened with both extra flags false, the URL loads exactly as given. The next open,
        // without the flags, appends the token with an ampersand because the URL already has a
        // query.
        H5BrowerActivity.open(main, PAGE + "?id=3", "活动", false, false);
        assertEquals(PAGE + "?id=3", loaded(AppHost.follow(H5BrowerActivity.class)));
        H5BrowerActivity.open(main, PAGE + "?id=3", "活动");
        H5BrowerActivity browser = AppHost.follow(H5BrowerActivity.class);
        assertEquals(PAGE + "?id=3&token=" + token, loaded(browser));

        ShadowWebView page = shadowOf(web(browser));
        // Two history entries are pushed: the loaded page, then a detail page. The first back key
        // returns to the first entry and keeps the browser open. The second finds no earlier entry
        // and finishes the browser.
        page.pushEntryToHistory(loaded(browser));
        page.pushEntryToHistory(PAGE + "/detail");
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(browser.isFinishing());
        assertEquals(PAGE + "?id=3&token=" + token, web(browser).getUrl());
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
    }
}
