/*
 * Posts a caller-supplied JSON string to the scan-save endpoint with the logged-in user's token
 * and hands the asynchronous outcome to a ResponseCallback. A parsed CommonRes goes to onSuccess.
 * A non-2xx status, a read or parse error, or a network failure goes to onFail with null.
 */
package com.renrafen.jjgj.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.res.CommonRes;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanRepository {

    private static final String TAG = "ScanRepository";

    private SmartCommunityService smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();

    public void scanSave(String data, ResponseCallback<CommonRes> callback) {
        // Without login info nothing is sent and the callback is never invoked.
        if (UserData.getInstance().getLoginInfo() == null) return;

        // data is sent as given with a JSON media type and is not validated here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Call<ResponseBody> call = smartCommunityService.scanSave(body, UserData.getInstance().getLoginInfo().token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body() + "");
                // A non-2xx status leaves body() null, so the else branch reports onFail.
                if (response.body() != null) {
                    try {
                        // string() consumes the body, so the text is read once into resultJson and
                        // reused.
                        String resultJson = response.body().string();
                        CommonRes dataRes = new Gson().fromJson(resultJson, CommonRes.class);
                        Log.i(TAG, "onResponse: --ok--" + resultJson);

                        if (callback != null) {
                            callback.onSuccess(dataRes);
                        }

                    } catch (IOException | JsonParseException e) {
                        // Read and JSON parse errors are printed and reported through onFail.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as timeouts arrive here; only the Throwable's text is
                // logged.
                Log.i(TAG, "onResponse: --err--" + t.toString());

                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }
}
