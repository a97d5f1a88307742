/*
 * Runs a bottom-sheet dialog where the user picks one value for each of up to five spec fields of
 * a goods and a quantity, then either adds the item to the trolley through TrolleyRepository or
 * passes the matching spec group and count to a buy-now callback. show() builds and injects the
 * dialog views on first use, and rebuilds the spec rows only when a different goods object is
 * passed. Each tag click records the chosen value in specSelectedMap and reruns
 * updateTagClickable. That method works out which values can still lead to an existing spec group,
 * enables or greys the tag views through goodsSpecMap, and shows the cover, price and stock of the
 * single matching group once every field is chosen.
 */
package com.renrafen.jjgj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.TrolleyRepository;
import com.renrafen.jjgj.net.base.ListDataRes;
import com.renrafen.jjgj.net.entity.Goods;
import com.renrafen.jjgj.net.entity.GoodsSpec;
import com.renrafen.jjgj.net.entity.GoodsSpecGroup;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.req.TrolleyAddReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.entity.GoodsSpecISelectabletem;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;
import com.jet.flowtaglayout.FlowTagLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The helper keeps one Dialog per instance and reuses it for later show() calls, so views,
 * selections and quantity survive between showings of the same goods.
 */
public class StoreGoodsPriceDialogHelper {
    private Context context;
    private Dialog dialog;

    private TrolleyAddCallBack trolleyAddCallBack = null;
    private BuyNowCallBack buyNowCallBack = null;

    @ViewInject(R.id.spec_iv)
    private ImageView spec_iv;
    @ViewInject(R.id.goods_quantity_tv)
    private TextView goods_quantity_tv;
    @ViewInject(R.id.spec_stock_tv)
    private TextView spec_stock_tv;
    @ViewInject(R.id.spec_price_tv)
    private TextView spec_price_tv;
    @ViewInject(R.id.spec_ll)
    private LinearLayout spec_ll;

    @ViewInject(R.id.spec_tip_tv)
    private TextView spec_tip_tv;

    @ViewInject(R.id.goods_quantity_minus_iv)
    private ImageView goods_quantity_minus_iv;
    @ViewInject(R.id.goods_quantity_plus_iv)
    private ImageView goods_quantity_plus_iv;

    @ViewInject(R.id.trolley_add_btn)
    private Button trolley_add_btn;

    @ViewInject(R.id.spec1_ftl)
    private FlowTagLayout spec1_ftl;
    @ViewInject(R.id.spec2_ftl)
    private FlowTagLayout spec2_ftl;
    @ViewInject(R.id.spec3_ftl)
    private FlowTagLayout spec3_ftl;
    @ViewInject(R.id.spec4_ftl)
    private FlowTagLayout spec4_ftl;
    @ViewInject(R.id.spec5_ftl)
    private FlowTagLayout spec5_ftl;

    @ViewInject(R.id.group_spec1_tv)
    private TextView group_spec1_tv;
    @ViewInject(R.id.group_spec2_tv)
    private TextView group_spec2_tv;
    @ViewInject(R.id.group_spec3_tv)
    private TextView group_spec3_tv;
    @ViewInject(R.id.group_spec4_tv)
    private TextView group_spec4_tv;
    @ViewInject(R.id.group_spec5_tv)
    private TextView group_spec5_tv;

    @ViewInject(R.id.spec1_ll)
    private LinearLayout spec1_ll;
    @ViewInject(R.id.spec2_ll)
    private LinearLayout spec2_ll;
    @ViewInject(R.id.spec3_ll)
    private LinearLayout spec3_ll;
    @ViewInject(R.id.spec4_ll)
    private LinearLayout spec4_ll;
    @ViewInject(R.id.spec5_ll)
    private LinearLayout spec5_ll;

    /**
     * When true the action button reads "立即购买" and hands the result to buyNowCallBack; when false
     * it posts a trolley add request.
     */
    private boolean buyFlag;

    // 记录商品选择的规格
    private Map<String,String> specSelectedMap = new HashMap<>();
    /**
     * Maps each spec field name to its values, keyed by the tag text, so a tag view's label can
     * look up whether it may currently be picked.
     */
    private Map<String, Map<String,GoodsSpecISelectabletem>> goodsSpecMap = new HashMap<>();

    private TrolleyRepository trolleyRepository;

    private Goods goods;

    public StoreGoodsPriceDialogHelper(Context context) {
        this.context = context;
    }

    public void show(Goods goods) {
        show(goods, false);
    }

    /**
     * The goods must be non-null, because updateTagClickable reads its specs on every call.
     */
    public void show(Goods goods, boolean buyFlag) {
        this.buyFlag = buyFlag;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.BottomDialogStyle);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_price, null);
            x.view().inject(this, view);
            // Back presses do not close the dialog; close_iv or close() has to dismiss it.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            dialog.setContentView(view);
        }

        if (trolleyRepository == null) {
            trolleyRepository = new TrolleyRepository();
        }

        if (buyFlag) {
            trolley_add_btn.setText("立即购买");
        } else {
            trolley_add_btn.setText("加入购物车");
        }

        // The check compares references, so passing the same goods object again keeps the previous
        // selection and quantity instead of rebuilding the rows.
        if (this.goods == null) {
            this.goods = goods;
            updateData(goods);
        } else if (this.goods != goods) {
            this.goods = goods;
            updateData(goods);
        }

        // Runs on every show so tag enablement and the price area match the current selection even
        // when updateData was skipped.
        updateTagClickable();

        dialog.show();
    }

    /**
     * Shows the goods-level cover and price range when no single spec group is pinned down. The
     * range must be non-null; for example "10 ~ 20" becomes "¥ 10-20" after replacing the tilde
     * and removing all spaces.
     */
    private void unSelectedWell() {
        ImagManager.loadImg(context, goods.getGoodsCover(), spec_iv);
        spec_stock_tv.setText("");

        String priceRange = goods.getGoodsPriceRange();
        priceRange = priceRange.replace("~", "-");
        priceRange = priceRange.replaceAll(" ", "");

        spec_price_tv.setText("¥ " + priceRange);
    }

    /**
     * With no spec config the spec area is hidden and the method returns early, leaving the
     * selection maps and price text as they were.
     */
    private void updateData(Goods goods) {
        if (goods.getSpecConfig() == null) {
            spec_ll.setVisibility(View.GONE);
            return;
        }

        if (goods.getSpecConfig().size() == 0) {
            spec_ll.setVisibility(View.GONE);
            return;
        }

        // Builds the prompt from every group name in order; groups "颜色" and "尺码" give "请选择  颜色
        // 尺码", with two spaces after the prefix because each name is preceded by a space.
        StringBuilder sb = new StringBuilder("请选择 ");
        for (int i=0; i<goods.getSpecConfig().size(); i++) {
            sb.append(" ");
            sb.append(goods.getSpecConfig().get(i).getSpecGroupName());
        }
        spec_tip_tv.setText(sb.toString());

        unSelectedWell();

        // Selections and item maps are reset before refilling, so choices made for a previous
        // goods cannot constrain this one.
        specSelectedMap.clear();
        goodsSpecMap.clear();

        for (GoodsSpec goodsSpec : goods.getSpecConfig()) {
            Map<String, GoodsSpecISelectabletem> map = UiUtils.convertSpec2Map(goodsSpec);

            goodsSpecMap.put(goodsSpec.getFiledName(), map);
        }

        spec_ll.setVisibility(View.VISIBLE);

        // Every child of spec_ll is cast to LinearLayout, so the layout must contain only such
        // rows; all are hidden, then updateSpec reveals the ones this goods configures.
        for (int i=0; i<spec_ll.getChildCount(); i++) {
            ((LinearLayout) spec_ll.getChildAt(i)).setVisibility(View.GONE);
        }

        if (goods.getSpecConfig().size() > 0) {
            for (int i=0; i<goods.getSpecConfig().size(); i++) {
                GoodsSpec goodsSpec = goods.getSpecConfig().get(i);

                updateSpec(goodsSpec);
            }
        }
    }

    private void clearSelected(FlowTagLayout flowTagLayout) {
        int cnt = flowTagLayout.getChildCount();
        for (int i=0; i<cnt; i++) {
            flowTagLayout.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Routes a spec to one of five fixed rows by its field name; a name outside "goodsSpec1" to
     * "goodsSpec5" matches no case and gets no row.
     */
    private void updateSpec(GoodsSpec goodsSpec) {
        switch (goodsSpec.getFiledName()) {
            case "goodsSpec1":
                spec1_ll.setVisibility(View.VISIBLE);
                group_spec1_tv.setText(goodsSpec.getSpecGroupName());
                spec1_ftl.addTags(goodsSpec.getSpecNames());

                spec1_ftl.setTagClickListener(new GoodsSpecTagClickListener(goodsSpec, spec1_ftl));
                break;
            case "goodsSpec2":
                spec2_ll.setVisibility(View.VISIBLE);
                group_spec2_tv.setText(goodsSpec.getSpecGroupName());
                spec2_ftl.addTags(goodsSpec.getSpecNames());
                spec2_ftl.setTagClickListener(new GoodsSpecTagClickListener(goodsSpec, spec2_ftl));
                break;
            case "goodsSpec3":
                spec3_ll.setVisibility(View.VISIBLE);
                group_spec3_tv.setText(goodsSpec.getSpecGroupName());
                spec3_ftl.addTags(goodsSpec.getSpecNames());
                spec3_ftl.setTagClickListener(new GoodsSpecTagClickListener(goodsSpec, spec3_ftl));
                break;
            case "goodsSpec4":
                spec4_ll.setVisibility(View.VISIBLE);
                group_spec4_tv.setText(goodsSpec.getSpecGroupName());
                spec4_ftl.addTags(goodsSpec.getSpecNames());
                spec4_ftl.setTagClickListener(new GoodsSpecTagClickListener(goodsSpec, spec4_ftl));
                break;
            case "goodsSpec5":
                spec5_ll.setVisibility(View.VISIBLE);
                group_spec5_tv.setText(goodsSpec.getSpecGroupName());
                spec5_ftl.addTags(goodsSpec.getSpecNames());
                spec5_ftl.setTagClickListener(new GoodsSpecTagClickListener(goodsSpec, spec5_ftl));
                break;
        }
    }

    /**
     * xUtils binds this handler to the four views listed in the annotation when show() injects the
     * layout.
     */
    @Event(value = {R.id.close_iv,R.id.goods_quantity_minus_iv, R.id.goods_quantity_plus_iv,
            R.id.trolley_add_btn}, type = View.OnClickListener.class)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.goods_quantity_minus_iv:
                // The quantity lives only in the TextView text, which must hold an integer; minus
                // stops at 1 and plus at 99, keeping it in the range 1 to 99.
                int count = Integer.parseInt(goods_quantity_tv.getText().toString());
                if (count <= 1) {
                    return;
                }
                goods_quantity_tv.setText("" + (--count));
                break;
            case R.id.goods_quantity_plus_iv:
                count = Integer.parseInt(goods_quantity_tv.getText().toString());
                if (count >= 99) {
                    return;
                }

                goods_quantity_tv.setText("" + (++count));
                break;
            case R.id.trolley_add_btn:
                // The button first needs a value for every configured field, then at least one
                // spec group matching those values.
                if (!selectedWell()) {
                    ToastCenterUtil.toast(context, "请选择商品属性");
                    return;
                }

                count = Integer.parseInt(goods_quantity_tv.getText().toString());

                List<GoodsSpecGroup> list = getGoodsSpecGroupList();
                if (list == null || list.size() == 0) {
                    ToastCenterUtil.toast(context, "请选择商品属性");
                    return;
                }

                // Only the first matching group is used; when every field is chosen the selection
                // normally narrows to one group.
                GoodsSpecGroup goodsSpecGroup = list.get(0);

                // The order is refused if the group has no stock or less than the requested count,
                // for example stock 3 with count 5.
                if (goodsSpecGroup.getSpecStock() <= 0 || goodsSpecGroup.getSpecStock() < count) {
                    ToastCenterUtil.toast(context, "当前商品库存不足");
                    return;
                }

                // Buy-now mode only hands the group and count to the callback; it sends no request
                // and leaves the dialog open.
                if (buyFlag) {
                    if (buyNowCallBack != null) {
                        buyNowCallBack.callback(goodsSpecGroup, count);
                    }
                    break;
                }

                TrolleyAddReq req = new TrolleyAddReq();
                req.setGoodsId(goods.getId());
                req.setCount(count);
                // Spec values go in the fixed Constants.GOODS_SPEC field order produced by
                // getSpecs.
                req.setSpecs(getSpecs());

                trolleyRepository.trolleyAdd(req, new ResponseCallback<ListDataRes<ShopTrolley>>() {
                    @Override
                    public void onSuccess(ListDataRes<ShopTrolley> res) {
                        // A response code of 0 counts as success; only then are the returned
                        // trolley entries passed on and the dialog closed.
                        if (res.code == 0) {
                            ToastCenterUtil.toast(context, "购物车添加成功，商品将在购物车中等待您");
                            if (trolleyAddCallBack != null) {
                                trolleyAddCallBack.callback(res.data);
                            }

                            close();
                        } else {
                            ToastCenterUtil.toast(context, "购物车添加失败");
                        }
                    }

                    @Override
                    public void onFail(CommonRes res) {
                        // This local dialog hides the helper's dialog field, so the spec dialog
                        // itself stays open after a network failure.
                        final NetworkErrorDialog dialog = new NetworkErrorDialog(context);
                        dialog.show();
                        dialog.finish(1500L);
                    }

                });

                break;
        }
    }

    /**
     * Safe to call before show(), since the dialog is created lazily and may still be null.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }

    public void setTrolleyAddCallBack(TrolleyAddCallBack trolleyAddCallBack) {
        this.trolleyAddCallBack = trolleyAddCallBack;
    }

    public void setBuyNowCallBack(BuyNowCallBack buyNowCallBack) {
        this.buyNowCallBack = buyNowCallBack;
    }

    /**
     * Receives the trolley list returned by a successful add request.
     */
    public interface TrolleyAddCallBack {
        void callback(List<ShopTrolley> trolleys);
    }

    /**
     * Receives the chosen spec group and quantity in buy-now mode after the stock check passes.
     */
    public interface BuyNowCallBack {
        void callback(GoodsSpecGroup goodsSpecGroup, int count);
    }

    /**
     * Resets text color and selected state on every tag except the one at pos. Each tag must be a
     * LinearLayout whose first child is the TextView holding its label.
     */
    private void  unSelectedItemButOne(FlowTagLayout flowTagLayout, int pos) {
        int cnt = flowTagLayout.getChildCount();
        for (int i=0; i<cnt; i++) {
            if (i != pos) {
                LinearLayout layout = (LinearLayout) flowTagLayout.getChildAt(i);
                TextView textView = (TextView) layout.getChildAt(0);

                textView.setTextColor(context.getResources().getColor(R.color.colorBlack));
                layout.setSelected(false);
            }
        }
    }

    /**
     * Reports whether the current goods configures the given spec field name; a null name or
     * missing config gives false.
     */
    private boolean hasSpec(String spec) {
        if (spec == null) {
            return false;
        }

        if (goods.getSpecConfig() == null) {
            return false;
        }

        for (GoodsSpec item : goods.getSpecConfig()) {
            if (item.getFiledName().equals(spec)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Folds one SGroup per configured field into a single group. Its children are the spec groups
     * matching every chosen value, and its brothers are the groups that break at most one chosen
     * value while keeping the others. For example, with groups 红S, 红M and 蓝S and only 蓝 chosen,
     * the children are {蓝S}, so 蓝 and S are enabled; the brothers add 红 as an alternative colour,
     * while M stays disabled because no 蓝M group exists.
     */
    private void updateTagClickable() {
        List<GoodsSpecGroup> oriList = goods.getSpecs();

        Map<String, SGroup> map = new HashMap<>();

        for (String spec : Constants.GOODS_SPEC) {
            // Both branches build the same SGroup; a null selected value makes the SGroup treat
            // the field as unconstrained.
            if (hasSpec(spec)) {
                if (getValue(spec) != null) {
                    map.put(spec, new SGroup(spec, getValue(spec), oriList));
                } else {
                    map.put(spec, new SGroup(spec, getValue(spec), oriList));
                }
            }
        }

        SGroup currentSG = null;
        // HashMap iteration order is unspecified, so the fold must give the same sets whatever
        // order the fields arrive in.
        for (Map.Entry<String, SGroup> sGroupEntry : map.entrySet()) {
            SGroup sg = sGroupEntry.getValue();

            if (currentSG == null) {
                currentSG = sg;
                continue;
            }

            Set<GoodsSpecGroup> children = new HashSet<>();

            // The intersection compares references, which works because every SGroup fills its
            // lists from the same goods.getSpecs() objects.
            for (int i=0; i<currentSG.childrenList.size(); i++) {
                for (int k=0; k<sg.childrenList.size(); k++) {
                    if (currentSG.childrenList.get(i) == sg.childrenList.get(k)) {
                        children.add(sg.childrenList.get(k));
                    }
                }
            }

            Set<GoodsSpecGroup> brothers = new HashSet<>();

            // Brothers of the fields folded so far survive only if they match every value chosen
            // in the new field, where a null value imposes no condition.
            for (int i=0; i<currentSG.brotherList.size(); i++) {
                GoodsSpecGroup g = currentSG.brotherList.get(i);

                boolean value = true;

                for (Map.Entry<String, String> entry : sg.filedMap.entrySet()) {
                    String key = entry.getKey();
                    String sv = entry.getValue();

                    if (sv != null) {
                        if (value && sv.equals(g.getSpec(key))) {
                            value = true;
                        } else {
                            value = false;
                        }
                    }
                }

                if (value) {
                    brothers.add(g);
                }
            }

            // Brothers of the new field survive only if they match every value already chosen in
            // the folded fields.
            for (int i=0; i<sg.brotherList.size(); i++) {
                GoodsSpecGroup g = sg.brotherList.get(i);

                boolean value = true;

                for (Map.Entry<String, String> entry : currentSG.filedMap.entrySet()) {
                    String key = entry.getKey();
                    String sv = entry.getValue();

                    if (sv != null) {
                        if (value && sv.equals(g.getSpec(key))) {
                            value = true;
                        } else {
                            value = false;
                        }
                    }
                }

                if (value) {
                    brothers.add(g);
                }
            }

            // The merged field map carries all selections forward, so the next fold checks
            // brothers against every field seen so far.
            Map<String, String> filedMap = new HashMap<>();
            filedMap.putAll(currentSG.filedMap);
            filedMap.putAll(sg.filedMap);

            currentSG = new SGroup(filedMap, brothers, children);
        }

        // A null result means the goods configures none of the GOODS_SPEC fields, so the generic
        // price area is shown and no tag states change.
        if (currentSG == null) {
            unSelectedWell();
            return;
        }

        XLog.w("可选子节点 " + currentSG.childrenList.size() + " 可选兄弟：" + currentSG.brotherList.size());

        XLog.w("可选子节点：");
        for (GoodsSpecGroup goodsSpecGroup : currentSG.childrenList) {
            XLog.w(goodsSpecGroup.toString());
        }

        XLog.w("可选兄弟：");
        for (GoodsSpecGroup goodsSpecGroup : currentSG.brotherList) {
            XLog.w(goodsSpecGroup.toString());
        }

        List<GoodsSpecGroup> groups = new ArrayList<>();
        groups.addAll(currentSG.childrenList);
        groups.addAll(currentSG.brotherList);

        // Every value starts disabled; only the two passes below can enable it.
        for (Map<String, GoodsSpecISelectabletem> items : goodsSpecMap.values()) {
            for (GoodsSpecISelectabletem si : items.values()) {
                si.setCanSelected(false);
            }
        }

        // Any value appearing in a fully matching group stays pickable, across all fields.
        for (GoodsSpecGroup goodsSpecGroup : currentSG.childrenList) {
            for (Map.Entry<String, Map<String, GoodsSpecISelectabletem>> entry : goodsSpecMap.entrySet()) {
                String filed = entry.getKey();
                Map<String, GoodsSpecISelectabletem> items = entry.getValue();

                if (goodsSpecGroup.getSpec(filed) != null) {
                    if (items.get(goodsSpecGroup.getSpec(filed)) == null) {
                        continue;
                    }
                    items.get(goodsSpecGroup.getSpec(filed)).setCanSelected(true);
                }
            }
        }

        // For each chosen field, the other values of that field taken from brother groups are
        // enabled, so the user can switch to a value that still fits the rest of the selection.
        for (Map.Entry<String, String> entry : currentSG.filedMap.entrySet()) {
            String field = entry.getKey();
            String spec = entry.getValue();

            if (spec == null) {
                continue;
            }

            for (GoodsSpecGroup goodsSpecGroup : currentSG.brotherList) {
                if (goodsSpecGroup.getSpec(field) == null) {
                    continue;
                }
                if (goodsSpecGroup.getSpec(field).equals(spec)) {
                    continue;
                }

                if (goodsSpecMap.get(field) == null) {
                    continue;
                }
                if (goodsSpecMap.get(field).get(goodsSpecGroup.getSpec(field)) == null) {
                    continue;
                }
                goodsSpecMap.get(field).get(goodsSpecGroup.getSpec(field)).setCanSelected(true);
            }
        }

        XLog.w("规格可选择性：");

        for (Map.Entry<String, Map<String, GoodsSpecISelectabletem>> entry : goodsSpecMap.entrySet()) {
            String filed = entry.getKey();
            Map<String, GoodsSpecISelectabletem> itemMap = entry.getValue();

            StringBuilder sb = new StringBuilder();

            sb.append("规格： " + filed + " [");
            for (GoodsSpecISelectabletem selectabletem : itemMap.values()) {
                sb.append(selectabletem.getFieldValue() + " " + selectabletem.isCanSelected() + ", ");
            }
            sb.append("]");
            XLog.w(sb.toString());
        }

        // All five tag layouts are refreshed. A field this goods lacks has no entry in goodsSpecMap,
        // and updateItemViewClickable skips its layout.
        updateItemViewClickable("goodsSpec1", spec1_ftl);
        updateItemViewClickable("goodsSpec2", spec2_ftl);
        updateItemViewClickable("goodsSpec3", spec3_ftl);
        updateItemViewClickable("goodsSpec4", spec4_ftl);
        updateItemViewClickable("goodsSpec5", spec5_ftl);

        // Cover, price and stock of a specific group are shown only when all fields are chosen and
        // exactly one group matches; otherwise the price range returns.
        if (selectedWell()) {
            List<GoodsSpecGroup> list = getGoodsSpecGroupList();
            if (list.size() == 1) {
                GoodsSpecGroup goodsSpecGroup = list.get(0);
                if (goodsSpecGroup.getSpecCover() != null) {
                    ImagManager.loadImg(context, goodsSpecGroup.getSpecCover(), spec_iv);
                }

                spec_price_tv.setText(StringUtil.priceF2YStr(goodsSpecGroup.getSpecPrice()));
                spec_stock_tv.setText("库存" + goodsSpecGroup.getSpecStock() + "件");
            } else {
                unSelectedWell();
            }
        } else {
            unSelectedWell();
        }
    }

    /**
     * Greys out and makes unclickable each tag whose value is not pickable, and restores the
     * goods_spec background on pickable ones. Tags whose text has no entry in the item map are
     * left untouched, and disabling a tag does not clear its current selection.
     */
    private void updateItemViewClickable(String field, FlowTagLayout flowTagLayout) {
        Map<String, GoodsSpecISelectabletem> itemMap = goodsSpecMap.get(field);
        if (itemMap == null) {
            return;
        }
        for (int i=0; i<flowTagLayout.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) flowTagLayout.getChildAt(i);

            TextView textView = (TextView) layout.getChildAt(0);
            String name = textView.getText().toString();
            GoodsSpecISelectabletem goodsSpecISelectabletem = itemMap.get(name);

            if (goodsSpecISelectabletem == null) {
                continue;
            }

            if (!goodsSpecISelectabletem.isCanSelected()) {
                layout.setEnabled(false);
                layout.setClickable(false);

                layout.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
            } else {
                layout.setEnabled(true);
                layout.setClickable(true);

                layout.setBackground(context.getResources().getDrawable(R.drawable.goods_spec));
            }
        }
    }

    /**
     * A null config gives false. An empty config with nothing chosen gives true (0 equals 0), and
     * getGoodsSpecGroupList then returns every spec group.
     */
    private boolean selectedWell() {
        int selectedCnt = getSelectedSpecCnt();
        if (goods.getSpecConfig() != null && goods.getSpecConfig().size() == selectedCnt) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Collects the chosen values in GOODS_SPEC order and skips unchosen fields; for example
     * goodsSpec1=红 and goodsSpec3=L give {"红", "L"}.
     */
    private String[] getSpecs() {
        String[] arr = new String[getSelectedSpecCnt()];
        int k = 0;
        for (int i=0; i<Constants.GOODS_SPEC.length; i++) {
            if (specSelectedMap.get(Constants.GOODS_SPEC[i]) == null) {
                continue;
            }

            arr[k++] = specSelectedMap.get(Constants.GOODS_SPEC[i]);
        }

        return arr;
    }

    /**
     * Deselecting stores null instead of removing the key, so this counts non-null values rather
     * than using the map size.
     */
    private int getSelectedSpecCnt() {
        int cnt = 0;
        Collection<String> values = specSelectedMap.values();
        for (String value : values) {
            if (value != null) {
                cnt ++;
            }
        }
        return cnt;
    }

    /**
     * Each spec row gets its own listener bound to that row's spec and tag layout; it toggles the
     * clicked tag and then recomputes pickability for all rows.
     */
    private class GoodsSpecTagClickListener implements FlowTagLayout.OnTagClickListener {

        private Map<String, GoodsSpecISelectabletem> itemMap;
        private GoodsSpec goodsSpec;
        private FlowTagLayout tfl;

        public GoodsSpecTagClickListener(GoodsSpec goodsSpec, FlowTagLayout tfl) {
            this.goodsSpec = goodsSpec;
            this.tfl = tfl;
            itemMap = goodsSpecMap.get(goodsSpec.getFiledName());
        }

        @Override
        public void tagClick(int pos) {
            LinearLayout layout = (LinearLayout) tfl.getChildAt(pos);

            TextView textView = (TextView) layout.getChildAt(0);

            // Clicking the selected tag again clears the choice for this field by storing null.
            // Clicking another tag makes it the only selected one, with white text.
            if (tfl.getChildAt(pos).isSelected()) {
                tfl.getChildAt(pos).setSelected(false);

                textView.setTextColor(context.getResources().getColor(R.color.colorBlack));
                specSelectedMap.put(goodsSpec.getFiledName(), null);
            } else {
                clearSelected(tfl);
                tfl.getChildAt(pos).setSelected(true);

                String value = textView.getText().toString();
                textView.setTextColor(context.getResources().getColor(R.color.colorWhite));
                specSelectedMap.put(goodsSpec.getFiledName(), value);

                unSelectedItemButOne(tfl, pos);
            }

            // Recomputing after each click may disable values in other rows that no longer combine
            // with the new choice.
            updateTagClickable();
        }
    }

    private String getValue(String spec) {
        return specSelectedMap.get(spec);
    }

    /**
     * Returns the spec groups whose value equals every non-null choice; a group lacking a chosen
     * field fails the test. With no choices made, every group is returned.
     */
    private List<GoodsSpecGroup> getGoodsSpecGroupList() {
        List<GoodsSpecGroup> list = new ArrayList<>();
        for (GoodsSpecGroup g : goods.getSpecs()) {
            boolean value = true;

            Iterator<Map.Entry<String, String>> it = specSelectedMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String v = entry.getValue();
                if (v != null) {
                    if (value && g.getSpec(key) != null && g.getSpec(key).equals(v)) {
                        value = true;
                    } else {
                        value = false;
                    }
                }
            }

            if (value) {
                list.add(g);
            }
        }

        return list;
    }

    /**
     * Holds a set of field selections plus two candidate lists: children match all selections, and
     * brothers are alternatives reachable by changing one chosen value.
     */
    private class SGroup {
        private Map<String, String> filedMap = new HashMap<>();

        private List<GoodsSpecGroup> brotherList = new ArrayList<>();
        private List<GoodsSpecGroup> childrenList = new ArrayList<>();

        /**
         * A null value leaves the field unconstrained, so both lists receive every group.
         * Otherwise groups are split by whether their value for the field equals the choice, so
         * every group must return a non-null value for this field.
         */
        public SGroup(String filed, String value, List<GoodsSpecGroup> oriList) {
            filedMap.put(filed, value);

            if (oriList != null) {
                if (value == null) {
                    childrenList.addAll(oriList);
                    brotherList.addAll(oriList);
                } else {
                    for (int i=0; i<oriList.size(); i++) {
                        GoodsSpecGroup goodsSpecGroup = oriList.get(i);

                        if (goodsSpecGroup.getSpec(filed).equals(value)) {
                            childrenList.add(goodsSpecGroup);
                        } else {
                            brotherList.add(goodsSpecGroup);
                        }
                    }
                }
            }
        }

        /**
         * Builds the folded result from the merged selections and the surviving sets; the set
         * order carries into the lists.
         */
        public SGroup(Map<String, String> filedMap, Set<GoodsSpecGroup> brothers, Set<GoodsSpecGroup> children) {
            this.filedMap.putAll(filedMap);
            brotherList.addAll(brothers);
            childrenList.addAll(children);
        }
    }
}
