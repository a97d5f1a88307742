/*
 * Caches estate parameters per householder id and fetches missing ones from the server with
 * Retrofit. The no-argument calls take the householder id of the current room from RoomsData.
 * requestData answers a listener from the cache when it can; otherwise it queries the server, and
 * a successful response fills the cache. Requests are sent only while UserData holds a login with
 * a non-empty token.
 */
package com.renrafen.jjgj.data;

import com.blankj.utilcode.util.StringUtils;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.utils.HeliUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EstateParamData {
    private static EstateParamData instance;
    private Map<Long, EstateParam> estateParamMap;

    private EstateParamData() {
        estateParamMap = new HashMap<>();
    }


    /**
     * Lazily created singleton; synchronized so concurrent first calls build only one instance.
     */
    public static synchronized EstateParamData getInstance() {
        if (instance == null) {
            instance = new EstateParamData();
        }
        return instance;
    }

    /**
     * Reads the cache only and never fetches. It returns null until requestData has stored a value
     * for the current room's householder.
     */
    public EstateParam getEstateParam() {
        return getEstateParam(Long.valueOf(RoomsData.getInstance().getRoomInfo().getHouseHolderId().longValue()));
    }

    public EstateParam getEstateParam(Long houseHolderId) {
        return estateParamMap.get(houseHolderId);
    }

    public void requestData(OnEstateParamGetListener listener) {
        // Returns early when there is no current room or it has no householder id.
        if (RoomsData.getInstance().getRoomInfo() == null || RoomsData.getInstance().getRoomInfo().getHouseHolderId() == null) {
            return;
        }
        Long houseHoldId=RoomsData.getInstance().getRoomInfo().getHouseHolderId().longValue();
        if (houseHoldId==null){
            return;
        }
        // With no listener the cached value is ignored and the server is queried again, which
        // refreshes the cache.
        if (estateParamMap.get(houseHoldId)==null||listener==null){
            requestData(houseHoldId,listener);
        }else {
            listener.onDataGet(estateParamMap.get(houseHoldId));
        }
    }

    public void requestData(Long houseHoldId, OnEstateParamGetListener listener) {
        // Without a login token nothing is sent, and the listener is never called.
        if (UserData.getInstance().getLoginInfo() == null || StringUtils.isEmpty(UserData.getInstance().getLoginInfo().token))
            return;
        SmartCommunityRestClient.getClient().getSmartCommunityService().queryEstateParam(houseHoldId).enqueue(new Callback<AppRes<EstateParam>>() {
            @Override
            public void onResponse(Call<AppRes<EstateParam>> call, Response<AppRes<EstateParam>> response) {
                // A non-2xx response is reported through onFail.
                if (response.isSuccessful()) {
                    AppRes<EstateParam> appRes = response.body();
                    // Only a code of 0 that checkTokenExpire does not flag caches and reports the
                    // data. Any other code goes to onFail and leaves the cache unchanged.
                    if (!HeliUtils.checkTokenExpire(appRes.getCode()) && appRes.getCode() == 0) {
                        EstateParam estateParam = appRes.getData();
                        estateParamMap.put(houseHoldId, estateParam);
                        if (listener != null) {
                            listener.onDataGet(estateParam);
                        }
                    } else if (listener != null) {
                        listener.onFail();
                    }
                } else if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onFailure(Call<AppRes<EstateParam>> call, Throwable t) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }


    public void init() {
    }

    /**
     * Called synchronously when the value is served from the cache, and from the Retrofit callback
     * otherwise.
     */
    public interface OnEstateParamGetListener {
        void onDataGet(EstateParam estateParam);

        void onFail();
    }
}
