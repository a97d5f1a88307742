/*
 * Wraps the estate, alley, building, room, apply-list, city-list, authorization and
 * estate-selection calls of SmartCommunityService as asynchronous requests. Each reply's JSON is
 * parsed with Gson into a typed response and handed to a ResponseCallback. Every public method
 * reads the login info from UserData.getInstance() and stops silently if there is none. Otherwise
 * it passes the token and the request fields to the matching service method and enqueues the
 * resulting Call. The enqueued Callback reads the raw body as text, parses it and calls onSuccess
 * with the result. It calls onFail(null) when the body is absent, cannot be read or parsed, or the
 * call fails outright.
 */
package com.renrafen.jjgj.net;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.SearchAlleyReq;
import com.renrafen.jjgj.net.req.SearchBuildingReq;
import com.renrafen.jjgj.net.req.SearchEstateReq;
import com.renrafen.jjgj.net.req.SearchRoomReq;
import com.renrafen.jjgj.net.res.ApplyListRes;
import com.renrafen.jjgj.net.res.CityListRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.SearchAlleyRes;
import com.renrafen.jjgj.net.res.SearchBuildingRes;
import com.renrafen.jjgj.net.res.SearchEstateRes;
import com.renrafen.jjgj.net.res.SearchRoomRes;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state besides the service handle, and each call builds its own Callback and its own
 * Gson, so one instance can have several requests in flight at once.
 */
public class EstateRepository {

    /**
     * Resolved once, when the repository is constructed, from
     * SmartCommunityRestClient.getClient(); every request made by this instance goes through this
     * one service object.
     */
    private SmartCommunityService smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();

    public EstateRepository() {
        ;
    }

    /**
     * Searches estates by province code, city codes, area codes and keyword, one page at a time.
     * The result reaches the caller only through callback. Without login info nothing is sent and
     * the callback is never invoked, so callers must not rely on a reply in that case.
     */
    public void searchEstate(SearchEstateReq searchEstateReq, final ResponseCallback<SearchEstateRes> callback) {
        // Checked first because the next step dereferences the login info to read its token.
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        // The token is read fresh on every call, so a re-login between requests is picked up
        // without rebuilding the repository.
        String token = UserData.getInstance().getLoginInfo().token;
        // Arguments are positional: token first, then areaCodes, cityCodes, keyword, limit, page
        // and provinceCode. Reordering two fields of the same type would still compile but send
        // each under the wrong parameter.
        smartCommunityService.searchEstate(token, searchEstateReq.areaCodes,
                searchEstateReq.cityCodes, searchEstateReq.keyword,
                searchEstateReq.limit, searchEstateReq.page, searchEstateReq.provinceCode)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Logs the ResponseBody object, not its text; the content itself is read
                        // only once, below.
                        XLog.d("onResponse: --ok--" + response.body());
                        // Retrofit leaves body() null for responses without a 2xx status, so an
                        // HTTP error status ends in onFail rather than onSuccess.
                        if (null != response.body()) {
                            try {
                                // string() reads and consumes the whole body. The text is kept in
                                // ret because the body cannot be read a second time for logging.
                                String ret = response.body().string();
                                // A reply whose JSON does not fit SearchEstateRes throws
                                // JsonParseException and goes to onFail. JSON fields missing from
                                // the reply just leave the matching Java fields at their defaults.
                                SearchEstateRes res = new Gson().fromJson(ret, SearchEstateRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                // callback may be null, which turns the request into
                                // fire-and-forget.
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            // Sends the same null signal as a parse failure, so a caller cannot
                            // tell an HTTP error status from bad JSON.
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Retrofit calls this for transport problems such as no connection or a
                        // timeout, and for cancelled calls; no HTTP status is available here.
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Lists the alleys of one estate, paged by limit and page. It uses the same login guard, token
     * handling and reply handling as searchEstate, with the reply parsed as SearchAlleyRes.
     */
    public void searchAlley(SearchAlleyReq searchAlleyReq, final ResponseCallback<SearchAlleyRes> callback) {
        // With no login the method returns before any request is built, leaving callback uncalled.
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        // estateId narrows the query to one estate; limit and page are forwarded unchanged, with
        // no paging arithmetic done here.
        smartCommunityService.searchAlley(token, searchAlleyReq.estateId, searchAlleyReq.limit, searchAlleyReq.page)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        // A null body, typically from a non-2xx status, skips parsing entirely.
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // Parsing happens after the raw text is captured, so the log on
                                // the next line shows exactly the text that was parsed.
                                SearchAlleyRes res = new Gson().fromJson(ret, SearchAlleyRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            // Reports the missing body as a plain failure with no detail.
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network-level failure; the Throwable is only logged, not forwarded.
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Lists the buildings of one alley, selected by alleyId, with the same paging fields and reply
     * handling as the other searches; the reply is parsed as SearchBuildingRes.
     */
    public void searchBuilding(SearchBuildingReq searchBuildingReq, final ResponseCallback<SearchBuildingRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        // Only alleyId, limit and page are sent with the token; the request object's other fields,
        // if any, are ignored.
        smartCommunityService.searchBuilding(token, searchBuildingReq.alleyId, searchBuildingReq.limit, searchBuildingReq.page)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // A body that is valid JSON but of another shape still parses, and
                                // yields a SearchBuildingRes with default fields.
                                SearchBuildingRes res = new Gson().fromJson(ret, SearchBuildingRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Logged with the "onResponse" prefix like the success path, so both
                        // outcomes show up under the same log search.
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Lists the rooms of one building by buildingId and parses the reply as SearchRoomRes; like
     * the other searches, it does nothing at all when the user is not logged in.
     */
    public void searchRoom(SearchRoomReq searchRoomReq, final ResponseCallback<SearchRoomRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        // buildingId, limit and page are passed straight through with no range checks.
        smartCommunityService.searchRoom(token, searchRoomReq.buildingId, searchRoomReq.limit, searchRoomReq.page)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // Any JSON syntax error lands in the catch below and becomes
                                // onFail(null).
                                SearchRoomRes res = new Gson().fromJson(ret, SearchRoomRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Fetches one page of the apply list. Only limit and page from CommonListReq are sent, so no
     * filter fields take part in the query.
     */
    public void getApplyList(CommonListReq commonListReq, final ResponseCallback<ApplyListRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        // Token first, then limit and page; the same argument order as getCityList.
        smartCommunityService.getApplyList(token, commonListReq.limit, commonListReq.page)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // The reply is parsed as ApplyListRes; an empty list in the JSON
                                // still counts as success.
                                ApplyListRes res = new Gson().fromJson(ret, ApplyListRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Sends a ready-made JSON string as the request body instead of separate fields. The caller
     * serializes the model, and the string is not validated here.
     */
    public void applyAuth(String modelInJson, final ResponseCallback<CommonRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        // Wraps the string as an application/json body encoded in UTF-8 before the token is read.
        // Here the token is the second argument, after the body, unlike the search calls.
        RequestBody res = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), modelInJson);
        String token = UserData.getInstance().getLoginInfo().token;
        smartCommunityService.applyAuth(res, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // Parsed as the generic CommonRes, so the caller gets only the
                                // fields that type defines.
                                CommonRes res = new Gson().fromJson(ret, CommonRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Selects an estate by passing estateId before the token. The int id is sent as is, including
     * zero or negative values.
     */
    public void selectEstate(int estateId, final ResponseCallback<CommonRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        smartCommunityService.selectEstate(estateId, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // Reply parsed as CommonRes, the same type applyAuth returns.
                                CommonRes res = new Gson().fromJson(ret, CommonRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            // A missing body is reported like every other failure, as
                            // onFail(null).
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Same shape as getApplyList: only limit and page are sent, and the reply is parsed as
     * CityListRes.
     */
    public void getCityList(CommonListReq commonListReq, final ResponseCallback<CityListRes> callback) {
        if (null == UserData.getInstance().getLoginInfo()) {
            return;
        }

        String token = UserData.getInstance().getLoginInfo().token;
        smartCommunityService.getCityList(token, commonListReq.limit, commonListReq.page)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        XLog.d("onResponse: --ok--" + response.body());
                        if (null != response.body()) {
                            try {
                                String ret = response.body().string();
                                // A city list that does not match CityListRes's field types raises
                                // JsonParseException and goes to onFail.
                                CityListRes res = new Gson().fromJson(ret, CityListRes.class);
                                XLog.d("onResponse: --ok--" + ret);
                                if (null != callback) {
                                    callback.onSuccess(res);
                                }
                            } catch (IOException | JsonParseException e) {
                                e.printStackTrace();
                                if (null != callback) {
                                    callback.onFail(null);
                                }
                            }

                        } else {
                            if (null != callback) {
                                callback.onFail(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The Throwable's text goes to the log only; the caller still receives
                        // null.
                        XLog.d("onResponse: --err--" + t.toString());

                        if (null != callback) {
                            callback.onFail(null);
                        }
                    }
                });
    }
}
