/*
 * Collects a new delivery address and submits it through AddressRepository.updateAddress. The
 * AreaDialog callback stores the province, city and area picks in fields. The save click reads
 * those picks and the three text fields, checks them in a fixed order and stops at the first
 * missing one with a toast. Only the province is required, so city and area are sent only when
 * picked. On code 0 the screen sets its result and finishes; other codes show a failure toast
 * unless checkTokenExpire handles them.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.AddressRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.req.AddressUpdateReq;
import com.renrafen.jjgj.net.res.AddressUpdateRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.dialog.area.AreaDialog;
import com.renrafen.jjgj.ui.dialog.area.ProvinceCityArea;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新增收货地址：不带 id 的 updateAddress 即新建，成功后以 2000 返回
 */
@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.receiving_name_et)
    private EditText receiving_name_et;
    @ViewInject(R.id.receiving_phone_et)
    private EditText receiving_phone_et;
    @ViewInject(R.id.receiving_region_content_tv)
    private TextView receiving_region_content_tv;
    @ViewInject(R.id.receiving_address_et)
    private EditText receiving_address_et;
    @ViewInject(R.id.receiving_default_s)
    private Switch receiving_default_s;

    private AreaDialog dialog;
    /**
     * Set only by the dialog callback and null until a region is chosen. A null province blocks
     * saving, while a null city or area only leaves those request fields unset.
     */
    private ProvinceCityArea province, city, area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新增地址");
        dialog = new AreaDialog(this);
        dialog.setResultCallBack(new AreaDialog.OnSelectedResultCallBack() {
            @Override
            public void onResult(ProvinceCityArea p, ProvinceCityArea c, ProvinceCityArea a) {
                province = p;
                city = c;
                area = a;
                // Shows the deepest level that was picked: area, else city, else province. For
                // example, with no area picked, the city's merged name is displayed.
                ProvinceCityArea last = a != null ? a : c != null ? c : p;
                if (last != null) {
                    // The comma replace runs first, so a name beginning "中国," becomes "中国  …" and
                    // the second replace then strips "中国 ", leaving one leading space.
                    receiving_region_content_tv.setText(last.getMergerName().replace(",", "  ").replace("中国 ", ""));
                    receiving_region_content_tv.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        });
    }

    /**
     * Both views share this handler. A tap on the region opens the dialog and returns before any
     * validation runs.
     */
    @Event({R.id.receiving_region_content_tv, R.id.save_btn})
    private void onClickEvent(View v) {
        if (v.getId() == R.id.receiving_region_content_tv) {
            dialog.show();
            return;
        }
        String name = receiving_name_et.getText().toString().trim();
        String phone = receiving_phone_et.getText().toString().trim();
        String addr = receiving_address_et.getText().toString().trim();
        // Checks run in the order name, phone, region, detail address, and only one toast appears
        // per tap. Only emptiness after trimming is tested, so any non-blank phone text passes.
        if (StringUtils.isEmpty(name)) {
            ToastCenterUtil.toast(this, "收货人不能为空");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastCenterUtil.toast(this, "电话号码不能为空");
            return;
        }
        if (province == null) {
            ToastCenterUtil.toast(this, "请选择所在地区");
            return;
        }
        if (StringUtils.isEmpty(addr)) {
            ToastCenterUtil.toast(this, "详细地址不能为空");
            return;
        }
        AddressUpdateReq req = new AddressUpdateReq();
        req.setConsignee(name);
        req.setConsigneePhone(phone);
        req.setAddress(addr);
        // The switch maps to 1 when checked and 0 otherwise.
        req.setDefaultAddress(receiving_default_s.isChecked() ? 1 : 0);
        req.setProvince(province.getName());
        req.setProvinceCode(province.getId());
        // City and area are optional and are filled only when the dialog returned them.
        if (city != null) {
            req.setCity(city.getName());
            req.setCityCode(city.getId());
        }
        if (area != null) {
            req.setArea(area.getName());
            req.setAreaCode(area.getId());
        }
        new AddressRepository().updateAddress(req, new ResponseCallback<AddressUpdateRes>() {
            @Override
            public void onSuccess(AddressUpdateRes res) {
                // The result is set before finish() so that the calling screen receives it.
                if (res.code == 0) {
                    ToastCenterUtil.toast(AddAddressActivity.this, "地址添加成功");
                    setResult(AppConstants.RESULT_CODE_OK);
                    finish();
                } else if (!checkTokenExpire(res.code)) {
                    ToastCenterUtil.toast(AddAddressActivity.this, "地址添加失败");
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                ToastCenterUtil.toast(AddAddressActivity.this, "地址添加失败");
            }
        });
    }
}
