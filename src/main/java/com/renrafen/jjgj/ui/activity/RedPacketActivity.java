/*
 * Runs a door-opening attempt and then shows a red-packet advertisement screen for the device
 * passed in the intent. onCreate calls initView and then initData, which opens a progress dialog
 * and tries a remote open through KeyRepository when the network is up. Otherwise, and whenever
 * the remote call fails, it falls back to either a phone-derived password (device type 11) or a
 * Bluetooth open chosen by doorDeviceType. The Bluetooth paths share bleClient and hlBleTools with
 * onDestroy, which closes them. The ad returned with a remote reply drives one of five red-packet
 * layouts, and claiming the packet goes through responseCallback.
 */
package com.renrafen.jjgj.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.AdManager;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.KeyRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Ad;
import com.renrafen.jjgj.net.entity.DeviceInfo;
import com.renrafen.jjgj.net.entity.OpenDoorLog;
import com.renrafen.jjgj.net.res.AdRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.HlBleTools;
import com.renrafen.jjgj.ui.fragment.KeyFragment;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.DeviceUtil;
import com.renrafen.jjgj.utils.NetUtil;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;
import com.ll1024.blecontroller.core.BleClient;
import com.ll1024.blecontroller.lnterface.IBleListener;
import com.ll1024.blecontroller.state.BleState;
import com.ll1024.blecontroller.state.BleStateCodeOrder;
import com.ll1024.blecontroller.state.BleStateCodeState;

import fun.keer.accessencryption.DoorKeyHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * The Bluetooth branches report back on the UI thread, so every method that changes views runs
 * there. The dialog, keyRepository and deviceInfo created in initView are used by every later
 * step.
 */
public class RedPacketActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG="RedPacketActivity";
	private int status=0;//0,未开有余额 1,没钱了
	// 2,已领取 3,领取成功 4,领取失败
	private HlBleTools hlBleTools;
	/**
	 * Shared by bluetoothOpen and bluetoothOpen8, created lazily. Every success and failure path
	 * closes it with close(true) and ignores any exception.
	 */
	private BleClient bleClient;
	/**
	 * Read from the "key_device" intent extra. It supplies the device uuid, mcuMac, cardKey,
	 * keyExpireMinute and doorDeviceType to all open paths.
	 */
	private DeviceInfo deviceInfo;
	private ImageView redPacketImg;
	private View top;
	private View top1;
	private View top0;
	private View top3;
	private View top4;
	private ImageView close;
	private TextView tipOpen;
	private View top2;
	private View bottom;
	private View openRedpacket;
	private TextView tip;
	private View moneyView;
	private TextView money;
	private TextView tip1;
	private TextView tipOpen1;
	private TextView tipOpen2;
	private View password;
	private TextView passwordTip;
	private TextView passwordTxt0;
	private TextView passwordTxt1;
	private TextView passwordTxt2;
	private TextView passwordTxt3;
	private TextView passwordTxt4;
	private TextView passwordTxt5;
	private TextView openFailed;
	private TextView openSuc;

	/**
	 * Handles the reply to a red-packet claim. Code 0 shows the amount. A code that
	 * checkTokenExpire accepts only dismisses the dialog and stops. Any other code, or a transport
	 * failure, shows the failure layout.
	 */
	private ResponseCallback<CommonRes> responseCallback= new ResponseCallback<CommonRes>() {
		@Override
		public void onSuccess(CommonRes res) {
			if(res.code==0){
				openPacketSuc();
			}else{
				if(checkTokenExpire(res.code)){
					if (myProgressDialog!=null)
						myProgressDialog.dismiss();
					return;
				}
				openPacketFail();
			}
		}

		@Override
		public void onFail(CommonRes res) {
			openPacketFail();
		}
	};
	/**
	 * Set only from a successful remote-open reply. The claim button, the image click and
	 * openPacketSuc all read it, so they expect a remote reply carrying an ad to have arrived
	 * first.
	 */
	private Ad ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The db manager is fetched before initView and initData because the Bluetooth success
		// path in bluetoothOpen7 saves an open-door log through it. If it is null, that log is
		// silently skipped.
		setContentView(R.layout.activity_redpacket);
		smartCommunityApplication = (SmartCommunityApplication) getApplication();
		if (smartCommunityApplication != null) {
			dbManager = smartCommunityApplication.getDbManager();
		}
		initView();
		initData();
	}

	private void initView() {
		redPacketImg = (ImageView) findViewById(R.id.red_packet_img);
		redPacketImg.setOnClickListener(this);
		top = findViewById(R.id.top);
		top1 = findViewById(R.id.top1);
		top0 = findViewById(R.id.top0);
		top3 = findViewById(R.id.top3);
		top4 = findViewById(R.id.top4);
		close = (ImageView) findViewById(R.id.close);
		tipOpen = (TextView) findViewById(R.id.tip_open);
		top2 = findViewById(R.id.top2);
		bottom = findViewById(R.id.bottom);
		openRedpacket = findViewById(R.id.open_redpacket);
		tip = (TextView) findViewById(R.id.tip);
		moneyView = findViewById(R.id.money_view);
		money = (TextView) findViewById(R.id.money);
		tip1 = (TextView) findViewById(R.id.tip1);
		tipOpen1 = (TextView) findViewById(R.id.tip_open1);
		tipOpen2 = (TextView) findViewById(R.id.tip_open2);
		password = findViewById(R.id.password);
		passwordTip = (TextView) findViewById(R.id.password_tip);
		passwordTxt0 = (TextView) findViewById(R.id.text0);
		passwordTxt1 = (TextView) findViewById(R.id.text1);
		passwordTxt2 = (TextView) findViewById(R.id.text2);
		passwordTxt3 = (TextView) findViewById(R.id.text3);
		passwordTxt4 = (TextView) findViewById(R.id.text4);
		passwordTxt5 = (TextView) findViewById(R.id.text5);
		openFailed = (TextView) findViewById(R.id.open_failed);
		openSuc = (TextView) findViewById(R.id.open_suc);
		// Without a device there is nothing to open, so the activity finishes at once and no
		// listeners or repository are set up.
		deviceInfo= getIntent().getParcelableExtra("key_device");
		if (deviceInfo==null){
			finish();
			return;
		}
		close.setOnClickListener(this);
		openRedpacket.setOnClickListener(this);

		keyRepository = new KeyRepository();
		myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog,
				"正在远程开门");
	}

	private KeyRepository keyRepository;
	private MyProgressDialog myProgressDialog;

	private void initData() {
		// The dialog stays up through the remote try and any Bluetooth fallback. Each outcome
		// method later dismisses or finishes it.
		myProgressDialog.show();
		if (NetUtil.isNetworkConnected(this)){
			Log.d(TAG, "net connected:remote open");
			// openCallback handles both the door result and the ad that comes with it.
			keyRepository.openDoor(deviceInfo.deviceUuid, RoomsData.getInstance().getRoomInfo().getHouseHolderId(),openCallback);
		}else {
			Log.d(TAG, "net notconnected:bluetoothOpen");
			// Offline opening needs a usable card key. Without one the user gets a network-error
			// toast and the screen closes.
			if (!DeviceUtil.checkCardKey(deviceInfo)) {
				ToastCenterUtil.toast(this, "网络异常");
				finish();
			} else {
				XLog.d("设备参数："+deviceInfo);
				// Device type 11 has no Bluetooth path here; it gets the phone-number password
				// instead.
				if (deviceInfo!=null&&deviceInfo.doorDeviceType!=null&&deviceInfo.doorDeviceType.intValue()==11){
					openDoorFailForYf();
				}else {
					bluetoothOpenAll();
				}
			}
		}
	}

	/**
	 * Each of the five layout methods sets the visibility of the same group of views, so switching
	 * between states never leaves stale views showing. This one is the only one that shows the
	 * claim button and the top/top1 pair.
	 */
	private void unOpenHasMoney(){
		status=0;
		redPacketImg.setVisibility(View.VISIBLE);
		openRedpacket.setVisibility(View.VISIBLE);
		top.setVisibility(View.VISIBLE);
		top0.setVisibility(View.INVISIBLE);
		top1.setVisibility(View.VISIBLE);
		top3.setVisibility(View.INVISIBLE);
		top4.setVisibility(View.INVISIBLE);
		tipOpen.setVisibility(View.INVISIBLE);
		top2.setVisibility(View.INVISIBLE);
		bottom.setVisibility(View.VISIBLE);
		tip.setVisibility(View.VISIBLE);
		tip1.setVisibility(View.INVISIBLE);
		tipOpen1.setVisibility(View.INVISIBLE);
		moneyView.setVisibility(View.INVISIBLE);
		tipOpen2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shown when the ad has no redPacketResourceId, meaning there is nothing left to claim.
	 */
	private void unOpenNoMoney(){
		status=1;
		redPacketImg.setVisibility(View.VISIBLE);
		openRedpacket.setVisibility(View.INVISIBLE);
		top.setVisibility(View.INVISIBLE);
		top1.setVisibility(View.INVISIBLE);
		top0.setVisibility(View.VISIBLE);
		top3.setVisibility(View.VISIBLE);
		top4.setVisibility(View.VISIBLE);
		tipOpen.setVisibility(View.INVISIBLE);
		top2.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		tip.setVisibility(View.INVISIBLE);
		tip1.setVisibility(View.VISIBLE);
		tip1.setText("开门红包已领完");
		tipOpen1.setVisibility(View.INVISIBLE);
		moneyView.setVisibility(View.INVISIBLE);
		tipOpen2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shown when the ad's status is 1. It shares its layout with unOpenNoMoney and differs only in
	 * the tip1 text.
	 */
	private void openHasMoney(){
		status=2;
		redPacketImg.setVisibility(View.VISIBLE);
		openRedpacket.setVisibility(View.INVISIBLE);
		top.setVisibility(View.INVISIBLE);
		top1.setVisibility(View.INVISIBLE);
		top0.setVisibility(View.VISIBLE);
		top3.setVisibility(View.VISIBLE);
		top4.setVisibility(View.VISIBLE);
		tipOpen.setVisibility(View.INVISIBLE);
		top2.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		tip.setVisibility(View.INVISIBLE);
		tip1.setVisibility(View.VISIBLE);
		tip1.setText("开门红包已领取");
		tipOpen1.setVisibility(View.INVISIBLE);
		moneyView.setVisibility(View.INVISIBLE);
		tipOpen2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reached from responseCallback when the claim returns code 0.
	 */
	private void openPacketSuc(){
		status=3;
		redPacketImg.setVisibility(View.VISIBLE);
		openRedpacket.setVisibility(View.INVISIBLE);
		top.setVisibility(View.INVISIBLE);
		top1.setVisibility(View.INVISIBLE);
		top0.setVisibility(View.VISIBLE);
		top3.setVisibility(View.VISIBLE);
		top4.setVisibility(View.VISIBLE);
		tipOpen.setVisibility(View.VISIBLE);
		top2.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		tip.setVisibility(View.INVISIBLE);
		tip1.setVisibility(View.INVISIBLE);
		tipOpen1.setVisibility(View.VISIBLE);
		moneyView.setVisibility(View.VISIBLE);
		// The amount is stored in hundredths. For example, 150 becomes 1.5 and is shown as "1.5".
		float m=ad.redPacketMoney / 100f;
		money.setText(String.valueOf(m));
		tipOpen2.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shown for any non-zero claim code that is not a token expiry, and for transport failures.
	 */
	private void openPacketFail(){
		status=4;
		redPacketImg.setVisibility(View.VISIBLE);
		openRedpacket.setVisibility(View.INVISIBLE);
		top.setVisibility(View.INVISIBLE);
		top1.setVisibility(View.INVISIBLE);
		top0.setVisibility(View.VISIBLE);
		top3.setVisibility(View.VISIBLE);
		top4.setVisibility(View.VISIBLE);
		tipOpen.setVisibility(View.INVISIBLE);
		top2.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);
		tip.setVisibility(View.INVISIBLE);
		tip1.setVisibility(View.VISIBLE);
		tip1.setText("领取失败");
		tipOpen1.setVisibility(View.INVISIBLE);
		moneyView.setVisibility(View.INVISIBLE);
		tipOpen2.setVisibility(View.INVISIBLE);
	}

	private void openDoorSuc(boolean isRemoteOpen){
		// The BLE connection is no longer needed once the door reports open, so it is closed
		// before the UI changes.
		if(bleClient!=null){
			try {
				bleClient.close(true);
			}catch (Exception e){

			}
		}
		if (isRemoteOpen){
			myProgressDialog.finish("远程开门成功");
		}else {
			myProgressDialog.finish("蓝牙开门成功");
		}
		// Hides the fallback password panel, which may have been shown by an earlier failure, and
		// shows the success label in its place.
		password.setVisibility(View.INVISIBLE);
		passwordTip.setVisibility(View.INVISIBLE);
		openFailed.setVisibility(View.INVISIBLE);
		openSuc.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.open_redpacket:
				// Nothing is sent when the ad has no resource id, so the button does nothing in
				// that case.
				if(!TextUtils.isEmpty(ad.redPacketResourceId))
					keyRepository.getRedPacket(ad.redPacketResourceId,responseCallback);
				break;
			case R.id.close:
				finish();
				break;
			case R.id.red_packet_img:
				// Tapping the ad image hands the ad to AdManager together with this activity as
				// context.
				AdManager.adClick(ad,this);
				break;
			default:
				break;
		}
	}
	/**
	 * Handles the remote-open reply. It first settles the door outcome, then processes any ad
	 * attached to the reply.
	 */
	private ResponseCallback<AdRes> openCallback = new ResponseCallback<AdRes>() {

		@Override
		public void onSuccess(AdRes res) {
			// Success shows the remote-open success message and the success panel.
			if (res.code == 0) {
				myProgressDialog.finish("开门成功");
				openDoorSuc(true);
			} else {
				// On a failed remote open, a missing card key means no offline fallback exists.
				// The message is shown and the screen closes after 800 ms, so the user can read
				// it.
				if (!DeviceUtil.checkCardKey(deviceInfo)) {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					showFailMsg(res.msg, "开门超时");
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 800L);
					return;
				} else {
					// Code 500 is treated as an authorisation failure and closes at once, without
					// trying Bluetooth.
					if (res.code==500){
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						showFailMsg(res.msg, "鉴权失败");
						finish();
					}else{
						// An expired token ends the flow here with the dialog dismissed;
						// checkTokenExpire handles the rest.
						if(checkTokenExpire(res.code)){
							if (myProgressDialog!=null)
								myProgressDialog.dismiss();
							return;
						}
						XLog.d("设备参数："+deviceInfo);
						// Same offline fallback choice as in initData: type 11 gets a password,
						// every other type tries Bluetooth.
						if (deviceInfo!=null&&deviceInfo.doorDeviceType!=null&&deviceInfo.doorDeviceType.intValue()==11){
							openDoorFailForYf();
						}else {
							bluetoothOpenAll();
						}
					}
				}
			}
			// Reached by every branch above that does not return, including the code-500 branch
			// that has already called finish.
			if (res.ad!=null){
				ad=res.ad;
				if(!TextUtils.isEmpty(ad.content)){
					ImagManager.loadImg(RedPacketActivity.this,ad.content,redPacketImg);
					AdManager.adShow(ad);
				}
				// Both fields must be present to choose between the claim and already-claimed
				// layouts. A status other than 0 or 1 changes no layout.
				if (ad.redPacketResourceId!=null&&ad.status!=null){
					//有开门红包
					if(ad.status==0){
						// 有钱,没开
						unOpenHasMoney();
					}else if(ad.status==1){
						// When status is null but the resource id is present, neither branch below
						// runs and the red-packet layout is left unchanged.
						openHasMoney();
					}
				}else if (ad.redPacketResourceId==null){
					//没钱了
					unOpenNoMoney();
				}
			}
		}

		@Override
		public void onFail(CommonRes res) {
			// A transport failure uses the same fallback rules as a non-zero code, but with no
			// server message to show.
			if (!DeviceUtil.checkCardKey(deviceInfo)) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				showFailMsg("", "开门超时");
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 800L);
				return;
			} else {
				XLog.d("设备参数："+deviceInfo);
				if (deviceInfo!=null&&deviceInfo.doorDeviceType!=null&&deviceInfo.doorDeviceType.intValue()==11){
					openDoorFailForYf();
				}else {
					bluetoothOpenAll();
				}
				return;
			}
		}
	};private DbManager dbManager;
	/**
	 * dbManager (above) and this application reference are filled in onCreate. dbManager is the
	 * store for Bluetooth open-door logs.
	 */
	private SmartCommunityApplication smartCommunityApplication;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown mirrors the success and failure paths, so a connection or HlBleTools instance
		// left open by an unfinished attempt is released when the screen goes away.
		if(bleClient!=null){
			try {
				bleClient.close(true);
			}catch (Exception e){

			}
		}
		if (hlBleTools!=null){
			hlBleTools.release();
			hlBleTools = null;
		}
	}

	/**
	 * Fallback for the type 6 and type 8 Bluetooth paths. It closes the connection and shows a
	 * time-based password computed locally from the device's mcuMac and card key.
	 */
	private void openDoorFail(){
		if(bleClient!=null){
			try {
				bleClient.close(true);
			}catch (Exception e){

			}
		}
		if (null != myProgressDialog) {
			myProgressDialog.dismiss();
		}

		String mcuMac = deviceInfo.mcuMac;
		char keyExpireMinute = (char) deviceInfo.keyExpireMinute.intValue();
		// Only the first 12 hex characters of the card key are used, which hexString2Bytes turns
		// into 6 bytes.
		String cardKey = deviceInfo.cardKey.substring(0, 12);

		// keyExpireMinute is passed as a char, so only its low 16 bits reach totp.
		int passwordI = DoorKeyHelper.totp(ConvertUtils.hexString2Bytes(mcuMac), ConvertUtils.hexString2Bytes(cardKey), keyExpireMinute);

		String formatPwd = "%05d";
		// The "%05d" format pads to at least five digits. For example, 42 becomes "00042".
		String valueOf = String.format(formatPwd, passwordI);
		if (valueOf.length() < 5) {
			return;
		}
		// The five digits go into text1 through text5. text0 is left as it is on this path.
		passwordTxt1.setText(String.valueOf(valueOf.charAt(0)));
		passwordTxt2.setText(String.valueOf(valueOf.charAt(1)));
		passwordTxt3.setText(String.valueOf(valueOf.charAt(2)));
		passwordTxt4.setText(String.valueOf(valueOf.charAt(3)));
		passwordTxt5.setText(String.valueOf(valueOf.charAt(4)));
		password.setVisibility(View.VISIBLE);
		passwordTip.setVisibility(View.VISIBLE);
		openFailed.setVisibility(View.VISIBLE);
		openSuc.setVisibility(View.INVISIBLE);
	}

	/**
	 * 按手机号和住户id生成门禁密码
	 */
	private void openDoorFailForYf() {
		String phoneNumber = UserData.getInstance().getLoginInfo().phone;
		Integer houseHouldId = RoomsData.getInstance().getRoomInfo().getHouseHolderId();

		// Without both inputs no code can be built. The dialog shows the failure for 500 ms and
		// the activity finishes 300 ms later.
		if (StringUtils.isTrimEmpty(phoneNumber) || houseHouldId == null) {
			if (myProgressDialog != null) {
				myProgressDialog.finish("开门失败", 500L);
			} else {
				ToastCenterUtil.toast(this, "开门失败");
			}
			ThreadUtils.runOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					RedPacketActivity activity = RedPacketActivity.this;
					if (activity != null) {
						activity.finish();
					}
				}
			}, 300L);
		} else {
			// houseHouldId cannot be null here, because the branch above handles that case.
			int houseHoldIdInt = houseHouldId != null ? houseHouldId.intValue() : 0;

			// The phone number is split into digit groups 0-3, 3-7 and 7-11. This requires at
			// least 11 characters, all of them digits.
			int first = Integer.parseInt(phoneNumber.substring(0, 3));
			int second = Integer.parseInt(phoneNumber.substring(3, 7));
			int third = Integer.parseInt(phoneNumber.substring(7, 11));

			// For example, "12345678901" with householder id 7 gives 123, 4567 and 8901. The three
			// pairwise products sum to 42307431, the groups add 13591 and the id adds 7, for
			// 42321029.
			int password = Math.abs(first * second + second * third + first * third + first + second + third + houseHoldIdInt);

			// Keeping the last six digits turns 42321029 into 321029. A shorter result is
			// left-padded with zeros, so 4321 becomes "004321".
			String passwordStr = password % 1000000 + "";
			int length = passwordStr.length();
			if (length < 6) {
				for (int i = length; i < 6; i++) {
					passwordStr = "0" + passwordStr;
				}
			}

			passwordTxt0.setText(String.valueOf(passwordStr.charAt(0)));
			passwordTxt1.setText(String.valueOf(passwordStr.charAt(1)));
			passwordTxt2.setText(String.valueOf(passwordStr.charAt(2)));
			passwordTxt3.setText(String.valueOf(passwordStr.charAt(3)));
			passwordTxt4.setText(String.valueOf(passwordStr.charAt(4)));
			passwordTxt5.setText(String.valueOf(passwordStr.charAt(5)));
			// The tip tells the user to enter the last four digits of the bound phone number on
			// the door unit, then this code.
			passwordTip.setText("请在门禁机上输入绑定手机号后四位，然后输入以上密码来开门");
			this.password.setVisibility(View.VISIBLE);
			passwordTip.setVisibility(View.VISIBLE);
			openFailed.setVisibility(View.VISIBLE);
			openSuc.setVisibility(View.INVISIBLE);
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
		}

		// Closed after either branch in case an earlier Bluetooth attempt left a client open.
		if (bleClient != null) {
			try {
				bleClient.close(true);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Failure handler for the HL_ device types 7, 9 and 10. Unlike openDoorFail, it shows no
	 * password; it asks the user to retry from the key screen and closes the activity.
	 */
	private void openDoorByBLEFail7() {
		if (bleClient != null) {
			try {
				bleClient.close(true);
			} catch (Exception e) {

			}

		}
		myProgressDialog.finish("蓝牙开门失败");
		ToastCenterUtil.toastLong(RedPacketActivity.this, "蓝牙开门失败，请尝试在钥匙包界面，等待门禁图标变成绿色后操作");

		password.setVisibility(View.INVISIBLE);
		passwordTip.setVisibility(View.INVISIBLE);
		openFailed.setVisibility(View.INVISIBLE);
		openSuc.setVisibility(View.INVISIBLE);

		// The 550 ms delay leaves the dialog's failure message on screen before the activity
		// closes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 550);
	}

	private void bluetoothOpenAll() {
		// While reconnectBlueTooth reports false, the check is retried every 2 seconds and the
		// dialog stays on the remote-open title. There is no upper limit on the retries.
		if (!UserData.getInstance().reconnectBlueTooth()) {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bluetoothOpenAll();
				}
			},2000);

			return;
		}
		if (myProgressDialog != null) {
			myProgressDialog.setTitle("正在蓝牙开门");
		}

		if (deviceInfo != null) {
			// Type 6 uses the ASD_-named BleClient path, types 7, 9 and 10 use HlBleTools, and
			// type 8 uses BleClient with HL_ naming. Any other type starts nothing.
			switch (deviceInfo.doorDeviceType) {
				case 6:
					bluetoothOpen();
					break;
				case 7:
				case 9:
				case 10:
					bluetoothOpen7();
					break;
				case 8:
					bluetoothOpen8();
					break;
			}
		}
	}

	private void bluetoothOpen7() {
		//蓝牙
		String bluetoothName = "HL_" + deviceInfo.deviceUuid.replaceAll(":", "").toUpperCase();
		// Searches the devices already collected in KeyFragment.bluetoothDevices for the name
		// "HL_" plus the uuid with colons removed, in upper case. For example, uuid "aa:bb:cc"
		// gives "HL_AABBCC". The name is trimmed and compared ignoring case, and the first match
		// wins.
		Iterator<BluetoothDevice> iterator = KeyFragment.bluetoothDevices.iterator();
		BluetoothDevice bluetoothDevice = null;
		while (iterator.hasNext()) {
			BluetoothDevice next = iterator.next();
			if (next.getName() != null && next.getName().trim().equalsIgnoreCase(bluetoothName)) {
				bluetoothDevice = next;
				break;
			}
		}
		if (bluetoothDevice != null) {
			// An existing instance is reused, but the listener is replaced on every call, so only
			// the latest attempt's callbacks run.
			if (hlBleTools == null) {
				hlBleTools = new HlBleTools(this, bluetoothDevice, deviceInfo.doorDeviceType);
			}
			hlBleTools.setBleStateListener(new HlBleTools.BleStateListener() {
				@Override
				public void onStateChanged(int state) {
					switch (state) {
						// 开门成功
						case 1:
							// The tools are released before the UI update, so a later attempt
							// starts from a fresh instance.
							if (hlBleTools!=null){
								hlBleTools.release();
								hlBleTools = null;
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The success time is recorded before the UI and the log are
									// updated.
									UserData.getInstance().setLastBluetoothSucTime(System.currentTimeMillis());

									openDoorSuc(false);
									OpenDoorLog bean = new OpenDoorLog();
									bean.setDeviceUuid(deviceInfo.deviceUuid);
									Integer houseHolderId1 = RoomsData.getInstance().getRoomInfo().getHouseHolderId();
									if (houseHolderId1 != null) {
										bean.setHouseHoldId(houseHolderId1.longValue());
									}
									bean.setOpenDoorDate(new Date());
									// The log is stored with open type 16 and status 0. These
									// values, like the uuid, are filled in locally.
									bean.setOpenType(16);
									bean.setStatus(0);
									// The random UUID is stored as 32 lower-case hex characters
									// without dashes.
									bean.setUuid(UUID.randomUUID().toString().replaceAll("-", "").toLowerCase());
									// The log is saved only when the device uuid, the householder
									// id and the db manager are all present; otherwise the door
									// still counts as opened.
									if (bean.getDeviceUuid() != null && bean.getHouseHoldId() != null && dbManager != null) {
										try {
											dbManager.save(bean);
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
								}
							});

							break;
						// 开门失败
						case 2:
							// The failure callback is moved to the UI thread because
							// openDoorByBLEFail7 updates views and the dialog.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									openDoorByBLEFail7();
								}
							});
							break;
					}
				}
			});
			// If no matching device was found in the scan list, the else branch fails at once
			// without connecting.
			hlBleTools.openDoor(3000);
		} else {
			openDoorByBLEFail7();
		}
	}

	private void bluetoothOpen8() {
		//蓝牙
		String bluetoothName = "HL_" + deviceInfo.deviceUuid.replaceAll(":", "").toUpperCase();
		// Uses the same HL_ name lookup as bluetoothOpen7, but opens through BleClient. A missing
		// device or an empty address leads to openDoorFail, which shows the password panel.
		Iterator<BluetoothDevice> iterator = KeyFragment.bluetoothDevices.iterator();
		BluetoothDevice bluetoothDevice = null;
		while (iterator.hasNext()) {
			BluetoothDevice next = iterator.next();
			if (next.getName() != null && next.getName().trim().equalsIgnoreCase(bluetoothName)) {
				bluetoothDevice = next;
				break;
			}
		}
		if (bluetoothDevice != null) {
			String bleAddress = bluetoothDevice.getAddress();

			if (TextUtils.isEmpty(bleAddress)) {
				openDoorFail();
				return;
			}
			// Unboxing assumes the room has a householder id.
			int houseHouldId = RoomsData.getInstance().getRoomInfo().getHouseHolderId();
			byte[] id;
			// The id is split big-endian into four bytes. For example, 258 (0x00000102) becomes
			// {0, 0, 1, 2}. The byte cast keeps only the low 8 bits, so sign extension from the
			// shift does not matter.
			id = new byte[]{
					(byte) ((houseHouldId & 0xff000000) >> 24),
					(byte) ((houseHouldId & 0x00ff0000) >> 16),
					(byte) ((houseHouldId & 0x0000ff00) >> 8),
					(byte) (houseHouldId & 0x000000ff)
			};
			if (bleClient == null) {
				bleClient = new BleClient(RedPacketActivity.this);
			}
			String mw = deviceInfo.mcuMac;
			// As in openDoorFail, the first 12 hex characters of the card key become 6 bytes,
			// upper-cased before conversion.
			final byte[] cardKey = StringUtil.hexStringToBytes(deviceInfo.cardKey.substring(0, 12).toUpperCase());
			// The listener is installed before bleConnect, so no state change from the connection
			// is missed. The open command is sent only after the connect order reports FINISH.
			bleClient.iBleListener = new IBleListener() {
				@Override
				public void onConnectStateChange(final BleState bleState) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// CANCEL is ignored on purpose, as the inline comment notes. Only
							// FAILURE on connect falls back to the password.
							if (bleState.order == BleStateCodeOrder.CS_BLE_CONNECT) {
								if (bleState.state == BleStateCodeState.ING) {
									//正在连接

									Log.i(TAG, "正在连接");
								} else if (bleState.state == BleStateCodeState.FAILURE) {

									//连接失败。

									openDoorFail();
								} else if (bleState.state == BleStateCodeState.CANCEL) {
									//连接被挤掉，不处理

								} else if (bleState.state == BleStateCodeState.FINISH) {
									//连接成功

									bleClient.bleOpenTheDoor(id, new Date(System.currentTimeMillis() + 1000 * 100), cardKey, mw);
								}
							} else if (bleState.order == BleStateCodeOrder.WS_开门测试) {
								// A RESPONSE to the WS_开门测试 order counts as success and a FAILURE
								// falls back to the password. Other states are ignored.
								if (bleState.state == BleStateCodeState.RESPONSE) {
									Log.i(TAG, "开门成功");
									UserData.getInstance().setLastBluetoothSucTime(System.currentTimeMillis());
									openDoorSuc(false);
								} else if (bleState.state == BleStateCodeState.FAILURE) {
									openDoorFail();
								}
							}
						}
					});
				}
			};
			// Results arrive only through the listener above.
			bleClient.bleConnect(bleAddress);
		} else {
			openDoorFail();
		}
	}

	private void bluetoothOpen() {
		// The reconnect gate is checked again here, because this method retries itself every 2
		// seconds, separately from bluetoothOpenAll.
		if (!UserData.getInstance().reconnectBlueTooth()) {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bluetoothOpen();
				}
			},2000);
			return;
		}
		String bleAddress = null;
		// The device name must equal "ASD_" plus the upper-cased mcuMac exactly, with no trimming
		// or case folding. The loop does not stop early, so the last match in the list supplies
		// the address.
		Iterator<BluetoothDevice> iterator = KeyFragment.bluetoothDevices.iterator();
		while (iterator.hasNext()) {
			BluetoothDevice next = iterator.next();
			if (("ASD_" + deviceInfo.mcuMac.toUpperCase()).equals(next.getName())) {
				bleAddress = next.getAddress();
			}
		}
		// No matching device means no connection attempt; the password fallback is shown instead.
		if (TextUtils.isEmpty(bleAddress)) {
			openDoorFail();
			return;
		}
		int houseHouldId = RoomsData.getInstance().getRoomInfo().getHouseHolderId();
		byte[] id;
		id = new byte[]{
				(byte) ((houseHouldId & 0xff000000) >> 24),
				(byte) ((houseHouldId & 0x00ff0000) >> 16),
				(byte) ((houseHouldId & 0x0000ff00) >> 8),
				(byte) (houseHouldId & 0x000000ff)
		};
		if (bleClient == null) {
			bleClient = new BleClient(RedPacketActivity.this);
		}
		String mw = deviceInfo.mcuMac;
		// The card key, the householder id bytes and the 100-second validity window are built the
		// same way as in bluetoothOpen8.
		final byte[] cardKey = StringUtil.hexStringToBytes(deviceInfo.cardKey.substring(0, 12).toUpperCase());
		bleClient.iBleListener = new IBleListener() {
			@Override
			public void onConnectStateChange(final BleState bleState) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (bleState.order == BleStateCodeOrder.CS_BLE_CONNECT) {
							if (bleState.state == BleStateCodeState.ING) {
								//正在连接

								Log.i(TAG, "正在连接");
							} else if (bleState.state == BleStateCodeState.FAILURE) {
								//连接失败。

								openDoorFail();

							} else if (bleState.state == BleStateCodeState.CANCEL) {

								//连接被挤掉，不处理
							} else if (bleState.state == BleStateCodeState.FINISH) {
								//连接成功
								bleClient.bleOpenTheDoor(id, new Date(System.currentTimeMillis() + 1000 * 100), cardKey, mw);
							}
						} else if (bleState.order == BleStateCodeOrder.WS_开门测试) {
							// Success here records the Bluetooth success time but saves no
							// open-door log, unlike bluetoothOpen7.
							if (bleState.state == BleStateCodeState.RESPONSE) {
								Log.i(TAG, "开门成功");
								UserData.getInstance().setLastBluetoothSucTime(System.currentTimeMillis());
								openDoorSuc(false);
							} else if (bleState.state == BleStateCodeState.FAILURE) {
								openDoorFail();
							}
						}
					}
				});
			}
		};
		// The connection result is reported only through the listener installed above.
		bleClient.bleConnect(bleAddress);
	}
}
