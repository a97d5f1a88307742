/*
 * Binds a flat list of shops into home_shop_item rows: cover image, name, feature tags, flag
 * badges and distance from the user. Rows are recycled, so each convert clears both tag containers
 * and the distance text before filling them. The user's position comes from the UserData
 * singleton, and LocationUtils parses the shop's string coordinates. Distances that truncate below
 * 1000 are shown in m; larger ones are shown in km with one decimal.
 */
package com.renrafen.jjgj.ui.adapter;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.utils.LocationUtils;
import com.renrafen.jjgj.utils.StringUtil;

import java.math.BigDecimal;

import map.baidu.ar.utils.DistanceByMcUtils;

public class HomeShopAdapter extends BaseQuickAdapter<Shop, BaseViewHolder> {


    public HomeShopAdapter() {
        // Starts with no data; the list is supplied later through the base adapter.
        super(R.layout.home_shop_item,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Shop item) {

        // A cover without a valid URL shows the placeholder, so a recycled row does not keep the
        // old image.
        ImageView imageView = helper.getView(R.id.iv);
        if (item.getShopMainCover() != null && RegexUtils.isURL(item.getShopMainCover())) {
            ImagManager.loadRoundImgPlaceholder(mContext, ParamsTool.addSuffixHomeHouseItem(item.getShopMainCover()), imageView, R.mipmap.default_square, 4);
        } else {
            imageView.setImageResource(R.mipmap.default_square);
        }

        helper.setText(R.id.name_tv, item.getShopName());

        LinearLayout attrLl = helper.getView(R.id.attr_ll);
        // Each feature string becomes one orange tag, with a 10-pixel right margin between tags.
        attrLl.removeAllViews();
        if(item.getFeatures()!=null){
            for (int j = 0; j < item.getFeatures().length; j++) {
                TextView textView = new TextView(mContext);
                textView.setText(item.getFeatures()[j]);
                textView.setTextColor(mContext.getResources().getColor(R.color.colorOrangeSelected2));
                textView.setBackgroundResource(R.drawable.shape_orange_circle3);
                textView.setTextSize(14);
                textView.setPadding(5, 0, 5, 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 10, 0);
                attrLl.addView(textView, lp);
            }
        }

        LinearLayout flagLl = helper.getView(R.id.flag_ll);
        flagLl.removeAllViews();
        if(item.getShopFlagList()!=null && item.getShopFlagList().length>0){
            for(int i=0;i<item.getShopFlagList().length;i++){
                // Flags that parseShopFlag maps to null are skipped, so there can be fewer badges
                // than flags.
                String shopFlagName  =StringUtil.parseShopFlag(item.getShopFlagList()[i]);
                if(shopFlagName!=null){
                    TextView textView = new TextView(mContext);
                    // Width is 15dp plus 10dp per character after the first: a three-character
                    // name gives 15 + 2*10 = 35dp.
                    textView.setWidth(SizeUtils.dp2px(15+((shopFlagName.length()-1) * 10)));
                    textView.setHeight(SizeUtils.dp2px(15));
                    textView.setText(shopFlagName);
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    textView.setBackgroundResource(R.drawable.life_store_hot);
                    textView.setTextSize(13);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setGravity(Gravity.CENTER);
                    textView.setIncludeFontPadding(false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(5, 0, 0, 0);
                    flagLl.addView(textView, lp);
                }
            }
        }

        // Blanked before any early return, so a recycled row never keeps another shop's distance.
        helper.setText(R.id.distance_tv, "");
        // A user latitude or longitude of exactly 0 counts as unknown; shop coordinates that do not
        // parse as doubles leave the distance blank.
        if(UserData.getInstance().getLatitude()!=0 && UserData.getInstance().getLongitude()!=0 && item.getLatitude()!=null && item.getLongitude()!=null){
            LatLng latLng = new LatLng(UserData.getInstance().getLatitude(), UserData.getInstance().getLongitude());
            Log.i("Latitude","latLng="+latLng);
            LatLng shopLatLng = LocationUtils.latLng(item.getLatitude(), item.getLongitude());
            if (shopLatLng == null) {
                // This return ends convert with the distance left blank.
                return;
            }
            // A 0m distance still prints as "0m".
            double distance = DistanceByMcUtils.getDistanceByLL(latLng.latitude,latLng.longitude,shopLatLng.latitude,shopLatLng.longitude);
            // The cast truncates: 999.7 shows "距你999m", while 1000.2 goes to the km branch.
            if((int) distance<1000){
                String text = "距你" + (int) distance + "m";
                helper.setText(R.id.distance_tv, text);
            }else{
                BigDecimal bg = new BigDecimal(distance/1000);
                // ROUND_UP at one decimal means 1001m gives 1.001, shown as "距你1.1km".
                double f1 = bg.setScale(1, BigDecimal.ROUND_UP).doubleValue();
                String text = "距你" + f1 + "km";
                helper.setText(R.id.distance_tv, text);
            }
        }else{
            Log.i("Latitude","UserData.getInstance().getLatitude() != 0");
        }


    }
}
