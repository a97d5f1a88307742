/*
 * Shows the current door-access password for the selected room and lets the user share it three
 * ways: by WeChat, through the SMS app, or as a server-sent message to a typed or picked phone
 * number. initData requests the key asynchronously, responseCallback stores it in doorGuardKey,
 * and updatePassword spreads its six digits and its expiry across the views. Every share button
 * first goes through checkDoorGuardKey, because the key stays null until that request succeeds.
 * The server-sent path uses a phone dialog whose contact picker returns through onActivityResult,
 * plus a permission dialog that is created once and reused whenever contacts access is missing.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.DoorGuardKey;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.req.DoorGuardKeyReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.DoorGuardKeyRes;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.event.WXMsgResultEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.DateUtil;
import com.renrafen.jjgj.utils.PermissionPageUtils;
import com.renrafen.jjgj.utils.PermissionUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_share_door_password)
public class ShareDoorPasswordActivity extends XUtilsBaseActivity implements View.OnClickListener {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Dialog for the server-sent share; it stays open while the contact picker runs, so
     * onActivityResult can write the picked number into its content field.
     */
    private Dialog phoneDialog;
    /**
     * Created on first need and afterwards only shown again.
     */
    private Dialog phonePermissionDialog;
    /**
     * Share types passed to share(): a WeChat chat message or the system SMS composer.
     */
    private static final int SHARE_WECHAT = 0;
    private static final int SHARE_MESSAGE = 1;
    private DoorGuardRepository doorGuardRepository;
    /**
     * Null until the key request succeeds; checked before every share.
     */
    private DoorGuardKey doorGuardKey;
    private Integer houseHolderId;
    private RoomDetail roomDetail;
    private TextView validity, number1, number2, number3, number4, number5, number6, introText, introText2, introText3;
    private View wechatShare, messageShare, messageFreeShare;

    /**
     * Handles the key request from initData. Code 0 stores the key and renders it, any other code
     * goes to showFailMsg with a fallback text, and a failed call only shows a toast, leaving the
     * key null.
     */
    private ResponseCallback<DoorGuardKeyRes> responseCallback = new ResponseCallback<DoorGuardKeyRes>() {
        @Override
        public void onSuccess(DoorGuardKeyRes res) {
            if (res.code == 0) {
                doorGuardKey = res.data;
                updatePassword();
            } else {
                showFailMsg(res.code, res.msg, "网络异常");
            }
        }

        @Override
        public void onFail(CommonRes res) {
            ToastCenterUtil.toast(ShareDoorPasswordActivity.this, "获取密码失败");
        }
    };
    /**
     * Result of asking the server to send the password to a phone number; a non-zero code or a
     * failed call closes the activity after the message, while success keeps it open.
     */
    private ResponseCallback<CommonRes> sharePasswordCallback = new ResponseCallback<CommonRes>() {

        @Override
        public void onSuccess(CommonRes res) {
            if (res.code == 0) {
                ToastCenterUtil.toast(ShareDoorPasswordActivity.this, "分享成功");
            } else {
                showFailMsg(res.code, res.msg, "网络异常");
                finish();
            }

        }

        @Override
        public void onFail(CommonRes res) {
            ToastCenterUtil.toast(ShareDoorPasswordActivity.this, "网络异常");
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("密码开门");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        number1 = findViewById(R.id.number1);
        number2 = findViewById(R.id.number2);
        number3 = findViewById(R.id.number3);
        number4 = findViewById(R.id.number4);
        number5 = findViewById(R.id.number5);
        number6 = findViewById(R.id.number6);
        validity = findViewById(R.id.validity);
        introText = findViewById(R.id.intro_text1);
        introText2 = findViewById(R.id.intro_text2);
        introText3 = findViewById(R.id.intro_text3);
        wechatShare = findViewById(R.id.share_wechat);
        messageFreeShare = findViewById(R.id.share_free_message);
        messageShare = findViewById(R.id.share_message);
        wechatShare.setOnClickListener(this);
        messageFreeShare.setOnClickListener(this);
        messageShare.setOnClickListener(this);
        doorGuardRepository = new DoorGuardRepository();
        // The WeChat API is created and registered here, and again in wxShare before each share.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);

        // Each intro line gets the grey dot as its start drawable, placed according to layout
        // direction.
        introText.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.dot_grey), null, null, null);
        introText2.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.dot_grey), null, null, null);
        introText3.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.drawable.dot_grey), null, null, null);
    }

    private void initData() {

        // Only a RoomDetail carries the position and household id needed here. For any other room
        // info, or none, no key request is made, so the share buttons later show the
        // not-yet-fetched tip.
        HouseHolderInfo roomDetail = RoomsData.getInstance().getRoomInfo();
        if (roomDetail instanceof RoomDetail) {
            this.roomDetail = (RoomDetail) roomDetail;
            houseHolderId = this.roomDetail.houseHoldId;
            String introTextContext = "可开启【" + this.roomDetail.position + "】关联的门禁机";
            introText.setText(introTextContext);
            DoorGuardKeyReq doorGuardKeyReq = new DoorGuardKeyReq();
            doorGuardKeyReq.houseHoldId = houseHolderId;
            // The request body is the household id serialized to JSON by Gson.
            doorGuardRepository.getKey(new Gson().toJson(doorGuardKeyReq), responseCallback);
        }
    }

    private void updatePassword() {
        String password = doorGuardKey.openKey;
        // The digits are shown only when the key is exactly six characters. For example, "123456"
        // puts one character in each box, while a five- or seven-character key leaves the boxes
        // unchanged.
        if (!TextUtils.isEmpty(password) && password.length() == 6) {
            number1.setText(String.valueOf(password.charAt(0)));
            number2.setText(String.valueOf(password.charAt(1)));
            number3.setText(String.valueOf(password.charAt(2)));
            number4.setText(String.valueOf(password.charAt(3)));
            number5.setText(String.valueOf(password.charAt(4)));
            number6.setText(String.valueOf(password.charAt(5)));
        }
        // The expiry is shown only when present, formatted by DateUtil.stampToDate.
        if (!TextUtils.isEmpty(doorGuardKey.expireTime)) {
            String expireTime = "有效期至 " + DateUtil.stampToDate(doorGuardKey.expireTime);
            validity.setText(expireTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                if (checkDoorGuardKey()) {
                    share(SHARE_WECHAT);
                }
                break;
            case R.id.share_free_message:
                if (checkDoorGuardKey()) {
                    // The free-message path needs a phone number first, so it opens the phone
                    // dialog instead of sharing directly.
                    phoneDialog = DialogHelper.showPhoneChooseAlert(this, dialogOnClickListener);
                }
                break;
            case R.id.share_message:
                if (checkDoorGuardKey()) {
                    share(SHARE_MESSAGE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a one-button tip and returns false while no key has been fetched, which keeps share
     * and sharePassword from reading fields of a null key.
     */
    private boolean checkDoorGuardKey() {
        if (doorGuardKey == null) {
            String message = "密码暂未获取到，请检查网络后再次进入该界面";
            DialogHelper.showCommonOneTip(this, message, "知道了", null);
            return false;
        }
        return true;
    }

    private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.phone_choose:
                    // Without contacts permission the phone dialog is closed, the permission
                    // dialog is shown, and the picker is not started.
                    if (!PermissionUtil.checkPermission(ShareDoorPasswordActivity.this, Manifest.permission.READ_CONTACTS)) {
                        phoneDialog.dismiss();
                        if (phonePermissionDialog == null) {
                            phonePermissionDialog = DialogHelper.showPhoneDialog(ShareDoorPasswordActivity.this, phoneOnClickListener);
                        } else {
                            phonePermissionDialog.show();
                        }
                        return;
                    }
                    // Request code 0 ties the picker result to the matching case in
                    // onActivityResult.
                    Uri uri = Uri.parse("content://contacts/people");
                    Intent intent = new Intent(Intent.ACTION_PICK, uri);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.button_cancel:
                    phoneDialog.dismiss();
                    break;
                case R.id.button_confirm:
                    EditText editText = phoneDialog.findViewById(R.id.content);
                    String contact = editText.getText().toString();
                    // Only the length is checked. Any 11-character text, such as "13800000000", is
                    // sent with the key id, while anything shorter or longer only shows a toast
                    // and leaves the dialog open.
                    if (!TextUtils.isEmpty(contact) && contact.length() == 11) {
                        phoneDialog.dismiss();
                        doorGuardRepository.sharePassword(doorGuardKey.id, contact, sharePasswordCallback);
                    } else {
                        ToastCenterUtil.toast(ShareDoorPasswordActivity.this, "请输入正确的手机号码");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener phoneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The alert button hands off to PermissionPageUtils.goIntentSetting after closing
                // the dialog; close only hides the dialog.
                case R.id.alert_button:
                    phonePermissionDialog.dismiss();
                    PermissionPageUtils.goIntentSetting(ShareDoorPasswordActivity.this);
                    break;
                case R.id.close:
                    phonePermissionDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // Without result data, or when no number is found, the method returns early and
                // skips the super call.
                if (data == null) {
                    return;
                }
                String phoneNo = getPhoneContacts(data.getData());
                if (TextUtils.isEmpty(phoneNo)) {
                    return;
                }
                // The number is written into the still-open phone dialog so the user can review it
                // and confirm.
                EditText editText = phoneDialog.findViewById(R.id.content);
                editText.setText(phoneNo);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the picked contact's id, then queries the phone table for that contact and takes
     * the first number. Returns null only when the contact query gives no cursor, and an empty
     * string when the contact has no phone row.
     */
    private String getPhoneContacts(Uri uri) {

        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor;
        String id;
        String phoneNumber = "";

        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // The contact id is concatenated into the selection, so only phone rows of that
            // contact match.
            phoneCursor = resolver.query(phoneUri, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + '=' + id, null, null);
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }

            if (phoneCursor != null) {
                phoneCursor.close();
            }

            cursor.close();

            // Spaces are removed, and a number containing a plus sign loses its first three
            // characters: "+86 123 4567 8901" becomes "+8612345678901" and then "12345678901",
            // which passes the 11-character check on confirm.
            phoneNumber = phoneNumber.replaceAll(" ", "");
            if (phoneNumber.contains("+")) {
                phoneNumber = phoneNumber.substring(3, phoneNumber.length());
            }
            return phoneNumber;
        }

        return null;

    }

    /**
     * Builds one text holding the room position, the key and its formatted expiry, then sends it
     * through the chosen channel; an empty key or a missing room detail only shows a toast.
     */
    private void share(int type) {
        if (TextUtils.isEmpty(doorGuardKey.openKey)) {
            ToastCenterUtil.toast(this, "暂无可分享密码");
            return;
        }
        if (roomDetail != null) {
            String message = "金街管家：" + roomDetail.position + "关联的门禁机开门密码为" + doorGuardKey.openKey + ";"
                    + "密码可使用2次，有效期至：" + DateUtil.stampToDate(doorGuardKey.expireTime);
            if (type == SHARE_WECHAT) {
                wxShare(message);
            } else if (type == SHARE_MESSAGE) {
                messageShare(message);
            }
        } else {
            ToastCenterUtil.toast(this, "当前所选小区无法分享");
        }
    }

    public void wxShare(String message) {
        // The API is recreated and re-registered on each share. If WeChat is not installed only a
        // toast is shown, and an empty message sends nothing.
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        if (api != null && api.isWXAppInstalled()) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            //初始化一个WXTextObject对象
            WXTextObject textObject = new WXTextObject();
            textObject.text = message;
            //用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = getResources().getString(R.string.app_name);
            msg.mediaObject = textObject;
            //消息描述即要发送的文本内容
            msg.description = message;
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id for this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  //发送给好友
            //调用api接口，发送数据到微信
            api.sendReq(req);
        } else {
            ToastCenterUtil.toast(this, "用户未安装微信");
        }
    }

    public void messageShare(String message) {
        // An smsto URI with no recipient opens the SMS composer with the text prefilled from
        // sms_body, leaving the user to choose the recipient.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    /**
     * Runs on the main thread for WeChat message results; only message type 1 shows a success
     * toast, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WXMsgResultEvent wxMsgResultEvent) {
        if (wxMsgResultEvent.getMsgType() == 1) {
            ToastCenterUtil.toast(this, "分享成功");
        }
    }
}
