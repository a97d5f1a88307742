/*
 * Loads one house listing by the "key_id" extra and fills the page. onCreate starts an empty
 * banner, requests the detail, and hands a successful result to show. show decodes the image list
 * and the contact list from JSON strings and builds the text. price and info are protected hooks,
 * so a subclass can change the price line and drop the rental lines while reusing the rest. The
 * call button lists the contacts held in phones and dials the one the user picks.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ms.banner.Banner;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.HouseRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.net.entity.Person;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.HouseResourceRes;
import com.renrafen.jjgj.ui.adapter.CustomViewHolder;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 租房详情：按 "key_id" 取房源，显示图片、租金和房屋信息，可拨打联系人电话
 */
@ContentView(R.layout.activity_house_resource_detail)
public class HouseRentDetailActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.house_name)
    private TextView house_name;
    @ViewInject(R.id.house_price)
    private TextView house_price;
    @ViewInject(R.id.house_info)
    private TextView house_info;

    /**
     * Starts empty, so the call button behaves sensibly before any detail loads. It is replaced
     * only when the mobiles JSON decodes to a list.
     */
    private List<Person> phones = new ArrayList<>();
    /**
     * Kept in a field so the item click can dismiss the dialog it belongs to.
     */
    private Dialog callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("房源详情");
        // -1 marks a missing extra; in that case the screen closes without sending a request.
        int id = getIntent().getIntExtra("key_id", -1);
        if (id == -1) {
            finish();
            return;
        }
        // The banner starts with no pages and the placeholder holder; show swaps in the real
        // images.
        banner.setAutoPlay(true).setPages(new ArrayList<String>(), new CustomViewHolder(R.mipmap.default_rectangle)).start();
        new HouseRepository().getHotHouseResourceDetail(id, new ResponseCallback<HouseResourceRes>() {
            @Override
            public void onSuccess(HouseResourceRes res) {
                // A success code without info is treated like an error.
                if (res.code == 0 && res.info != null) {
                    show(res.info);
                } else if (!checkTokenExpire(res.code)) {
                    ToastCenterUtil.toast(HouseRentDetailActivity.this, "请重试");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                ToastCenterUtil.toast(HouseRentDetailActivity.this, "请重试");
            }
        });
    }

    private void show(HouseResource house) {
        house_name.setText(house.title);
        // images holds a JSON array string. If it decodes to null or to an empty list, the
        // placeholder banner stays.
        List<String> images = new Gson().fromJson(house.images, new TypeToken<List<String>>() {}.getType());
        if (images != null && images.size() > 0) {
            banner.update(images);
        }
        house_price.setText(price(house));
        // info's text comes first and ends with a newline, so the layout lines start on a fresh
        // row. When info returns an empty string, the text begins with the layout line.
        house_info.setText(info(house)
                + "户型：" + house.bedroomCounts + "室" + house.hallCounts + "厅" + house.toiletCounts + "卫"
                + "\n面积：" + house.acreage + "m²"
                + "\n楼层：" + house.floor + "/" + house.totalFloor + "层（" + (house.stairsType == 1 ? "电梯" : "楼梯") + "）"
                + "\n朝向：" + house.buildingHead
                + "\n装修：" + house.decor
                + "\n入住：" + house.checkInDes
                + "\n特色：" + house.feature
                + "\n地址：" + house.address
                + "\n描述：" + house.description
                + "\n周边配套：" + house.surroundingFacility
                + "\n交通出行：" + house.trafficRoute);
        List<Person> list = new Gson().fromJson(house.mobiles, new TypeToken<List<Person>>() {}.getType());
        if (list != null) {
            phones = list;
        }
    }

    /**
     * 租金以分存储，350000 显示为 3500.0元/月
     */
    protected String price(HouseResource house) {
        return house.singlePrice / 100f + "元/月";
    }

    protected String info(HouseResource house) {
        // A liveType of 1 shows shared rental; any other value, including null, shows whole-flat
        // rental.
        return "出租方式：" + (Integer.valueOf(1).equals(house.liveType) ? "合租" : "整租")
                + "\n押" + house.deposit + "付" + house.pay
                + "\n房屋配置：" + house.houseFacility + "\n";
    }

    @Event(R.id.call_btn)
    private void onCallClick(View view) {
        // phones is empty if nothing has loaded yet or the listing has no contacts.
        if (phones.isEmpty()) {
            ToastCenterUtil.toast(this, "暂无联系方式");
            return;
        }
        String[] items = new String[phones.size()];
        for (int i = 0; i < items.length; i++) {
            // Each entry reads nickname:mobile, in the same order as phones, so the clicked
            // position indexes phones directly.
            items[i] = phones.get(i).nickname + ":" + phones.get(i).mobile;
        }
        callDialog = DialogHelper.showListChooseDialog(this, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                callDialog.dismiss();
                JumpManager.jumpToCall(HouseRentDetailActivity.this, phones.get(position));
            }
        });
    }
}
