/*
 * Looks up the service contact of a community through the shared Retrofit service, sending the
 * session token with the community id, and turns the JSON body into a ContactServiceRes with Gson.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.res.ContactServiceRes;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityRepository {
    private SmartCommunityService smartCommunityService;

    public CommunityRepository() {
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    /**
     * Returns at once with no callback when there is no login info; otherwise the result arrives
     * later through responseCallback.
     */
    public void getServiceContact(Long communityId, final ResponseCallback<ContactServiceRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        String token = UserData.getInstance().getLoginInfo().token;
        // Here the community id comes before the token, the reverse of the other service calls in
        // this package.
        Call<ResponseBody> call = smartCommunityService.getServiceContact(communityId, token);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                // A null body, which Retrofit gives for non-2xx responses, goes to onFail with
                // null, as do read errors and JSON errors.
                if (response.body() != null) {
                    try {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        ContactServiceRes res = gson.fromJson(json, ContactServiceRes.class);
                        XLog.d("onResponse: --ok--" + json);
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
                // Transport failures are only logged; the caller receives null instead of the
                // cause.
                XLog.d("onResponse: --err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }
}
