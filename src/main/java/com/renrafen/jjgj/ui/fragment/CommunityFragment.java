/*
 * Builds the community screen: the root view comes from the base class with its xUtils layout,
 * then the header title is set and click handlers are wired. A pop-up menu, hidden at start, is
 * toggled by either the header add button or tv_add, and each of its items hides it again before
 * opening a publishing or shop screen. Grid entries open service, topic or housing screens, most
 * only after UiUtils.checkAuth passes, and the message rows route through JumpManager or open the
 * order list.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.ui.activity.AddHouseResourseActivity;
import com.renrafen.jjgj.ui.activity.HouseListActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.MoreServiceActivity;
import com.renrafen.jjgj.ui.activity.MyOrderActivity;
import com.renrafen.jjgj.ui.activity.NeighboarTopicActivity;
import com.renrafen.jjgj.ui.activity.NeighboarTopicPublishActivity;
import com.renrafen.jjgj.ui.activity.ShopLocatedActivity;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.widget.MessageItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 社区
 */
@ContentView(R.layout.fragment_message)
public class CommunityFragment extends XUtilsBaseFragment implements View.OnClickListener {

    /**
     * Pop-up menu container; it is only filled by xUtils injection, so it is usable only after
     * super.onCreateView has run.
     */
    @ViewInject(R.id.menu)
    private View menu;

    private MessageItem layout_message;
    private MessageItem layout_integral_message;

    private MessageItem layout_expressage_message;
    /**
     * Host activity, kept for auth checks and dialogs; the cast in onCreateView fails unless the
     * host is a MainActivity.
     */
    private MainActivity mainActivity;
    private View rootView;
    private ImageView tv_add;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the root view; menu is used right after in initView, so this
        // call has to come before it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        mainActivity = (MainActivity) getActivity();

        setTitle(rootView, "社区");

        initView(rootView);

        return rootView;
    }

    /**
     * Hides the menu, then registers both toggles and the row listeners; each findViewById result
     * is used without a null check, so the layout must contain these ids.
     */
    private void initView(View rootView) {
        // 首页弹出菜单
        menu.setVisibility(View.GONE);

        // The header add button toggles the menu the same way tv_add does in onClick.
        setAddListener(rootView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首页弹出菜单
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                } else {
                    menu.setVisibility(View.VISIBLE);
                }
            }
        });


        tv_add = rootView.findViewById(R.id.tv_add);
        layout_message = rootView.findViewById(R.id.layout_message);
        layout_integral_message = rootView.findViewById(R.id.layout_integral_message);
        layout_expressage_message = rootView.findViewById(R.id.layout_expressage_message);
        tv_add.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        layout_integral_message.setOnClickListener(this);
        layout_expressage_message.setOnClickListener(this);
    }

    // 首页弹出菜单点击事件
    @Event(value = {R.id.add_party, R.id.add_topic, R.id.add_shop, R.id.publish_house})
    private void onMenuItemClickEvent(View view) {
        // Each item first hides the menu so it is closed when the user returns; boardSign 2 opens
        // the publisher for a party post and 1 for a topic, matching the values used in
        // onClickEvent.
        switch (view.getId()) {
            case R.id.add_party:
                menu.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), NeighboarTopicPublishActivity.class);
                intent.putExtra("boardSign", 2);
                intent.putExtra("from", "LifeFragment");
                startActivity(intent);
                break;
            case R.id.add_topic:
                menu.setVisibility(View.GONE);
                Intent intent1 = new Intent(getActivity(), NeighboarTopicPublishActivity.class);
                intent1.putExtra("boardSign", 1);
                intent1.putExtra("from", "LifeFragment");
                startActivity(intent1);
                break;
            case R.id.add_shop:
                menu.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), ShopLocatedActivity.class));
                break;
            case R.id.publish_house:
                menu.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), AddHouseResourseActivity.class));
                break;
        }
    }

    @Event(value = {R.id.domestic_service, R.id.more, R.id.neighbor_topic, R.id.activity_party,
            R.id.neighbor_help, R.id.more_shopping_service, R.id.express_takeout, R.id.house_retal})
    private void onClickEvent(View view) {
        // Entries guarded by UiUtils.checkAuth(mainActivity, true, true) navigate only when it
        // returns true; house_retal opens the housing list without that check.
        switch (view.getId()) {
            case R.id.more:
                if (UiUtils.checkAuth(mainActivity, true, true)) {
                    Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
                    // type 1 here and type 2 for more_shopping_service let MoreServiceActivity
                    // tell the two entries apart.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.neighbor_topic:
                if (UiUtils.checkAuth(mainActivity, true, true)) {
                    Intent intent = new Intent(getActivity(), NeighboarTopicActivity.class);
                    intent.putExtra("boardSign", 1);
                    startActivity(intent);
                }
                break;
            case R.id.house_retal:
                startActivity(new Intent(getActivity(), HouseListActivity.class));
                break;
            case R.id.activity_party:
                if (UiUtils.checkAuth(mainActivity, true, true)) {
                    Intent intent = new Intent(getActivity(), NeighboarTopicActivity.class);
                    intent.putExtra("boardSign", 2);
                    startActivity(intent);
                }
                break;
            case R.id.neighbor_help:
                // Shows a notice dialog with a close button text; no screen is opened.
                DialogHelper.showWaitingDialog(mainActivity, "功能开发中，敬请期待", "关闭", null).show();
                break;
            case R.id.more_shopping_service:
                if (UiUtils.checkAuth(mainActivity, true, true)) {
                    Intent intent = new Intent(getActivity(), MoreServiceActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }

                break;
            case R.id.domestic_service:
                DialogHelper.showWaitingDialog(mainActivity, "功能开发中，敬请期待", "关闭", null).show();
                break;
            case R.id.express_takeout:
                UiUtils.checkAuth(mainActivity, true, true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // Same toggle as the header add listener: a visible menu becomes gone, and any
                // other state becomes visible.
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                } else {
                    menu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout_message:
                //进消息页
                Appconfig appconfig=new Appconfig(0,"消息","",0,3,
                        "http://oss.app.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png",
                        null,
                        "home_message",null,null);

                // JumpManager picks the destination from the Appconfig fields, rather than this
                // fragment starting an activity directly.
                JumpManager.jump(appconfig, getActivity());
                break;
            case R.id.layout_expressage_message:
                //进我的订单页
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
        }
    }
}
