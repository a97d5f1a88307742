/*
 * Searches one shop's goods by name and shows them in a paged list, from which an item can be
 * added to the cart or opened in detail. The shop comes from the intent. A search from the
 * keyboard or the query button resets the page counter and loads page 1. The adapter's load-more
 * callback loads whatever page mNextRequestPage holds. Each request asks for 20 items, and setData
 * replaces or appends rows and tells the adapter whether more pages may follow.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.TrolleyRepository;
import com.renrafen.jjgj.net.base.ListDataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Goods;
import com.renrafen.jjgj.net.entity.GoodsSpecGroup;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.req.ShopGoodsQueryPageReq;
import com.renrafen.jjgj.net.req.TrolleyAddReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.dialog.StoreGoodsPriceDialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shop_goods_query)
public class ShopGoodsQueryActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.query_et)
    private EditText query_et;

    @ViewInject(R.id.delete_iv)
    private ImageView delete_iv;

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    @ViewInject(R.id.none_data_tv)
    private TextView none_data_tv;

    /**
     * Page number the next load-more request asks for. initData resets it to 1 and setData
     * increments it each time a successful page is applied, so after page 1 succeeds it holds 2.
     */
    private int mNextRequestPage = 1;

    private Shop shop;
    private ShopRepository shopRepository;

    private GoodsAdapter goodsAdapter;
    private StoreGoodsPriceDialogHelper storeGoodsPriceDialogHelper;

    private TrolleyRepository trolleyRepository;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shop must be present: loadData reads its id and the detail click calls toBrief on
        // it.
        shop = (Shop) getIntent().getSerializableExtra("shop");
        shopRepository = new ShopRepository();
        trolleyRepository = new TrolleyRepository();
        initView();
    }

    private void initView() {
        storeGoodsPriceDialogHelper = new StoreGoodsPriceDialogHelper(this);


        query_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows the clear icon only while the field holds text; INVISIBLE rather than GONE
            // keeps the icon's space in the layout.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() > 0) {
                    delete_iv.setVisibility(View.VISIBLE);
                } else {
                    delete_iv.setVisibility(View.INVISIBLE);
                }
            }
        });

        query_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard search action and a hardware Enter key. Returning true
                // consumes the event so the editor runs no default action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    initData();
                    return true;
                }
                return false;
            }
        });

        goodsAdapter = new GoodsAdapter();
        // Load-more is bound to data_rv and always requests the page held in mNextRequestPage at
        // that moment.
        goodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        data_rv.setLayoutManager(linearLayoutManager);
        data_rv.setAdapter(goodsAdapter);
    }

    /**
     * Starts a fresh search. Resetting the counter before loading page 1 means setData will
     * advance it to 2 on success.
     */
    private void initData() {
        mNextRequestPage = 1;
        loadData(1);
    }

    @Event(value = {R.id.delete_iv, R.id.query_tv}, type = View.OnClickListener.class)
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.delete_iv:
                // Clearing the text fires afterTextChanged, which hides the icon; the list is not
                // reloaded.
                query_et.setText("");
                break;
            case R.id.query_tv:
                initData();
                break;
        }
    }

    /**
     * Builds the request for pageIndex with a limit of 20. A name filter is set only when the text
     * is not blank after trimming, so a blank field requests all of the shop's goods. Page 1
     * counts as a refresh.
     */
    private void loadData(final int pageIndex) {
        final boolean isRefresh = 1 == pageIndex;

        Long shopId = shop.getId();
        ShopGoodsQueryPageReq shopGoodsQueryPageReq = new ShopGoodsQueryPageReq();
        shopGoodsQueryPageReq.limit = "20";
        shopGoodsQueryPageReq.page = "" + pageIndex;
        String queryName = query_et.getText().toString();
        if (!StringUtils.isTrimEmpty(queryName)) {
            shopGoodsQueryPageReq.setQueryName(queryName);
        }

        shopRepository.getShopGoods(shopId, shopGoodsQueryPageReq, new ResponseCallback<PageDataRes<Goods>>() {
            @Override
            public void onSuccess(PageDataRes<Goods> res) {
                // On code 0 the rows are applied, and the empty-state text is shown only on a
                // refresh whose total count is zero.
                if (res.code == 0) {
                    setData(isRefresh, res.data.getList());

                    if (isRefresh) {
                        if (res.data != null && res.data.getCount() == 0) {
                            none_data_tv.setVisibility(View.VISIBLE);
                        } else {
                            none_data_tv.setVisibility(View.GONE);
                        }
                    } else {
                        none_data_tv.setVisibility(View.GONE);
                    }

                } else {
                    // A non-zero code leaves the list as it was and goes through the token check;
                    // on a later page the load-more row shows the failure.
                    checkTokenExpire(res.code);
                    if (!isRefresh)
                        goodsAdapter.loadMoreFail();
                }
                // After a refresh, load-more is re-enabled whatever code came back.
                if (isRefresh)
                    goodsAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onFail(CommonRes res) {
                // On transport failure a refresh leaves the old rows and re-enables load-more. A
                // later page marks the load-more row as failed so it can be retried.
                ToastCenterUtil.toast(ShopGoodsQueryActivity.this, "网络异常");
                if (isRefresh)
                    goodsAdapter.setEnableLoadMore(true);
                else
                    goodsAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Advances the page counter, then replaces the rows on refresh or appends a non-empty list
     * otherwise. Fewer than 20 rows ends load-more, with isRefresh passed to loadMoreEnd; 7 rows
     * ends it, for example. Exactly 20 rows allows one more request, which may return an empty
     * page and then ends.
     */
    private void setData(final boolean isRefresh, final List list) {
        mNextRequestPage++;
        final int size = list == null ? 0 : list.size();

        if (isRefresh) {
            goodsAdapter.setNewData(list);
        } else {
            if (size > 0) {
                goodsAdapter.addData(list);
            }
        }

        if (size < 20) {
            goodsAdapter.loadMoreEnd(isRefresh);
        } else {
            goodsAdapter.loadMoreComplete();
        }

    }


    /**
     * Adds one unit of a single-spec item. It uses the first spec group; with null or empty specs
     * no spec is sent.
     */
    private void TrolleyAddImmediate(Goods goods) {
        TrolleyAddReq trolleyAddReq = new TrolleyAddReq();
        trolleyAddReq.setGoodsId(goods.getId());
        trolleyAddReq.setCount(1);
        // 单规格商品 直接取第一组规格
        trolleyAddReq.setSpecs(goods.getSpecs() == null || goods.getSpecs().isEmpty() ? null : ((GoodsSpecGroup) goods.getSpecs().get(0)).getUsageSpecArray());
        trolleyRepository.trolleyAdd(trolleyAddReq,  new ResponseCallback<ListDataRes<ShopTrolley>>() {
            @Override
            public void onSuccess(ListDataRes<ShopTrolley> res) {
                if (res.code == 0) {
                    ToastCenterUtil.toast(ShopGoodsQueryActivity.this, "购物车添加成功，商品将在购物车中等待您");
                } else {
                    ToastCenterUtil.toast(ShopGoodsQueryActivity.this, "购物车添加失败");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // A failed add shows the network error dialog and closes it after 1500 ms; a reply
                // with a non-zero code only shows a toast.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });
    }


    /**
     * Binds Goods rows from shop_goods_item and handles clicks on the child views registered in
     * convert. It starts with a null list until setData supplies rows.
     */
    private class GoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {


        public GoodsAdapter() {
            super(R.layout.shop_goods_item, null);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Goods item) {
            ImageView imageView = (ImageView) helper.getView(R.id.goods_iv);
            if (item.getGoodsCover() != null) {
                ImagManager.loadCenterCropRoundCornersImg(mContext, ParamsTool.addSuffixCommonHouseItem(item.getGoodsCover()), imageView, 10);
            } else {
                imageView.setImageResource(R.mipmap.default_square);
            }

            helper.setText(R.id.goods_name_tv, item.getGoodsName());
            helper.setText(R.id.goods_sold_tv, "已售" + item.getGoodsSoldCount());

            LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.goods_attr_ll);

            // Rows are recycled, so old feature tags are removed before the current item's tags
            // are added. The first tag has no left margin and later tags get 10 px.
            linearLayout.removeAllViews();
            if (item.getGoodsFeaturesList() != null) {
                for (int i = 0; i < item.getGoodsFeaturesList().length; i++) {
                    TextView textView = new TextView(getApplication());
                    textView.setText(item.getGoodsFeaturesList()[i]);
                    textView.setTextColor(getResources().getColor(R.color.colorShopGoodsAttr));
                    textView.setBackgroundResource(R.drawable.shop_goods_attr);
                    textView.setTextSize(13);
                    textView.setPadding(10, 1, 9, 1);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (i == 0) {
                        params.setMargins(0, 0, 0, 0);
                    } else {
                        params.setMargins(10, 0, 0, 0);
                    }
                    linearLayout.addView(textView, params);
                }
            }

            // For setGone in this adapter library, true makes the view visible. The internal mark
            // shows only when the flag equals 1; null counts as not set.
            if (item.getInternalSupplyFlag() != null && item.getInternalSupplyFlag() == 1) {
                helper.setGone(R.id.internal_goods_iv, true);
            } else {
                helper.setGone(R.id.internal_goods_iv, false);
            }

            String goodsPriceRange = item.getGoodsPriceRange();
            // Only the lower bound of a range is shown: "12.5 ~ 30" becomes "12.5". A null value,
            // or one without "~", is shown as it is.
            if (goodsPriceRange != null && goodsPriceRange.contains("~")) {
                int index = goodsPriceRange.indexOf("~");
                goodsPriceRange = goodsPriceRange.substring(0, index);
                goodsPriceRange = goodsPriceRange.trim();
            }

            helper.setText(R.id.goods_price_tv, goodsPriceRange);

            // A specFlag of 0 marks a single-spec item, which gets the add icon. Any other value
            // shows the multi-price add text and flag instead.
            boolean isSimpleGoods = item.getSpecFlag() == 0;
            if (isSimpleGoods) {
                helper.setGone(R.id.goods_add_iv, true);
                helper.setGone(R.id.goods_multiple_price_add_tv, false);
                helper.setGone(R.id.goods_multiple_price_flag_tv, false);
            } else {
                helper.setGone(R.id.goods_add_iv, false);
                helper.setGone(R.id.goods_multiple_price_add_tv, true);
                helper.setGone(R.id.goods_multiple_price_flag_tv, true);
            }

            // Registering these ids routes their clicks to onItemChildClick. Hidden views keep the
            // listener but cannot be tapped.
            helper.addOnClickListener(R.id.goods_multiple_price_add_tv);
            helper.addOnClickListener(R.id.goods_add_iv);
            helper.addOnClickListener(R.id.goods_desc_rl);

        }


        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
            // position indexes the adapter's current data list, so it matches the row that was
            // tapped.
            Goods goods = (Goods) adapter.getData().get(position);

            switch (view.getId()) {
                case R.id.goods_add_iv:
                    // 添加购物车请求
                    TrolleyAddImmediate(goods);
                    break;
                case R.id.goods_multiple_price_add_tv:
                    // 多规格商品添加购物车 要显示弹框
                    storeGoodsPriceDialogHelper.show(goods);

                    // After the dialog opens, the button stays disabled for 100 ms so a quick
                    // second tap does not open it again.
                    view.setClickable(false);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                        }
                    }, 100);


                    break;
                case R.id.goods_desc_rl:
                    Intent intent = new Intent(getApplication(), GoodsActivity.class);
                    // GoodsActivity receives a brief form of the shop and the full Goods object.
                    intent.putExtra("shop", shop.toBrief());
                    intent.putExtra("goods", goods);
                    startActivity(intent);
                    break;
            }
        }
    }

}
