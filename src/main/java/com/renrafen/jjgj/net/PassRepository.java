/*
 * Creates pass records and fetches a paged list of them through SmartCommunityService, reporting
 * results through ResponseCallback. Both methods return without a request or callback when
 * UserData holds no login info. Otherwise they send the token, read the raw body into a string and
 * parse it with Gson using a TypeToken for the generic result type. Missing bodies, parse errors
 * and transport failures all end in onFail(null).
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Pass;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.CreatePassReq;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PassRepository {

    /**
     * Fetched once per instance at construction and used by both request methods.
     */
    private SmartCommunityService smartCommunityService
            = SmartCommunityRestClient.getClient().getSmartCommunityService();

    //通行
    public void requestPass(CreatePassReq req, long timeFrom, long timeTo,final ResponseCallback<DataRes<String>> responseCallback) {
        // No login info means no token, so the call is skipped and the callback is never invoked.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // timeFrom and timeTo go to the service as separate arguments next to req; their unit and
        // ordering are not checked here.
        Call<ResponseBody> call = smartCommunityService.requestPass(
                UserData.getInstance().getLoginInfo().token, req, timeFrom, timeTo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // TypeToken keeps the String type argument of DataRes through erasure so
                        // Gson knows the data type.
                        Type userType = new TypeToken<DataRes<String>>() {
                        }.getType();
                        DataRes<String> res = new Gson().fromJson(bodyString, userType);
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
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //查询通行列表
    public void getPass(CommonListReq req,final ResponseCallback<PageDataRes<Pass>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Only limit and page are taken from req, so req itself is not sent; a null req throws
        // before any request is made.
        Call<ResponseBody> call = smartCommunityService.getPass(
                UserData.getInstance().getLoginInfo().token, req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // This method logs at info level with XLog.i, unlike the debug-level logging
                // elsewhere.
                XLog.i("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        Type userType = new TypeToken<PageDataRes<Pass>>() {
                        }.getType();
                        PageDataRes<Pass> res = new Gson().fromJson(bodyString, userType);
                        XLog.i("onResponse: --ok--" + bodyString);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(res);
                        }
                    } catch (Exception e) {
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
                // Network failures and cancellations are logged with their stack trace before
                // onFail(null).
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

}
