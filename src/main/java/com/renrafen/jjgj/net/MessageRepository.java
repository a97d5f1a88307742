package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.req.MessageReq;
import com.renrafen.jjgj.net.res.MessageDetailRes;
import com.renrafen.jjgj.net.res.MessageListRes;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the message requests: each method checks for a login, enqueues one asynchronous call
 * carrying the current token, parses the raw JSON body with Gson and reports the result through
 * the given callback.
 */
public class MessageRepository {

    /**
     * The service is taken from the shared client once, when the repository is constructed, and
     * reused for every call this instance makes.
     */
    private SmartCommunityService smartCommunityService =
            SmartCommunityRestClient.getClient().getSmartCommunityService();

    /**
     * Fetches one page of messages for req.userId, with req.limit items per page and the page
     * given by req.page. When no login is stored, the method returns without enqueuing anything
     * and without calling either callback method, so callers waiting on a result get nothing.
     */
    public void getMessageList(final MessageReq req, final ResponseCallback<MessageListRes> responseCallback) {
        // The token is read from the login info below, so a request is only built once a login
        // exists.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // The login info is read a second time here rather than cached, so the token sent is
        // whatever the singleton holds at this moment.
        Call<ResponseBody> call = smartCommunityService.getMessageList(req.userId,
                UserData.getInstance().getLoginInfo().token,
                req.limit, req.page);
        // enqueue runs the request off the calling thread; Retrofit on Android delivers both
        // callback methods on the main thread, so the callback may update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers transport problems only, such as no network or a timeout; HTTP
                // error statuses arrive in onResponse instead.
                XLog.d("onResponse: " + "--err--" + t.toString());
                if (responseCallback != null) {
                    // Failures never carry a payload; callers can only learn that the request
                    // failed, not why.
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // This logs the ResponseBody object itself, not its text, because the text can
                // only be read once and is consumed below.
                XLog.d("onResponse: " + "--ok--" + response.body());
                // Retrofit leaves body() null for non-2xx statuses, so this branch is the path
                // where the server returned an error code.
                if (response.body() != null) {
                    try {
                        // string() drains the stream, so the text is held in data and reused for
                        // both parsing and logging.
                        String data = response.body().string();
                        MessageListRes messageListRes = new Gson().fromJson(data, MessageListRes.class);
                        XLog.d("onResponse: " + "--ok--" + data);
                        if (responseCallback != null) {
                            // Gson returns null for an empty body, and that case is reported as a
                            // failure instead of passing null to onSuccess.
                            if (messageListRes != null) {
                                responseCallback.onSuccess(messageListRes);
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
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }
        });
    }

    /**
     * Same paging request as getMessageList, but it also sends req.type so the server filters by
     * message type. Unlike getMessageList, a null parse result here is passed straight to
     * onSuccess.
     */
    public void getMessageListByType(final MessageReq req, final ResponseCallback<MessageListRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // This overload of getMessageList on the service takes the type as its second argument, so
        // the order of arguments must match that overload.
        Call<ResponseBody> call = smartCommunityService.getMessageList(req.userId, req.type,
                UserData.getInstance().getLoginInfo().token,
                req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: " + "--err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: " + "--ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        MessageListRes messageListRes = new Gson().fromJson(data, MessageListRes.class);
                        XLog.d("onResponse: " + "--ok--" + data);
                        if (responseCallback != null) {
                            responseCallback.onSuccess(messageListRes);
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
        });
    }

    /**
     * Fetches a single message by id. messageId is boxed, so a null id is handed to the service
     * unchanged.
     */
    public void getMessageDetail(final Integer messageId, final ResponseCallback<MessageDetailRes> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        // The token travels with the id; without a stored login the method returns earlier and no
        // callback fires.
        Call<ResponseBody> call = smartCommunityService.getMessageDetail(messageId, UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: " + "--err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: " + "--ok--" + response.body());
                // A null body here means the server answered with an HTTP error status.
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        MessageDetailRes messageDetailRes = new Gson().fromJson(data, MessageDetailRes.class);
                        XLog.d("onResponse: " + "--ok--" + data);
                        if (responseCallback != null) {
                            // The parsed detail may be null when the body text is empty, and it is
                            // still delivered through onSuccess.
                            responseCallback.onSuccess(messageDetailRes);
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
        });
    }

    /**
     * Asks the server for the unread message count. The result is wrapped in DataRes, so the
     * number itself sits inside the wrapper.
     */
    public void getMessageUnReadCnt(final ResponseCallback<DataRes<Integer>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }
        Call<ResponseBody> call = smartCommunityService.getMessageUnReadCnt(UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.d("onResponse: " + "--err--" + t.toString());
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: " + "--ok--" + response.body());
                if (response.body() != null) {
                    try {
                        String data = response.body().string();
                        // An anonymous TypeToken subclass keeps the Integer type argument that
                        // erasure would otherwise drop. Passing DataRes.class instead would leave
                        // the inner value untyped.
                        Type type = new TypeToken<DataRes<Integer>>(){}.getType();
                        DataRes<Integer> messageDetailRes = new Gson().fromJson(data, type);
                        XLog.d("onResponse: " + "--ok--" + data);
                        if (responseCallback != null) {
                            // The variable name refers to detail, but it holds the unread-count
                            // wrapper.
                            responseCallback.onSuccess(messageDetailRes);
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
        });
    }
}
