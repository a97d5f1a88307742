/*
 * Shows the community-service entries for the user's current estate as a vertical list, first from
 * the list cached under "ICON_5" and then from the server. refresh() runs on start and on each
 * swipe. It needs a login and a selected room, requests category 5 for that estate, and on success
 * replaces both the adapter data and the cache. Tapping an entry opens it either as a web page or
 * as an in-app page, depending on its type.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.req.AppMoreConfigRequest;
import com.renrafen.jjgj.tools.SPTools;
import com.renrafen.jjgj.ui.adapter.ServiceBannerAdapter;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.HeliUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.utils.UIUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 小区服务
 */
@ContentView(R.layout.activity_estate_service)
public class EstateServiceActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    private ServiceBannerAdapter serviceBannerAdapter;
    /**
     * Corner radius in pixels, converted once from ROUND_DP and handed to the adapter.
     */
    private int roundPx;
    public static final int ROUND_DP = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("社区服务");
        initView();
        initData();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        roundPx = UIUtil.dp2pxInt(ROUND_DP);
        serviceBannerAdapter = new ServiceBannerAdapter();
        serviceBannerAdapter.setEnableLoadMore(false);
        serviceBannerAdapter.setContext(this);
        serviceBannerAdapter.setRoundPx(roundPx);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        data_rv.setLayoutManager(layoutManager);
        data_rv.setAdapter(serviceBannerAdapter);
        // The position indexes the adapter's current data, so it follows whichever list was set
        // last.
        serviceBannerAdapter.setOnItemClickListener((adapter, view, position) -> startAppItem(serviceBannerAdapter.getData().get(position)));

        // Shows cached entries at once so the list is not empty while the request runs.
        List<Appconfig> list = (List<Appconfig>) SPTools.readObject("ICON_5");
        if (list != null && list.size() > 0) {
            serviceBannerAdapter.setNewData(list);
        }
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    // 先从本地读取数据并显示
    private void initData() {
        List<Appconfig> newData = (List<Appconfig>) SPTools.readObject("ICON_5");
        if (newData != null && newData.size() > 0) {
            serviceBannerAdapter.setNewData(newData);
        }
    }

    /**
     * 刷新社区服务数据
     */
    private void refresh() {
        // Without login info or a selected room, no request is made.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        AppMoreConfigRequest req = new AppMoreConfigRequest();
        req.setEstateId(roomInfo.getEstateID().longValue());
        // Asks for a single category, 5, which matches the "ICON_5" cache key used for the result.
        req.setCategoryList(CollectionUtils.newArrayList(5));
        Call<DataRes<List<Appconfig>>> call = SmartCommunityRestClient.getClient().getSmartCommunityService().getAppconfigByCategory(req, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<DataRes<List<Appconfig>>>() {
            @Override
            public void onResponse(Call<DataRes<List<Appconfig>>> call, Response<DataRes<List<Appconfig>>> response) {
                commonProgressDialog.dismiss();
                DataRes<List<Appconfig>> mDataRes = response.body();
                // A response with no body only stops the swipe indicator and leaves the shown list
                // as it was.
                if (mDataRes == null) {
                    data_srl.setRefreshing(false);
                    return;
                }
                if (mDataRes.code == 0) {
                    if (mDataRes.data != null) {
                        // The adapter update and the cache write happen together, so the cache
                        // holds what was last displayed.
                        ThreadUtils.runOnUiThread(() -> {
                            serviceBannerAdapter.setNewData(mDataRes.data);
                            SPTools.writeObject("ICON_5", mDataRes.data);
                        });
                    }
                } else {
                    // The error message is toasted only when the helper does not handle the code
                    // as an expired token.
                    if (!HeliUtils.checkTokenExpire(mDataRes.code))
                        ToastCenterUtil.toast(EstateServiceActivity.this, "错误：" + mDataRes.msg);
                }
                // Reached on both the success and error-code paths.
                data_srl.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<DataRes<List<Appconfig>>> call, Throwable t) {
                commonProgressDialog.dismiss();
                // On network failure the list and cache are left untouched; the error dialog is
                // shown and then finish(1500) is called on it.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                data_srl.setRefreshing(false);
            }
        });
    }

    /**
     * Description：点击社区服务里面参数展示
     *
     * @param appconfig Appconfig
     */
    private void startAppItem(Appconfig appconfig) {
        // Entries without a url are ignored, including in-app ones.
        if (appconfig == null || TextUtils.isEmpty(appconfig.url)) {
            return;
        }
        // Type 1 needs an http url, and type 0 is jumped to whatever form its url has. Any other
        // type, or type 1 with a non-http url, does nothing.
        if (StringUtil.isHttpUrl(appconfig.url) && appconfig.type == 1) {
            // web地址
            H5BrowerActivity.open(this, appconfig.url, appconfig.title);
        } else if (appconfig.type == 0) {
            // 内部页面
            JumpManager.jump(appconfig, this);
        }
    }
}
