/*
 * Opens each listed screen against a fresh AppHost and collects every reason a screen fails
 * instead of throwing: an exception while opening, a @ViewInject field left null, or an @Event id
 * missing from its view tree. Fragments go one at a time into the logged-in MainActivity's content
 * container, where each is checked and then removed. Activities are then started in array order,
 * and each is checked from its window's decor view. check walks the class hierarchy for both
 * annotations and recurses into held fragments that have a view, and one assertion at the end
 * reports every broken screen at once.
 */
package com.renrafen.jjgj.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renrafen.jjgj.AppHost;
import com.renrafen.jjgj.ui.activity.*;
import com.renrafen.jjgj.ui.fragment.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Every screen that needs no extras opens for the logged-in resident, each view it looks up there and of its type. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Each class is started with no extras. A failure in one is recorded and the loop moves on to
     * the next, so order matters only for a screen whose start changes shared app state.
     */
    private static final Class<?>[] ACTIVITIES = {AboutActivity.class, AccessManagerActivity.class, AddAddressActivity.class,
            AddHouseResourseActivity.class, AddPassActivity.class, ApplyAuthRecordActivity.class, ApplyAuthTipActivity.class,
            AuthAddActivity.class, BalanceActivity.class, BalanceDetailActivity.class, BindPayPhoneActivity.class,
            CallTransferActivity.class, CouponActivity.class, CouponInvalidActivity.class, DetailGuiZhouActivity.class,
            DoorAccessActivity.class, DoorGuardVideoActivity.class, EstateChooseActivity.class, EstateServiceActivity.class,
            FeedbackActivity.class, FuncIntroActivity.class, HelpActivity.class, HotelActivity.class, HouseListActivity.class,
            HouseSellDetailActivity.class, LoginActivity.class, MainActivity.class, MessageActivity.class, MinePublishActivity.class,
            MoreServiceActivity.class, MyOrderActivity.class, NoticeActivity.class, OnlineReportActivity.class,
            OnlineReportTipActivity.class, OpendoorRecordsActivity.class, PassActivity.class, PayPwdMgrActivity.class,
            PayPwdSetActivity.class, PopupPushActivity.class, PropertyServiceActivity.class, ProvinceChooseActivity.class,
            RefuelActivity.class, RepairRecordsActivity.class, RoomChangeActivity.class, SelfHelpAuthActivity.class,
            SettingActivity.class, ShareDoorPasswordActivity.class, ShopLocatedActivity.class, SmartHomeActivity.class,
            SurroundingBusinessActivity.class, TakeOutActivity.class, TaxiActivity.class,
            TrolleyActivity.class, UserInfoActivity.class, VBatteryActivity.class, WelcomeActivity.class,
            WithdrawalDetailActivity.class, SplashActivity.class}; // the splash last: it withdraws the location consent
    /** The fragments no walked screen holds, hosted in MainActivity as the app hosts its tabs. */
    private static final Class<?>[] FRAGMENTS = {HomeFragment.class, HouseFragment.class, KeyFragment.class, LifeFragment.class,
            ShoppingcarFragmentNew.class};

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
    @SuppressWarnings("unchecked")
    public void everyScreenOpens() throws Exception {
        MainActivity main = host.login();
        List<String> faults = new ArrayList<>();
        for (Class<?> cls : FRAGMENTS) {
            try {
                Fragment f = (Fragment) cls.newInstance();
                // commitNow runs the add synchronously, so f.getView() is already set when check
                // reads it. Removing f afterwards leaves the container empty for the next
                // fragment.
                main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
                AppHost.run(200);
                check(f, f.getView(), faults);
                main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            } catch (Throwable e) {
                faults.add(cls.getSimpleName() + ": " + e);
                // After any throwable a fresh MainActivity is started, so the remaining fragments
                // are added to a new host activity rather than the one the failure happened in.
                main = AppHost.start(MainActivity.class);
            }
        }
        for (Class<?> cls : ACTIVITIES) {
            try {
                Activity a = AppHost.start((Class<Activity>) cls);
                AppHost.run(200);
                // The decor view is the root, so an @Event id anywhere in the window counts as
                // present.
                check(a, a.getWindow().getDecorView(), faults);
            } catch (Throwable e) {
                faults.add(cls.getSimpleName() + ": " + e);
            }
        }
        // Comparing the joined list with the empty string makes the failure message show every
        // fault, one per line, instead of stopping at the first.
        assertEquals("", String.join("\n", faults));
    }

    /**
     * Each @ViewInject field of the screen and of the fragments it holds was injected (its view found, of the field's
     * type); each @Event id is there.
     */
    private static void check(Object screen, View root, List<String> faults) throws IllegalAccessException {
        // Walking up to, but not into, Object picks up annotated fields and methods declared in
        // base screen classes. Faults still carry the concrete class's simple name.
        for (Class<?> k = screen.getClass(); k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!f.isAnnotationPresent(ViewInject.class)) continue;
                f.setAccessible(true);
                // A null value is reported as ScreenClass.fieldName.
                if (f.get(screen) == null) faults.add(screen.getClass().getSimpleName() + "." + f.getName());
            }
            for (Method m : k.getDeclaredMethods()) {
                Event e = m.getAnnotation(Event.class);
                // A method without @Event yields an empty array, so only annotated methods are
                // examined. An id that names no resource makes getResourceEntryName throw, and the
                // caller then records the whole screen as one fault.
                for (int id : e == null ? new int[0] : e.value()) {
                    if (root.findViewById(id) == null) faults.add(screen.getClass().getSimpleName() + " @Event " + root.getResources().getResourceEntryName(id));
                }
            }
        }
        // Only activities and fragments can hold fragments, so any other screen object ends the
        // check here.
        if (!(screen instanceof FragmentActivity || screen instanceof Fragment)) return;
        for (Fragment f : (screen instanceof Fragment ? ((Fragment) screen).getChildFragmentManager() : ((FragmentActivity) screen).getSupportFragmentManager()).getFragments()) {
            // Fragments without a view are skipped, since there is no tree in which to look up
            // their @Event ids.
            if (f.getView() != null) check(f, f.getView(), faults);
        }
    }
}
