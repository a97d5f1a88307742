/*
 * Lists service entries for the current estate. onCreate reads the intent's "type" (defaulting to
 * OP_TYPE_CONVENIENT), which chooses both the title and the category to request. initView attaches
 * ServiceAdapter to the RecyclerView, and initData fetches the configuration list through Retrofit
 * and hands it to the adapter. Tapping a row passes that row's Appconfig to
 * JumpManager.startAppItem.
 */
package com.renrafen.jjgj.ui.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.SmartCommunityService;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.req.AppFunConfigRequest;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 查看更多服务
 */
@ContentView(R.layout.activity_more_service)
public class MoreServiceActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    private ServiceAdapter serviceAdapter;

    /**
     * These values serve both as the title switch key and as the request's category. Any other
     * type leaves the title unset but is still sent as the category.
     */
    public static final int OP_TYPE_CONVENIENT = 1;
    public static final int OP_TYPE_CONSUME = 2;
    private int opType = OP_TYPE_CONVENIENT;

    private SmartCommunityService smartCommunityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
        opType = getIntent().getIntExtra("type", OP_TYPE_CONVENIENT);
        switch (opType) {
            case OP_TYPE_CONVENIENT:
                setTitle("便民服务");
                break;
            case OP_TYPE_CONSUME:
                setTitle("消费服务");
                break;
            default:
                break;
        }
        initView();
        initData();
    }

    private void initView() {
        serviceAdapter = new ServiceAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(serviceAdapter);
        data_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 2-pixel bottom offset to every item, leaving a thin gap between rows.
                outRect.set(0, 0, 0, 2);
            }
        });
    }

    private void initData() {
        AppFunConfigRequest request = new AppFunConfigRequest();
        // Requires RoomsData to hold room info at this point, because its estate id is read
        // directly.
        request.setEstateId(RoomsData.getInstance().getRoomInfo().getEstateID().longValue());
        request.setCategory(opType);
        smartCommunityService.appfunconfig(request).enqueue(new retrofit2.Callback<AppRes<List<Appconfig>>>() {
            @Override
            public void onResponse(Call<AppRes<List<Appconfig>>> call, Response<AppRes<List<Appconfig>>> response) {
                // Only HTTP success is checked here. A non-2xx reply does nothing, and onFailure
                // covers network errors. On success, the body's data replaces the adapter's whole
                // list.
                if (response.isSuccessful()) {
                    List<Appconfig> appconfigList = response.body().getData();
                    serviceAdapter.setNewData(appconfigList);
                }
            }

            @Override
            public void onFailure(Call<AppRes<List<Appconfig>>> call, Throwable t) {
                ToastCenterUtil.toast(MoreServiceActivity.this, "网络异常，请检查网络配置");
            }
        });
    }

    private class Service {
        private int imageResId;
        private String serviceName;
        private int serviceType;

        public Service(int imageResId, String serviceName, int serviceType) {
            this.imageResId = imageResId;
            this.serviceName = serviceName;
            this.serviceType = serviceType;
        }
    }

    private class ServiceAdapter extends BaseQuickAdapter<Appconfig, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

        public ServiceAdapter() {
            // The adapter starts with no data, so rows appear only when initData's response
            // arrives. It also registers itself as its own item click listener.
            super(R.layout.service_item, null);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Appconfig service) {
            ImageView imageView = helper.getView(R.id.service_iv);
            // Loads the entry's pic into the icon, passing R.mipmap.default_item as the default
            // image.
            ImagManager.loadImg(mContext,service.pic,imageView,R.mipmap.default_item);

            helper.setText(R.id.service_name_tv, service.title);
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes mData, the same list that setNewData filled.
            Appconfig appconfig = mData.get(position);
            JumpManager.startAppItem(appconfig);
        }
    }
}
