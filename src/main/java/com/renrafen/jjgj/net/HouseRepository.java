/*
 * Sends the app's house-resource, province/city and app-configuration requests asynchronously
 * through one service object taken at construction, and reports results only through a
 * ResponseCallback. Each public method first checks that login info exists, reads the session
 * token from it, builds a Retrofit call with that token and the caller's arguments, and enqueues
 * it. When the response has a body, its text is read once, parsed by a new Gson into the method's
 * result type and passed to onSuccess. A null body, a read or parse error, or a transport failure
 * ends in onFail(null). With no login info a method returns at once and neither callback method
 * runs.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.AppConfigRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.HouseResourceListRes;
import com.renrafen.jjgj.net.res.HouseResourceRes;
import com.renrafen.jjgj.net.res.ProvinceCityExistRes;
import com.renrafen.jjgj.net.res.ProvinceCityRes;
import com.renrafen.jjgj.utils.UrlUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state besides the shared service reference. Every method returns right
 * after enqueuing, so two requests started one after the other may complete in either order, and
 * callers must not rely on callbacks arriving in call order.
 */
public class HouseRepository {

    /**
     * Assigned only in the constructor and read by every request method. Nothing in this class
     * reassigns it, so all calls from one instance go through the same service object.
     */
    private SmartCommunityService smartCommunityService;

    public HouseRepository() {
        // Resolved once per repository instance rather than per request. A caller that needs a
        // different client must build a new HouseRepository.
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    /**
     * 热门网点--获取开通城市列表
     *
     * @param page             分页
     * @param responseCallback 回调
     */
    public void getAllProvinceCity(CommonListReq page, final ResponseCallback<ProvinceCityRes> responseCallback) {
        // Without login info the method returns silently and calls neither onSuccess nor onFail,
        // so a caller waiting on the result is never notified. The same early return opens every
        // method in this class.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // page must be non-null because its limit and page fields are read here; a null page
        // throws before any request is made. The token is fetched from the login info again rather
        // than kept from the check above.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getAllProvinceCity(
                UserData.getInstance().getLoginInfo().token,
                page.limit, page.page);
        // enqueue returns immediately. The anonymous Callback runs later, when the HTTP exchange
        // finishes, so this method never reports anything synchronously.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Logs the ResponseBody object reference, not its text, so this does not consume
                // the stream that string() reads below.
                XLog.d("onResponse: --ok--" + response.body());
                // Retrofit leaves body() null for responses whose status is not successful. HTTP
                // error statuses therefore take the else branch and become onFail(null), and the
                // server's error body is dropped.
                if (response.body() != null) {
                    try {
                        // string() buffers the whole body in memory and can be read only once.
                        // That is why the text is kept in a local and used both for parsing and
                        // for the log line after it.
                        String responseJson = response.body().string();
                        // A new Gson is created for each response. JSON fields that
                        // ProvinceCityRes does not declare are ignored, and declared fields absent
                        // from the JSON keep their default values. No null check follows, so a
                        // body with no JSON content reaches onSuccess as null.
                        ProvinceCityRes resData = new Gson().fromJson(responseJson, ProvinceCityRes.class);
                        // The raw JSON is logged only after parsing succeeds. A malformed body
                        // skips this line and shows up only as a stack trace.
                        XLog.d("onResponse: --ok--" + responseJson);
                        // Each use of the callback is null-guarded, so passing a null
                        // responseCallback sends the request and discards the outcome.
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        // Catches both a failed body read and malformed JSON. Because onSuccess is
                        // called inside the same try, a JsonParseException thrown from the
                        // caller's onSuccess also leads to onFail after onSuccess has already run.
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on transport problems such as a refused connection or a timeout, and on
                // exceptions Retrofit hits while building the request or handling the response.
                // The Throwable is only logged here.
                XLog.d("onResponse: --err--" + t.toString());
                if (responseCallback != null) {
                    // Every onFail call in this class passes null, so a caller cannot tell a
                    // network failure from a bad status or a parse error.
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * 热门网点--获取开通城市列表
     *
     * @param page             分页
     * @param responseCallback 回调
     */
    public void getAllProvinceCity(CommonListReq page, String cityName, final ResponseCallback<ProvinceCityRes> responseCallback) {
        // Same silent guard as the paged overload: without login info, neither callback method
        // runs.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // Differs from the other overload only by sending cityName between the token and the
        // paging values. With limit 10 and page 2 in page, the service receives (token, cityName,
        // 10, 2). page must again be non-null.
        Call<ResponseBody> call = smartCommunityService.getAllProvinceCity(
                UserData.getInstance().getLoginInfo().token,
                cityName, page.limit, page.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                // A null body, as with an error status, goes straight to onFail(null) without
                // reading anything.
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // Parsed into the same ProvinceCityRes as the paged overload, so callers
                        // can handle both results with one callback type.
                        ProvinceCityRes resData = new Gson().fromJson(responseJson, ProvinceCityRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }
                    } catch (IOException | JsonParseException e) {
                        // The stack trace goes to standard error through printStackTrace, not
                        // through XLog, unlike the other log lines in this callback.
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * 热门网点--搜索网点详情
     */
    public void getHotHouseResourceDetail(Integer id, final ResponseCallback<HouseResourceRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // The id is sent before the token, unlike the token-first order of most calls here. The
        // boxed Integer is forwarded as given, with no range or null check in this method.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResourceDetail(id, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // No null check on the parsed detail, so onSuccess must handle a null
                        // HouseResourceRes when the body holds no JSON value.
                        HouseResourceRes resData = new Gson().fromJson(responseJson, HouseResourceRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        // Read and parse failures both end here. Neither the raw text nor the
                        // status reaches the caller, only onFail(null).
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * 热门网点--获取已发布的网点的城市列表
     */
    public void getAllProvinceCityExist(final ResponseCallback<ProvinceCityExistRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // Only the token is sent. Unlike getAllProvinceCity, no paging values or city name are
        // passed, so the whole list comes back in one response.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getExistProvinceCity(UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // Uses ProvinceCityExistRes, a different result type from the two
                        // getAllProvinceCity overloads, so it cannot share their callback.
                        ProvinceCityExistRes resData = new Gson().fromJson(responseJson, ProvinceCityExistRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    // A missing body on this path also gives onFail(null), the same as a parse
                    // failure.
                    responseCallback.onFail(null);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                // Transport errors are logged and reported as onFail(null) only.
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * 热门网点--发布网点
     *
     * @param jsonStr          jsonfotmat参数
     * @param responseCallback 回调
     */
    public void saveHotHouseResource(String jsonStr, final ResponseCallback<CommonRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // jsonStr is sent as the request body as it is, with no parsing or re-serializing in this
        // method. The caller must pass complete JSON in the form the endpoint accepts.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The string is encoded with the charset named in the media type, here UTF-8. A null
        // jsonStr fails here, before any call is built or the callback is touched.
        RequestBody requestBody = RequestBody.create(mediaType, jsonStr);
        // The body comes first and the token second in this service call.
        Call<okhttp3.ResponseBody> call = smartCommunityService.saveHotHouseResource(requestBody, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // onSuccess here means only that a body arrived and parsed as CommonRes.
                        // Any result or status the server puts inside that object is for the
                        // caller to check.
                        CommonRes resData = new Gson().fromJson(responseJson, CommonRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        // A body that does not parse as CommonRes is reported like a network
                        // error, as onFail(null).
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * 热门网点--查询我的发布列表
     *
     * @param responseCallback 回调
     */
    public void getMineHotHouseResources(String city, String keyword, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // city and keyword follow the token unchanged. This method applies no defaulting or
        // trimming, so whatever the caller passes, including null, goes to the service.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getMineHotHouseResources(
                UserData.getInstance().getLoginInfo().token, city, keyword);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // Parsed into HouseResourceListRes, the type the list queries below also
                        // use. There is no null check here, so an empty reply can reach onSuccess
                        // as null.
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }
                    } catch (IOException | JsonParseException e) {
                        // Failures after a body arrives end here and are not told apart from a
                        // missing body.
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * 热门网点--状态更新
     */
    public void updateHouseResourcesStatus(long houseResourceId, int status, final ResponseCallback<Res> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // houseResourceId is a long and status an int, and both are forwarded with no range check
        // in this method. Any status value reaches the service unchanged.
        Call<okhttp3.ResponseBody> call = smartCommunityService.updateHouseResourcesStatus(
                UserData.getInstance().getLoginInfo().token, houseResourceId, status);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // Only the base Res type is parsed, so the callback receives just the
                        // fields Res declares.
                        Res resData = new Gson().fromJson(responseJson, Res.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * 热门网点--删除自己的网点
     */
    public void deleteMineHouseResources(long houseResourceId, final ResponseCallback<DataRes<String>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // Token first, then the long id. Deleting an id that does not exist is still reported
        // through onSuccess if the server answers with a parseable body.
        Call<okhttp3.ResponseBody> call = smartCommunityService.deleteMineHouseResources(UserData.getInstance().getLoginInfo().token, houseResourceId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // DataRes<String>. DataRes.class alone would lose the String type argument
                        // to erasure, and Gson could not bind the generic part as a String.
                        Type collectionType = new TypeToken<DataRes<String>>() {
                        }.getType();
                        DataRes<String> resData = new Gson().fromJson(responseJson, collectionType);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            // Unlike most methods here, a null parse result, for example from a
                            // body with no JSON value, becomes onFail, so onSuccess always
                            // receives a non-null DataRes from this method.
                            if (resData != null) {
                                responseCallback.onSuccess(resData);
                            } else {
                                responseCallback.onFail(null);
                            }
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    // An error status yields a null body and therefore onFail(null), even though
                    // this method checks the parsed result itself.
                    responseCallback.onFail(null);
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
     * 热门网点--网点分页查询列表
     *
     * @param params           请求参数
     * @param responseCallback 回调
     */
    public void getHotHouseResources(HashMap<String, String> params, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Relative path of the list endpoint. It is passed to getUrl together with params below,
        // not sent on its own.
        String baseUrl = "/api/v2/user/houseresource/list";
        // UrlUtil.getUrl builds the final request string from the path and the params map. The
        // token is not put into params; it goes to the service as a separate argument.
        String finalUrl = UrlUtil.getUrl(baseUrl, params);
        // The whole built string is handed to the service as the request URL, so nothing in params
        // is validated here beyond what getUrl itself does.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources(finalUrl,
                UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            // A null parse result becomes onFail, so every onSuccess call from
                            // this method carries a non-null HouseResourceListRes.
                            if (resData != null) {
                                responseCallback.onSuccess(resData);
                            } else {
                                responseCallback.onFail(null);
                            }
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Queries a house-resource list at a URL the caller supplies, filtered by city, tag and isHot.
     * It shares the name getHotHouseResources with the map-based method but calls a different
     * service overload.
     */
    public void getHotHouseResources(String url, String city, String tagId, String isHot, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Arguments keep this method's order, with the token placed second: (url, token, city,
        // tagId, isHot). All filters are Strings and are forwarded unchanged.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources(url,
                UserData.getInstance().getLoginInfo().token, city, tagId, isHot);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            // As in the map-based overload, a null result is turned into onFail,
                            // so onSuccess never sees null here.
                            if (resData != null) {
                                responseCallback.onSuccess(resData);
                            } else {
                                responseCallback.onFail(null);
                            }

                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Adds keyword to the city, tag and isHot filters. Variants 1 through 7 each call their own
     * service method, so the number the caller picks decides which request definition is used.
     */
    public void getHotHouseResources1(String url, String city, String tagid, String isHot, String keyword, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Forwarded as (url, token, city, isHot, keyword, tagid), not in this method's parameter
        // order. Because every filter is a String, a swapped position still compiles and quietly
        // sends the wrong value, so keep positions matched when editing.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources1(url,
                UserData.getInstance().getLoginInfo().token, city, isHot, keyword, tagid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            // No null check in this variant: a body with no JSON value gives
                            // onSuccess(null).
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Same parameters and forwarding order as getHotHouseResources1; only the service method it
     * calls differs.
     */
    public void getHotHouseResources2(String url, String city, String tagid, String isHot, String keyword, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Sent as (url, token, city, isHot, keyword, tagid), the same positions as variants 1 and
        // 4.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources2(url,
                UserData.getInstance().getLoginInfo().token, city, isHot, keyword, tagid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            // Like variant 1, it passes the parsed list to onSuccess without a
                            // null check.
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Adds page, taken as a String, so the paging value is not parsed or range-checked before it
     * is sent.
     */
    public void getHotHouseResources3(String url, String city, String tagid, String isHot, String keyword, String page, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Forwarded as (url, token, city, keyword, page, tagid, isHot), the order shared with
        // variants 5 and 6. For example, city "A", tagid "3", isHot "1", keyword "k" and page "2"
        // go out as url, token, "A", "k", "2", "3", "1".
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources3(url,
                UserData.getInstance().getLoginInfo().token, city, keyword, page, tagid, isHot);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        // Read or parse failures still end as onFail(null), regardless of which
                        // variant issued the call.
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Same parameters and forwarding order as variants 1 and 2, but sent through
     * getHotHouseResources4 on the service.
     */
    public void getHotHouseResources4(String url, String city, String tagid, String isHot, String keyword, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Order sent: url, token, city, isHot, keyword, tagid.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources4(url,
                UserData.getInstance().getLoginInfo().token, city, isHot, keyword, tagid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Same parameters as variant 3, including page as a String; it uses the service's
     * getHotHouseResources5.
     */
    public void getHotHouseResources5(String url, String city, String tagid, String isHot, String keyword, String page, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Same positions as variant 3: (url, token, city, keyword, page, tagid, isHot).
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources5(url,
                UserData.getInstance().getLoginInfo().token, city, keyword, page, tagid, isHot);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Parameters and forwarding order match variants 3 and 5; the service method is
     * getHotHouseResources6.
     */
    public void getHotHouseResources6(String url, String city, String tagid, String isHot, String keyword, String page, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Sent as (url, token, city, keyword, page, tagid, isHot); a change here must keep the
        // values in these positions.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources6(url,
                UserData.getInstance().getLoginInfo().token, city, keyword, page, tagid, isHot);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * Adds orderstatu to the paged query. It is the only variant that puts keyword last when
     * calling the service.
     */
    public void getHotHouseResources7(String url, String city, String tagid, String isHot, String keyword, String page, String orderstatu, final ResponseCallback<HouseResourceListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        // Forwarded as (url, token, city, page, orderstatu, tagid, isHot, keyword). With page "1"
        // and orderstatu "0", those values go in the fourth and fifth positions after url.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getHotHouseResources7(url,
                UserData.getInstance().getLoginInfo().token, city, page, orderstatu, tagid, isHot, keyword);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        HouseResourceListRes resData = new Gson().fromJson(responseJson, HouseResourceListRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            // The list result goes to onSuccess without a null check, as in
                            // variants 1 through 6.
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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
     * 热门网点--修改网点
     *
     * @param houseResourceId 网点id
     * @param jsonStr         参数,jsonformat
     */
    public void updateHotHouseResource(int houseResourceId, String jsonStr, final ResponseCallback<CommonRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // Builds the raw JSON body the same way as saveHotHouseResource. houseResourceId is an int
        // here, while the status and delete methods take a long, so this method only accepts ids
        // within the int range.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonStr);
        // Order passed to the service: id, body, token.
        Call<okhttp3.ResponseBody> call = smartCommunityService.updateHotHouseResource(houseResourceId, requestBody,
                UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        // The update reply is parsed as CommonRes. Whether the server accepted the
                        // change is left to the caller to read from that object.
                        CommonRes resData = new Gson().fromJson(responseJson, CommonRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(resData);
                        }

                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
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

    //获取应用配置
    public void getAppconfig(Integer tag, final ResponseCallback<AppConfigRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // tag is forwarded as given, ahead of the token, with no null or range check in this
        // method.
        Call<okhttp3.ResponseBody> call = smartCommunityService.getAppconfig(tag, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String responseJson = response.body().string();
                        AppConfigRes resData = new Gson().fromJson(responseJson, AppConfigRes.class);
                        XLog.d("onResponse: --ok--" + responseJson);
                        if (responseCallback != null) {
                            // A null result becomes onFail, so onSuccess always gets a non-null
                            // AppConfigRes.
                            if (resData != null) {
                                responseCallback.onSuccess(resData);
                            } else {
                                responseCallback.onFail(null);
                            }

                        }
                    } catch (IOException | JsonParseException e) {
                        e.printStackTrace();
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                } else if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure while fetching configuration is logged and reported as
                // onFail(null), with no cached or default configuration supplied.
                XLog.d("onResponse: --err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }
}
