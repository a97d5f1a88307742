/*
 * Binds a sectioned home list where header rows show a section title and item rows show a shop:
 * its cover, name, feature tags, flag badges and distance from the user. The base section adapter
 * calls convertHead for header entries and convert for item entries each time a row is bound. Rows
 * are recycled, so convert resets what it fills by clearing both tag containers and the distance
 * text before adding anything. The distance uses the user's position from the UserData singleton
 * and the shop's string coordinates, which LocationUtils parses.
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
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.entity.HomeSection;
import com.renrafen.jjgj.utils.LocationUtils;
import com.renrafen.jjgj.utils.StringUtil;

import java.math.BigDecimal;
import java.util.List;

import map.baidu.ar.utils.DistanceByMcUtils;

public class HomeAdapter extends BaseSectionQuickAdapter<HomeSection, BaseViewHolder> {


    /**
     * layoutResId is the item row layout, sectionHeadResId the header layout, and data mixes
     * header and item sections.
     */
    public HomeAdapter(int layoutResId, int sectionHeadResId, List<HomeSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeSection data) {
        // The item section carries its shop in the t field.
        Shop shop = data.t;
        // The cover is loaded only when it passes the URL check; otherwise the placeholder is
        // shown so a recycled row does not keep the previous shop's image.
        ImageView imageView = holder.getView(R.id.iv);
        if (shop.getShopMainCover() != null && RegexUtils.isURL(shop.getShopMainCover())) {
            ImagManager.loadRoundImgPlaceholder(mContext, ParamsTool.addSuffixHomeHouseItem(shop.getShopMainCover()), imageView, R.mipmap.default_square, 4);
        } else {
            imageView.setImageResource(R.mipmap.default_square);
        }

        holder.setText(R.id.name_tv, shop.getShopName());

        LinearLayout attrLl = holder.getView(R.id.attr_ll);
        // Cleared first so that tags from the shop last bound to this recycled row are removed;
        // each feature string then becomes one orange tag.
        attrLl.removeAllViews();
        if(shop.getFeatures()!=null){
            for (int j = 0; j < shop.getFeatures().length; j++) {
                TextView textView = new TextView(mContext);
                textView.setText(shop.getFeatures()[j]);
                textView.setTextColor(mContext.getResources().getColor(R.color.colorOrangeSelected2));
                textView.setBackgroundResource(R.drawable.shape_orange_circle3);
                textView.setTextSize(14);
                textView.setPadding(5, 0, 5, 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins and setPadding take raw pixels, not dp, so this spacing does not
                // scale with screen density.
                lp.setMargins(14, 3, 3, 0);
                attrLl.addView(textView, lp);
            }
        }

        LinearLayout flagLl = holder.getView(R.id.flag_ll);
        flagLl.removeAllViews();
        if(shop.getShopFlagList()!=null && shop.getShopFlagList().length>0){
            for(int i=0;i<shop.getShopFlagList().length;i++){
                // Flags that parseShopFlag maps to null are skipped, so there can be fewer badges
                // than flags.
                String shopFlagName  =StringUtil.parseShopFlag(shop.getShopFlagList()[i]);
                if(shopFlagName!=null){
                    TextView textView = new TextView(mContext);
                    // Width grows 10dp per character after the first: a two-character name gives
                    // 15 + 1*10 = 25dp, and one character gives 15dp.
                    textView.setWidth(SizeUtils.dp2px(15+((shopFlagName.length()-1) * 10)));
                    textView.setHeight(SizeUtils.dp2px(15));
                    textView.setText(shopFlagName);
                    textView.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    textView.setBackgroundResource(R.drawable.shape_didi_title);
                    textView.setTextSize(13);
                    textView.setPadding(6, 3, 6, 3);
                    textView.setGravity(Gravity.CENTER);
                    textView.setIncludeFontPadding(false);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    flagLl.addView(textView, lp);
                }
            }
        }

        // Blanked before any check below, so an early return never leaves another shop's distance
        // on a recycled row.
        holder.setText(R.id.distance_tv, "");
        // A user coordinate of exactly 0 is treated as "no location yet"; shop coordinates that do
        // not parse as doubles leave the distance blank.
        if(UserData.getInstance().getLatitude()!=0 && UserData.getInstance().getLongitude()!=0 && shop.getLatitude()!=null && shop.getLongitude()!=null){
            LatLng latLng = new LatLng(UserData.getInstance().getLatitude(), UserData.getInstance().getLongitude());
            Log.i("Latitude","latLng222="+latLng);
            LatLng shopLatLng = LocationUtils.latLng(shop.getLatitude(), shop.getLongitude());
            if (shopLatLng == null) {
                // This return ends convert; distance is the last step, so only the distance stays
                // blank.
                return;
            }
            Log.i("Latitude","shopLatLng="+shopLatLng);
            // Stays 0 if the distance call throws, and the distance > 0 check below then shows
            // nothing.
            double distanceDouble=0d;
            try {
                distanceDouble = DistanceByMcUtils.getDistanceByLL(latLng.latitude,latLng.longitude,shopLatLng.latitude,shopLatLng.longitude);
                Log.i("Latitude","distanceDouble="+distanceDouble);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Truncation picks the unit: 999.9 becomes 999 and shows "距你999m", while a value that
            // truncates to 1000 or more goes to km.
            int distance = (int) distanceDouble;
            if(distance>0){

                if(distance<1000){
                    String text = "距你" + distance + "m";
                    holder.setText(R.id.distance_tv, text);
                }else{
                    BigDecimal bg = new BigDecimal(distanceDouble/1000);
                    // ROUND_UP at one decimal rounds away from zero, so 1234m gives 1.234, shown
                    // as "距你1.3km".
                    double f1 = bg.setScale(1, BigDecimal.ROUND_UP).doubleValue();
                    String text = "距你" + f1 + "km";
                    holder.setText(R.id.distance_tv, text);
                }
            }

        }else{
            Log.e("Latitude","经纬度=0");
        }

    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeSection item) {
        // Header rows show only the section's header text.
        helper.setText(R.id.section_tv, item.header);
    }
}
