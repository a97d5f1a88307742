/*
 * Shows one product's detail page from the shop and goods passed in the intent, then fetches the
 * full goods record by its id and renders it into a list. The list header holds a cover banner,
 * name, price range, an optional struck-through market price, the sold count and feature tags, and
 * the list rows are the detail images. The buy and add-to-cart buttons act at once when the goods
 * has at most one spec; otherwise they open the spec and price dialog, whose callbacks reload the
 * cart icon or start order confirmation. The goods field starts as the intent copy and is replaced
 * by the fetched record, so a click handled before the response arrives uses the intent copy. A
 * main-thread subscriber reloads the cart icon whenever a TrolleyGoodsNumUpdateEvent is delivered.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.TrolleyRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.ListDataRes;
import com.renrafen.jjgj.net.entity.Goods;
import com.renrafen.jjgj.net.entity.GoodsSpecGroup;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.req.TrolleyAddReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.adapter.GoodsBannerViewHolder;
import com.renrafen.jjgj.ui.component.ShoppingCarIcon;
import com.renrafen.jjgj.ui.dialog.StoreGoodsPriceDialogHelper;
import com.renrafen.jjgj.ui.event.TrolleyGoodsNumUpdateEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.SmartAppUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.utils.error.ErrorCodeEnum;
import com.ms.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_goods)
public class GoodsActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.goods_desc_rv)
    private RecyclerView goods_desc_rv;

    /**
     * Built only at the end of onCreate, after initView has registered dialog callbacks that use
     * it, so those callbacks check it for null.
     */
    private ShoppingCarIcon shoppingCarIcon;
    /**
     * Holds the list header's views; they are injected in initView and filled by initData on each
     * successful detail response.
     */
    private HeaderViewHolder headerViewHolder = new HeaderViewHolder();
    private GoodsActivity.GoodsImageAdapter goodsImageAdapter;

    private ShopRepository shopRepository;
    private TrolleyRepository trolleyRepository;

    private StoreGoodsPriceDialogHelper storeGoodsPriceDialogHelper;

    /**
     * Only passed on to ConfirmOrderActivity; nothing here reads its contents.
     */
    private Shop shop;
    /**
     * Starts as the intent extra and is overwritten by the fetched detail, so every later click
     * and cart request uses the newest copy available.
     */
    private Goods goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shop = (Shop) getIntent().getSerializableExtra("shop");

        // The goods extra must be present, because its id is read straight away to request the
        // detail.
        goods = (Goods) getIntent().getSerializableExtra("goods");

        shopRepository = new ShopRepository();

        trolleyRepository = new TrolleyRepository();

        // Runs before requestData so the adapter, header views and dialog exist by the time the
        // response is rendered.
        initView();

        requestData(goods.getId());

        shoppingCarIcon = new ShoppingCarIcon(this);

        shoppingCarIcon.build();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the activity comes back to the foreground with the spec dialog still open, the
        // dialog is closed and a sticky cart-count event is posted so subscribers, this activity
        // included, reload the count.
        if (storeGoodsPriceDialogHelper != null) {
            if (storeGoodsPriceDialogHelper.isShowing()) {
                storeGoodsPriceDialogHelper.close();
                EventBus.getDefault().postSticky(new TrolleyGoodsNumUpdateEvent());
            }
        }
    }

    private void initView() {

        // The adapter starts with no data; rows appear only after initData supplies the image
        // list.
        goodsImageAdapter = new GoodsActivity.GoodsImageAdapter();

        goods_desc_rv.setLayoutManager(new LinearLayoutManager(this));

        goodsImageAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        goods_desc_rv.setAdapter(goodsImageAdapter);

        // Inflated without a parent and bound by injecting the holder's annotated fields, so the
        // holder's views are usable only after this injection.
        View headerView = LayoutInflater.from(this).inflate(R.layout.rv_goods_header, null);

        x.view().inject(headerViewHolder, headerView);

        // Header and footer belong to the adapter, so they scroll together with the image rows.
        goodsImageAdapter.setHeaderView(headerView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.rv_footer, null);

        goodsImageAdapter.setFooterView(footerView);

        storeGoodsPriceDialogHelper = new StoreGoodsPriceDialogHelper(this);

        // After the dialog adds to the cart, only the icon count is reloaded; the returned trolley
        // list is not used.
        storeGoodsPriceDialogHelper.setTrolleyAddCallBack(new StoreGoodsPriceDialogHelper.TrolleyAddCallBack() {
            @Override
            public void callback(List<ShopTrolley> trolleyList) {
                if (shoppingCarIcon != null) {
                    shoppingCarIcon.notifyReLoadData();
                }
            }
        });

        // Sends the same extras as the direct buy path in onClickEvent, but with the spec and
        // quantity chosen in the dialog instead of the first spec and 1.
        storeGoodsPriceDialogHelper.setBuyNowCallBack(new StoreGoodsPriceDialogHelper.BuyNowCallBack() {
            @Override
            public void callback(GoodsSpecGroup goodsSpec, int goodsNum) {
                Intent intent1 = new Intent(GoodsActivity.this, ConfirmOrderActivity.class);
                intent1.putExtra("shop", shop);
                intent1.putExtra("goods", goods);
                intent1.putExtra("spec", goodsSpec);
                intent1.putExtra("goodsNum", goodsNum);
                intent1.putExtra("from", "GoodsActivity");
                startActivityForResult(intent1, AppConstants.REQUEST_CODE_CONFIRM_ORDER);
            }
        });
    }

    private void requestData(long id) {

        // Success with a zero code and non-null data replaces goods and renders it; a zero code
        // with null data, or any other code, only shows a toast and leaves the page as it is.
        shopRepository.getGoodsDetail(id, new ResponseCallback<DataRes<Goods>>() {
            @Override
            public void onSuccess(DataRes<Goods> goodsDataRes) {
                if (goodsDataRes.code == 0 && goodsDataRes.data != null) {
                    goods = goodsDataRes.data;
                    initData(goodsDataRes.data);
                } else {
                    ToastCenterUtil.toast(GoodsActivity.this, "数据返回错误，请稍后重试");
                }

            }

            @Override
            public void onFail(CommonRes errorRes) {
                // A non-null error body means the server answered: its message is shown and its
                // code is mapped to an ErrorCodeEnum.
                if (errorRes != null) {

                    ToastCenterUtil.toast(GoodsActivity.this, errorRes.msg);

                    ErrorCodeEnum errorEnum = SmartAppUtils.getErrorCodeEnumByCode(errorRes.code);

                    // Only E6001404 closes the page; any other mapped code leaves the page open
                    // after the toast.
                    switch (errorEnum) {
                        case E6001404:
                            finish();
                            break;
                        default:
                            break;
                    }
                } else {
                    // A null error body is treated as a network failure, and 1500 ms is passed to
                    // the dialog's finish.
                    networkErrorDialog.show();
                    networkErrorDialog.finish(1500L);
                }
            }
        });

    }

    private void initData(Goods goods) {

        if (goods == null) return;

        // With no cover list the banner is given an empty page list.
        List<String> bannerList = new ArrayList<>();

        if (goods != null && goods.getGoodsCoversList() != null) {
            bannerList.addAll(goods.getGoodsCoversList());
        }

        headerViewHolder.top_banner.updateBannerStyle(2);
        // The banner is set up again on every render and does not auto-play; the user swipes
        // through the covers.
        headerViewHolder.top_banner.setAutoPlay(false);
        headerViewHolder.top_banner.setPages(bannerList, new GoodsBannerViewHolder(R.mipmap.default_rectangle));
        headerViewHolder.top_banner.start();

        headerViewHolder.goods_name_tv.setText(goods.getGoodsName());

        if (goods != null && goods.getGoodsImagesList() != null) {
            // Replaces the image rows, then marks loading as finished with the load-more view
            // gone, since all images arrive in one response.
            goodsImageAdapter.setNewData(goods.getGoodsImagesList());
            goodsImageAdapter.loadMoreEnd(true);
        }


        // The range is shown with every "~" turned into "-", so "10~20" is displayed as "10-20".
        headerViewHolder.goods_price_tv.setText(goods.getGoodsPriceRange().replaceAll("~", "-"));

        // A market price is considered only when the goods has exactly one spec config and exactly
        // one spec.
        if (goods.getSpecConfig() != null &&
                goods.getSpecs() != null &&
                goods.getSpecConfig().size() == 1 &&  //  有且只有1个规则信息时才进行计算
                goods.getSpecs().size() == 1) {    //  有且只有1个规格商品信息时才进行计算

            GoodsSpecGroup goodsSpecGroup = goods.getSpecs().get(0);
            // The market price is shown only when it is positive and higher than the spec price,
            // so market 1500 with price 1200 shows it, while 1200 with 1200 leaves the view as the
            // layout defines it.
            if (goodsSpecGroup != null && goodsSpecGroup.getSpecMarketPrice() > 0) {
                if (goodsSpecGroup.getSpecMarketPrice() > goodsSpecGroup.getSpecPrice()) {
                    headerViewHolder.goods_market_price_tv.setText("市场价 " + StringUtil.priceF2YStr(goodsSpecGroup.getSpecMarketPrice()));
                    headerViewHolder.goods_market_price_tv.setVisibility(View.VISIBLE);
                }
            }

        }
        // Strike-through is applied whenever the view ends up with non-blank text, rather than
        // being tied to the branch above.
        if (headerViewHolder.goods_market_price_tv.getText().toString().trim().length() > 0) {
            headerViewHolder.goods_market_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A count of 0 hides the view, while 25 shows the sold label followed by 25.
        if (goods.getGoodsSoldCount() > 0) {
            headerViewHolder.goods_sold_tv.setText("已售" + goods.getGoodsSoldCount());
            headerViewHolder.goods_sold_tv.setVisibility(View.VISIBLE);
        } else {
            headerViewHolder.goods_sold_tv.setVisibility(View.GONE);
        }


        // Cleared first so a second render does not add a second set of tags.
        headerViewHolder.goods_features_ll.removeAllViews();

        if (goods.getGoodsFeaturesList() != null) {

            // Sizes are converted once outside the loop; the text size is already in pixels, so
            // setTextSize below uses COMPLEX_UNIT_PX to avoid scaling it a second time.
            int textSize = AutoSizeUtils.sp2px(this, 18);
            int paddingLeft = AutoSizeUtils.dp2px(this, 10);
            int paddingRight = AutoSizeUtils.dp2px(this, 10);
            int marginSize = AutoSizeUtils.dp2px(this, 7);
            int paddingTop = AutoSizeUtils.dp2px(this, 1);
            int paddingBottom = AutoSizeUtils.dp2px(this, 1);

            for (int i = 0; i < goods.getGoodsFeaturesList().length; i++) {
                TextView textView_stock = new TextView(getApplication());
                textView_stock.setText(goods.getGoodsFeaturesList()[i]);
                textView_stock.setTextColor(getResources().getColor(R.color.colorWhite));
                textView_stock.setBackgroundResource(R.drawable.goods_attr_bg);
                textView_stock.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView_stock.setGravity(Gravity.CENTER);
                textView_stock.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                textView_stock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // These parameters are passed to addView, so each tag is vertically centred with a
                // 7 dp gap on its right.
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp2.setMargins(0, 0, marginSize, 0);
                lp2.gravity = Gravity.CENTER_VERTICAL;
                headerViewHolder.goods_features_ll.addView(textView_stock, lp2);
            }

        }


    }

    /**
     * Bound through xUtils to the back, add-to-cart and buy buttons; the view id selects the
     * action.
     */
    @Event(value = {R.id.back_iv, R.id.add_shopping_cart_btn, R.id.buy_btn}, type = View.OnClickListener.class)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.buy_btn:
                // With zero or one spec the order goes straight through with quantity 1. With no
                // spec, no spec is passed on.
                boolean buyNow = goods.getSpecs() == null || goods.getSpecs().size() <= 1;
                if (buyNow) {
                    Intent intent1 = new Intent(GoodsActivity.this, ConfirmOrderActivity.class);
                    intent1.putExtra("shop", shop);
                    intent1.putExtra("goods", goods);
                    intent1.putExtra("spec", goods.getSpecs() == null || goods.getSpecs().isEmpty() ? null : goods.getSpecs().get(0));
                    intent1.putExtra("goodsNum", 1);
                    intent1.putExtra("from", "GoodsActivity");
                    startActivityForResult(intent1, AppConstants.REQUEST_CODE_CONFIRM_ORDER);
                } else {
                    // The second argument is the only difference from the cart path's show(goods);
                    // a purchase made in the dialog returns through the BuyNowCallBack set in
                    // initView.
                    storeGoodsPriceDialogHelper.show(goods, true);
                    // The button ignores clicks for 100 ms after opening the dialog, so a quick
                    // double tap does not open it twice.
                    view.setClickable(false);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                        }
                    }, 100);
                }
                break;
            case R.id.add_shopping_cart_btn:
                // Zero or one spec adds one unit of the first spec directly. With no spec, no spec
                // array is sent.
                boolean addToCard = goods.getSpecs() == null || goods.getSpecs().size() <= 1;
                if (addToCard) {
                    String[] specs = goods.getSpecs() == null || goods.getSpecs().isEmpty() ? null : goods.getSpecs().get(0).getUsageSpecArray();
                    addTrolley(1, specs);
                } else {
                    // Here the dialog's add result comes back through the TrolleyAddCallBack set
                    // in initView, which reloads the cart icon.
                    storeGoodsPriceDialogHelper.show(goods);
                    view.setClickable(false);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                        }
                    }, 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds count units of the current goods with the given spec array, which may be null, and
     * reloads the cart icon only when the response code is 0.
     */
    private void addTrolley(int count, String[] specs) {
        TrolleyAddReq req = new TrolleyAddReq();
        req.setGoodsId(goods.getId());
        req.setCount(count);
        req.setSpecs(specs);
        trolleyRepository.trolleyAdd(req, new ResponseCallback<ListDataRes<ShopTrolley>>() {
            @Override
            public void onSuccess(ListDataRes<ShopTrolley> trolleyListDataRes) {
                if (trolleyListDataRes.code == 0) {
                    ToastCenterUtil.toast(GoodsActivity.this, "购物车添加成功，商品将在购物车中等待您");
                    shoppingCarIcon.notifyReLoadData();
                } else {
                    ToastCenterUtil.toast(GoodsActivity.this, "购物车添加失败");
                }
            }

            @Override
            public void onFail(CommonRes errorRes) {
                // The error body is ignored, and every failure is shown as a network error.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    /**
     * Runs on the main thread because it touches the cart icon view; it includes the sticky event
     * posted from onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void trolleyGoodsNumUpdateEvent(TrolleyGoodsNumUpdateEvent event) {
        // 购物车商品总数修改后的事件订阅
        if (shoppingCarIcon != null) {
            shoppingCarIcon.notifyReLoadData();
        }
    }

    /**
     * Its fields stay null until initView injects them from the inflated header layout.
     */
    private class HeaderViewHolder {
        @ViewInject(R.id.top_banner)
        private Banner top_banner;
        @ViewInject(R.id.goods_name_tv)
        private TextView goods_name_tv;
        @ViewInject(R.id.goods_price_tv)
        private TextView goods_price_tv;
        @ViewInject(R.id.goods_market_price_tv)
        private TextView goods_market_price_tv;
        @ViewInject(R.id.goods_sold_tv)
        private TextView goods_sold_tv;
        @ViewInject(R.id.goods_features_ll)
        private LinearLayout goods_features_ll;
    }

    /**
     * Shows one detail image per row; a null URL skips loading, and any other URL goes to
     * ImagManager's full-width, auto-height loader.
     */
    private class GoodsImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public GoodsImageAdapter() {
            super(R.layout.goods_image_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String imageUrl) {

            ImageView iv = helper.getView(R.id.iv);

            if (imageUrl != null) {
                ImagManager.loadImgWithFullWidthAutoHeight(GoodsActivity.this, imageUrl, iv);
            }

        }
    }


}
