/*
 * Fetches shop lists, shop and goods details, shop categories and a shop's goods from the backend,
 * and sends a shop-location request, for the logged-in user. Each public method follows the same
 * path: it checks the login info in UserData, enqueues an asynchronous Retrofit call with the
 * login token, reads the raw response body, and parses it with Gson into a DataRes or PageDataRes
 * wrapper. It then passes the result to the caller's ResponseCallback. HTTP errors, unreadable
 * bodies and network failures all end in onFail(null). Methods are independent and can be called
 * in any order on one instance.
 */
package com.renrafen.jjgj.net;

import android.util.Log;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Goods;
import com.renrafen.jjgj.net.entity.Shop;
import com.renrafen.jjgj.net.entity.ShopCategory;
import com.renrafen.jjgj.net.req.ShopGoodsQueryPageReq;
import com.renrafen.jjgj.net.req.ShopLocatedReq;
import com.renrafen.jjgj.net.req.ShopQueryPageReq;
import com.renrafen.jjgj.utils.MapUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopRepository {

    /**
     * Log tag used by the android Log calls in the callbacks of this class.
     */
    private static final String TAG = "ShopRepository";
    /**
     * Set once in the constructor and shared by every request method of this instance.
     */
    private SmartCommunityService smartCommunityService;

    public ShopRepository(){
        // getClient builds a new SmartCommunityRestClient on each call, so every ShopRepository
        // gets its own OkHttpClient, interceptor and Retrofit service.
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
    }

    /**
     * 商家列表
     * @param estateId
     * @param req
     * @param responseCallback
     */
    public void getShopListByEstate(long estateId, ShopQueryPageReq req, final ResponseCallback<PageDataRes<Shop>> responseCallback) {

        // Without login info the method returns at once: no request is sent and neither onSuccess
        // nor onFail is called, so a caller waiting on the callback gets nothing.
        if(UserData.getInstance().getLoginInfo() == null) {
            return;
        }

        Map<String, Object> queryMap = null;
        try {
            // Turns the paging request object into query parameters; if conversion throws, the
            // stack trace is printed and the null queryMap is still passed to the service.
            queryMap = MapUtils.objectToMap(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The token is passed to the service method here, and the rest client's interceptor also
        // adds it as a "token" header to every request.
        smartCommunityService.getShopListByEstate(UserData.getInstance().getLoginInfo().token, estateId, queryMap)
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit returns a null body for non-2xx status codes, so a 404 or 500
                        // response goes to the else branch and ends in onFail(null).
                        if(response.body() != null) {
                            try {
                                // ResponseBody.string() reads the whole body and closes it, so it
                                // can be consumed only once; the text is kept in a local for
                                // parsing.
                                String body = response.body().string();
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds Shop objects inside the page instead of generic
                                // maps.
                                Type type = new TypeToken<PageDataRes<Shop>>() {}.getType();
                                // A plain Gson is used here, not the one with the Date adapter
                                // that the rest client registers for its converter.
                                PageDataRes<Shop> pageDataRes = new Gson().fromJson(body, type);
                                if(responseCallback != null) {
                                    responseCallback.onSuccess(pageDataRes);
                                }
                            } catch (Exception e) {
                                // This catch also covers the onSuccess call above, so an exception
                                // thrown inside onSuccess leads to onFail being called after it.
                                e.printStackTrace();
                                if(responseCallback != null) {
                                    responseCallback.onFail(null);
                                }
                            }
                        } else {
                            if(responseCallback != null) {
                                // Every failure path passes null to onFail, so the argument
                                // carries no detail about which failure occurred.
                                responseCallback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Retrofit calls onFailure for transport problems such as no connection or
                        // the client's 8 s connect and 20 s read timeouts, not for HTTP error
                        // codes.
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

    /**
     * 商家详情
     */
    public void getShopHome(long shopId, final ResponseCallback<DataRes<Shop>> responseCallback) {

        // Same login guard as above: with no login info, neither callback runs.
        if(UserData.getInstance().getLoginInfo() == null) return;

        smartCommunityService.getShopHome(UserData.getInstance().getLoginInfo().token, shopId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Logs the ResponseBody object's toString, not its content; the content is
                        // logged after it has been read.
                        Log.i(TAG, "onResponse: --ok--" + response.body());
                        if(response.body()!=null){
                            try {
                                // A read or JSON parse error of the body is caught below
                                // and reported through onFail.
                                String body = response.body().string();
                                // The TypeToken keeps the generic type, so the data field is
                                // parsed as a Shop.
                                Type type = new TypeToken<DataRes<Shop>>() {}.getType();
                                DataRes<Shop> shopDataRes = new Gson().fromJson(body, type);

                                Log.i(TAG, "onResponse: --ok--" + body);

                                if(responseCallback != null) {
                                    responseCallback.onSuccess(shopDataRes);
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
                        Log.i(TAG, "onResponse: --err--" + t.toString());
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });

    }

    /**
     * 商品详情
     */
    public void getGoodsDetail(long goodsId, final ResponseCallback<DataRes<Goods>> responseCallback) {

        // Returns without calling either callback when no user is logged in.
        if(UserData.getInstance().getLoginInfo() == null) return;

        smartCommunityService.getGoodsDetail(UserData.getInstance().getLoginInfo().token, goodsId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                         // body() is read once into a local, and that single object is both
                         // null-checked and consumed.
                         ResponseBody body = response.body();
                         if(body!=null) {
                             try{
                                 String bodyStr = body.string();
                                 Type type = new TypeToken<DataRes<Goods>>() {}.getType();
                                 DataRes<Goods> goodsDataRes = new Gson().fromJson(bodyStr, type);
                                 if(responseCallback != null) {
                                     responseCallback.onSuccess(goodsDataRes);
                                 }
                             } catch (Exception e) {
                                 // XLog logs the throwable; the catch covers any exception,
                                 // including one thrown by onSuccess.
                                 XLog.e(e);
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
                        Log.i(TAG, "onResponse: --err--" + t.toString());
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

    /**
     * 商家定位
     * @param req
     * @param responseCallback
     */
    public void shopLocated(ShopLocatedReq req, final ResponseCallback<DataRes<Integer>> responseCallback) {
        // The request object goes to the service unchanged rather than through MapUtils; the
        // service interface decides how it is encoded.
        if(UserData.getInstance().getLoginInfo() == null) return;
        smartCommunityService.shopLocated(UserData.getInstance().getLoginInfo().token, req)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Log.i(TAG, "onResponse: --ok--" + response.body());
                        if(response.body()!=null){
                            try {
                                String body = response.body().string();
                                // The payload is parsed as a single Integer inside DataRes.
                                Type type = new TypeToken<DataRes<Integer>>() {}.getType();
                                DataRes<Integer> dataRes = new Gson().fromJson(body, type);

                                Log.i(TAG, "onResponse: --ok--" + body);

                                if(responseCallback != null) {
                                    responseCallback.onSuccess(dataRes);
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
                        Log.i(TAG, "onResponse: --err--" + t.toString());
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

    /**
     * 获取商家分类
     * @param responseCallback
     */
    public void getShopCategory(final ResponseCallback<DataRes<List<ShopCategory>>> responseCallback) {
        // Besides the token, this request takes no parameters.
        if(UserData.getInstance().getLoginInfo() == null) return;
        smartCommunityService.getShopCategory(UserData.getInstance().getLoginInfo().token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.body() != null) {
                            try {
                                String body = response.body().string();
                                Log.i(TAG, "onResponse: --ok--" + body);
                                // The nested generic List<ShopCategory> needs the TypeToken; a raw
                                // List would give Gson no element type and it would build maps.
                                Type type = new TypeToken<DataRes<List<ShopCategory>>>(){}.getType();
                                DataRes<List<ShopCategory>> categoryDataRes = new Gson().fromJson(body, type);
                                if(responseCallback != null) {
                                    responseCallback.onSuccess(categoryDataRes);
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
                        Log.i(TAG, "onResponse: --err--" + t.toString());
                        if(responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });
    }

    /**
     * 商家商品列表
     */
    public void getShopGoods(Long shopId, ShopGoodsQueryPageReq req, final ResponseCallback<PageDataRes<Goods>> responseCallback) {

        // shopId is a boxed Long and is forwarded to the service without a null check, like the
        // other arguments.
        if(UserData.getInstance().getLoginInfo()==null) return;

        Map<String, Object> queryMap = null;
        try {
            // As in getShopListByEstate, a conversion failure is printed and the request proceeds
            // with a null queryMap.
            queryMap = MapUtils.objectToMap(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        smartCommunityService.getShopGoods(UserData.getInstance().getLoginInfo().token, shopId, queryMap)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.body() != null) {
                            try {
                                String body = response.body().string();
                                // Logs the full response text before parsing, so parse failures
                                // can be matched to the body that caused them.
                                Log.i(TAG, "onResponse: --ok--" + body);

                                Type type = new TypeToken<PageDataRes<Goods>>() {}.getType();
                                PageDataRes<Goods> goodsPageDataRes = new Gson().fromJson(body, type);
                                if (responseCallback != null) {
                                    responseCallback.onSuccess(goodsPageDataRes);
                                }
                            } catch (Exception e) {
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
                        Log.i(TAG, "onResponse: --err--" + t.toString());
                        if (responseCallback != null) {
                            responseCallback.onFail(null);
                        }
                    }
                });

    }




}
