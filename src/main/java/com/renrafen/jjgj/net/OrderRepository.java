/*
 * Wraps the order endpoints of SmartCommunityService as asynchronous calls that report back
 * through ResponseCallback. Every public method first checks UserData for login info. When there
 * is none, it returns without making a request or calling the callback; otherwise it passes the
 * login token plus its arguments to the service and enqueues the call. createOrder and prepayOrder
 * let Retrofit convert the body to a typed DataRes, while the other methods take the raw
 * ResponseBody, read it into a string and parse it with Gson against a TypeToken. A parsed result
 * goes to onSuccess, and a missing body, read or parse error, or transport failure goes to
 * onFail(null).
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.ExpressInfo;
import com.renrafen.jjgj.net.entity.Order;
import com.renrafen.jjgj.net.entity.PrepayOrderResult;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.CommonOrderReq;
import com.renrafen.jjgj.net.req.CreateOrderReq;
import com.renrafen.jjgj.net.req.MsPayOkReq;
import com.renrafen.jjgj.net.req.PrepayOrderReq;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state besides the service handle, so nothing is cached or shared between calls.
 */
public class OrderRepository {

    /**
     * Service proxy fetched once when the repository instance is constructed; every request method
     * in the class goes through it.
     */
    private SmartCommunityService smartCommunityService
            = SmartCommunityRestClient.getClient().getSmartCommunityService();

    /**
     * The parsed DataRes<String> is handed over unchanged, so checking its result fields is left
     * to the callback.
     */
    public void createOrder(CreateOrderReq req,
                            final ResponseCallback<DataRes<String>> responseCallback) {
        // Without login info there is no token to send, so the method returns at once; the
        // callback is never invoked here, and a caller waiting on it gets no signal at all.
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<DataRes<String>> call = smartCommunityService.createOrder(
                UserData.getInstance().getLoginInfo().token, req);
        // enqueue runs the request asynchronously, so createOrder returns before either callback
        // method fires.
        call.enqueue(new Callback<DataRes<String>>() {
            @Override
            public void onResponse(Call<DataRes<String>> call, Response<DataRes<String>> response) {
                // Retrofit leaves body() null for non-2xx responses and for empty replies, while
                // the converter has already decoded 2xx bodies, so null here means no usable
                // payload.
                DataRes<String> res = response.body();
                if (responseCallback != null) {
                    if (res != null) {
                        responseCallback.onSuccess(res);
                    } else {
                        // onFail always receives null, so the caller cannot tell an HTTP error
                        // status from a transport failure.
                        responseCallback.onFail(null);
                    }
                }
            }

            // Reached on network errors, on cancellation, or when the converter throws while
            // decoding the body.
            @Override
            public void onFailure(Call<DataRes<String>> call, Throwable t) {
                // The throwable is only logged; it is not passed to onFail.
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * type, limit and page travel as separate service arguments rather than as a request body; req
     * must be non-null because its fields are read directly.
     */
    public void getMyOrderList(int type, CommonListReq req,
                               final ResponseCallback<PageDataRes<Order>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.getMyOrderList(
                UserData.getInstance().getLoginInfo().token,
                type, req.limit, req.page);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Logs the ResponseBody object itself, not its text, so the body stays unread for
                // the string() call below.
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        // string() pulls the whole body into memory and can be read only once per
                        // body, so the text is kept in bodyString for parsing.
                        String bodyString = response.body().string();
                        // An anonymous TypeToken subclass keeps the full PageDataRes<Order> type
                        // that erasure would drop from a class literal, letting Gson build Order
                        // elements instead of generic maps.
                        Type userType = new TypeToken<PageDataRes<Order>>() {
                        }.getType();
                        // Gson returns null for an empty body, so onSuccess can receive null;
                        // malformed JSON throws JsonParseException instead and lands in the catch
                        // below.
                        PageDataRes<Order> res = new Gson().fromJson(bodyString, userType);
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
                    // A null body (non-2xx status or no content) is reported exactly like a parse
                    // failure.
                    if (responseCallback != null) {
                        responseCallback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Like createOrder, this relies on Retrofit's converter for the typed result, so decoding
     * errors surface in onFailure rather than in a catch block.
     */
    public void prepayOrder(PrepayOrderReq req,
                            final ResponseCallback<DataRes<PrepayOrderResult>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<DataRes<PrepayOrderResult>> call = smartCommunityService.prepayOrder(
                UserData.getInstance().getLoginInfo().token, req);
        call.enqueue(new Callback<DataRes<PrepayOrderResult>>() {
            @Override
            public void onResponse(Call<DataRes<PrepayOrderResult>> call, Response<DataRes<PrepayOrderResult>> response) {
                // Null when the server answered with a non-2xx status or sent no content.
                DataRes<PrepayOrderResult> res = response.body();
                if (responseCallback != null) {
                    if (res != null) {
                        responseCallback.onSuccess(res);
                    } else {
                        responseCallback.onFail(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataRes<PrepayOrderResult>> call, Throwable t) {
                // Logs the failure; the caller only learns that the request failed, not why.
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Only orderNo is sent with the token; the reply is parsed as a plain Res, and its content is
     * not inspected before it reaches onSuccess.
     */
    public void wxPayOk(String orderNo, final ResponseCallback<Res> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.wxPayOk(
                UserData.getInstance().getLoginInfo().token, orderNo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // Res has no type parameter, so this TypeToken yields the same type as
                        // Res.class.
                        Type userType = new TypeToken<Res>() {
                        }.getType();
                        Res res = new Gson().fromJson(bodyString, userType);
                        // The text is logged only after parsing succeeds, so an unparseable body
                        // never appears here in text form.
                        XLog.d("onResponse: --ok--" + bodyString);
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
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Same flow as wxPayOk, but the payment details travel in a MsPayOkReq body instead of a
     * single order number.
     */
    public void msPayOk(MsPayOkReq req, final ResponseCallback<Res> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.msPayOk(
                UserData.getInstance().getLoginInfo().token, req);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        Type userType = new TypeToken<Res>() {
                        }.getType();
                        Res res = new Gson().fromJson(bodyString, userType);
                        // As in wxPayOk, the raw text is logged only once Gson has accepted it.
                        XLog.d("onResponse: --ok--" + bodyString);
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
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Sends the CommonOrderReq with the token and reads the reply as DataRes<Boolean>; whether the
     * Boolean is true is left to the callback to check.
     */
    public void confirmReceipt(CommonOrderReq req,
                               final ResponseCallback<DataRes<Boolean>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.confirmReceipt(
                UserData.getInstance().getLoginInfo().token, req);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // The TypeToken keeps Boolean as the type argument, so the data field is
                        // read as Boolean rather than left to Gson's untyped default.
                        Type userType = new TypeToken<DataRes<Boolean>>() {
                        }.getType();
                        DataRes<Boolean> res = new Gson().fromJson(bodyString, userType);
                        XLog.d("onResponse: --ok--" + bodyString);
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
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * orderId is passed to the service exactly as given; nothing here checks it for null or
     * emptiness.
     */
    public void expressInfo(String orderId, final ResponseCallback<DataRes<ExpressInfo>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.expressInfo(
                UserData.getInstance().getLoginInfo().token, orderId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // The ExpressInfo type argument survives only through this TypeToken,
                        // which is why a class literal is not used.
                        Type userType = new TypeToken<DataRes<ExpressInfo>>() {
                        }.getType();
                        DataRes<ExpressInfo> res = new Gson().fromJson(bodyString, userType);
                        XLog.d("onResponse: --ok--" + bodyString);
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
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Same flow and DataRes<Boolean> result type as confirmReceipt; only the service endpoint
     * differs.
     */
    public void cancelOrder(CommonOrderReq req,
                            final ResponseCallback<DataRes<Boolean>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.cancelOrder(
                UserData.getInstance().getLoginInfo().token, req);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                XLog.d("onResponse: --ok--" + response.body());

                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        Type userType = new TypeToken<DataRes<Boolean>>() {
                        }.getType();
                        // A reply with an empty body parses to null and is still delivered through
                        // onSuccess.
                        DataRes<Boolean> res = new Gson().fromJson(bodyString, userType);
                        XLog.d("onResponse: --ok--" + bodyString);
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
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }

    /**
     * Unlike the other raw-body methods, this one does not log the body object first; it logs the
     * text right after reading it.
     */
    public void orderDetail(String orderId,
                            final ResponseCallback<DataRes<Order>> responseCallback) {
        if (UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Call<ResponseBody> call = smartCommunityService.orderDetail(
                UserData.getInstance().getLoginInfo().token, orderId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String bodyString = response.body().string();
                        // Logging before parsing means the raw text is recorded even when Gson
                        // then throws.
                        XLog.d("onResponse: --ok--" + bodyString);
                        Type userType = new TypeToken<DataRes<Order>>() {
                        }.getType();
                        DataRes<Order> res = new Gson().fromJson(bodyString, userType);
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
                // Transport and cancellation errors end here with the same onFail(null) as a bad
                // body.
                XLog.e(t);
                if (responseCallback != null) {
                    responseCallback.onFail(null);
                }
            }
        });
    }


}
