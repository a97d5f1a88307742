/*
 * Wraps three address calls of the remote service (list, update, delete) in asynchronous Retrofit
 * requests. Each one reads the session token from UserData, enqueues a call that returns a raw
 * ResponseBody, and parses that body with Gson into its own result class. All three follow the
 * same path. No login info means an immediate return with no callback at all. A readable,
 * parseable body goes to onSuccess. A missing body, a read or parse error, or a transport failure
 * goes to onFail with null. The service instance is fetched once in the constructor and shared by
 * the three methods.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.req.AddressUpdateReq;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.AddressDeleteRes;
import com.renrafen.jjgj.net.res.AddressQueryRes;
import com.renrafen.jjgj.net.res.AddressUpdateRes;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressRepository {
    /**
     * Service proxy taken from the shared rest client at construction; every request in this class
     * goes through it.
     */
    private SmartCommunityService smartCommunityService;

    public AddressRepository() {
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    public void getAddress(CommonListReq req, final ResponseCallback<AddressQueryRes> responseCallback) {
        // Without login info there is no token to send, so the method returns before any request
        // and neither onSuccess nor onFail is ever called.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        String token = UserData.getInstance().getLoginInfo().token;
        // Passes the token together with the request's limit and page values; the call is only
        // built here and runs once it is enqueued.
        Call<ResponseBody> call = smartCommunityService.getAddress(token, req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                // Retrofit leaves body() null for non-2xx HTTP responses, so those fall into the
                // else branch and report onFail.
                if (response.body() != null) {
                    try {
                        // string() reads the whole body and can be consumed only once, so the JSON
                        // is kept in a local for both parsing and logging.
                        String json = response.body().string();
                        Gson gson = new Gson();
                        AddressQueryRes res = gson.fromJson(json, AddressQueryRes.class);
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
                // Network or conversion failures end here; the Throwable is only logged and the
                // caller receives onFail with null, not the cause.
                XLog.d("onResponse: --err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }


    public void updateAddress(AddressUpdateReq req, final ResponseCallback<AddressUpdateRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        String token = UserData.getInstance().getLoginInfo().token;
        // The whole request object is handed to the service, which decides how it is encoded; the
        // parsing and callback handling below match getAddress.
        Call<ResponseBody> call = smartCommunityService.updateAddress(token, req);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        AddressUpdateRes res = gson.fromJson(json, AddressUpdateRes.class);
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
                XLog.d("onResponse: --err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }


    /**
     * Deletes the address with the given id; like the other methods it returns without any
     * callback when there is no login info.
     */
    public void deleteAddress(int id, final ResponseCallback<AddressDeleteRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        String token = UserData.getInstance().getLoginInfo().token;
        Call<ResponseBody> call = smartCommunityService.deleteAddress(token, id);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String json = response.body().string();
                        Gson gson = new Gson();
                        AddressDeleteRes res = gson.fromJson(json, AddressDeleteRes.class);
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
                XLog.d("onResponse: --err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

}
