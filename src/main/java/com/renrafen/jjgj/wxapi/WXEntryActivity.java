/*
 * Receives WeChat SDK callbacks on a small result screen. onCreate and onNewIntent pass the
 * incoming intent to the IWXAPI, which calls back onReq or onResp. For a mini-program launch
 * response, the extMsg query string is parsed into an order type, an order number and a pay state.
 * A claimed success is then checked with the server's payOk call, repeated up to ten times one
 * second apart, before a WXPayResultEvent is posted and PayResultActivity opens. Auth responses
 * forward the returned code to the user-info or login screen, and keyDownLock makes onKeyDown
 * swallow back and home presses while a payment result is pending.
 */
package com.renrafen.jjgj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.req.AppPayOkRequest;
import com.renrafen.jjgj.ui.activity.LoginActivity;
import com.renrafen.jjgj.ui.activity.PayResultActivity;
import com.renrafen.jjgj.ui.activity.UserInfoActivity;
import com.renrafen.jjgj.ui.event.WXMsgResultEvent;
import com.renrafen.jjgj.ui.event.WXPayResultEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.HeliUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate and used again in onNewIntent to handle later callback intents.
     */
    private IWXAPI api;
    private TextView resultTv = null;
    private ProgressBar pb = null;
    /**
     * These three fields hold values parsed from extMsg. The values -1 and null mean "not found",
     * and the check before the payment switch relies on exactly those markers.
     */
    private int respOrderType = -1;
    private String respOrderNo = null;
    private int respPayStatus = -1;

    /**
     * Counts successful payOk answers in the current polling round. It is incremented in the
     * Retrofit callback and read inside runnables posted to the UI thread.
     */
    private volatile int syncPayStatusCnt = 0;
    /**
     * Caps the number of pending answers. With one-second spacing between requests, a status that
     * stays pending ends polling after about ten answers.
     */
    private static final int SYNC_PAY_STATUS_CNT_MAX = 10;

    /**
     * While this is true, onKeyDown consumes back and home presses. It is cleared by the 15-second
     * timer, by a final or failed payment result, or by the timeout branch.
     */
    private volatile boolean keyDownLock = false;


    /**
     * Shows a "confirming" text with a visible progress bar, then hands the launching intent to
     * the SDK. If handleIntent returns false, the intent was not a WeChat callback and the
     * activity closes. An exception is only printed, so the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxpay_result);

        resultTv = findViewById(R.id.wxpay_result_tv);
        pb = findViewById(R.id.wxpay_pb);

        resultTv.setText("结果确认中");
        pb.setVisibility(View.VISIBLE);


        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        api.registerApp(Constants.WX_APP_ID);

        try {
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests that start from WeChat are not handled here; the screen simply closes.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    /**
     * Dispatches on the response type. The mini-program and auth branches return. A send-message
     * response and any other type continue to the errCode switch after this switch.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            XLog.i(TAG, "------------onResp null");
            finish();
            return;
        }

        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;

                XLog.d("收到微信跳转返回数据：" + baseResp.getType() + " " + extMsg);

                // Values from an earlier response are cleared here. Without this, an extMsg
                // missing _orderNo would still pass the completeness check using a stale order
                // number.
                respOrderType = -1;
                respOrderNo = null;
                respPayStatus = -1;
                syncPayStatusCnt = 0;

                // block back/home keys for at most 15 seconds while the pay result is pending
                keyDownLock = true;
                // This timer only clears the flag. It does not close the screen.
                ThreadUtils.runOnUiThreadDelayed(()->{
                    if (keyDownLock) {
                        keyDownLock = false;
                    }
                }, 15 * 1000);

                try {
                    if (!StringUtils.isTrimEmpty(extMsg)) {
                        // extMsg is read like a URL query. For example,
                        // "_orderType=2&_orderNo=A1&state=1" gives type 2, number "A1" and state
                        // 1. Pieces without '=' and keys other than these three are skipped, only
                        // the first two '='-parts are used, and the key is trimmed but the value
                        // is not.
                        String[] parts = extMsg.split("&");
                        if (parts != null && parts.length > 0) {
                            for (String onePart : parts) {
                                if (onePart.indexOf('=') > -1) {
                                    String[] kvs = onePart.split("=");
                                    if (kvs != null && kvs.length >= 2) {
                                        String key = kvs[0].trim();
                                        String val = kvs[1];
                                        if (StringUtils.isTrimEmpty(key)) {
                                            continue;
                                        }

                                        switch (key) {
                                            case "_orderType":
                                                // A non-numeric value throws NumberFormatException,
                                                // which is caught after the loop and ends parsing.
                                                // Fields set before that point keep their values,
                                                // and any field still unset stays -1, which leads to
                                                // the failure path below.
                                                respOrderType = Integer.parseInt(val);
                                                break;
                                            case "_orderNo":
                                                respOrderNo = val;
                                                break;
                                            case "state":
                                                respPayStatus = Integer.parseInt(val);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // All three values are required. If any is missing, the failure text is shown;
                // three seconds later the lock is released and the screen closes.
                if (respOrderType == -1 || StringUtils.isTrimEmpty(respOrderNo) || respPayStatus == -1) {
                    ThreadUtils.runOnUiThread(() -> {
                        resultTv.setText("获取支付结果失败");
                        pb.setVisibility(View.INVISIBLE);
                    });
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        keyDownLock = false;
                        finish();
                    }, 3000);
                    return;
                }

                // Only ERR_OK is acted on. Any other code closes the screen.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // State 1 from the mini-program is only a claim, so it is confirmed with
                        // the server before success is shown. Any other state counts as failure at
                        // once: the event carries the raw state, and PayResultActivity receives
                        // data=false.
                        if (respPayStatus == 1) {
                            resultTv.setText("支付结果确认中.....");
                            pb.setVisibility(View.VISIBLE);
                            syncRealPayStatusForSuccess(respOrderType, respOrderNo);
                        } else {
                            resultTv.setText("支付失败");
                            pb.setVisibility(View.INVISIBLE);

                            EventBus.getDefault().post(new WXPayResultEvent(respOrderType, respOrderNo, respPayStatus));

                            Intent intent = new Intent(this, PayResultActivity.class);
                            intent.putExtra("orderType", respOrderType);
                            intent.putExtra("data", false);

                            startActivity(intent);
                            keyDownLock = false;
                            finish();
                        }
                        break;

                    default:
                        finish();
                        break;
                }

                return;

            // Posts WXMsgResultEvent(1) whatever the errCode is. Execution then continues into the
            // errCode switch below.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                EventBus.getDefault().post(new WXMsgResultEvent(1));
                finish();
                break;

            // On ERR_OK, the auth code is passed as the extra "wx_code". Logged-in users go to
            // UserInfoActivity and others go to LoginActivity. CLEAR_TOP together with SINGLE_TOP
            // clears the activities above an existing instance of that screen, and that instance
            // receives the code through onNewIntent. Every branch finishes this screen.
            case ConstantsAPI.COMMAND_SENDAUTH:
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        if (baseResp instanceof SendAuth.Resp) {
                            String code = ((SendAuth.Resp) baseResp).code;
                            Log.d(TAG, "------------" + code);
                            Intent intent;
                            if (UserData.getInstance().isLogin()) {
                                intent = new Intent(this, UserInfoActivity.class);
                            } else {
                                intent = new Intent(this, LoginActivity.class);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("wx_code", code);
                            startActivity(intent);
                        }
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Log.d(TAG, "------------发送取消");
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Log.d(TAG, "" + "------------发送被拒绝");
                        finish();
                        break;
                    default:
                        Log.d(TAG, "" + "------------发送返回");
                        finish();
                        break;
                }
                return;
            default:
                break;
        }
         // Reached by send-message responses and by any type not listed above. A code is forwarded
         // only when the response is a SendAuth.Resp, logging goes through XLog, and every branch
         // calls finish.
         switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        if (baseResp instanceof SendAuth.Resp) {
                            String code = ((SendAuth.Resp) baseResp).code;
                            XLog.i(TAG, "------------" + code);
                            Intent intent;
                            if (UserData.getInstance().isLogin()) {
                                intent = new Intent(this, UserInfoActivity.class);
                            } else {
                                intent = new Intent(this, LoginActivity.class);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("wx_code", code);
                            startActivity(intent);
                        }
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        XLog.i(TAG, "------------发送取消");
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        XLog.i(TAG, "" + "------------发送被拒绝");
                        finish();
                        break;
                    default:
                        XLog.i(TAG, "" + "------------发送返回");
                        finish();
                        break;
                }
    }

    /**
     * A callback intent delivered to a running instance is handled, and finish is called right
     * after handleIntent returns.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }



    /**
     * Asks the server for the real state of an order, sending state 1 as the claimed result. The
     * returned integer means 1 success, -1 failure, -2 cancelled, 0 pending. A final state posts
     * the event, releases the lock and opens PayResultActivity after 300 ms. A pending state polls
     * again one second later until the count reaches the cap.
     */
    private void syncRealPayStatusForSuccess(final int orderNoType, final String orderNo) {
        AppPayOkRequest req = new AppPayOkRequest();
        req.setOrderNoType(orderNoType);
        req.setOrderNo(orderNo);
        req.setState(1);

        SmartCommunityRestClient.getClient().getSmartCommunityService().payOk(req)
                .enqueue(new Callback<AppRes<Integer>>() {
                    @Override
                    public void onResponse(Call<AppRes<Integer>> call, Response<AppRes<Integer>> response) {
                        if (response.isSuccessful()) {
                            AppRes<Integer> resBody = response.body();
                            // Code 0 means the server accepted the request and data carries the
                            // pay status.
                            if (resBody.getCode() == 0) {
                                final int payStatus = resBody.getData();
                                // The count is incremented before the UI runnable reads it. On the
                                // tenth pending answer the count goes from 9 to 10, 10 < 10 is
                                // false, and the timeout text is shown.
                                syncPayStatusCnt++;
                                ThreadUtils.runOnUiThread(() -> {
                                    switch (payStatus) {
                                        case -1:
                                            resultTv.setText("支付失败");
                                            pb.setVisibility(View.INVISIBLE);
                                            break;

                                        case 0:
                                            if (syncPayStatusCnt < SYNC_PAY_STATUS_CNT_MAX) {
                                                resultTv.setText("支付结果确认中.....");
                                                pb.setVisibility(View.VISIBLE);
                                            } else {
                                                resultTv.setText("获取支付结果超时，请稍后查看订单状态，请勿半小时内再次支付该订单");
                                                pb.setVisibility(View.INVISIBLE);
                                            }
                                            break;

                                        case 1:
                                            resultTv.setText("支付成功");
                                            pb.setVisibility(View.INVISIBLE);
                                            break;

                                        case -2:
                                            resultTv.setText("取消了支付");
                                            pb.setVisibility(View.INVISIBLE);
                                            break;
                                    }
                                });

                                // For example, status -2 shows the cancelled text, posts event
                                // state -2 and opens PayResultActivity with data=false. Only
                                // status 1 gives data=true.
                                if (payStatus == 1 || payStatus == -1 || payStatus == -2) {
                                    EventBus.getDefault().post(new WXPayResultEvent(orderNoType, orderNo, payStatus));
                                    keyDownLock = false;
                                    ThreadUtils.runOnUiThreadDelayed(()->{
                                        Intent intent = new Intent(WXEntryActivity.this, PayResultActivity.class);
                                        intent.putExtra("orderType", orderNoType);
                                        intent.putExtra("data", payStatus == 1);

                                        startActivity(intent);
                                        finish();
                                    }, 300);
                                } else if (payStatus == 0) {
                                    // After the tenth pending answer, subscribers receive -1 and
                                    // the screen closes three seconds later. Otherwise the server
                                    // is asked again one second later.
                                    if (syncPayStatusCnt >= SYNC_PAY_STATUS_CNT_MAX) {
                                        EventBus.getDefault().post(new WXPayResultEvent(orderNoType, orderNo, -1));
                                        keyDownLock = false;
                                        ThreadUtils.runOnUiThreadDelayed(()-> finish(), 3000);
                                    } else {
                                        // Polls again with the fields parsed in onResp, which
                                        // supplied this round's parameters.
                                        ThreadUtils.runOnUiThreadDelayed(() -> syncRealPayStatusForSuccess(respOrderType, respOrderNo), 1000);
                                    }
                                }

                            } else {
                                // For a non-zero code, the server's message is toasted only when
                                // checkTokenExpire returns false. Polling stops in both cases. The
                                // screen stays open, and the lock is cleared only by the 15-second
                                // timer.
                                if (!HeliUtils.checkTokenExpire(resBody.getCode())) {
                                    ToastCenterUtil.toast(WXEntryActivity.this, resBody.getMsg());
                                }
                            }
                        } else {
                            // An HTTP error status is reported to subscribers as -1, and the
                            // screen closes after three seconds.
                            ThreadUtils.runOnUiThread(() -> {
                                resultTv.setText("服务器错误，请稍后查看订单状态，请勿半小时内再次支付该订单");
                                pb.setVisibility(View.INVISIBLE);
                            });
                            EventBus.getDefault().post(new WXPayResultEvent(orderNoType, orderNo, -1));
                            ThreadUtils.runOnUiThreadDelayed(()-> finish(), 3000);
                        }
                    }

                    // A failed call, such as a network error, is treated like a timeout. The
                    // timeout text is shown, -1 is posted, and the screen closes after three
                    // seconds.
                    @Override
                    public void onFailure(Call<AppRes<Integer>> call, Throwable t) {
                        ThreadUtils.runOnUiThread(() -> {
                            resultTv.setText("获取支付结果超时，请稍后查看订单状态，请勿半小时内再次支付该订单");
                            pb.setVisibility(View.INVISIBLE);
                        });
                        EventBus.getDefault().post(new WXPayResultEvent(orderNoType, orderNo, -1));
                        ThreadUtils.runOnUiThreadDelayed(()-> finish(), 3000);
                    }
                });
    }


    /**
     * Only back and home are consumed, and only while the lock is set. Every other key, and every
     * key when unlocked, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyDownLock) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
