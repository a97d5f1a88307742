/*
 * Wraps a Retrofit service for user-account requests: sending check codes, login by password,
 * WeChat or phone binding, avatar upload, reading and updating the profile, balance pages,
 * feedback and a raw URL fetch. Each public method builds its request from a JSON string, a file
 * path or plain parameters, enqueues it, and returns at once. Most methods read the raw body as a
 * string, parse it with Gson into the named response class, and hand it to
 * ResponseCallback.onSuccess; every error path calls onFail(null). Methods that need a session
 * take the token from the UserData singleton, and return without any callback when no login info
 * is stored.
 */
package com.renrafen.jjgj.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.entity.WXInfo;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.BalanceRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.LoginRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.net.res.UserInfoRes;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no session data of its own: the token is read from UserData at the start of each call, so
 * a change to the stored login info affects the next request without a new repository.
 */
public class UserRepository {
    /**
     * Tag for the Log.i lines; the raw response text of every Gson-parsed call is logged under it.
     */
    private static final String TAG = "UserRepository";
    /**
     * Set once in the constructor and shared by every request method below; no method replaces it.
     */
    private SmartCommunityService smartCommunityService;

    public UserRepository() {
        // The service comes from the shared rest client, so base URL, timeouts and converters are
        // whatever that client was built with.
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    //发送验证码
    public void requestCheckCode(String json, final ResponseCallback<CommonRes> responseCallback) {
        // The caller's JSON text is sent unchanged, encoded as UTF-8; nothing here checks that it
        // is valid JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<ResponseBody> call = smartCommunityService.requestCheckCode(body);
        // enqueue runs the call asynchronously, so requestCheckCode returns before the server
        // answers, and the outcome arrives only through responseCallback.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                // This logs the ResponseBody object itself, not its text; the text is logged after
                // it has been read.
                Log.i(TAG, "onResponse: --ok--" + response.body());
                // Retrofit leaves body() null for a non-2xx status, so a server error reply falls
                // to the else branch and becomes onFail(null) with the error text discarded.
                if (response.body() != null) {
                    try {
                        // string() reads the whole body and closes it, and an OkHttp body can be
                        // consumed only once, so the text is kept in a local and used for both
                        // parsing and logging.
                        String body = response.body().string();
                        // A fresh Gson per response; JSON fields missing from the reply leave the
                        // matching CommonRes fields at their Java defaults rather than failing.
                        CommonRes commonRes = new Gson().fromJson(body, CommonRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        // A null callback is allowed: the request is still sent and the parsed
                        // result is simply dropped.
                        if (responseCallback != null) {
                            responseCallback.onSuccess(commonRes);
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
                // onFailure covers network errors and exceptions while sending or handling the
                // call; the Throwable is only logged, so callers cannot tell it apart from a parse
                // failure.
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //登陆
    public void login(String json, final ResponseCallback<LoginRes> responseCallback) {
        // No login check and no token here, unlike the session methods, so this runs before any
        // login info exists.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<ResponseBody> call = smartCommunityService.login(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The parsed LoginRes is only handed to the callback; this method does not
                        // store it in UserData, so the caller must save it before any token-based
                        // method can run.
                        LoginRes loginRes = new Gson().fromJson(body, LoginRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(loginRes);
                        }
                    } catch (IOException | JsonParseException e) {
                        // A read or parse failure still reports onFail(null), the same as a
                        // transport failure below.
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
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //上传头像
    public void uploadUserHead(String uri, final ResponseCallback<UserInfoFileRes> responseCallback) {
        // Without stored login info the method returns before building the request, and no
        // callback fires at all, so a caller waiting on onSuccess or onFail gets neither.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // The uri string is used as a plain filesystem path; the file is read when the request is
        // sent, not here.
        File file = new File(uri);
        RequestBody body = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        // The multipart part is named "file" and carries the file's own name as its filename.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("file", file.getName(), body);
        // The token goes as a separate argument to the service method, beside the multipart part.
        Call<ResponseBody> call = smartCommunityService.uploadUserHead(multipartBody, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The upload reply is parsed as UserInfoFileRes, not CommonRes, so its
                        // shape differs from the plain update replies.
                        UserInfoFileRes userInfoFileRes = new Gson().fromJson(body, UserInfoFileRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(userInfoFileRes);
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
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //更新用户信息
    public void updateUserInfo(String json, final ResponseCallback<CommonRes> responseCallback) {
        // Same guard as the upload: without login info nothing is sent and the callback is never
        // called.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The JSON body and the current token are sent together; the token is read again from
        // UserData at this point.
        Call<ResponseBody> call = smartCommunityService.updateUserInfo(body, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The update reply reuses CommonRes, the same type as the check code and
                        // feedback replies.
                        CommonRes commonRes = new Gson().fromJson(body, CommonRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(commonRes);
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
                // Transport failures on the update end as onFail(null), as on the other calls.
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //获取用户信息
    public void getUserInfo(final ResponseCallback<UserInfoRes> responseCallback) {
        // Returns silently when not logged in, leaving the callback uncalled.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // A read-only request: the token is the only argument, with no body.
        Call<ResponseBody> call = smartCommunityService.getUserInfo(UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The profile arrives as UserInfoRes, parsed from the raw text as in the
                        // other methods.
                        UserInfoRes userInfoRes = new Gson().fromJson(body, UserInfoRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(userInfoRes);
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
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Same request as getUserInfo, but Retrofit converts the body to AppRes<UserInfo> before the
     * callback runs, so there is no string read, no Gson step and no logging here; it also returns
     * silently when no login info exists.
     */
    public void getUserInfo2(final ResponseCallback<AppRes<UserInfo>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<AppRes<UserInfo>> call = smartCommunityService.getUserInfo2(UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<AppRes<UserInfo>>() {
            @Override
            public void onResponse(Call<AppRes<UserInfo>> call,
                                   Response<AppRes<UserInfo>> response) {
                // Success here is decided by the HTTP status alone; the raw-body methods instead
                // test whether body() is non-null.
                if (response.isSuccessful()) {
                    // The converted body is passed on without any check of its contents.
                    AppRes<UserInfo> appRes = response.body();
                    if (responseCallback != null) {
                        responseCallback.onSuccess(appRes);
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppRes<UserInfo>> call, Throwable t) {
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    public void getBalance(CommonListReq req, final ResponseCallback<BalanceRes> responseCallback) {
        // Without login info no page is requested and no callback is made.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // req is read directly for limit and page, so it must not be null; both values go to the
        // service beside the token.
        Call<ResponseBody> call = smartCommunityService.getBalance(UserData.getInstance().getLoginInfo().token, req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // Each page reply is parsed independently as BalanceRes; nothing here
                        // merges or caches pages.
                        BalanceRes balanceRes = new Gson().fromJson(body, BalanceRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(balanceRes);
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
                // A failed page load reports onFail(null) with no page number attached, so the
                // caller must track which page it asked for.
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    public void saveFeedback(String json, final ResponseCallback<CommonRes> responseCallback) {
        // Feedback is only sent when login info exists; otherwise the method returns with no
        // callback.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The feedback JSON is sent unchanged, with the token as a second argument.
        Call<ResponseBody> call = smartCommunityService.saveFeedback(body, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The feedback reply uses CommonRes, like the profile update.
                        CommonRes commonRes = new Gson().fromJson(body, CommonRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(commonRes);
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
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //获取微信openid
    @Deprecated
    public void getOpenId(String url, final ResponseCallback<WXInfo> responseCallback) {
        // The caller supplies the complete URL, which is fetched as given; there is no login check
        // and no token is added.
        Call<ResponseBody> call = smartCommunityService.getDatasByUrl(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The reply is parsed as WXInfo rather than one of the app's response
                        // classes.
                        WXInfo wxInfo = new Gson().fromJson(body, WXInfo.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(wxInfo);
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
                // As elsewhere, only the log keeps the cause of the failure.
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //微信授权绑定
    public void wxBind(String code, final ResponseCallback<CommonRes> responseCallback) {
        // Binding WeChat needs an existing session: without login info nothing is sent and no
        // callback fires.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // The code is passed as a plain argument beside the token; there is no JSON body.
        Call<ResponseBody> call = smartCommunityService.wxBind(code, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The bind reply is CommonRes, so only success or failure comes back, not
                        // login data.
                        CommonRes commonRes = new Gson().fromJson(body, CommonRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(commonRes);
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
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //绑定手机
    public void bindPhone(String json, final ResponseCallback<LoginRes> responseCallback) {
        // Phone binding sends no token and has no login check, so it can run before a session
        // exists.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Call<ResponseBody> call = smartCommunityService.bindPhone(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // Phone binding replies with LoginRes, like login and wxLogin, and as with
                        // them the result is only passed to the callback.
                        LoginRes loginRes = new Gson().fromJson(body, LoginRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(loginRes);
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
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    //微信登录
    public void wxLogin(String code, final ResponseCallback<LoginRes> responseCallback) {
        // WeChat login sends only the code, with no token and no login check, since it works
        // before a session exists.
        Call<ResponseBody> call = smartCommunityService.wxLogin(code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                Log.i(TAG, "onResponse: --ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String body = response.body().string();
                        // The LoginRes from WeChat login is handed to the callback and not stored
                        // here.
                        LoginRes loginRes = new Gson().fromJson(body, LoginRes.class);
                        Log.i(TAG, "onResponse: --ok--" + body);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(loginRes);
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
                // The last transport-failure path in the class, reporting onFail(null) like every
                // other method.
                Log.i(TAG, "onResponse: --err--"+t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

}
