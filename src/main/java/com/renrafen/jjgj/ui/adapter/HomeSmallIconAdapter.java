/*
 * Binds category-3 app-config entries into small icon rows. It picks a bundled drawable from the
 * entry's position field and shows the entry's title. Entries of any other category are not drawn.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.entity.Appconfig;

public class HomeSmallIconAdapter extends BaseQuickAdapter<Appconfig, BaseViewHolder> {

    private Context context;

    public HomeSmallIconAdapter() {
        super(R.layout.home_small_icon_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Appconfig appconfig) {

        switch (appconfig.category) {
            case 3: {
                ImageView imageView = helper.getView(R.id.iv);
                // The icon follows the entry's position value, not its place in the list; each of
                // 0 to 3 maps to one drawable.
                if(appconfig.position==0){
                    imageView.setImageResource(R.drawable.main_property_pay);
                }else if(appconfig.position==1){
                    imageView.setImageResource(R.drawable.main_property_maintain);
                }else if(appconfig.position==2){
                    imageView.setImageResource(R.drawable.main_clean);
                }else if(appconfig.position==3){
                    imageView.setImageResource(R.drawable.main_park);
                }

                // The title is set for every category-3 entry, whatever its position.
                helper.setText(R.id.tv, appconfig.title);
                break;
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
