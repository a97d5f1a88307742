/*
 * Shows a four-tab message screen: a ViewPager of MessageFragment pages, one per type code in
 * MESSAGETYPE_ARRAY, kept in step with four TabCateItem headers. Tab clicks and page swipes both
 * go through setCurrentTab, which selects one header and moves the pager. Because currentTab is
 * updated before vp.setCurrentItem, the page-selected callback that follows returns early instead
 * of looping. MessageNewRefreshEvent posts, delivered on the main thread, toggle the "new" marker
 * on the header for the event's type code. Each resume checks whether system notifications are
 * enabled and hides the back view when they are not.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.ui.event.MessageNewRefreshEvent;
import com.renrafen.jjgj.ui.fragment.MessageFragment;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.TabCateItem;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message)
public class MessageActivity extends XUtilsBaseActivity implements View.OnClickListener {

    /**
     * Type codes handed to each page as its "type" argument, indexed by page position; the order
     * fixes which tab shows which code and matches the codes setTabNew switches on.
     */
    private static final String[] MESSAGETYPE_ARRAY = new String[]{"ALL", "0", "1", "2"};

    @ViewInject(R.id.vp)
    private ViewPager vp;
    private MessageFragmentPagerAdapter messageFragmentPagerAdapter;

    private TabCateItem tabAll;
    private TabCateItem tabCommunityNotice;
    private TabCateItem tabAuthMessage;
    private TabCateItem tabSystemNotice;

    /**
     * Starts at -1 so the first setCurrentTab(0) from onCreate is not skipped by the equality
     * check.
     */
    private int currentTab = -1;

    /**
     * Toolbar back view from setBackListener; checkNotifyPermission toggles its visibility.
     */
    private View back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        intiView();
        // Must run after intiView, because setCurrentTab dereferences the tab views and the
        // adapter-backed pager.
        setCurrentTab(0);
    }

    /**
     * When notifications are off, the back view becomes INVISIBLE (keeping its layout space) and a
     * centred toast points the user to the top-right header action; when on, the back view is
     * shown again.
     */
    private void checkNotifyPermission() {
        boolean enabled = NotificationManagerCompat.from(MessageActivity.this).areNotificationsEnabled();
        if (!enabled) {
            back.setVisibility(View.INVISIBLE);
            ToastCenterUtil.toast(MessageActivity.this, "请点击右上角开启通知权限");
        } else {
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentTab == 0) {
        }

        // Runs on every resume, so the state refreshes each time the screen returns to the
        // foreground, such as after leaving through the header-right action.
        checkNotifyPermission();
    }

    /**
     * Only indices 0–3 change header selection; any other value still updates currentTab and is
     * passed to the pager.
     */
    private void setCurrentTab(int i) {
        if (i == currentTab) {
            return;
        }
        currentTab = i;

        if (i == 0) {
            tabAll.setSelected(true);
            tabCommunityNotice.setSelected(false);
            tabAuthMessage.setSelected(false);
            tabSystemNotice.setSelected(false);
        } else if (i == 1) {
            tabAll.setSelected(false);
            tabCommunityNotice.setSelected(true);
            tabAuthMessage.setSelected(false);
            tabSystemNotice.setSelected(false);
        } else if (i == 2) {
            tabAll.setSelected(false);
            tabCommunityNotice.setSelected(false);
            tabAuthMessage.setSelected(true);
            tabSystemNotice.setSelected(false);
        } else if (i == 3) {
            tabAll.setSelected(false);
            tabCommunityNotice.setSelected(false);
            tabAuthMessage.setSelected(false);
            tabSystemNotice.setSelected(true);
        }
        // From a tab click this moves the pager; from a swipe the pager is already on page i.
        vp.setCurrentItem(i);
    }


    /**
     * Caches each created MessageFragment in fragmentMap by position, so later getItem calls for
     * the same position return that instance instead of building a new one.
     */
    private class MessageFragmentPagerAdapter extends FragmentPagerAdapter {
        private Map<Integer, MessageFragment> fragmentMap = new HashMap<>();

        public MessageFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentMap.get(position) != null) {
                return fragmentMap.get(position);
            } else {
                // Positions past the array get null; getCount keeps the pager below this bound.
                if (position >= MESSAGETYPE_ARRAY.length) {
                    return null;
                }
                MessageFragment cardListFragment = new MessageFragment();
                Bundle args = new Bundle();
                String type = MESSAGETYPE_ARRAY[position];
                // For example position 2 reads MESSAGETYPE_ARRAY[2] and gets type "1", the
                // authorisation tab.
                args.putString("type", type);
                cardListFragment.setArguments(args);
                fragmentMap.put(position, cardListFragment);
                return cardListFragment;
            }
        }

        @Override
        public int getCount() {
            return MESSAGETYPE_ARRAY.length;
        }
    }

    private void intiView() {
        // toolbar上返回键
        back = setBackListener();
        setHeaderRightListener("提醒设置", v -> jumpToSystemSetting());

        tabAll = findViewById(R.id.all);
        tabCommunityNotice = findViewById(R.id.community_notice);
        tabAuthMessage = findViewById(R.id.auth_message);
        tabSystemNotice = findViewById(R.id.system_notice);

        tabAll.setOnClickListener(this);
        tabCommunityNotice.setOnClickListener(this);
        tabAuthMessage.setOnClickListener(this);
        tabSystemNotice.setOnClickListener(this);

        messageFragmentPagerAdapter = new MessageFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(messageFragmentPagerAdapter);
        // A limit of 10 exceeds the four pages, so every page stays alive once created instead of
        // being torn down while swiping.
        vp.setOffscreenPageLimit(10);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe path: keeps the header selection in step with the visible page.
                setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps an event's type code to its header; the codes follow MESSAGETYPE_ARRAY, so "0" marks
     * tab index 1, not tab 0. Unknown codes match no case and are ignored.
     */
    private void setTabNew(String type, boolean flag) {
        switch (type) {
            case "0":
                tabCommunityNotice.setNew(flag);
                break;
            case "1":
                tabAuthMessage.setNew(flag);
                break;
            case "2":
                tabSystemNotice.setNew(flag);
                break;
            case "ALL":
                tabAll.setNew(flag);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all:
                setCurrentTab(0);
                break;
            case R.id.community_notice:
                setCurrentTab(1);
                break;
            case R.id.auth_message:
                setCurrentTab(2);
                break;
            case R.id.system_notice:
                setCurrentTab(3);
                break;
        }
    }

    /**
     * Delivered on the main thread, so the header views can be updated directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNewEvent(MessageNewRefreshEvent messageNewRefreshEvent) {
        setTabNew(messageNewRefreshEvent.getType(), messageNewRefreshEvent.isNewFlag());

    }

}
