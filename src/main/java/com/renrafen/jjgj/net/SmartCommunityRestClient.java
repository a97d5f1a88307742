/*
 * Builds the Retrofit service used by the repositories. It sets up an OkHttp client with
 * persistent cookies, fixed timeouts and an interceptor. On every request the interceptor appends
 * device and app query parameters and adds tc, cc and token headers from UserData. getClient
 * creates a fresh instance on each call, so each caller owns a separate client and service.
 */
package com.renrafen.jjgj.net;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.Utils;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.base.DateTypeAdapter;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.req.CommonParams;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SmartCommunityRestClient {
    /**
     * Created once in the constructor; getSmartCommunityService only returns it.
     */
    private SmartCommunityService smartCommunityService;

    private SmartCommunityRestClient() {

        //设置Cookie持久化
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(SmartCommunityApplication.getAppContext()));

        OkHttpClient okCleint =  new OkHttpClient
                .Builder()
                .cookieJar(cookieJar)
                .connectTimeout(8, TimeUnit.SECONDS )	//设置连接超时
                .readTimeout(20, TimeUnit.SECONDS)		//设置读取超时
                .writeTimeout(20, TimeUnit.SECONDS)		//设置写入超时
                .addInterceptor(new CommonInterceptor())
                .build();

        // This Gson only parses calls that Retrofit converts; calls typed as ResponseBody, as in
        // the repositories, go to Retrofit's built-in converter and skip it.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();

        smartCommunityService = new Retrofit.Builder()
                .baseUrl(System.getProperty("jjgj.api.host", com.renrafen.jjgj.BuildConfig.API_HOST))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okCleint)
                .build()
                .create(SmartCommunityService.class);

    }

    public static SmartCommunityRestClient getClient() {
        // No caching: each call builds a new OkHttpClient, cookie jar and Retrofit service.
        return new SmartCommunityRestClient();
    }

    public SmartCommunityService getSmartCommunityService() {
        return smartCommunityService;
    }

    /**
     * An inner class, so each instance belongs to the client that created it.
     */
    class CommonInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            String imei = null;
            try {
                // Without the READ_PHONE_STATE permission imei stays null, and the imei parameter
                // is left out.
                if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // A null IMEI becomes "", which the isEmpty check below also skips.
                    imei = PhoneUtils.getIMEI() == null ? "" : PhoneUtils.getIMEI();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //添加请求参数
            HttpUrl.Builder builder = request
                    .url()
                    .newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host());

            if(!TextUtils.isEmpty(imei)) {
                builder.addQueryParameter("imei", imei);
            }

            builder.addQueryParameter("mobileModel", CommonParams.mobileModel);
            builder.addQueryParameter("mobileType", String.valueOf(CommonParams.mobileType));
            builder.addQueryParameter("mobileVersion", CommonParams.mobileVersion);
            builder.addQueryParameter("versionCode", String.valueOf(CommonParams.versionCode));
            builder.addQueryParameter("versionName", CommonParams.versionName);

            // tc and cc are read for each request, so changes in UserData apply to the next call
            // without rebuilding the client.
            String tc = UserData.getInstance().getTc();
            String cc = UserData.getInstance().getCc();

            HttpUrl url = builder.build();

            //添加请求头
            Request.Builder requestBuilder = request
                    .newBuilder()
                    .url(url)
                    .method(request.method(), request.body());

            if(tc != null) {
                requestBuilder = requestBuilder.addHeader("tc", tc);
            }

            if(cc != null){
                requestBuilder = requestBuilder.addHeader("cc", cc);
            }

            // addHeader appends rather than replaces the header; it runs only when login info
            // exists.
            if(UserData.getInstance()!=null && UserData.getInstance().getLoginInfo()!=null) {
                requestBuilder.addHeader("token", UserData.getInstance().getLoginInfo().token);
            }

            Response response = chain.proceed(requestBuilder.build());

            return response;
        }
    }
}
