/*
 * Shows one shop's storefront: a header with cover, name, opening state, hours and distance, a
 * left column of goods groups, and a right column where each group lists its goods. onCreate takes
 * the shop either from a JSON jump extra (only its id is used) or a serialized Shop, wires both
 * lists in initView, then fetches the shop home in loadData; with a jump extra the header waits
 * for that response. Both lists hold the same Group objects and check flags, so a tap on the left
 * scrolls the right list and scrolling the right list marks and scrolls the left one. Goods rows
 * add one unit straight to the trolley or open a spec dialog, and either way the cart icon is
 * reloaded.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.TrolleyRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.ListDataRes;
import com.renrafen.jjgj.net.entity.Goods;
import com.renrafen.jjgj.net.entity.GoodsSpecGroup;
import com.renrafen.jjgj.net.entity.Group;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.net.entity.ShopJumpExtra;
import com.renrafen.jjgj.net.entity.ShopPhone;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.req.TrolleyAddReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.component.ShoppingCarIcon;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.dialog.StoreGoodsPriceDialogHelper;
import com.renrafen.jjgj.ui.dialog.area.LineAreaItemDecoration;
import com.renrafen.jjgj.ui.event.TrolleyGoodsNumUpdateEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.TopSmoothScroller;
import com.renrafen.jjgj.utils.LocationUtils;
import com.renrafen.jjgj.widget.MyProgressDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import map.baidu.ar.utils.DistanceByMcUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shop)
public class ShopActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.left_rv)
    private RecyclerView left_rv;
    @ViewInject(R.id.right_rv)
    private RecyclerView right_rv;
    @ViewInject(R.id.shop_distance_tv)
    private TextView shop_distance_tv;
    @ViewInject(R.id.shop_icon_iv)
    private ImageView shop_icon_iv;
    @ViewInject(R.id.shop_name_tv)
    private TextView shop_name_tv;
    @ViewInject(R.id.shop_opening_iv)
    private ImageView shop_opening_iv;

    @ViewInject(R.id.open_time_tv)
    private TextView open_time_tv;

    private ShopRepository shopRepository;
    private LinearLayoutManager leftLlm;
    private LinearLayoutManager rightLlm;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * Null until known: set from the intent extra, or from the first successful shop home response
     * when started by a jump extra. The click handlers and the location listener read it.
     */
    private Shop shop;
    /**
     * Index of the right list's first visible row that was last synced to the left list; -1 means
     * not yet synced and lets the first scroll event through.
     */
    private int rightPosition = -1;
    /**
     * The first onResume follows onCreate, where the cart icon was just built, so only later
     * resumes reload it.
     */
    private boolean firstInitFlag = true;
    private ShoppingCarIcon shoppingCarIcon;
    private TrolleyRepository trolleyRepository;
    private StoreGoodsPriceDialogHelper storeGoodsPriceDialogHelper;
    private MyProgressDialog myProgressDialog;

    private String jumpExtra;

    /**
     * Parsed form of jumpExtra; only its id is read, in loadData.
     */
    private ShopJumpExtra shopJumpExtra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-blank jump extra wins over a Shop passed as "data"; exactly one of them must lead
        // to a usable id or the screen closes.
        jumpExtra = getIntent().getStringExtra("key_jump_extra");

        if (!StringUtils.isTrimEmpty(jumpExtra)) {
            // A parse failure is caught and leaves shopJumpExtra null, which the check below turns
            // into a toast and finish.
            try {
                shopJumpExtra = GsonUtils.fromJson(jumpExtra, ShopJumpExtra.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (shopJumpExtra == null) {
                ToastCenterUtil.toast(this, "首页配置错误");
                finish();
                // Returning right after finish stops the rest of the setup from running on a
                // closing screen.
                return;
            }
        } else {
            shop = (Shop) getIntent().getSerializableExtra("data");
            if (shop == null) {
                ToastCenterUtil.toast(this, "商店不存在");
                finish();
                return;
            }
        }

        // Created before any goods row exists, because GoodsAdapter opens it on the spec button.
        storeGoodsPriceDialogHelper = new StoreGoodsPriceDialogHelper(this);
        storeGoodsPriceDialogHelper.setTrolleyAddCallBack(new StoreGoodsPriceDialogHelper.TrolleyAddCallBack() {
            @Override
            public void callback(List<ShopTrolley> shopTrolleyList) {
                // A null list is treated as a failed add, so no refresh event is posted.
                if (shopTrolleyList != null) {
                    // Sticky, so trolleyGoodsNumUpdateEvent can still receive it and reload the
                    // cart icon.
                    EventBus.getDefault().postSticky(new TrolleyGoodsNumUpdateEvent());
                }
            }
        });

        shopRepository = new ShopRepository();
        trolleyRepository = new TrolleyRepository();

        // Must run before initData, since loadData writes into the adapters made here.
        initView();

        shoppingCarIcon = new ShoppingCarIcon(this);
        shoppingCarIcon.build();
        // If create throws, locationUtils stays null and starLocation does nothing, so the
        // distance line is never written.
        try {
            locationUtils = LocationUtils.create(this, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after locationUtils is set, because initBriefData starts location at once when the
        // shop came from the intent.
        initData();

        // The spinner is shown for a fixed 500 ms, independent of when the shop home request
        // returns.
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "");
        myProgressDialog.show();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so closing the dialog is posted back
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myProgressDialog != null) {
                            myProgressDialog.finish("");
                        }
                    }
                });
            }
        }, 500);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (firstInitFlag) {
            firstInitFlag = false;
        } else {
            if (shoppingCarIcon != null) {
                shoppingCarIcon.notifyReLoadData();
            }
        }
    }

    private void initView() {
        leftAdapter = new LeftAdapter();
        leftLlm = new LinearLayoutManager(this);
        left_rv.setLayoutManager(leftLlm);
        left_rv.addItemDecoration(new LineAreaItemDecoration(this, 1.0f));
        left_rv.setAdapter(leftAdapter);

        rightAdapter = new RightAdapter();
        rightLlm = new LinearLayoutManager(this);
        right_rv.setLayoutManager(rightLlm);
        right_rv.setAdapter(rightAdapter);
        right_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change; findFirstVisibleItemPosition gives -1 when no
                // row is shown, which the >= 0 test below skips.
                int position = rightLlm.findFirstVisibleItemPosition();
                // Only a new top group, or the unsynced state, starts a sync: while the user
                // scrolls inside group 3, rightPosition stays 3 and nothing is redone.
                if (rightPosition != position || rightPosition == -1) {
                    rightPosition = position;

                    if (rightPosition >= 0) {
                        Group group = rightAdapter.getData().get(rightPosition);
                        //左侧同步选中
                        List<Group> leftData = leftAdapter.getData();
                        for (int i = 0; i < leftData.size(); i++) {
                            Group leftGroup = leftData.get(i);
                            // Matched by id, while LeftAdapter.onItemClick matches by reference;
                            // both work because the two lists hold the same Group objects.
                            if (group.getId() == leftGroup.getId()) {
                                leftGroup.check.set(true);
                                leftAdapter.notifyItemChanged(i);
                            } else {
                                // Only rows whose flag actually changes are redrawn.
                                if (leftGroup.check.get()) {
                                    leftGroup.check.set(false);
                                    leftAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                        //左滚动
                        LinearSmoothScroller linearSmoothScroller = new TopSmoothScroller(ShopActivity.this);
                        // The left list is scrolled to the same index, which works because both
                        // lists are filled from one group list in the same order.
                        linearSmoothScroller.setTargetPosition(rightPosition);
                        leftLlm.startSmoothScroll(linearSmoothScroller);
                    }
                }
            }
        });

    }

    /**
     * Fills the header from a known shop and then starts location, so distance is only worked out
     * once shop is set.
     */
    private void initBriefData(Shop shop) {
        // Without a cover the icon view keeps whatever the layout shows.
        if (shop.getShopMainCover() != null) {
            ImagManager.loadCenterCropRoundCornersImg(this, ParamsTool.addSuffixShopIcon(shop.getShopMainCover()), shop_icon_iv, 25);
        }
        shop_name_tv.setText(shop.getShopName());

        // INVISIBLE rather than GONE keeps the badge's space in the header.
        if (shop.isOpening()) {
            shop_opening_iv.setVisibility(View.VISIBLE);
        } else {
            shop_opening_iv.setVisibility(View.INVISIBLE);
        }
        open_time_tv.setText("营业时间 " + shop.getShopOpeningStart() + "-" + shop.getShopOpeningEnd());

        // Each call starts location again; with a jump extra this happens once the shop home
        // response arrives.
        starLocation();
    }

    private void initData() {
        // With a Shop from the intent the header fills at once; with a jump extra it is filled in
        // loadData's success path.
        if (shop != null) {
            initBriefData(shop);
        }
        loadData();
    }

    /******************************************* onClick ***************************************************/
    @Event(value = {R.id.query_iv, R.id.contact_store_tv})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.query_iv:
                Intent intent = new Intent(ShopActivity.this, ShopGoodsQueryActivity.class);
                // The search opens only once the shop is known, either from the intent or from a
                // finished home request.
                if (shop == null) {
                    return;
                }
                intent.putExtra("shop", shop.toBrief());
                startActivity(intent);
                break;
            case R.id.contact_store_tv:
                // Nothing opens when the shop is unknown or has no phone numbers.
                if (shop == null || shop.getPhoneList() == null || shop.getPhoneList().size() <= 0) {
                    return;
                }

                // Kept in a field so the row listener below can dismiss the same dialog it belongs
                // to.
                bottomDialog = DialogHelper.shopPhoneBottomDialog(this, shop.getPhoneList(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.ll1:
                                // Rows ll1, ll2 and ll3 dial the first, second and third number;
                                // each checks the list is long enough, so with two numbers ll3
                                // only closes the dialog.
                                if (shop != null && shop.getShopPhone() != null && shop.getPhoneList().size() >= 1) {
                                    // ACTION_DIAL opens the dialer with the number filled in; the
                                    // user still places the call.
                                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getPhoneList().get(0).getPhone()));
                                    startActivity(intent2);
                                }
                                // The dialog closes whether or not a number was dialled.
                                if (bottomDialog != null) {
                                    bottomDialog.dismiss();
                                }
                                break;
                            case R.id.ll2:
                                if (shop != null && shop.getShopPhone() != null && shop.getPhoneList().size() >= 2) {
                                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getPhoneList().get(1).getPhone()));
                                    startActivity(intent2);
                                }
                                if (bottomDialog != null) {
                                    bottomDialog.dismiss();
                                }
                                break;
                            case R.id.ll3:
                                if (shop != null && shop.getShopPhone() != null && shop.getPhoneList().size() >= 3) {
                                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getPhoneList().get(2).getPhone()));
                                    startActivity(intent2);
                                }
                                if (bottomDialog != null) {
                                    bottomDialog.dismiss();
                                }
                                break;
                            case R.id.cancel_bt:
                                if (bottomDialog != null) {
                                    bottomDialog.dismiss();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
        }
    }


    /**
     * Lists group names; tapping one marks it alone and jumps the right list to that group's row.
     */
    private class LeftAdapter extends BaseQuickAdapter<Group, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        public LeftAdapter() {
            // Starts with no data; setLeftData fills it after the shop home request.
            super(R.layout.group_item, null);
            setOnItemClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Group item) {
            helper.setText(R.id.name_tv, item.getGoodsGroupName());
            // Only the check flag decides the marker and text colour, so every change to it must
            // be followed by notifyItemChanged.
            if (item.check.get()) {
                helper.setVisible(R.id.select_iv, true);
                helper.setTextColor(R.id.name_tv, getResources().getColor(R.color.colorShopGroupTextSelected));
            } else {
                helper.setVisible(R.id.select_iv, false);
                helper.setTextColor(R.id.name_tv, getResources().getColor(R.color.colorShopGroupTextNormal));
            }
        }


        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Group group = (Group) adapter.getData().get(position);
            for (int i = 0; i < getData().size(); i++) {
                Group check = getData().get(i);
                // Compared by reference: only the tapped Group object is marked.
                if (check == group) {
                    check.check.set(true);
                    notifyItemChanged(i);
                } else {
                    if (check.check.get()) {
                        check.check.set(false);
                        notifyItemChanged(i);
                    }
                }
            }

            if (position >= 0) {
                // Jumps without animation and puts the group's top edge at the top of the right
                // list.
                rightLlm.scrollToPositionWithOffset(position, 0);
            }
        }
    }


    /**
     * Each row is one group holding a nested vertical list of that group's goods.
     */
    private class RightAdapter extends BaseQuickAdapter<Group, BaseViewHolder> {
        public RightAdapter() {
            super(R.layout.shop_group_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Group item) {
            RecyclerView rv = helper.getView(R.id.shop_rv);
            // A new adapter and layout manager are made on every bind, so a recycled row never
            // keeps the previous group's goods or scroll state.
            GoodsAdapter goodsAdapter = new GoodsAdapter();
            LinearLayoutManager llm = new LinearLayoutManager(getApplication());
            rv.setLayoutManager(llm);
            rv.setAdapter(goodsAdapter);
            goodsAdapter.setNewData(item.getGoodsList());
        }
    }

    private void setLeftData(List<Group> list) {
        leftAdapter.setNewData(list);
        // loadMoreEnd(true) ends loading and hides the footer; the whole group list comes in one
        // response.
        leftAdapter.loadMoreEnd(true);
    }

    private void setRightData(List<Group> list) {
        rightAdapter.setNewData(list);
        rightAdapter.loadMoreEnd(true);
    }

    /**
     * 获取商店首页数据
     */
    private void loadData() {
        // Load more is off while the request runs and is turned back on in both callbacks.
        leftAdapter.setEnableLoadMore(false);
        rightAdapter.setEnableLoadMore(false);

        Long id;

        // onCreate only gets this far when one of shop and shopJumpExtra is set, so one branch
        // always yields the id.
        if (shop != null) {
            id = shop.getId();
        } else {
            id = shopJumpExtra.getId();
        }

        shopRepository.getShopHome(id, new ResponseCallback<DataRes<Shop>>() {
            @Override
            public void onSuccess(DataRes<Shop> res) {
                // Code 0 is success; other codes go to checkTokenExpire in the base class.
                if (res.code == 0) {
                    // Only a jump-extra start has no shop yet; a shop from the intent is not
                    // replaced by the response.
                    if (shop == null) {
                        shop = res.data;
                        initBriefData(shop);
                    }

                    // The first group is pre-checked so the left column opens with a selection; an
                    // empty or null list leaves none.
                    if (res.data.getGroups() != null && res.data.getGroups().size() > 0) {
                        res.data.getGroups().get(0).check.set(true);
                    }
                    // The same list goes to both adapters, so a check flag set through one is seen
                    // by the other.
                    setLeftData(res.data.getGroups());
                    setRightData(res.data.getGroups());
                } else {
                    checkTokenExpire(res.code);
                }
                leftAdapter.setEnableLoadMore(true);
                rightAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onFail(CommonRes res) {
                // networkErrorDialog comes from the base class; it is shown, then finish(1500) is
                // called on it.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                leftAdapter.setEnableLoadMore(true);
                rightAdapter.setEnableLoadMore(true);
            }
        });
    }

    /**
     * Binds one goods row inside a group and routes taps on its details area, add button and spec
     * button.
     */
    private class GoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
        public GoodsAdapter() {
            super(R.layout.shop_goods_item, null);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, Goods item) {
            ImageView goods_iv = helper.getView(R.id.goods_iv);
            // Goods without a cover show the default square image.
            if (item.getGoodsCover() != null) {
                ImagManager.loadCenterCropRoundCornersImg(mContext, ParamsTool.addSuffixGoodsItem(item.getGoodsCover()), goods_iv, 4);
            } else {
                goods_iv.setImageResource(R.mipmap.default_square);
            }

            helper.setText(R.id.goods_name_tv, item.getGoodsName());

            helper.setText(R.id.goods_sold_tv, "已售" + item.getGoodsSoldCount());

            LinearLayout goods_attr_ll = helper.getView(R.id.goods_attr_ll);

            // Rows are recycled, so tags from the previous goods must be removed before the new
            // ones are added.
            goods_attr_ll.removeAllViews();

            if (item.getGoodsFeaturesList() != null) {
                for (int i = 0; i < item.getGoodsFeaturesList().length; i++) {
                    // One tag per feature string; padding and margins are raw pixels and the text
                    // size is 13 sp.
                    TextView textView = new TextView(ShopActivity.this.getApplication());
                    textView.setText(item.getGoodsFeaturesList()[i]);
                    textView.setTextColor(getResources().getColor(R.color.colorShopGoodsAttr));
                    textView.setBackgroundResource(R.drawable.shop_goods_attr);
                    textView.setTextSize(13);
                    textView.setPadding(10, 1, 9, 1);
                    LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The first tag sits flush left; each later one gets a 10 px gap before it.
                    if (i == 0) {
                        textViewParams.setMargins(0, 0, 0, 0);
                    } else {
                        textViewParams.setMargins(10, 0, 0, 0);
                    }
                    goods_attr_ll.addView(textView, textViewParams);
                }
            }

            // setGone(id, true) shows the view; a flag of exactly 1 shows the internal-supply icon
            // and null or other values hide it.
            if (item.getInternalSupplyFlag() != null && item.getInternalSupplyFlag() == 1) {
                helper.setGone(R.id.internal_goods_iv, true);
            } else {
                helper.setGone(R.id.internal_goods_iv, false);
            }

            //商品价格
            String priceStr = item.getGoodsPriceRange();
            // A range shows only its lower end: "12.00 ~ 30.00" becomes "12.00". A price without
            // "~", or null, is shown as is.
            if (priceStr != null && priceStr.contains("~")) {
                priceStr = priceStr.substring(0, priceStr.indexOf("~")).trim();
                helper.setText(R.id.goods_price_tv, priceStr);
            } else {
                helper.setText(R.id.goods_price_tv, priceStr);
            }

            // Null, empty and single-entry spec lists count as one spec and get the direct add
            // button; two or more specs show the spec button and the multiple-price tag.
            boolean itemFreeSpecFlag = true;
            if (item.getSpecs() != null) {
                if (item.getSpecs().size() > 1) {
                    itemFreeSpecFlag = false;
                }
            }

            if (itemFreeSpecFlag) {
                helper.setGone(R.id.goods_add_iv, true);
                helper.setGone(R.id.goods_multiple_price_add_tv, false);
                helper.setGone(R.id.goods_multiple_price_flag_tv, false);
            } else {
                helper.setGone(R.id.goods_add_iv, false);
                helper.setGone(R.id.goods_multiple_price_add_tv, true);
                helper.setGone(R.id.goods_multiple_price_flag_tv, true);
            }

            // These three child views are registered for onItemChildClick.
            helper.addOnClickListener(R.id.goods_multiple_price_add_tv, R.id.goods_add_iv, R.id.goods_desc_rl);

        }


        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // position is an index into this group's goods list, not into the right list of
            // groups.
            Goods goods = (Goods) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.goods_desc_rl://商品描述
                    Intent intent = new Intent(ShopActivity.this, GoodsActivity.class);
                    intent.putExtra("shop", shop.toBrief());
                    intent.putExtra("goods", goods);
                    startActivity(intent);
                    break;
                case R.id.goods_multiple_price_add_tv://规格选择
                    storeGoodsPriceDialogHelper.show(goods);
                    // The button stays off for 100 ms after the dialog opens, so a quick second
                    // tap does not open it again.
                    view.setClickable(false);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setClickable(true);
                        }
                    }, 100);
                    break;
                case R.id.goods_add_iv://立即添加
                    TrolleyAddImmediate(goods);
                    break;
            }

        }

    }

    /**
     * 单规格商品立即添加
     *
     * @param goods
     */
    private void TrolleyAddImmediate(Goods goods) {
        // Adds one unit using the first spec. This is only reached from the single-spec button; a
        // goods item with null or empty specs also shows this button, and then no spec is sent.
        TrolleyAddReq trolleyAddReq = new TrolleyAddReq();
        trolleyAddReq.setGoodsId(goods.getId());
        // The direct add always adds one unit.
        trolleyAddReq.setCount(1);
        trolleyAddReq.setSpecs(goods.getSpecs() == null || goods.getSpecs().isEmpty() ? null : goods.getSpecs().get(0).getUsageSpecArray());
        trolleyRepository.trolleyAdd(trolleyAddReq, new ResponseCallback<ListDataRes<ShopTrolley>>() {
            @Override
            public void onSuccess(ListDataRes<ShopTrolley> res) {
                // Success reloads the cart icon here directly instead of posting the update event.
                if (res.code == 0) {
                    ToastCenterUtil.toast(ShopActivity.this, "购物车添加成功，商品将在购物车中等待您");
                    shoppingCarIcon.notifyReLoadData();
                } else {
                    ToastCenterUtil.toast(ShopActivity.this, "购物车添加失败");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });
    }

    /**
     * The phone dialog last built by onClickEvent; its row listener dismisses it through this
     * field.
     */
    private Dialog bottomDialog = null;

    //百度定位
    private LocationUtils locationUtils = null;

    /**
     * Distance uses the coordinates held in UserData, not the BDLocation passed in; a stored
     * latitude or longitude of exactly 0 counts as unknown and nothing is written.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (UserData.getInstance().getLatitude() == 0 ||
                    UserData.getInstance().getLongitude() == 0) {
                return;
            }

            // shop must be set by now, since location only starts from initBriefData. Shop
            // coordinates are strings; text that is not a number leaves the distance line
            // unwritten.
            if (shop.getLatitude() == null || shop.getLongitude() == null) {
                return;
            }

            LatLng currentLatLng = new LatLng(UserData.getInstance().getLatitude(), UserData.getInstance().getLongitude());
            // Parses the shop's string coordinates; a null result means they were not usable.
            LatLng startLatLng = LocationUtils.latLng(shop.getLatitude(), shop.getLongitude());
            if (startLatLng == null) {
                return;
            }

            // The result is used as metres, as the labels below show.
            double distance = DistanceByMcUtils.getDistanceByLL(
                    currentLatLng.latitude, currentLatLng.longitude,
                    startLatLng.latitude, startLatLng.longitude);
            // Truncated toward zero: 999.9 becomes 999 and is shown as "距你999m".
            int d = (int) distance;

            StringBuilder sb = new StringBuilder();
            // Below 1000 m the line shows whole metres; above that, kilometres rounded up to one
            // decimal.
            if (d < 1000) {
                sb.append("距你" + d + "m | " + shop.getShopAddress());
            } else {
                // For 1234.5 m, d is 1234, so this path gives 1.2345 km, rounded up to 1.3, and
                // the line reads "距你1.3km | " plus the address.
                BigDecimal bd = new BigDecimal(distance / 1000.0);
                sb.append("距你" + bd.setScale(1, BigDecimal.ROUND_UP).doubleValue() + "km | " + shop.getShopAddress());
            }

            shop_distance_tv.setText(sb);
        }
    };

    private void starLocation() {
        // Does nothing when LocationUtils.create failed in onCreate.
        if (locationUtils != null) {
            locationUtils.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void trolleyGoodsNumUpdateEvent(TrolleyGoodsNumUpdateEvent e) {
        if (shoppingCarIcon != null) {
            shoppingCarIcon.notifyReLoadData();
        }
    }

}
