/*
 * Wraps the remote smart-community service for door access features: a door key through the
 * open-by-password endpoint, password sharing, call transfer settings, authorisation records,
 * notices, door-open history, and open-door log upload. Every public method follows one pattern:
 * return silently unless login info exists, read its token, build a Retrofit call (wrapping
 * caller-built JSON strings in an application/json body where the service takes one), and enqueue
 * it. The asynchronous handler reads the raw response body to a string, parses it with Gson into
 * that method's response type, and reports to the caller's ResponseCallback. A missing body, read
 * error, parse error or transport failure always ends in onFail(null); the only shared state is
 * the service handle and the global login info.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.req.UploadOpenDoorLogReq;
import com.renrafen.jjgj.net.res.AuthDetailRes;
import com.renrafen.jjgj.net.res.AuthListRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.DoorGuardKeyRes;
import com.renrafen.jjgj.net.res.NoticeListRes;
import com.renrafen.jjgj.net.res.OpenDoorListRes;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state: each method builds and enqueues its own call, and results reach the
 * caller only through the callback passed in, never through a return value.
 */
public class DoorGuardRepository {

    /**
     * Retrofit service interface declaring every endpoint used here; assigned once in the
     * constructor and reused by all methods.
     */
    private SmartCommunityService smartCommunityService;

    public DoorGuardRepository() {
        // Looked up once here rather than per call, so every request from this instance goes
        // through the same service object.
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    /**
     * jsonstr is sent as-is, so it must already be valid JSON in the shape the server expects;
     * nothing here checks it before sending.
     */
    public void getKey(String jsonstr, final ResponseCallback<DoorGuardKeyRes> responseCallback) {
        // Without login info there is no token to send, so the method returns without calling
        // either callback method; a caller waiting on a result hears nothing in that case.
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        // The utf-8 charset makes OkHttp encode the string as UTF-8 and label the body as JSON;
        // the same media type is rebuilt in each method that posts a JSON string.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonstr);
        // The token is a separate service argument; its position in each service call must match
        // that endpoint's declared parameter order, which differs between endpoints.
        Call<ResponseBody> call = smartCommunityService.opendoorByPassword(body,UserData.getInstance().getLoginInfo().token);
        // enqueue runs the request asynchronously and returns at once; the outcome arrives later
        // in exactly one of onResponse or onFailure.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // String.valueOf prints the ResponseBody object itself, not its content, and
                // prints null when the body is missing; the real JSON is logged only after it is
                // read.
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                // Retrofit leaves body() null for non-2xx HTTP replies, so server errors take this
                // path and report onFail(null) without the error body ever being read.
                if (response.body() == null) {
                    // A null callback is allowed everywhere: every call site checks before use, so
                    // a fire-and-forget call simply drops the result.
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    // string() consumes the whole stream and can be read only once, which is why
                    // the text is kept in a local and reused for both parsing and logging instead
                    // of calling body() again.
                    String json = response.body().string();
                    // A new Gson is built per response. fromJson returns null for an empty body,
                    // so onSuccess can receive null; malformed JSON throws JsonParseException (its
                    // syntax subclass included) and is caught below.
                    DoorGuardKeyRes res = new Gson().fromJson(json, DoorGuardKeyRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    // onSuccess fires for any parsable 2xx reply, even one whose fields report an
                    // application-level error; checking the result's contents is left to the
                    // caller.
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    // Read failures and parse failures both collapse into onFail(null), so the
                    // caller cannot tell them apart from each other or from a network error.
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached for transport problems such as no connection or a timeout; the throwable
                // is only logged, never passed on.
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Unlike the other methods that take a JSON string, jsonstr goes to the service as a plain
     * String next to the id instead of being wrapped in a RequestBody, so how it is sent depends
     * on the service method's declaration.
     */
    public void sharePassword(Integer id, String jsonstr, final ResponseCallback<CommonRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        // Arguments go in the order id, payload, token, matching the service's sharePassword
        // signature.
        Call<ResponseBody> call = smartCommunityService.sharePassword(id,jsonstr,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }

                try {
                    String json = response.body().string();
                    // The reply is parsed only as CommonRes; Gson ignores JSON fields that class
                    // does not declare, so any extra data in the share reply is dropped.
                    CommonRes res = new Gson().fromJson(json, CommonRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);

            }
        });
    }

    /**
     * Posts caller-built call transfer JSON to the service's callRedirect endpoint; the reply is
     * parsed as the generic CommonRes.
     */
    public void saveCallTransfer(String jsonStr, final ResponseCallback<CommonRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonStr);
        // Body comes before the token here, the same order as getKey and addAuth.
        Call<ResponseBody> call = smartCommunityService.callRedirect(body,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }

                try {
                    String json = response.body().string();
                    CommonRes res = new Gson().fromJson(json, CommonRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }


    /**
     * id is passed through unchecked, so a null Integer reaches the service call unchanged.
     */
    public void getAuthList(Integer id, final ResponseCallback<AuthListRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        Call<ResponseBody> call = smartCommunityService.getAuthList(id,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    // Parsed as AuthListRes; fields absent from the JSON keep their Java defaults,
                    // so a partial reply still reaches onSuccess.
                    AuthListRes res = new Gson().fromJson(json, AuthListRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Same flow as getAuthList, with the id and token sent to getAuthDetail and the reply parsed
     * into AuthDetailRes.
     */
    public void getAuthDetail(Integer id, final ResponseCallback<AuthDetailRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;
        Call<ResponseBody> call = smartCommunityService.getAuthDetail(id,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    AuthDetailRes res = new Gson().fromJson(json, AuthDetailRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Caller passes payload then id, but the service call takes body, token, id; deleteAuth takes
     * the same inputs yet calls its service with body, id, token, so code must not be copied
     * between the two without reordering.
     */
    public void updateAuth(String jsonstr, Integer id, final ResponseCallback<CommonRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonstr);
        // id is last here; moving it would still compile if the service accepted an Integer in
        // that slot, so order is checked only by reading the service signature.
        Call<ResponseBody> call = smartCommunityService.updateAuth(body,UserData.getInstance().getLoginInfo().token,id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    CommonRes res = new Gson().fromJson(json, CommonRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if (responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Sends a JSON body together with an id for deletion, parsed into CommonRes like the other
     * write calls.
     */
    public void deleteAuth(String jsonstr,Integer id, final ResponseCallback<CommonRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null)
            return;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonstr);
        // Order body, id, token matches deleteAuth's service signature, which differs from
        // updateAuth's.
        Call<ResponseBody> call = smartCommunityService.deleteAuth(body,id,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    CommonRes res = new Gson().fromJson(json, CommonRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Posts caller-built JSON to the service's addeAuth endpoint and reports the CommonRes reply.
     */
    public void addAuth(String jsonstr, final ResponseCallback<CommonRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonstr);
        Call<ResponseBody> call = smartCommunityService.addeAuth(body,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    CommonRes res = new Gson().fromJson(json, CommonRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * The only request input is the token from the login info; the callback is the sole parameter.
     */
    public void getNoticeList(final ResponseCallback<NoticeListRes> responseCallback) {
        if( UserData.getInstance().getLoginInfo() == null)
            return;

        Call<ResponseBody> call = smartCommunityService.getNoticeList(UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    // Parsed as NoticeListRes; an empty reply body yields a null result passed to
                    // onSuccess.
                    NoticeListRes res = new Gson().fromJson(json, NoticeListRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Sends only the id and token, with no request body; the CommonRes reply is all the caller
     * gets back.
     */
    public void setNoticeAll(Integer id, final ResponseCallback<CommonRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;
        Call<ResponseBody> call = smartCommunityService.setNoticeAll(id,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    CommonRes res = new Gson().fromJson(json, CommonRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Same body wrapping as getKey, posting caller-built JSON to updateNotice.
     */
    public void updateNotice(String jsonstr, final ResponseCallback<CommonRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonstr);
        Call<ResponseBody> call = smartCommunityService.updateNotice(body,UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    CommonRes res = new Gson().fromJson(json, CommonRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Single-page form: sends token and page only, with no page size argument.
     */
    public void getOpendoorRecords(Integer page, final ResponseCallback<OpenDoorListRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        // Token comes first in the paged calls, unlike the body-based calls where it follows the
        // body.
        Call<ResponseBody> call = smartCommunityService.getOpendoorRecords(UserData.getInstance().getLoginInfo().token, page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }

                try {
                    String json = response.body().string();
                    OpenDoorListRes res = new Gson().fromJson(json, OpenDoorListRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Overload that adds pageSize; page and pageSize are both Integer, so swapping them would
     * still compile and only the service signature shows the right order.
     */
    public void getOpendoorRecords(Integer page, Integer pageSize, final ResponseCallback<OpenDoorListRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;
        // Token, page, pageSize in that order, matching the three-argument service overload.
        Call<ResponseBody> call = smartCommunityService.getOpendoorRecords(UserData.getInstance().getLoginInfo().token,page,pageSize);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }

                try {
                    String json = response.body().string();
                    OpenDoorListRes res = new Gson().fromJson(json, OpenDoorListRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });

    }


    /**
     * Queries records with an id and a mobile string, both passed through unchecked, including
     * null.
     */
    public void getOpendoorRecordsByid(Integer id, String mobile, final ResponseCallback<OpenDoorListRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;
        // Order is token, id, mobile; the four-argument overload below inserts page between id and
        // mobile.
        Call<ResponseBody> call = smartCommunityService.getOpendoorRecordsByid(UserData.getInstance().getLoginInfo().token, id, mobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    OpenDoorListRes res = new Gson().fromJson(json, OpenDoorListRes.class);
                    XLog.d("onResponse: --ok--" + json);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }


    /**
     * Overload that adds a page number; id and page are both Integer, so their order in the
     * service call is guarded only by the parameter names.
     */
    public void getOpendoorRecordsByid(Integer id, Integer page, String mobile, final ResponseCallback<OpenDoorListRes> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        Call<ResponseBody> call = smartCommunityService.getOpendoorRecordsByid(UserData.getInstance().getLoginInfo().token, id, page, mobile);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + String.valueOf(response.body()));
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }
                try {
                    String json = response.body().string();
                    OpenDoorListRes res = new Gson().fromJson(json, OpenDoorListRes.class);
                    XLog.d("onResponse: --ok--" + json);

                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: --err--" + t.toString());
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });
    }

    /**
     * Takes a request object instead of a JSON string and passes it straight to the service, and
     * expects a DataRes whose payload is a String.
     */
    public void uploadOpenDoorLog(UploadOpenDoorLogReq param, final ResponseCallback<DataRes<String>> responseCallback) {
        if(UserData.getInstance().getLoginInfo() == null)
            return;

        // Token first, then the request object, matching the service's uploadOpenDoorLog
        // signature.
        Call<ResponseBody> call = smartCommunityService.uploadOpenDoorLog(UserData.getInstance().getLoginInfo().token, param);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike the other methods, nothing here is logged, neither the body nor transport
                // errors.
                if (response.body() == null) {
                    if (responseCallback != null) responseCallback.onFail(null);
                    return;
                }

                try {
                    String json = response.body().string();
                    // A TypeToken subclass is needed because DataRes<String>.class cannot be
                    // written; erasure would lose the String type argument, and the anonymous
                    // subclass keeps it for Gson to read.
                    Type typeToken = new TypeToken<DataRes<String>>() {
                    }.getType();
                    DataRes<String> res = new Gson().fromJson(json, typeToken);
                    if(responseCallback != null) responseCallback.onSuccess(res);

                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    if(responseCallback != null) responseCallback.onFail(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failure is reported with null as everywhere else, and the throwable is dropped
                // without being logged.
                if(responseCallback != null) responseCallback.onFail(null);
            }
        });

    }
}
