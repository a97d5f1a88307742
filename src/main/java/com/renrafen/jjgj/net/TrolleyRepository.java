/*
 * Adds goods to the logged-in user's shopping trolley, lists the trolley, deletes goods from it
 * and fetches the total goods count. Each method checks the login info in UserData and enqueues an
 * asynchronous Retrofit call carrying the token. It parses the raw response text with Gson into
 * ListDataRes<ShopTrolley> or DataRes<Integer> and reports through the caller's ResponseCallback.
 * Add, list and delete all parse the same list type.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.ListDataRes;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.req.TrolleyAddReq;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrolleyRepository {

    /**
     * Taken from a client built only for this repository instance, since getClient creates a new
     * one each time.
     */
    private SmartCommunityService smartCommunityService;

    public TrolleyRepository() {
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    /**
     * 添加商品到购物车
     */
    public void trolleyAdd(TrolleyAddReq req, final ResponseCallback<ListDataRes<ShopTrolley>> responseCallback) {

        // With no login info, the method returns before any request, and neither callback is
        // called.
        if(UserData.getInstance().getLoginInfo()==null) return;

        // The add request is passed to the service unchanged, together with the login token.
        smartCommunityService.trolleyAdd(UserData.getInstance().getLoginInfo().token, req)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Logs the ResponseBody object itself; the body text is logged after it
                        // has been read.
                        XLog.i("onResponse: --ok--"+response.body());
                        if(response.body()!=null){
                            try {
                                // string() consumes and closes the body, so it is read once and
                                // the text reused for parsing and logging.
                                String body = response.body().string();
                                // The TypeToken keeps ShopTrolley as the element type, so list
                                // entries are built as ShopTrolley objects.
                                Type type = new TypeToken<ListDataRes<ShopTrolley>>() {}.getType();
                                ListDataRes<ShopTrolley> shopTrolleyListDataRes = new Gson().fromJson(body, type);

                                XLog.i("onResponse: --ok--"+body);

                                if(responseCallback != null) {
                                    responseCallback.onSuccess(shopTrolleyListDataRes);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if(responseCallback != null) {
                                    responseCallback.onFail(null);
                                }
                            }
                        } else {
                            // Retrofit gives a null body for non-2xx responses, so an HTTP error
                            // status lands here and ends in onFail(null).
                            if(responseCallback != null) {
                                responseCallback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures such as timeouts are logged through XLog before
                        // onFail(null).
                        XLog.e(t);
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

    /**
     * 获取购物车列表
     */
    public void getTrolleyGoods(final ResponseCallback<ListDataRes<ShopTrolley>> responseCallback) {
        // Same login guard: without login info no request is sent and no callback runs.
        if(UserData.getInstance().getLoginInfo()==null) return;
        smartCommunityService.getTrolleyGoods(UserData.getInstance().getLoginInfo().token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.i("onResponse: --ok--"+response.body());
                        if(response.body()!=null){
                            try {
                                String body = response.body().string();
                                Type type = new TypeToken<ListDataRes<ShopTrolley>>() {}.getType();
                                // Parsed into the same ListDataRes<ShopTrolley> type that
                                // trolleyAdd and deleteTrolleyGoods use.
                                ListDataRes<ShopTrolley> shopTrolleyListDataRes = new Gson().fromJson(body, type);

                                XLog.i("onResponse: --ok--"+body);

                                if(responseCallback != null) {
                                    responseCallback.onSuccess(shopTrolleyListDataRes);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if(responseCallback != null) {
                                    responseCallback.onFail(null);
                                }
                            }
                        } else {
                            if(responseCallback != null) {
                                responseCallback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.e(t);
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

    /**
     * 删除购物车里商品
     * @param goodsIds
     * @param responseCallback
     */
    public void deleteTrolleyGoods(List<Long> goodsIds, final ResponseCallback<ListDataRes<ShopTrolley>> responseCallback) {
        // Returns without a callback when no user is logged in.
        if(UserData.getInstance().getLoginInfo()==null) return;
        // The list of goods ids is passed to the service as given; an empty list is still sent.
        smartCommunityService.deleteTrolleyGoods(UserData.getInstance().getLoginInfo().token, goodsIds)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.i("onResponse: --ok--"+response.body());
                        if(response.body()!=null){
                            try {
                                String body = response.body().string();
                                Type type = new TypeToken<ListDataRes<ShopTrolley>>() {}.getType();
                                // The delete response is parsed as ListDataRes<ShopTrolley>, the
                                // same type as the trolley list.
                                ListDataRes<ShopTrolley> shopTrolleyListDataRes = new Gson().fromJson(body, type);

                                XLog.i("onResponse: --ok--"+body);

                                if(responseCallback != null) {
                                    responseCallback.onSuccess(shopTrolleyListDataRes);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if(responseCallback != null) {
                                    responseCallback.onFail(null);
                                }
                            }
                        } else {
                            if(responseCallback != null) {
                                responseCallback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.e(t);
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

    /**
     * 获取购物车商品总数
     * @param responseCallback
     */
    public void getTrolleyGoodsCount(final ResponseCallback<DataRes<Integer>> responseCallback) {
        // As in the other methods, a missing login skips both the request and the callbacks.
        if(UserData.getInstance().getLoginInfo()==null) return;
        smartCommunityService.getTrolleyGoodsCount(UserData.getInstance().getLoginInfo().token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.body()!=null){
                            try {
                                String body = response.body().string();
                                // The count arrives as a single Integer inside DataRes.
                                Type type = new TypeToken<DataRes<Integer>>() {}.getType();
                                DataRes<Integer> shopTrolleyIntegerRes = new Gson().fromJson(body, type);

                                if(responseCallback != null) {
                                    responseCallback.onSuccess(shopTrolleyIntegerRes);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if(responseCallback != null) {
                                responseCallback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.e(t);
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

}
