/*
 * Shows the user's published house listings as a paged list of 20 per page, with swipe-to-refresh,
 * load-more, tap-to-edit and a long-press menu to list, unlist or delete an item. A swipe, the
 * first view creation, an EventBus refresh event and any successful status change or delete all go
 * through refresh(), which resets the shared page counter to 1 before fetching. loadData asks the
 * repository for one page and hands a successful result to setData, which fills the adapter and
 * advances the counter. The long-press menu stores the chosen item in targetHouse so the menu's
 * click handler can act on it after the dialog is shown.
 */
package com.renrafen.jjgj.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.HouseRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.HouseResourceListRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.activity.EditHouseResourseRentActivity;
import com.renrafen.jjgj.ui.activity.EditHouseResourseSellActivity;
import com.renrafen.jjgj.ui.activity.MinePublishActivity;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.event.MyPublishHouseFragemntRefreshEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is inflated by the xUtils ContentView annotation, and the two views below are
 * injected from it before onViewCreated runs.
 */
@ContentView(R.layout.fragment_general_data)
public class MyPublishHouseFragment extends XUtilsBaseFragment {
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    private HouseAdapter adapter;
    /**
     * Page to request on the next load-more; refresh() resets it to 1 and setData increments it
     * only after a response with code 0, so a failed page is requested again.
     */
    private int mNextRequestPage = 1;
    /**
     * The cast means this fragment must be hosted by MinePublishActivity, or onViewCreated throws
     * ClassCastException.
     */
    private MinePublishActivity activity;
    /**
     * Kept so the menu's own click handler can dismiss it; cleared to null after each choice.
     */
    private Dialog opDialog = null;
    private HouseRepository houseRepository;
    /**
     * Item last long-pressed, read by the menu's click handler and cleared after a successful
     * delete.
     */
    private volatile HouseResource targetHouse = null;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        houseRepository = new HouseRepository();
        activity = (MinePublishActivity) getActivity();
        initView();
        // initView installs a new empty adapter, so page 1 is fetched for every new view; later
        // reloads come from a swipe or from refreshEvent.
        initData();
        // Registered after initView so an event can never reach refreshEvent before the adapter
        // exists; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away keeps refreshEvent from touching destroyed
        // views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initView() {
        adapter = new HouseAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_rv.setAdapter(adapter);
        // The load-more listener is bound to data_rv and always asks for the current
        // mNextRequestPage.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initData() {
        refresh();
    }

    private void loadData(int page) {
        // Page 1 always counts as a refresh, whether it came from a swipe or from a load-more
        // after a failed first page.
        boolean isRefresh = page == 1;
        CommonListReq req = new CommonListReq();
        // The limit of 20 must match the size check in setData, which treats a shorter page as the
        // last one.
        req.limit = "20";
        req.page = "" + page;
        houseRepository.getMineHotHouseResources(req.limit,req.page, new ResponseCallback<HouseResourceListRes>() {
            @Override
            public void onSuccess(HouseResourceListRes res) {
                // Code 0 means success; any other code is passed to the activity's token check,
                // and a failed load-more is reported to the adapter so its footer can retry.
                if (res.code == 0){
                    setData(isRefresh,res.page.list);
                }else {
                    activity.checkTokenExpire(res.code);
                    if (!isRefresh) {
                        adapter.loadMoreFail();
                    }
                }
                // Whatever the code, a finished refresh re-enables load-more, which refresh()
                // turned off, and stops the swipe spinner.
                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                ToastCenterUtil.toast(getActivity(),"网络异常");
                // A network failure on page 1 only ends the refresh; on a later page it marks
                // load-more as failed so mNextRequestPage is retried.
                if (isRefresh) {
                    adapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Load-more is disabled while page 1 is in flight so a scroll cannot start a second,
     * overlapping request.
     */
    private void refresh() {
        mNextRequestPage = 1;
        adapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    private void setData(boolean isRefresh, List list) {
        // For example, a refresh that returns 20 items leaves the counter at 2 and calls
        // loadMoreComplete; if page 2 then returns 7 items they are appended, the counter becomes
        // 3, and loadMoreEnd ends paging.
        mNextRequestPage++;
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            // A refresh replaces all rows; a later page is appended only when it has items.
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
        if (size < 20) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Binds HouseResource items to house_item rows and handles its own taps and long presses; it
     * starts with no data until setData fills it.
     */
    private class HouseAdapter extends BaseQuickAdapter<HouseResource, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener
            , BaseQuickAdapter.OnItemLongClickListener{
        public HouseAdapter() {
            super(R.layout.house_item, null);
            setOnItemClickListener(this);
            setOnItemLongClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseResource item) {

            // Rows are recycled, so the default picture is set first and replaced only when an
            // image URL is found.
            helper.setImageResource(R.id.house_pic, R.mipmap.default_rectangle);
            if (!TextUtils.isEmpty(item.images)) {
                Gson gson = new Gson();
                // images is a JSON array held as a string; only its first element is shown, and it
                // is cast to String, so the first entry must be a string. When it is empty the
                // layout's default picture is shown.
                List data = gson.fromJson(item.images, List.class);
                if (data != null && data.size() > 0) {
                    String url = (String) data.get(0);
                    ImageView iv = helper.getView(R.id.house_pic);
                    ImagManager.loadImg(mContext, ParamsTool.addSuffixCommonHouseItem(url), iv);
                }
            }

            // The name falls back from title to estate name, then to "--".
            if (!TextUtils.isEmpty(item.title)) {
                helper.setText(R.id.house_name, item.title);
            } else if (!TextUtils.isEmpty(item.estateName)) {
                helper.setText(R.id.house_name, item.estateName);
            } else {
                helper.setText(R.id.house_name, "--");
            }

            // A null type hides the type label and a non-null type shows it. Types other than 0, 1
            // and 2 leave whatever text the recycled view already had.
            if (item.type != null) {
                helper.setGone(R.id.house_type,true);
                if (item.type == 0) {
                    //出售
                    helper.setText(R.id.house_type, "出售");
                } else if (item.type == 1) {
                    helper.setText(R.id.house_type, "租赁");
                } else if (item.type == 2) {
                    helper.setText(R.id.house_type, "新房");
                }
            } else {
                helper.setGone(R.id.house_type,false);
            }

            //标签项
            if (!TextUtils.isEmpty(item.feature)) {
                String[] split = item.feature.split(",");
                int splitLength = split.length;
                if (splitLength > 0) {
                    helper.setVisible(R.id.house_label1, true);
                    helper.setText(R.id.house_label1, split[0]);
                    if (splitLength > 1) {
                        helper.setVisible(R.id.house_label2, true);
                        helper.setText(R.id.house_label2, split[1]);
                        if (splitLength > 2) {
                            helper.setVisible(R.id.house_label3, true);
                            helper.setText(R.id.house_label3, split[2]);
                        } else {
                            helper.setVisible(R.id.house_label3, false);
                        }
                    } else {
                        helper.setVisible(R.id.house_label2, false);
                        helper.setVisible(R.id.house_label3, false);
                    }
                } else {
                    helper.setVisible(R.id.house_label1, false);
                    helper.setVisible(R.id.house_label2, false);
                    helper.setVisible(R.id.house_label3, false);
                }
            } else {
                helper.setVisible(R.id.house_label1, false);
                helper.setVisible(R.id.house_label2, false);
                helper.setVisible(R.id.house_label3, false);
            }

            //价格项
            if (item.singlePrice != null && item.singlePrice > 0) {
                if (item.type != null && item.type == 1) {
                    //租赁 “元/月”
                    helper.setText(R.id.house_time, String.valueOf(item.singlePrice / 100f + "元/月"));
                } else {
                    //其他 “元/m²”
                    helper.setText(R.id.house_time, String.valueOf(item.singlePrice / 100f + "元/m²"));
                }
                helper.setVisible(R.id.house_time, true);
            } else if (item.sellPrice != null && item.sellPrice > 0) {
                //sellPrice 是分单位，换算成万元单位
                float price = item.sellPrice / 1000000f;//分->万元
                DecimalFormat df = new DecimalFormat("0.00");
                String priceResult = df.format(price) + "万";
                helper.setText(R.id.house_time, priceResult);
                helper.setVisible(R.id.house_time, true);
            } else {
                helper.setVisible(R.id.house_time, false);
            }

            //房间信息
            String addressText = "";
            if (item.acreage != null && item.acreage > 0) {
                addressText += item.acreage + "m² ";
            }
            if (item.bedroomCounts != null) {
                addressText += item.bedroomCounts + "室";
            }
            if (item.hallCounts != null) {
                addressText += item.hallCounts + "厅";
            }
            if (item.toiletCounts != null) {
                addressText += item.toiletCounts + "卫";
            }

            if (!TextUtils.isEmpty(addressText)) {
                helper.setText(R.id.house_address, addressText);
                helper.setVisible(R.id.house_address, true);
            } else {
                helper.setVisible(R.id.house_address, false);
            }

            // Status 0 shows the off-shelf icon and the mask over the row; any other status hides
            // both.
            if (item.status == 0) {
                //已下架
                helper.setGone(R.id.house_status_iv, true);
                helper.setGone(R.id.mask_v, true);
            } else {
                helper.setGone(R.id.house_status_iv, false);
                helper.setGone(R.id.mask_v, false);
            }

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
            HouseResource item = mData.get(i);
            //出售、租赁、新房
            Intent intent = null;
            if (item.type == null) {
                return;
            }
            if (item.type == 0) {
                //出售
                intent = new Intent(mContext, EditHouseResourseSellActivity.class);
                intent.putExtra("from", "MyPublishHouseFragment");
            } else if (item.type == 1) {
                //租赁
                intent = new Intent(mContext, EditHouseResourseRentActivity.class);
                intent.putExtra("from", "MyPublishHouseFragment");
            } else if (item.type == 2) {
                //新房
            }

            if (intent == null) {
                return;
            }
            intent.putExtra("key_id", item.id);
            mContext.startActivity(intent);

        }

        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int i) {
            // Returns true so the long press is reported as handled once the menu is shown.
            HouseResource item = mData.get(i);
            longClickItem(item);
            return true;
        }
    }

    /**
     * The progress dialog is shown only when the repository exists; the id is narrowed to int for
     * the request.
     */
    private void deleteItem(HouseResource item) {
        if (houseRepository != null) {
            commonProgressDialog.show();
            houseRepository.deleteMineHouseResources(item.id.intValue(), new ResponseCallback<DataRes<String>>() {
                @Override
                public void onSuccess(DataRes<String> res) {
                    if (res.code == 0) {
                        commonProgressDialog.finish("删除成功");
                        targetHouse = null;
                        refresh();
                    } else {
                        // When checkTokenExpire returns true the progress dialog is left to the
                        // activity; otherwise it closes with the server's message.
                        if (!activity.checkTokenExpire(res.code)) {
                            commonProgressDialog.finish(res.msg);
                        }
                    }
                }

                @Override
                public void onFail(CommonRes res) {
                    commonProgressDialog.dismiss();
                    // A network failure closes the progress dialog and shows the error dialog for
                    // 1500 ms.
                    NetworkErrorDialog.showFor(getActivity(), 1500L);
                }
            });
        }
    }

    /**
     * Sets one house's status; on code 0 the list reloads, otherwise the token check runs first
     * and the server message is shown only if it returns false.
     */
    private void updateHouseResourceStatus(long houseId, int status) {
        commonProgressDialog.show();
        houseRepository.updateHouseResourcesStatus(houseId, status, new ResponseCallback<Res>() {
            @Override
            public void onSuccess(Res res) {
                //修改单个状态
                if (res.code == 0) {
                    ToastCenterUtil.toast(getActivity(), "操作成功");
                    // On success the progress dialog is closed here; the list reloads from
                    // page 1 to show the new status.
                    commonProgressDialog.dismiss();
                    refresh();
                } else {
                    if (!activity.checkTokenExpire(res.code)) {
                        commonProgressDialog.dismiss();
                        ToastCenterUtil.toast(getActivity(), res.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // On a network failure the progress dialog is closed with an error message and the
                // list is not reloaded.
                commonProgressDialog.finish("网络错误");
            }
        });
    }

    /**
     * Builds a two-entry menu whose first entry toggles the listing and whose second deletes it;
     * positions 0 and 1 in the switch below depend on this order.
     */
    private void longClickItem(HouseResource item) {
        String[] arrs = null;
        List<String> items = new ArrayList<>();
        if (item.status == 0) {
            items.add("上架");
        } else {
            items.add("下架");
        }
        items.add("删除");
        arrs = items.toArray(new String[]{});
        // Stored in the field so the menu's click handler, which runs later, acts on this item.
        targetHouse = item;
        opDialog = DialogCreater.listDialog(activity, arrs, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Status 0 is switched to 1 and any other status to 0, matching the label
                        // chosen above.
                        if (targetHouse.status == 0) {
                            //上架
                            updateHouseResourceStatus(targetHouse.id.intValue(), 1);
                        } else {
                            //下架
                            updateHouseResourceStatus(targetHouse.id.intValue(), 0);

                        }
                        break;
                    case 1:
                        ToastCenterUtil.toast(getActivity(),
                                "执行删除任务");
                        deleteItem(targetHouse);
                        break;
                }
                // The menu is closed after any choice, including a position outside the switch.
                if (opDialog != null) {
                    opDialog.dismiss();
                    opDialog = null;
                }
            }
        });

        // The dialog is shown only when DialogCreater returned one.
        if (opDialog != null) {
            opDialog.show();
        }
    }

    /**
     * Delivered on the main thread, so it can reload page 1 through initData without switching
     * threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(MyPublishHouseFragemntRefreshEvent event) {
        initData();
    }
}
