/*
 * Binds one HouseResource to a house_item row: the first picture, a name with fallbacks, a type
 * label, up to three feature tags, one price line, an area-and-rooms line, and a delisted mask.
 * Most fields set or hide their view in both branches, because rows are recycled and would
 * otherwise keep a previous item's values.
 */
package com.renrafen.jjgj.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.tools.ParamsTool;

import java.text.DecimalFormat;
import java.util.List;

public class HouseAdapter extends BaseQuickAdapter<HouseResource, BaseViewHolder> {


    public HouseAdapter() {
        // Starts with no items; the rows come from data handed to the base adapter later.
        super(R.layout.house_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseResource item) {
        // Reset first, so a recycled row does not keep the previous item's picture when images is
        // empty or unparsable into entries.
        helper.setImageResource(R.id.house_pic, R.mipmap.default_rectangle);
        if (!TextUtils.isEmpty(item.images)) {
            // images holds a JSON array of URLs; only the first entry is loaded as the row
            // picture. When it is empty the layout's default picture is shown.
            List<String> strings = new Gson().fromJson(item.images, List.class);
            if (strings != null && strings.size() > 0) {
                String url = strings.get(0);
                ImageView imageView = helper.getView(R.id.house_pic);
                ImagManager.loadImg(mContext, ParamsTool.addSuffixCommonHouseItem(url), imageView);
            }
        }
        // The name falls back in order: a non-empty title wins, then estateName, then "--" when
        // both are empty or null.
        if (!TextUtils.isEmpty(item.title)) {
            helper.setText(R.id.house_name, item.title);
        } else if (!TextUtils.isEmpty(item.estateName)) {
            helper.setText(R.id.house_name, item.estateName);
        }else{
            helper.setText(R.id.house_name,"--");
        }
        // Known type codes are 0, 1 and 2. Any non-null value shows the label; any other value
        // leaves its previous text untouched.
        if(item.type!=null){
            // true makes the label visible again after an earlier row with a null type hid it.
            helper.setGone(R.id.house_type,true);
            if (item.type == 0) {
                helper.setText(R.id.house_type, "出售");
            } else if (item.type == 1) {
                helper.setText(R.id.house_type, "租赁");
            } else if (item.type == 2) {
                helper.setText(R.id.house_type, "新房");
            }
        }else{
            // With BaseViewHolder, setGone(id, false) hides the view.
            helper.setGone(R.id.house_type,false);
        }


        if (!TextUtils.isEmpty(item.feature)) {

            // Only the first three comma-separated pieces are shown. For example, "A,B,C,D" fills
            // the labels with A, B and C, and "A" shows label 1 and hides 2 and 3.
            String[] strings = item.feature.split(",");
            int length = strings.length;
            // String.split drops trailing empty strings, so a value such as ",," gives length 0
            // and reaches the hide-all branch below.
            if (length > 0) {
                //显示标签1
                helper.setVisible(R.id.house_label1, true);
                helper.setText(R.id.house_label1, strings[0]);
                if (length > 1) {
                    //显示标签2
                    helper.setVisible(R.id.house_label2, true);
                    helper.setText(R.id.house_label2, strings[1]);
                    if (length > 2) {
                        //显示标签3
                        helper.setVisible(R.id.house_label3, true);
                        helper.setText(R.id.house_label3, strings[2]);
                    } else {
                        //不显示标签3
                        helper.setVisible(R.id.house_label3, false);
                    }
                } else {
                    //不显示标签2、3
                    helper.setVisible(R.id.house_label2, false);
                    helper.setVisible(R.id.house_label3, false);
                }
            } else {
                //不显示标签1、2、3
                helper.setVisible(R.id.house_label1, false);
                helper.setVisible(R.id.house_label2, false);
                helper.setVisible(R.id.house_label3, false);
            }
        } else {
            //不显示标签1、2、3
            helper.setVisible(R.id.house_label1, false);
            helper.setVisible(R.id.house_label2, false);
            helper.setVisible(R.id.house_label3, false);
        }
        // A positive singlePrice takes priority over sellPrice. With type 1, 350000 becomes 3500.0
        // and is shown as "3500.0元/月"; any other type uses the 元/m² unit.
        if (item.singlePrice!=null&&item.singlePrice > 0) {
            // A null item.type is treated as not rental here.
            if (item.type!=null&&item.type==1) {
                float price=item.singlePrice/100.0f;
                helper.setText(R.id.house_time, String.valueOf(price+"元/月"));
            } else {
                float price=item.singlePrice/100.0f;
                helper.setText(R.id.house_time, String.valueOf(price+"元/m²"));
            }
            helper.setVisible(R.id.house_time, true);
        } else if (item.sellPrice!=null&&item.sellPrice> 0) {
            // The value is scaled down by one million and always shows two decimals, e.g. 2500000
            // gives 2.5 and is shown as "2.50万".
            float price = item.sellPrice / 1000000f;
            DecimalFormat df = new DecimalFormat("0.00");
            helper.setText(R.id.house_time, df.format(price)+"万");
            helper.setVisible(R.id.house_time, true);
        } else {
            helper.setVisible(R.id.house_time, false);
        }
        // Builds the summary by appending parts. Area is skipped when null or not positive, but a
        // room count of 0 is still shown; counts 3, 2 and 1 append "3室2厅1卫".
        String str = "";
        if (item.acreage!=null&&item.acreage > 0) {
            str += (item.acreage+"m² ");
        }
        if(item.bedroomCounts!=null){
            str+=(item.bedroomCounts + "室");
        }
        if(item.hallCounts!=null){
            str+=(item.hallCounts + "厅");
        }
        if(item.toiletCounts!=null){
            str+=(item.toiletCounts + "卫");
        }

        // If every part is absent the string stays empty and the view is hidden, so no stale text
        // shows.
        if(!TextUtils.isEmpty(str)){
            helper.setText(R.id.house_address, str);
            helper.setVisible(R.id.house_address, true);
        }else{
            helper.setVisible(R.id.house_address, false);
        }
        // Only status 0 shows both the status icon and the mask over the row; any other value
        // removes both.
        if (item.status == 0) {
        //下架。。。
            helper.setGone(R.id.house_status_iv,true);
            helper.setGone(R.id.mask_v,true);

        }else{
            helper.setGone(R.id.house_status_iv,false);
            helper.setGone(R.id.mask_v,false);
        }
    }
}
