/*
 * Lets a user type a licence plate on a popup plate keyboard, choose between a 7-character normal
 * type and an 8-character new type, and register it as a parking card for a household. The
 * household ID comes from the intent or, when that extra is absent, from the current room in
 * RoomsData. The two type rows change the keyboard's lock type and the OK button's look. Tapping
 * ok_tv checks the length for the chosen type, sends an AppParkCardAddRequest through
 * SmartCommunityService and, on success, posts a sticky AddParkCardSuccessEvent before closing.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.SmartCommunityService;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.req.AppParkCardAddRequest;
import com.renrafen.jjgj.ui.event.AddParkCardSuccessEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.parkingwang.keyboard.OnInputChangedListener;
import com.parkingwang.keyboard.PopupKeyboard;
import com.parkingwang.keyboard.view.InputView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.activity_add_park_card)
public class AddParkCardActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.input_view)
    private InputView inputView;
    private PopupKeyboard mPopupKeyboard;

    @ViewInject(R.id.normal_check_ll)
    private LinearLayout normal_check_ll;
    @ViewInject(R.id.normal_car_no_iv)
    private ImageView normal_car_no_iv;
    @ViewInject(R.id.new_check_ll)
    private LinearLayout new_check_ll;
    @ViewInject(R.id.new_car_no_iv)
    private ImageView new_car_no_iv;
    @ViewInject(R.id.ok_tv)
    private TextView ok_tv;
    /**
     * True while the normal type is chosen and false for the new type; it decides both the
     * required length and carNoType on submit.
     */
    private boolean normalFlag = true;

    /**
     * The household the card is added to; it is sent in the request and carried in the success
     * event.
     */
    private Long houseHoldId;

    private SmartCommunityService smartCommunityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加车辆");
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
        // -1 marks a missing extra; the fallback casts the householder ID of RoomsData's current
        // room to long.
        houseHoldId = getIntent().getLongExtra("houseHoldId",-1);
        if (houseHoldId == -1){
            houseHoldId = (long)RoomsData.getInstance().getRoomInfo().getHouseHolderId();
        }
        intiView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first plate field is selected again each time the screen resumes.
        inputView.performFirstFieldView();
    }

    private void intiView() {
        mPopupKeyboard = new PopupKeyboard(this);
        //绑定输入框
        mPopupKeyboard.attach(inputView, this);
        mPopupKeyboard.getKeyboardEngine().setHideOKKey(false);
        mPopupKeyboard.getController()
                .setDebugEnabled(false).setSwitchVerify(false);

        mPopupKeyboard.getController().addOnInputChangedListener(new OnInputChangedListener() {

            @Override
            public void onChanged(final String number, boolean isCompleted) {
                // ok_tv's background follows completeness, enabled style once the plate is
                // complete and the unable style otherwise; this only changes its look, since ok_tv
                // stays clickable and checks the length itself.
                if (isCompleted) {
                    mPopupKeyboard.dismiss(AddParkCardActivity.this);
                    ok_tv.setBackgroundResource(R.drawable.park_card_pay_tv_bg);
                }else{
                    ok_tv.setBackgroundResource(R.drawable.park_card_pay_tv_unable_bg);
                }
            }

            @Override
            public void onCompleted(final String number, boolean isAutoCompleted) {
                mPopupKeyboard.dismiss(AddParkCardActivity.this);
                ok_tv.setBackgroundResource(R.drawable.park_card_pay_tv_bg);
            }
        });

    }

    private void initData() {

    }


    @Event(value = {R.id.normal_check_ll,R.id.new_check_ll,R.id.ok_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_check_ll:
                if(!normalFlag){
                    normalFlag = true;

                    // Both rows stay unclickable for 150 ms after a switch, so taps in that window
                    // are ignored.
                    normal_check_ll.setClickable(false);
                    new_check_ll.setClickable(false);

                    ThreadUtils.runOnUiThreadDelayed(()->{

                        normal_check_ll.setClickable(true);
                        new_check_ll.setClickable(true);

                    } ,150);


                    normal_car_no_iv.setImageResource(R.mipmap.park_card_checked);
                    new_car_no_iv.setImageResource(R.mipmap.park_card_normal);

                    // Switching back to normal keeps at most 7 characters: an 8-character new
                    // plate keeps its first 7 and the button shows as enabled, and that trimmed
                    // number is relocked as not new.
                    String number = inputView.getNumber();
                    if(number.length() >= 7){
                        number = number.substring(0,7);
                        ok_tv.setBackgroundResource(R.drawable.park_card_pay_tv_bg);
                    }
                    mPopupKeyboard.getController().updateNumberLockType(number,false);

                }
                break;
            case R.id.new_check_ll:
                if(normalFlag ){
                    normalFlag = false;

                    normal_check_ll.setClickable(false);
                    new_check_ll.setClickable(false);

                    ThreadUtils.runOnUiThreadDelayed(()->{

                        normal_check_ll.setClickable(true);
                        new_check_ll.setClickable(true);

                    } ,150);



                    normal_car_no_iv.setImageResource(R.mipmap.park_card_normal);
                    new_car_no_iv.setImageResource(R.mipmap.park_card_checked);

                    // Switching to the new type keeps the text, but anything under 8 characters
                    // marks the button unable; for example, a complete 7-character normal plate
                    // now needs one more character.
                    String number = inputView.getNumber();
                    if(number.length() < 8){
                        ok_tv.setBackgroundResource(R.drawable.park_card_pay_tv_unable_bg);
                    }
                    mPopupKeyboard.getController().updateNumberLockType(number,true);

                }
                break;
            case R.id.ok_tv:

                // ok_tv is disabled for 500 ms so repeated taps do not send duplicate requests.
                view.setClickable(false);

                ThreadUtils.runOnUiThreadDelayed(()->{

                    view.setClickable(true);

                } ,500);

                String number = inputView.getNumber();
                // carNoType stays 1 for the new type and becomes 0 only for a 7-character normal
                // plate; a wrong length shows a toast and returns before any request is built.
                int carNoType = 1;
                if(normalFlag){
                    if(number.length() != 7){
                        ToastCenterUtil.toast(this,"普通车牌长度不足");
                        return;
                    }else{
                        carNoType = 0;
                    }
                }else{
                    if(number.length() != 8){
                        ToastCenterUtil.toast(this,"新能源车牌长度不足");
                        return;
                    }
                }
                AppParkCardAddRequest request = new AppParkCardAddRequest();
                request.setCarNo(number);
                request.setCarNoType(carNoType);
                request.setHouseHoldId(houseHoldId);
                commonProgressDialog.show();

                smartCommunityService.addParkCard(request).enqueue(new Callback<AppRes>() {
                    @Override
                    public void onResponse(Call<AppRes> call, Response<AppRes> response) {
                        if(response.isSuccessful()){
                            AppRes res = response.body();

                            // checkTokenExpire runs first, and success also needs code 0; any
                            // other outcome, including an expired token, dismisses the dialog and
                            // shows the server message.
                            if(!checkTokenExpire(res.getCode()) && res.getCode() == 0){
                                ToastCenterUtil.toast(AddParkCardActivity.this,"添加成功");
                                // The event is posted sticky so a subscriber that registers later
                                // still receives it with the household ID.
                                EventBus.getDefault().postSticky(new AddParkCardSuccessEvent(houseHoldId));
                                commonProgressDialog.finish("添加成功",200);
                                // finish is delayed by the same 200 ms given to the dialog's
                                // closing message.
                                ThreadUtils.runOnUiThreadDelayed(()->{
                                    finish();
                                },200);

                            }else{
                                commonProgressDialog.dismiss();
                                ToastCenterUtil.toast(AddParkCardActivity.this,res.getMsg());
                            }
                        }else{
                            // A non-2xx HTTP status lands here, and the body is not read.
                            commonProgressDialog.dismiss();
                            ToastCenterUtil.toast(AddParkCardActivity.this,"请求异常");
                        }
                    }

                    @Override
                    public void onFailure(Call<AppRes> call, Throwable t) {
                        commonProgressDialog.dismiss();
                        ToastCenterUtil.toast(AddParkCardActivity.this, "网络异常，请检查网络");
                    }
                });

                break;
        }
    }
}
