/*
 * Sends repair-record requests (save, delete and a paged list) to the shared SmartCommunityService
 * with the logged-in user's token, and turns each asynchronous reply into a call on a
 * ResponseCallback. Save and delete post the caller's JSON string as the request body, while the
 * list call passes limit and page from a CommonListReq. Every method returns at once, and results
 * arrive later through Retrofit's enqueue callbacks. A readable body parsed by Gson goes to
 * onSuccess, and every other outcome goes to onFail with null.
 */
package com.renrafen.jjgj.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.RepairListRes;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RepairRepository {

    private static final String TAG = "RepairRepository";

    /**
     * The service is taken from SmartCommunityRestClient.getClient() when the repository is
     * constructed, so that client must be usable before any repository is created.
     */
    private SmartCommunityService smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();

    /**
     * Posts data unchanged as the JSON body; the string is not checked here, so it must already be
     * JSON the server accepts.
     */
    public void saveRepaieInfo(String data, ResponseCallback<CommonRes> callback) {
        // Without login info the method returns silently and neither onSuccess nor onFail is ever
        // called, so a caller waiting on the callback must check login first.
        if (UserData.getInstance().getLoginInfo() == null) return;

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        // The token is read from UserData at the moment of the call rather than cached, so it
        // reflects whatever login info is current.
        Call<ResponseBody> call = smartCommunityService.saveRepaieInfo(body, UserData.getInstance().getLoginInfo().token);

        // enqueue runs the request off the calling thread; on Android, Retrofit delivers these
        // callbacks on the main thread by default.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body() + "");
                // Retrofit sets body() only for 2xx responses; for other statuses it is null and
                // the else branch reports onFail, so a server error status never reaches
                // onSuccess.
                if (response.body() != null) {
                    try {
                        // string() reads and closes the body and can be consumed only once, so the
                        // text is kept in resultJson for both parsing and logging.
                        String resultJson = response.body().string();
                        // Gson returns null for an empty body, so onSuccess can receive null; a
                        // malformed body throws JsonParseException and lands in the catch.
                        CommonRes dataRes = new Gson().fromJson(resultJson, CommonRes.class);
                        Log.i(TAG, "onResponse: --ok--" + resultJson);

                        if (callback != null) {
                            // onSuccess means only that the body parsed; any status or error code
                            // inside CommonRes is left for the caller to check.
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
                Log.i(TAG, "onResponse: --err--" + t.toString());

                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * Same flow as saveRepaieInfo, but data goes to the delete endpoint, and its shape is whatever
     * that endpoint expects.
     */
    public void deleteRepaieInfos(String data, ResponseCallback<CommonRes> callback) {
        if (UserData.getInstance().getLoginInfo() == null) return;

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Call<ResponseBody> call = smartCommunityService.deleteRepaieInfo(body, UserData.getInstance().getLoginInfo().token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body() + "");
                if (response.body() != null) {
                    try {
                        String resultJson = response.body().string();
                        CommonRes dataRes = new Gson().fromJson(resultJson, CommonRes.class);
                        Log.i(TAG, "onResponse: --ok--" + resultJson);
                        if (callback != null) {
                            callback.onSuccess(dataRes);
                        }

                    } catch (IOException | JsonParseException e) {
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
                Log.i(TAG, "onResponse: --err--" + t.toString());

                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    public void getRepairInfos(CommonListReq req, ResponseCallback<RepairListRes> callback) {
        if (UserData.getInstance().getLoginInfo() == null) return;

        // req is dereferenced here, so a null req throws NullPointerException on the caller's
        // thread before any request is made.
        Call<ResponseBody> call = smartCommunityService.getRepairInfos(UserData.getInstance().getLoginInfo().token, req.limit, req.page);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body() + "");
                if (response.body() != null) {
                    try {
                        String resultJson = response.body().string();
                        // Parsed into RepairListRes rather than CommonRes; otherwise the handling
                        // matches the save and delete methods.
                        RepairListRes dataRes = new Gson().fromJson(resultJson, RepairListRes.class);
                        Log.i(TAG, "onResponse: --ok--" + resultJson);

                        if (callback != null) {
                            callback.onSuccess(dataRes);
                        }

                    } catch (IOException | JsonParseException e) {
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
                Log.i(TAG, "onResponse: --err--" + t.toString());

                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

}
