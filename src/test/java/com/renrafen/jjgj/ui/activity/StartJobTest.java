/*
 * Follows the app from the package's launch intent, as a launcher would start it, so the app
 * itself picks each screen. A first start runs the splash's 1.5 s wait, the three welcome pages
 * and the agreement dialogs, then shows login. The three launches share one AppHost, and what the
 * first start records decides the later ones. The second launch skips the welcome pages and the
 * agreement, and once logged in the third opens main with its tabs.
 */
package com.renrafen.jjgj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.SmartCommunityApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the Application's set-up, the splash, the welcome pages on a first start, the agreement, login or main. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void launch() {
        AppHost.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void aFirstStartShowsTheWelcomePagesAndTheAgreementThenLoginAndLaterMain() {
        SmartCommunityApplication application = (SmartCommunityApplication) app;
        // The Application is the singleton that getInstance returns, and its getWXapi object
        // exists and its database is open before any screen starts.
        assertSame(application, SmartCommunityApplication.getInstance());
        assertNotNull(application.getWXapi());
        assertTrue(application.getDbManager().getDatabase().isOpen());

        long launched = System.currentTimeMillis();
        launch();
        WelcomeActivity welcome = AppHost.follow(WelcomeActivity.class);
        assertTrue("the splash waits 1.5 s", System.currentTimeMillis() - launched >= 1500);
        ViewPager pages = (ViewPager) ((ViewGroup) welcome.findViewById(R.id.banner_guide_content)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(pages.isShown() && pages.getHeight() > 0);
        // The enter button is hidden on the first page; the test moves to index 2, the last of the
        // three pages, before clicking it.
        assertEquals(View.GONE, welcome.findViewById(R.id.btn_guide_enter).getVisibility());
        pages.setCurrentItem(2);
        AppHost.click(welcome, R.id.btn_guide_enter);
        AppHost.follow(LoginActivity.class);
        assertTrue(welcome.isFinishing());

        Dialog agreement = AppHost.dialog();
        assertTrue(AppHost.shows(agreement.getWindow().getDecorView(), "《服务协议》和《隐私协议》"));
        // Cancelling the agreement opens a second, different dialog, and that dialog's confirm
        // button leaves no dialog at all.
        AppHost.click(agreement.getWindow().getDecorView(), R.id.cancel_tv);
        Dialog deny = AppHost.dialog();
        assertNotSame(agreement, deny);
        AppHost.click(deny.getWindow().getDecorView(), R.id.confirm_tv);
        assertNull(AppHost.dialog());

        launch(); // not logged in: login again, the agreement not asked again
        LoginActivity login = AppHost.follow(LoginActivity.class);
        assertNull(AppHost.dialog());
        // The screen that host.login returns is finished, so the next launch starts from the
        // launcher again, now logged in.
        host.login(login).finish();

        launch();
        MainActivity main = AppHost.follow(MainActivity.class);
        int selected = main.getResources().getColor(R.color.colorNewPrimary);
        TextView home = main.findViewById(R.id.tab_home).findViewById(R.id.tab_title);
        // The home tab title takes colorNewPrimary once selected, and the wait covers the time
        // that takes.
        AppHost.waitFor("the home tab selected", () -> home.getCurrentTextColor() == selected);
        for (String tab : new String[]{"首页", "商城", "社区", "购物车", "我的"}) assertTrue(tab, AppHost.shows(main.findViewById(R.id.tab_view), tab));
    }
}
