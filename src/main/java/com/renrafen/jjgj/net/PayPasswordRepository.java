/*
 * Three authenticated calls on the payment password: one requests a captcha, one fetches a salt
 * string, and one sends a password together with a captcha. Each returns silently when UserData
 * has no login info. Otherwise it enqueues the service call with the token and parses the raw body
 * with Gson into a non-generic result class, Res or StringRes. The methods share no state and the
 * code enforces no order between them; results go to onSuccess, while null bodies, read or parse
 * errors and transport failures go to onFail(null).
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.base.StringRes;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayPasswordRepository {

    private SmartCommunityService smartCommunityService
            = SmartCommunityRestClient.getClient().getSmartCommunityService();

    /**
     * Only the token is sent; the parsed Res is forwarded without its fields being checked.
     */
    public void requestPayPasswordCaptcha(final ResponseCallback<Res> responseCallback) {
        // Without login info the method returns without calling the callback.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.requestPayPasswordCaptcha(
                UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // Res.class suffices here because Res has no type parameter, so no
                        // TypeToken is needed.
                        Res res = new Gson().fromJson(bodyString, Res.class);
                        XLog.d("onResponse: --ok--" + bodyString);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(res);
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are logged at debug level with only t.toString(), so no stack trace is
                // kept, unlike the XLog.e(t) calls in the other repositories.
                XLog.d("onResponse: --err--" + t.toString());

                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * The salt arrives wrapped in StringRes; this method only parses and forwards it.
     */
    public void getPayPasswordSalt(final ResponseCallback<StringRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.getPayPasswordSalt(
                UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // StringRes is parsed from its class literal; an empty body yields null,
                        // which onSuccess still receives.
                        StringRes res = new Gson().fromJson(bodyString, StringRes.class);
                        XLog.d("onResponse: --ok--" + bodyString);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(res);
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());

                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * password and captcha are sent exactly as passed in; this method neither transforms nor
     * checks them, so any preparation must happen before the call.
     */
    public void setPayPassword(String password, String captcha, final ResponseCallback<Res> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.setPayPassword(
                UserData.getInstance().getLoginInfo().token, password, captcha);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // The reply is parsed as a plain Res and forwarded without inspecting its
                        // content.
                        Res res = new Gson().fromJson(bodyString, Res.class);
                        XLog.d("onResponse: --ok--" + bodyString);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(res);
                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in the other two methods, the error is logged as text at debug level and the
                // callback gets null.
                XLog.d("onResponse: --err--" + t.toString());

                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

}
