/*
 * Fetches the logged-in user's extended information. It sends the login token through the shared
 * service and parses the raw response text with Gson into DataRes<UserExtInfo>, which goes to the
 * caller's onSuccess. A null body, which Retrofit gives for non-2xx responses, and network
 * failures both end in onFail(null).
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.UserExtInfo;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserExtRepository {

    private static final String TAG = "UserRepository";
    /**
     * Obtained from a new rest client built in the constructor for this instance only.
     */
    private SmartCommunityService smartCommunityService;

    public UserExtRepository() {
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    /**
     * 获取用户扩展信息
     */
    public void getUserExtInfo(final ResponseCallback<DataRes<UserExtInfo>> responseCallback) {
        // With no login info, the method returns before any request is made, and no callback is
        // called.
        if(UserData.getInstance().getLoginInfo()==null) return;
        smartCommunityService.getUserExtInfo(UserData.getInstance().getLoginInfo().token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.body() != null) {
                            try {
                                String body = response.body().string();
                                // The TypeToken keeps the generic argument, so the data field is
                                // built as UserExtInfo.
                                Type type = new TypeToken<DataRes<UserExtInfo>>() {}.getType();
                                DataRes<UserExtInfo> userExtInfoDataRes = new Gson().fromJson(body, type);

                                if(responseCallback != null) {
                                    responseCallback.onSuccess(userExtInfoDataRes);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if(responseCallback != null) {
                                responseCallback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures and timeouts are logged through XLog, then reported as
                        // onFail(null).
                        XLog.e(t);
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

}
