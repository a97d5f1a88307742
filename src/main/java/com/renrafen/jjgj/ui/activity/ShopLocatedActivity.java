/*
 * Takes a merchant's join application: it checks the phone, name and address fields and posts them
 * as a ShopLocatedReq through ShopRepository. The call row instead dials a fixed number.
 * Submitting shows the progress dialog before the request, and the callbacks dismiss it or replace
 * it with a message. On success the activity closes after a delay. ExpressInfoViewHolder and
 * ExpressInfoAdapter inflate express_info_item rows with injected views and tag each row with its
 * ExpressInfo.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.ListBaseAdapter;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.ShopRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.ExpressInfo;
import com.renrafen.jjgj.net.req.ShopLocatedReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
商家入驻页面
*/
@ContentView(R.layout.activity_shop_located)
public class ShopLocatedActivity extends XUtilsBaseActivity {


    @ViewInject(R.id.store_phone_et)
    private EditText store_phone_et;

    @ViewInject(R.id.store_name_et)
    private EditText store_name_et;

    @ViewInject(R.id.store_address_et)
    private EditText store_address_et;


    private ShopRepository shopRepository;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shopRepository = new ShopRepository();
        setTitle("商家入驻");

        initView();
        initData();

    }


    private void initView() {

    }

    private void initData() {

    }


    @Event(value = {R.id.call_ll, R.id.submit_btn}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_ll:
                JumpManager.jumpToCall(this, "085100000000");
                break;
            case R.id.submit_btn:
                {
                    // The phone is not trimmed, unlike the name and address, so surrounding spaces
                    // count toward its length and the format checks.
                    String contentPhone = store_phone_et.getText().toString();
                    String shopName = store_name_et.getText().toString().trim();
                    String shopAddress = store_address_et.getText().toString().trim();


                    // Input shorter than 11 characters is rejected before the pattern checks.
                    // Longer input passes if it matches either the landline or the simple mobile
                    // pattern.
                    if (contentPhone.length() < 11) {
                        ToastCenterUtil.toast(this, "固话或手机号码位数不足");
                        return;
                    }

                    if (!RegexUtils.isTel(contentPhone) && !RegexUtils.isMobileSimple(contentPhone)) {
                        ToastCenterUtil.toast(this, "固话或手机号码格式不合法");
                        return;
                    }

                    // Name and address are checked after trimming, so input made only of spaces is
                    // rejected.
                    if (shopName.length() == 0) {
                        ToastCenterUtil.toast(this, "请输入商家名称");
                        return;
                    }

                    if (shopAddress.length() == 0) {
                        ToastCenterUtil.toast(this, "请输入商家地址");
                        return;
                    }


                    ShopLocatedReq shopLocatedReq = new ShopLocatedReq();
                    shopLocatedReq.setContentPhone(contentPhone);
                    shopLocatedReq.setShopName(shopName);
                    shopLocatedReq.setShopAddress(shopAddress);

                    commonProgressDialog.show();

                    shopRepository.shopLocated(shopLocatedReq,  new ResponseCallback<DataRes<Integer>>() {
                        @Override
                        public void onSuccess(DataRes<Integer> res) {
                            if (res.code == 0) {
                                commonProgressDialog.finish("申请成功，请等待相关人员联系您", 1500);
                                // 延迟finish
                                Handler mainHandler = new Handler(getMainLooper());
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);
                            } else {
                                // When checkTokenExpire returns true the dialog is left to that
                                // handling. Otherwise it is dismissed and the server's message is
                                // shown.
                                if (!checkTokenExpire(res.code)) {
                                    commonProgressDialog.dismiss();
                                    ToastCenterUtil.toast(ShopLocatedActivity.this, res.msg);
                                }
                            }
                        }

                        @Override
                        public void onFail(CommonRes res) {
                            // The progress dialog is dismissed before the network error dialog
                            // shows, and that dialog closes after 1500 ms.
                            commonProgressDialog.dismiss();
                            networkErrorDialog.show();
                            networkErrorDialog.finish(1500);
                        }
                    });

                }
                break;
        }
    }


    private class ExpressInfoViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.express_time_tv)
        private TextView express_time_tv;
        @ViewInject(R.id.express_info_desc_tv)
        private TextView express_info_desc_tv;
        @ViewInject(R.id.express_info_iv)
        private ImageView express_info_iv;


        ExpressInfoViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewInject fields above from the inflated row view.
            x.view().inject(this, itemView);
        }
    }


    public class ExpressInfoAdapter extends ListBaseAdapter<ExpressInfo> {
        private Context mContext;

        public ExpressInfoAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one view type.
            return 0;
        }

        @Override
        public ExpressInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.express_info_item, parent, false);
            return new ExpressInfoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Only the item is stored as the row view's tag; no text or image is set here.
            final ExpressInfo item = mDataList.get(position);
            holder.itemView.setTag(item);

        }


        @Override
        public int getItemCount() {
            // A null list gives zero rows.
            return mDataList == null ? 0 : mDataList.size();
        }


    }

}
