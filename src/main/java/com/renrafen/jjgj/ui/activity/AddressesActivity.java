/*
 * Lists the user's delivery addresses, 20 per page, with pull-to-refresh and load-more. When it is
 * started with the extra "from" equal to "ConfirmOrderActivity", it runs in select mode: each row
 * shows an icon marking the address passed as "select", and tapping a row returns that address
 * with RESULT_CODE_SELECT_OK. Adding and modifying are done in other activities started for a
 * result, and a RESULT_CODE_OK reply reloads the list from page 1. refresh, load-more and setData
 * share mNextRequestPage, which setData advances after each successful page.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.AddressRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Address;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.AddressQueryRes;
import com.renrafen.jjgj.net.res.CommonRes;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 收货地址
 */
@ContentView(R.layout.activity_addresses)
public class AddressesActivity extends XUtilsBaseActivity {
    private AddressRepository addressRepository = null;

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.layout_add)
    private LinearLayout layout_add;
    @ViewInject(R.id.layout_no_address)
    private LinearLayout layout_no_address;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    /**
     * 操作类型
     */
    private int opType = OP_TYPE_NONE;
    /**
     * 普通刷新
     */
    private static final int OP_TYPE_NONE = 0;
    /**
     * 选择地址
     */
    private static final int OP_TYPE_SELECT = 1;

    private AddressAdapter addressAdapter;
    /**
     * This is the next page to request. refresh resets it to 1, and it is advanced only in setData
     * on a successful response, so a failed load-more retries the same page.
     */
    private int mNextRequestPage = 1;
    /**
     * The address passed in by the caller in select mode. Rows are matched to it by id in convert.
     */
    private Address select = null;
    /**
     * The caller compares against this code to pick up the "result" extra.
     */
    public static final int RESULT_CODE_SELECT_OK = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A missing or different "from" value leaves the screen in normal list mode.
        String from = getIntent().getStringExtra("from");
        if (from != null) {
            if (from.equals("ConfirmOrderActivity")) {
                opType = OP_TYPE_SELECT;
                select = (Address) getIntent().getSerializableExtra("select");
            }
        }

        addressRepository = new AddressRepository();
        setTitle("收货地址");

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results from both the add screen and the modify screen reload the list from page 1.
        // Cancelled or other results leave the list as it is.
        switch (requestCode) {
            case AppConstants.REQUEST_CODE_ADD_ADDRESS:
                if (resultCode == AppConstants.RESULT_CODE_OK)
                    initData();
                break;
            case AppConstants.REQUEST_CODE_MODIFY_ADDRESS:
                if (resultCode == AppConstants.RESULT_CODE_OK)
                    initData();
                break;
        }
    }

    private void initView() {

        addressAdapter = new AddressAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(addressAdapter);
        addressAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests whatever page mNextRequestPage currently holds.
                loadData(mNextRequestPage);
            }
        }, data_rv);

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

                // Leaves a 2-pixel gap below each row.
                outRect.set(0, 0, 0, 2);

            }
        });

        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), AddAddressActivity.class);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_ADDRESS);
            }
        });

    }

    private void initData() {
        // The spinner is turned on here by hand because refresh() alone does not show it. initData
        // runs on start and after a successful add or modify.
        data_srl.setRefreshing(true);
        refresh();
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        mNextRequestPage = 1;
        // Load-more is switched off while page 1 loads, so a later page cannot be requested at the
        // same time. It is switched back on when page 1's response or failure arrives.
        addressAdapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    /**
     * 加载数据
     */
    private void loadData(final int page) {

        CommonListReq req = new CommonListReq();
        req.limit = "20";
        req.page = page + "";

        // Page 1 is always treated as a refresh, which replaces the whole list.
        final boolean isRefresh = (page == 1);

        addressRepository.getAddress(req, new ResponseCallback<AddressQueryRes>() {
            @Override
            public void onSuccess(AddressQueryRes addressQueryRes) {

                if (addressQueryRes.code == 0) {
                    // An empty page shows the no-address view; setData still runs, so a refresh
                    // clears the old rows and load-more is ended; this holds for later pages too.
                    setData(isRefresh, addressQueryRes.data.list);
                    if (addressQueryRes.data.list.size() > 0) {
                        layout_no_address.setVisibility(View.GONE);
                    } else {
                        layout_no_address.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For a non-zero code, token expiry is checked, and a failed load-more is
                    // marked so that it can be retried.
                    checkTokenExpire(addressQueryRes.code);
                    if (!isRefresh) {
                        addressAdapter.loadMoreFail();
                    }
                }

                // Only page 1 stops the refresh spinner; later pages are finished through
                // loadMoreEnd or loadMoreComplete in setData, or loadMoreFail above.
                if (isRefresh) {
                    addressAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }

            }

            @Override
            public void onFail(CommonRes commonRes) {

                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);

                // A failed refresh stops the spinner and re-enables load-more. A failed later page
                // marks load-more as failed.
                if (isRefresh) {
                    addressAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    addressAdapter.loadMoreFail();
                }

            }
        });
    }

    /**
     * 数据绑定
     */
    private void setData(boolean isRefresh, List data) {
        // This runs on refresh as well, so after page 1 loads the next request is page 2.
        mNextRequestPage += 1;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            addressAdapter.setNewData(data);
        } else {
            if (size > 0) {
                addressAdapter.addData(data);
            }
        }
        // Fewer than 20 rows means this is the last page. For example, 7 rows ends load-more,
        // while 20 rows allows another request. On a refresh, true is passed to loadMoreEnd, which
        // hides the end footer.
        if (size < 20) {
            addressAdapter.loadMoreEnd(isRefresh);
        } else {
            addressAdapter.loadMoreComplete();
        }
    }

    private class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder>
            implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

        public AddressAdapter() {
            // The adapter starts with no data and is filled by setNewData on the first refresh.
            super(R.layout.address_item, null);
            setOnItemChildClickListener(this);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Address item) {

            helper.setText(R.id.name_tv, item.getConsignee())
                    .setText(R.id.phone_tv, item.getConsigneePhone())
                    .setText(R.id.address_tv, item.getAddress());
            // With BaseQuickAdapter's setGone, true shows the view. The default badge is therefore
            // visible only when getDefaultAddress is 1.
            if (item.getDefaultAddress() == 1) {
                helper.setGone(R.id.receiving_default_tv, true);
            } else {
                helper.setGone(R.id.receiving_default_tv, false);
            }

            // Registers taps on the modify link so they reach onItemChildClick instead of
            // onItemClick.
            helper.addOnClickListener(R.id.address_modify_tv);

            if (opType == OP_TYPE_SELECT) {
                helper.setGone(R.id.address_select_iv, true);
                // Rows are matched to the passed-in address by id rather than by object reference.
                if (select != null && select.getId() == item.getId()) {
                    helper.setImageResource(R.id.address_select_iv, R.mipmap.address_selected);
                } else {
                    helper.setImageResource(R.id.address_select_iv, R.mipmap.address_unselected);
                }
            } else {
                helper.setGone(R.id.address_select_iv, false);
            }
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                case R.id.address_modify_tv:
                    Intent toModify = new Intent(AddressesActivity.this, ModifyAddressActivity.class);
                    // The tapped Address is handed to the modify screen as the "data" extra.
                    toModify.putExtra("data", (Address) adapter.getData().get(position));
                    startActivityForResult(toModify, AppConstants.REQUEST_CODE_MODIFY_ADDRESS);
                    break;
            }
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            // In normal mode a row tap does nothing. Only select mode returns the tapped address
            // and closes the screen.
            if (opType == OP_TYPE_SELECT) {
                Intent intent = new Intent();
                intent.putExtra("result", (Serializable) mData.get(position));
                setResult(RESULT_CODE_SELECT_OK, intent);
                finish();
            }

        }
    }
}
