/*
 * Fetches room and estate data for the logged-in user through SmartCommunityService and renews a
 * binding, delivering each asynchronous result to a ResponseCallback. When no login info exists,
 * each method returns immediately without calling the callback. Otherwise it enqueues a Retrofit
 * call and parses the body string with Gson. A parsed body goes to onSuccess, and a null body, a
 * read or parse error, or a transport failure goes to onFail with null. Logging goes through XLog
 * rather than android.util.Log.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.RoomsRes;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomRepository {

    private SmartCommunityService smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();

    /**
     * Unfiltered room list; it uses the same token-only endpoint that the coordinate overload
     * falls back to when both coordinates are zero.
     */
    public void getRoomList(ResponseCallback<RoomsRes> callback) {
        if (UserData.getInstance().getLoginInfo() == null) return;

        Call<ResponseBody> call = smartCommunityService.getRoomList(UserData.getInstance().getLoginInfo().token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves body() null for non-2xx statuses, so those responses take the
                // else branch to onFail.
                if (response.body() != null) {
                    try {
                        String resultJson = response.body().string();
                        // The raw JSON is logged before parsing, so it is recorded even when
                        // parsing fails.
                        XLog.d("onResponse: --ok--" + resultJson);
                        RoomsRes dataRes = new Gson().fromJson(resultJson, RoomsRes.class);

                        if (callback != null) {
                            callback.onSuccess(dataRes);
                        }

                    } catch (Exception e) {
                        // The catch takes any Exception, so an exception thrown inside onSuccess
                        // also ends up here and onFail then runs for the same response.
                        e.printStackTrace();
                        callback.onFail(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e("onResponse: --err--" + t.toString());
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    public void getRoomList(double lat, double lon, String search, ResponseCallback<RoomsRes> callback) {
        if (UserData.getInstance().getLoginInfo() == null) return;

        Call<ResponseBody> call;

        // Both coordinates exactly 0 mean no location: getRoomList(0, 0, "x", cb) calls the
        // token-only endpoint and drops the search text, while (0, 113.2) still sends coordinates
        // because only both being zero switches the endpoint.
        if (lat == 0 && lon == 0) {
            call = smartCommunityService.getRoomList(UserData.getInstance().getLoginInfo().token);
        } else {
            // Coordinates are sent as String.valueOf text, so 22.5 becomes "22.5" and a very small
            // value such as 0.0001 becomes "1.0E-4"; search is passed as given.
            call = smartCommunityService.getRoomList(UserData.getInstance().getLoginInfo().token, String.valueOf(lat), String.valueOf(lon), search);
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String resultJson = response.body().string();
                        RoomsRes dataRes = new Gson().fromJson(resultJson, RoomsRes.class);

                        // Here the log comes after parsing, so a malformed body goes to the catch
                        // without being logged.
                        XLog.d("onResponse: --ok--" + resultJson);

                        if (callback != null) {
                            callback.onSuccess(dataRes);
                        }

                    } catch (IOException | JsonParseException e) {
                        // Read and JSON parse errors are both reported through onFail.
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
                XLog.e("onResponse: --err--" + t.toString());

                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * bind_id is passed straight to the service as given, and the reply is parsed as a generic
     * CommonRes.
     */
    public void renew(Integer bind_id, ResponseCallback<CommonRes> callback) {
        if (UserData.getInstance().getLoginInfo() == null) return;

        Call<ResponseBody> call = smartCommunityService.renew(bind_id, UserData.getInstance().getLoginInfo().token);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String resultJson = response.body().string();
                        CommonRes dataRes = new Gson().fromJson(resultJson, CommonRes.class);
                        XLog.d("onResponse: --ok--" + resultJson);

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
                XLog.e("onResponse: --err--" + t.toString());

                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });

    }

    /**
     * All location and filter arguments are forwarded as strings unchanged, and the reply is
     * parsed as a paged list of Estate.
     */
    public void getEstateNearby(String lat, String lon, String dis, String sort, String search, ResponseCallback<PageDataRes<Estate>> callback) {
        if (UserData.getInstance().getLoginInfo() == null) return;

        Call<ResponseBody> call = smartCommunityService.getEstateNearby(UserData.getInstance().getLoginInfo().token, lat, lon, dis, sort, search);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // This logs the ResponseBody object, not its content; the text is logged after
                // parsing below.
                XLog.d("onResponse: --ok--" + response.body());

                ResponseBody body = response.body();

                if (body != null) {
                    try {
                        String resultJson = body.string();

                        // The anonymous TypeToken subclass keeps the generic argument Estate. A
                        // plain PageDataRes.class would lose it to erasure, leaving list items as
                        // Gson's default maps instead of Estate objects.
                        Type type = new TypeToken<PageDataRes<Estate>>() {
                        }.getType();
                        PageDataRes<Estate> dataRes = new Gson().fromJson(resultJson, type);

                        XLog.i("onResponse: --ok--" + resultJson);

                        if (callback != null) {
                            callback.onSuccess(dataRes);
                        }

                    } catch (Exception e) {

                        // Any Exception is caught here, including one thrown from onSuccess, which
                        // then also leads to onFail.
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
                // The Throwable itself is passed to XLog here, rather than its toString text as in
                // the other methods.
                XLog.e(t);

                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });

    }
}
