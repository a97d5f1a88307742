/*
 * Edits an existing delivery address that arrives as the Serializable intent extra "data".
 * onCreate reads it, initData fills the form from it, and initViews wires a delete action and a
 * region picker dialog. The picker's callback stores the chosen province, city and area levels;
 * the save handler sends those in an update request, or copies the original address's region
 * fields when nothing was picked. A successful delete or save sets AppConstants.RESULT_CODE_OK and
 * finishes. A failed delete shows a toast, while a save with a nonzero code goes to
 * checkTokenExpire.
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
import com.renrafen.jjgj.net.entity.Address;
import com.renrafen.jjgj.net.req.AddressUpdateReq;
import com.renrafen.jjgj.net.res.AddressDeleteRes;
import com.renrafen.jjgj.net.res.AddressUpdateRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.dialog.area.AreaDialog;
import com.renrafen.jjgj.ui.dialog.area.ProvinceCityArea;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modify_address)
public class ModifyAddressActivity extends XUtilsBaseActivity {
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

    /**
     * The address being edited. Its id is used by both delete and update, and its region fields
     * are the fallback when the picker was never used.
     */
    private Address address = null;
    private AreaDialog dialog;
    /**
     * Levels from the latest area dialog result. All three stay null until the dialog returns, and
     * that is how the save handler tells whether the region was changed.
     */
    private ProvinceCityArea province = null;
    private ProvinceCityArea city = null;
    private ProvinceCityArea area = null;
    /**
     * The most specific non-null level from the latest dialog result, used only to build the
     * region label.
     */
    private ProvinceCityArea pca = null;

    private AddressRepository addressRepository = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressRepository = new AddressRepository();
        // A missing extra leaves the form blank, because initData skips filling when address is
        // null.
        address = (Address) getIntent().getSerializableExtra("data");
        setTitle("编辑地址");
        // initViews creates the area dialog that the click handler later shows, so it must run
        // before any click can arrive.
        initViews();
        initData();
    }

    private void initViews() {
        setDeleteAddressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only when the user confirms the warning dialog; the Runnable is
                // that confirm action.
                DialogHelper.showDeleteAddressWarnDialog(ModifyAddressActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        addressRepository.deleteAddress(address.getId(), new ResponseCallback<AddressDeleteRes>() {
                            @Override
                            public void onSuccess(AddressDeleteRes addressDeleteRes) {
                                // Code 0 means success. The result code lets the launching screen
                                // see that the address was removed before finish closes this one.
                                if (addressDeleteRes.code == 0) {
                                    ToastCenterUtil.toast(ModifyAddressActivity.this, "删除成功");
                                    setResult(AppConstants.RESULT_CODE_OK);
                                    finish();
                                } else {
                                    ToastCenterUtil.toast(ModifyAddressActivity.this, "删除失败");
                                }
                            }

                            @Override
                            public void onFail(CommonRes commonRes) {
                                ToastCenterUtil.toast(ModifyAddressActivity.this, "删除失败");
                            }
                        });
                    }
                });

            }
        });
        dialog = new AreaDialog(this);
        dialog.setResultCallBack(new AreaDialog.OnSelectedResultCallBack() {
            @Override
            public void onResult(ProvinceCityArea p, ProvinceCityArea c, ProvinceCityArea a) {
                province = p;
                city = c;
                area = a;

                // Chooses the deepest level that was picked. For example, a result with a province
                // and a city but a null area makes pca the city.
                ProvinceCityArea pca_new = null;
                if (a != null) {
                    pca_new = a;
                } else if (c != null) {
                    pca_new = c;
                } else if (p != null) {
                    pca_new = p;
                }
                pca = pca_new;
                if (pca != null) {
                    // The merger name is a comma-joined path. Commas become two spaces, and then
                    // the first "中国 " is removed. For example, "中国,A,B" becomes "中国  A  B" and
                    // then " A  B".
                    receiving_region_content_tv.setText(pca.getMergerName().replace(",", "  ").replace("中国 ", ""));
                    // The label turns black once a region is shown, matching what initData does
                    // for a prefilled address.
                    receiving_region_content_tv.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        });
    }

    private void initData() {
        if (address != null) {
            receiving_name_et.setText(address.getConsignee());
            receiving_phone_et.setText(address.getConsigneePhone());
            receiving_address_et.setText(address.getAddress());
            // A stored defaultAddress of 1 turns the switch on; save writes 1 or 0 back in the
            // same way.
            receiving_default_s.setChecked(address.getDefaultAddress() == 1);

            // Joins the non-blank region parts with single spaces. For example, a province P with
            // a blank city and an area A gives "P A".
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isTrimEmpty(address.getProvince())) {
                sb.append(address.getProvince());
                sb.append(" ");
            }

            if (!StringUtils.isTrimEmpty(address.getCity())) {
                sb.append(address.getCity());
                sb.append(" ");
            }

            if (!StringUtils.isTrimEmpty(address.getArea())) {
                sb.append(address.getArea());
            }
            receiving_region_content_tv.setText(sb);
            receiving_region_content_tv.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    @Event(value = {2131231823, 2131231749, 2131231748, 2131231747}, type = View.OnClickListener.class)
    private void onClickEvent(View v) {
        // Branches on the clicked view's id. The region icon and the region label both open the
        // same picker.
        switch (v.getId()) {
            case R.id.receiving_region_iv:
            case R.id.receiving_region_content_tv:
                dialog.show();
                break;

            case R.id.save_btn:
                // Inputs are trimmed, so whitespace-only input fails the emptiness checks below.
                String name = receiving_name_et.getText().toString().trim();
                String phone = receiving_phone_et.getText().toString().trim();
                String addr = receiving_address_et.getText().toString().trim();
                int defaultS = receiving_default_s.isChecked() ? 1 : 0;

                // The checks stop at the first empty field, show a toast and send nothing.
                if (StringUtils.isEmpty(name)) {
                    ToastCenterUtil.toast(this, "收货地址不能为空");
                    return;
                }

                if (StringUtils.isEmpty(phone)) {
                    ToastCenterUtil.toast(this, "电话号码不能为空");
                    return;
                }


                if (StringUtils.isEmpty(addr)) {
                    ToastCenterUtil.toast(this, "详细不能为空");
                    return;
                }

                AddressUpdateReq req = new AddressUpdateReq();
                req.setAddress(addr);
                req.setConsignee(name);
                req.setConsigneePhone(phone);
                req.setDefaultAddress(defaultS);

                // When any level was picked, only the picked levels are written. For example,
                // picking a province and a city with no area leaves the area fields unset in the
                // request. When nothing was picked, the original address's six region fields are
                // copied so the update keeps them.
                if (province != null || city != null || area != null) {
                    if (province != null) {
                        req.setProvince(province.getName());
                        req.setProvinceCode(province.getId());
                    }

                    if (city != null) {
                        req.setCity(city.getName());
                        req.setCityCode(city.getId());
                    }

                    if (area != null) {
                        req.setArea(area.getName());
                        req.setAreaCode(area.getId());
                    }
                } else {
                    req.setProvince(address.getProvince());
                    req.setProvinceCode(address.getProvinceCode());

                    req.setCity(address.getCity());
                    req.setCityCode(address.getCityCode());

                    req.setArea(address.getArea());
                    req.setAreaCode(address.getAreaCode());
                }
                // The id tells the server which stored address this request updates.
                req.setId(address.getId());

                addressRepository.updateAddress(req, new ResponseCallback<AddressUpdateRes>() {
                    @Override
                    public void onSuccess(AddressUpdateRes addressUpdateRes) {
                        // A nonzero code is passed to checkTokenExpire with no toast here, and the
                        // screen stays open.
                        if (addressUpdateRes.code == 0) {
                            setResult(AppConstants.RESULT_CODE_OK);
                            ToastCenterUtil.toast(ModifyAddressActivity.this, "地址修改成功");
                            finish();
                        } else {
                            checkTokenExpire(addressUpdateRes.code);
                        }
                    }

                    @Override
                    public void onFail(CommonRes commonRes) {
                        ToastCenterUtil.toast(ModifyAddressActivity.this, "地址修改失败");
                    }
                });
                break;
        }
    }
}
