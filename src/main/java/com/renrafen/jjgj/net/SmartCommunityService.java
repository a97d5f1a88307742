/*
 * Declares the backend's calls as a Retrofit interface. Each method only builds one HTTP request
 * from its annotations, and nothing is sent until a caller executes or enqueues the returned Call.
 * Replies come either as a raw ResponseBody or as the typed wrappers DataRes, AppRes, Res and
 * PageDataRes, so how a caller reads a reply depends on which method it used. Many calls pass the
 * token, paging and ids as explicit header and query arguments. Many typed calls instead take a
 * request object as the body, serialized by the client's converter, with no token argument.
 */
package com.renrafen.jjgj.net;

import com.renrafen.jjgj.entity.ParkCard;
import com.renrafen.jjgj.net.base.AppPage;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.Ad;
import com.renrafen.jjgj.net.entity.AipWithdrawOrderDto;
import com.renrafen.jjgj.net.entity.AppWithdrawConfirmResponse;
import com.renrafen.jjgj.net.entity.AppWithdrawResponse;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.entity.Coupon;
import com.renrafen.jjgj.net.entity.CouponLog;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.net.entity.ParkCardPayLog;
import com.renrafen.jjgj.net.entity.PayMemberSummary;
import com.renrafen.jjgj.net.entity.PrepayOrderResult;
import com.renrafen.jjgj.net.entity.PropertyFeeBillDetail;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.req.ActGiftCardReq;
import com.renrafen.jjgj.net.req.AddressUpdateReq;
import com.renrafen.jjgj.net.req.AppCouponLogPageRequest;
import com.renrafen.jjgj.net.req.AppCouponPageRequest;
import com.renrafen.jjgj.net.req.AppCreateParkCardOrderRequest;
import com.renrafen.jjgj.net.req.AppCreatePropertyFeeBillOrderRequest;
import com.renrafen.jjgj.net.req.AppCreatePropertyFeeBillPrepayOrderRequest;
import com.renrafen.jjgj.net.req.AppEnterShareCodeRequest;
import com.renrafen.jjgj.net.req.AppFunConfigRequest;
import com.renrafen.jjgj.net.req.AppMoreConfigRequest;
import com.renrafen.jjgj.net.req.AppPagePropertyFeeBillReq;
import com.renrafen.jjgj.net.req.AppParkCardAddRequest;
import com.renrafen.jjgj.net.req.AppParkCardRequest;
import com.renrafen.jjgj.net.req.AppPayOkRequest;
import com.renrafen.jjgj.net.req.AppTransferBalanceRequest;
import com.renrafen.jjgj.net.req.AppUnpaidPropertyFeeBillSummaryRequest;
import com.renrafen.jjgj.net.req.AppWithdrawConfirmRequest;
import com.renrafen.jjgj.net.req.AppWithdrawPageRequest;
import com.renrafen.jjgj.net.req.AppWithdrawRequest;
import com.renrafen.jjgj.net.req.CommonOrderReq;
import com.renrafen.jjgj.net.req.CreateOrderReq;
import com.renrafen.jjgj.net.req.CreatePassReq;
import com.renrafen.jjgj.net.req.MsPayOkReq;
import com.renrafen.jjgj.net.req.PageParkCardPayLogRequest;
import com.renrafen.jjgj.net.req.PostFloorReq;
import com.renrafen.jjgj.net.req.PostGoodReq;
import com.renrafen.jjgj.net.req.PostReq;
import com.renrafen.jjgj.net.req.PrepayOrderReq;
import com.renrafen.jjgj.net.req.ReportPostReq;
import com.renrafen.jjgj.net.req.ShopLocatedReq;
import com.renrafen.jjgj.net.req.TrolleyAddReq;
import com.renrafen.jjgj.net.req.UploadOpenDoorLogReq;
import com.renrafen.jjgj.net.res.AppUnpaidPropertyFeeBillSummaryResponse;
import com.renrafen.jjgj.net.welfare.AppWelfareActivityActiveRequest;
import com.renrafen.jjgj.net.welfare.WelfareActivitySummaryDto;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The backend's REST calls. Each path is the method name, relative to the client's base URL;
 * "token" is the login token where a caller passes it (the client's interceptor adds it to every
 * request as well). Calls answered with ResponseBody are parsed by the repositories.
 */
public interface SmartCommunityService {
    // 用户
    @POST("requestCheckCode")
    Call<ResponseBody> requestCheckCode(@Body RequestBody body);
    /**
     * The caller builds the RequestBody, so its content type and encoding are the caller's choice.
     * Retrofit passes it through without a converter.
     */
    @POST("login")
    Call<ResponseBody> login(@Body RequestBody body);
    @Multipart
    @POST("uploadUserHead")
    Call<ResponseBody> uploadUserHead(@Part MultipartBody.Part file, @Header("token") String token);
    @POST("updateUserInfo")
    Call<ResponseBody> updateUserInfo(@Body RequestBody body, @Header("token") String token);
    /**
     * Token-only GET whose reply stays raw, unlike getUserInfo2 below.
     */
    @GET("getUserInfo")
    Call<ResponseBody> getUserInfo(@Header("token") String token);
    /**
     * Same token-only request at its own path, but the converter parses the reply into
     * AppRes<UserInfo>.
     */
    @GET("getUserInfo2")
    Call<AppRes<UserInfo>> getUserInfo2(@Header("token") String token);
    /**
     * limit and page are strings sent in parameter order, and Retrofit leaves out a null query
     * value. With limit "10" and page null, the query is ?limit=10.
     */
    @GET("getBalance")
    Call<ResponseBody> getBalance(@Header("token") String token, @Query("limit") String limit, @Query("page") String page);
    @POST("saveFeedback")
    Call<ResponseBody> saveFeedback(@Body RequestBody body, @Header("token") String token);
    @GET
    Call<ResponseBody> getDatasByUrl(@Url String url);
    @POST("wxBind")
    Call<ResponseBody> wxBind(@Query("code") String code, @Header("token") String token);
    /**
     * The caller-built body is the only input, with no token header.
     */
    @POST("bindPhone")
    Call<ResponseBody> bindPhone(@Body RequestBody body);
    /**
     * The only input is code, sent in the query of an empty-bodied POST with no token header.
     */
    @POST("wxLogin")
    Call<ResponseBody> wxLogin(@Query("code") String code);
    @GET("getUserExtInfo")
    Call<ResponseBody> getUserExtInfo(@Header("token") String token);
    /**
     * Takes no arguments; the reply is parsed into DataRes<String>.
     */
    @GET("getShareAppUrl")
    Call<DataRes<String>> getShareAppUrl();
    /**
     * The request object is the body, and the reply is the untyped Res wrapper.
     */
    @POST("enterShareCode")
    Call<Res> enterShareCode(@Body AppEnterShareCodeRequest request);
    @POST("actGiftCard")
    Call<Res> actGiftCard(@Body ActGiftCardReq req);
    /**
     * Like jingdongguan below, this is a parameterless GET parsed into AppRes<String>.
     */
    @GET("zhongcaopu")
    Call<AppRes<String>> zhongcaopu();
    @GET("jingdongguan")
    Call<AppRes<String>> jingdongguan();

    // 地址
    @GET("getAddress")
    Call<ResponseBody> getAddress(@Header("token") String token, @Query("limit") String limit, @Query("page") String page);
    /**
     * The body is an AddressUpdateReq object, not a prepared RequestBody, so the converter decides
     * its encoding.
     */
    @POST("updateAddress")
    Call<ResponseBody> updateAddress(@Header("token") String token, @Body AddressUpdateReq req);
    /**
     * id is a primitive int, so ?id= is always present; there is no null case.
     */
    @POST("deleteAddress")
    Call<ResponseBody> deleteAddress(@Header("token") String token, @Query("id") int id);

    // 上传、广告、扫码、配置
    @GET("getUploadToken")
    Call<ResponseBody> getUploadToken(@Header("token") String token, @Query("file") String file, @Query("bucket") String bucket);
    /**
     * Caller-built body plus token header, the same shape as scanSave below.
     */
    @POST("reportAd")
    Call<ResponseBody> reportAd(@Body RequestBody body, @Header("token") String token);
    @POST("scanSave")
    Call<ResponseBody> scanSave(@Body RequestBody body, @Header("token") String token);
    /**
     * estateId and houseHolderId are boxed, so a null one is omitted from the query. The reply
     * parses into a list of Ad.
     */
    @GET("getBanner")
    Call<DataRes<List<Ad>>> getBanner(@Query("estateId") Integer estateId, @Query("houseHolderId") Integer houseHolderId, @Header("token") String token);
    /**
     * tag is boxed, so a null tag sends the request with the token header only.
     */
    @GET("getAppconfig")
    Call<ResponseBody> getAppconfig(@Query("tag") Integer tag, @Header("token") String token);
    /**
     * A POST that sends the token header alongside a request object body.
     */
    @POST("getAppconfigByCategory")
    Call<DataRes<List<Appconfig>>> getAppconfigByCategory(@Body AppMoreConfigRequest req, @Header("token") String token);
    /**
     * Takes a request object and no token argument; the reply parses into a list of Appconfig.
     */
    @POST("appfunconfig")
    Call<AppRes<List<Appconfig>>> appfunconfig(@Body AppFunConfigRequest request);
    /**
     * communityId is a boxed Long and is omitted when null.
     */
    @GET("getServiceContact")
    Call<ResponseBody> getServiceContact(@Query("communityId") Long communityId, @Header("token") String token);

    // 小区、房屋、认证
    @GET("searchEstate")
    Call<ResponseBody> searchEstate(@Header("token") String token, @Query("areaCodes") String areaCodes, @Query("cityCodes") String cityCodes, @Query("keyword") String keyword, @Query("limit") String limit, @Query("page") String page, @Query("provinceCode") String provinceCode);
    /**
     * These lookups each take the id of the level above as a string: alleys by estateId, buildings
     * by alleyId, rooms by buildingId.
     */
    @GET("searchAlley")
    Call<ResponseBody> searchAlley(@Header("token") String token, @Query("estateId") String estateId, @Query("limit") String limit, @Query("page") String page);
    @GET("searchBuilding")
    Call<ResponseBody> searchBuilding(@Header("token") String token, @Query("alleyId") String alleyId, @Query("limit") String limit, @Query("page") String page);
    @GET("searchRoom")
    Call<ResponseBody> searchRoom(@Header("token") String token, @Query("buildingId") String buildingId, @Query("limit") String limit, @Query("page") String page);
    /**
     * Same token, limit and page shape as the other paged string lookups.
     */
    @GET("getApplyList")
    Call<ResponseBody> getApplyList(@Header("token") String token, @Query("limit") String limit, @Query("page") String page);
    @POST("applyAuth")
    Call<ResponseBody> applyAuth(@Body RequestBody body, @Header("token") String token);
    /**
     * estateId is a primitive int in the query of an empty-bodied POST.
     */
    @POST("selectEstate")
    Call<ResponseBody> selectEstate(@Query("estateId") int estateId, @Header("token") String token);
    @GET("getCityList")
    Call<ResponseBody> getCityList(@Header("token") String token, @Query("limit") String limit, @Query("page") String page);
    /**
     * Two overloads share the getRoomList path. This one sends only the token header. The next
     * adds lat, lon and search, and with all three null it builds the same request as this one.
     */
    @GET("getRoomList")
    Call<ResponseBody> getRoomList(@Header("token") String token);
    @GET("getRoomList")
    Call<ResponseBody> getRoomList(@Header("token") String token, @Query("lat") String lat, @Query("lon") String lon, @Query("search") String search);
    /**
     * bindId is boxed, so a null id sends the POST with no query at all.
     */
    @POST("renew")
    Call<ResponseBody> renew(@Query("bindId") Integer bindId, @Header("token") String token);
    @GET("getEstateNearby")
    // RoomChangeActivity, its only caller, passes area code, latitude, longitude, page size and page (RoomRepository names them otherwise)
    Call<ResponseBody> getEstateNearby(@Header("token") String token, @Query("areaCode") String areaCode, @Query("lat") String lat, @Query("lon") String lon, @Query("limit") String limit, @Query("page") String page);
    /**
     * No token argument. houseHoldId is a boxed Long, omitted when null, and the reply parses into
     * AppRes<EstateParam>.
     */
    @GET("queryEstateParam")
    Call<AppRes<EstateParam>> queryEstateParam(@Query("houseHoldId") Long houseHoldId);
    /**
     * getAuthList and getAuthDetail both take a boxed id that is dropped from the query when null.
     */
    @GET("getAuthList")
    Call<ResponseBody> getAuthList(@Query("id") Integer id, @Header("token") String token);
    @GET("getAuthDetail")
    Call<ResponseBody> getAuthDetail(@Query("id") Integer id, @Header("token") String token);
    @POST("addeAuth")
    Call<ResponseBody> addeAuth(@Body RequestBody body, @Header("token") String token);
    /**
     * id travels in the query while the caller-built body carries the rest.
     */
    @POST("updateAuth")
    Call<ResponseBody> updateAuth(@Body RequestBody body, @Header("token") String token, @Query("id") Integer id);
    /**
     * A POST that carries both a caller-built body and the id in the query.
     */
    @POST("deleteAuth")
    Call<ResponseBody> deleteAuth(@Body RequestBody body, @Query("id") Integer id, @Header("token") String token);

    // 门禁、钥匙、可视对讲
    @POST("opendoorByPassword")
    Call<ResponseBody> opendoorByPassword(@Body RequestBody body, @Header("token") String token);
    /**
     * id and mobile both go in the query of an empty-bodied POST, and Retrofit URL-encodes mobile.
     */
    @POST("sharePassword")
    Call<ResponseBody> sharePassword(@Query("id") Integer id, @Query("mobile") String mobile, @Header("token") String token);
    /**
     * callRedirect, updateNotice and the four video calls share one shape: a caller-built
     * RequestBody plus the token header.
     */
    @POST("callRedirect")
    Call<ResponseBody> callRedirect(@Body RequestBody body, @Header("token") String token);
    @GET("getNoticeList")
    Call<ResponseBody> getNoticeList(@Header("token") String token);
    @POST("setNoticeAll")
    Call<ResponseBody> setNoticeAll(@Query("id") Integer id, @Header("token") String token);
    @POST("updateNotice")
    Call<ResponseBody> updateNotice(@Body RequestBody body, @Header("token") String token);
    /**
     * Page-only overload; the next one adds pageSize. With pageSize null both send the same
     * request, so page 2 gives ?page=2 from either.
     */
    @GET("getOpendoorRecords")
    Call<ResponseBody> getOpendoorRecords(@Header("token") String token, @Query("page") Integer page);
    @GET("getOpendoorRecords")
    Call<ResponseBody> getOpendoorRecords(@Header("token") String token, @Query("page") Integer page, @Query("pageSize") Integer pageSize);
    /**
     * The query follows parameter order: id then mobile here, and id, page, mobile in the next
     * overload.
     */
    @GET("getOpendoorRecordsByid")
    Call<ResponseBody> getOpendoorRecordsByid(@Header("token") String token, @Query("id") Integer id, @Query("mobile") String mobile);
    @GET("getOpendoorRecordsByid")
    Call<ResponseBody> getOpendoorRecordsByid(@Header("token") String token, @Query("id") Integer id, @Query("page") Integer page, @Query("mobile") String mobile);
    /**
     * The body is an UploadOpenDoorLogReq object, serialized by the converter.
     */
    @POST("uploadOpenDoorLog")
    Call<ResponseBody> uploadOpenDoorLog(@Header("token") String token, @Body UploadOpenDoorLogReq req);
    /**
     * type is boxed and omitted when null.
     */
    @GET("getKeyAd")
    Call<ResponseBody> getKeyAd(@Query("type") Integer type, @Header("token") String token);
    /**
     * id is a string placed in the query of an empty-bodied POST.
     */
    @POST("getRedPacket")
    Call<ResponseBody> getRedPacket(@Query("id") String id, @Header("token") String token);
    /**
     * lockId and type both go in the query, and a null type is dropped.
     */
    @POST("openDoor")
    Call<ResponseBody> openDoor(@Query("lockId") String lockId, @Query("type") Integer type, @Header("token") String token);
    @POST("getVideoConnectInfo")
    Call<ResponseBody> getVideoConnectInfo(@Body RequestBody body, @Header("token") String token);
    @POST("videoConnected")
    Call<ResponseBody> videoConnected(@Body RequestBody body, @Header("token") String token);
    @POST("videoHandoff")
    Call<ResponseBody> videoHandoff(@Body RequestBody body, @Header("token") String token);
    @POST("videoOpendoor")
    Call<ResponseBody> videoOpendoor(@Body RequestBody body, @Header("token") String token);

    // 通行证
    @POST("requestPass")
    Call<ResponseBody> requestPass(@Header("token") String token, @Body CreatePassReq req, @Query("estateId") long estateId, @Query("houseHolderId") long houseHolderId);
    /**
     * Same token, limit and page shape as the other paged lists.
     */
    @GET("getPass")
    Call<ResponseBody> getPass(@Header("token") String token, @Query("limit") String limit, @Query("page") String page);

    // 报修
    @POST("saveRepaieInfo")
    Call<ResponseBody> saveRepaieInfo(@Body RequestBody body, @Header("token") String token);
    /**
     * The delete criteria sit in the caller-built body, not in the query.
     */
    @POST("deleteRepaieInfo")
    Call<ResponseBody> deleteRepaieInfo(@Body RequestBody body, @Header("token") String token);
    @GET("getRepairInfos")
    Call<ResponseBody> getRepairInfos(@Header("token") String token, @Query("limit") String limit, @Query("page") String page);

    // 消息
    @GET("getMessageList")
    Call<ResponseBody> getMessageList(@Query("userId") Integer userId, @Header("token") String token, @Query("limit") String limit, @Query("page") String page);
    /**
     * Adds type to the query between userId and limit. A null type makes this build the same
     * request as the overload above.
     */
    @GET("getMessageList")
    Call<ResponseBody> getMessageList(@Query("userId") Integer userId, @Query("type") String type, @Header("token") String token, @Query("limit") String limit, @Query("page") String page);
    /**
     * messageId is boxed and omitted when null.
     */
    @GET("getMessageDetail")
    Call<ResponseBody> getMessageDetail(@Query("messageId") Integer messageId, @Header("token") String token);
    /**
     * Token-only GET.
     */
    @GET("getMessageUnReadCnt")
    Call<ResponseBody> getMessageUnReadCnt(@Header("token") String token);

    // 邻里
    @GET("getNeighboarTopicBoard")
    Call<ResponseBody> getNeighboarTopicBoard(@Header("token") String token, @Query("boardType") int boardType, @Query("limit") String limit, @Query("page") String page);
    /**
     * boardId and postTypeId are primitive longs, so both are always sent and a caller cannot
     * leave either out.
     */
    @GET("getNeighboarTopicBoardPost")
    Call<ResponseBody> getNeighboarTopicBoardPost(@Header("token") String token, @Query("boardId") long boardId, @Query("postTypeId") long postTypeId, @Query("limit") String limit, @Query("page") String page);
    /**
     * postId is a primitive long, always present.
     */
    @GET("getNeighboarTopicPostContent")
    Call<ResponseBody> getNeighboarTopicPostContent(@Header("token") String token, @Query("postId") long postId);
    @GET("getNeighboarTopicPostFloors")
    Call<ResponseBody> getNeighboarTopicPostFloors(@Header("token") String token, @Query("postId") long postId, @Query("limit") String limit, @Query("page") String page);
    /**
     * The body is a PostFloorReq object, serialized by the converter.
     */
    @POST("postFloor")
    Call<ResponseBody> postFloor(@Header("token") String token, @Body PostFloorReq req);
    @POST("sendPost")
    Call<ResponseBody> sendPost(@Header("token") String token, @Body PostReq req);
    /**
     * postId goes in the query of an empty-bodied POST.
     */
    @POST("deleteMyPost")
    Call<ResponseBody> deleteMyPost(@Header("token") String token, @Query("postId") long postId);
    /**
     * sendPostGoods and deletePostGoods take the same PostGoodReq body and differ only in path.
     */
    @POST("sendPostGoods")
    Call<ResponseBody> sendPostGoods(@Header("token") String token, @Body PostGoodReq req);
    @POST("deletePostGoods")
    Call<ResponseBody> deletePostGoods(@Header("token") String token, @Body PostGoodReq req);
    @GET("getPostGoodList")
    Call<ResponseBody> getPostGoodList(@Header("token") String token, @Query("postId") long postId, @Query("limit") String limit, @Query("page") String page);
    @GET("getMyNeighboarTopicPost")
    Call<ResponseBody> getMyNeighboarTopicPost(@Header("token") String token, @Query("topicType") int topicType, @Query("limit") String limit, @Query("page") String page);
    /**
     * postId and postFloorLogId are both primitive longs, so both are always in the query.
     */
    @POST("deletePost")
    Call<ResponseBody> deletePost(@Header("token") String token, @Query("postId") long postId, @Query("postFloorLogId") long postFloorLogId);
    /**
     * The body is a ReportPostReq object.
     */
    @POST("reportPost")
    Call<ResponseBody> reportPost(@Header("token") String token, @Body ReportPostReq req);

    // 房源
    @GET("getAllProvinceCity")
    Call<ResponseBody> getAllProvinceCity(@Header("token") String token, @Query("limit") String limit, @Query("page") String page);
    /**
     * Adds cityName before limit and page. With cityName null this builds the same request as the
     * overload above.
     */
    @GET("getAllProvinceCity")
    Call<ResponseBody> getAllProvinceCity(@Header("token") String token, @Query("cityName") String cityName, @Query("limit") String limit, @Query("page") String page);
    @GET("getExistProvinceCity")
    Call<ResponseBody> getExistProvinceCity(@Header("token") String token);
    @GET("getHotHouseResourceDetail")
    Call<ResponseBody> getHotHouseResourceDetail(@Query("id") Integer id, @Header("token") String token);
    @POST("saveHotHouseResource")
    Call<ResponseBody> saveHotHouseResource(@Body RequestBody body, @Header("token") String token);
    /**
     * houseResourceId is an int in the query next to a caller-built body, while the status and
     * delete calls below take it as a long.
     */
    @POST("updateHotHouseResource")
    Call<ResponseBody> updateHotHouseResource(@Query("houseResourceId") int houseResourceId, @Body RequestBody body, @Header("token") String token);
    @GET("getMineHotHouseResources")
    Call<ResponseBody> getMineHotHouseResources(@Header("token") String token, @Query("city") String city, @Query("keyword") String keyword);
    /**
     * houseResourceId and status are primitives, so both are always sent.
     */
    @POST("updateHouseResourcesStatus")
    Call<ResponseBody> updateHouseResourcesStatus(@Header("token") String token, @Query("houseResourceId") long houseResourceId, @Query("status") int status);
    @POST("deleteMineHouseResources")
    Call<ResponseBody> deleteMineHouseResources(@Header("token") String token, @Query("houseResourceId") long houseResourceId);
    /**
     * From here on the getHotHouseResources calls take the path as url instead of fixing it in the
     * annotation. They differ only in which query names follow and in what order, and Retrofit
     * appends them after any query already inside url.
     */
    @GET
    Call<ResponseBody> getHotHouseResources(@Url String url, @Header("token") String token);
    /**
     * Appends city, tagId and isHot in that order. With city "A", tagId null and isHot "1" this
     * gives ?city=A&isHot=1.
     */
    @GET
    Call<ResponseBody> getHotHouseResources(@Url String url, @Header("token") String token, @Query("city") String city, @Query("tagId") String tagId, @Query("isHot") String isHot);
    /**
     * Sends city, isHot, keyword and tagId, the same list as getHotHouseResources2 and 4.
     */
    @GET
    Call<ResponseBody> getHotHouseResources1(@Url String url, @Header("token") String token, @Query("city") String city, @Query("isHot") String isHot, @Query("keyword") String keyword, @Query("tagId") String tagId);
    @GET
    Call<ResponseBody> getHotHouseResources2(@Url String url, @Header("token") String token, @Query("city") String city, @Query("isHot") String isHot, @Query("keyword") String keyword, @Query("tagId") String tagId);
    /**
     * Adds page between keyword and tagId, the same list as getHotHouseResources5 and 6.
     */
    @GET
    Call<ResponseBody> getHotHouseResources3(@Url String url, @Header("token") String token, @Query("city") String city, @Query("keyword") String keyword, @Query("page") String page, @Query("tagId") String tagId, @Query("isHot") String isHot);
    @GET
    Call<ResponseBody> getHotHouseResources4(@Url String url, @Header("token") String token, @Query("city") String city, @Query("isHot") String isHot, @Query("keyword") String keyword, @Query("tagId") String tagId);
    @GET
    Call<ResponseBody> getHotHouseResources5(@Url String url, @Header("token") String token, @Query("city") String city, @Query("keyword") String keyword, @Query("page") String page, @Query("tagId") String tagId, @Query("isHot") String isHot);
    @GET
    Call<ResponseBody> getHotHouseResources6(@Url String url, @Header("token") String token, @Query("city") String city, @Query("keyword") String keyword, @Query("page") String page, @Query("tagId") String tagId, @Query("isHot") String isHot);
    /**
     * The only variant with orderStatus, placed after page and before tagId, with keyword last.
     */
    @GET
    Call<ResponseBody> getHotHouseResources7(@Url String url, @Header("token") String token, @Query("city") String city, @Query("page") String page, @Query("orderStatus") String orderStatus, @Query("tagId") String tagId, @Query("isHot") String isHot, @Query("keyword") String keyword);

    // 商家、商品、购物车
    @GET("getShopListByEstate")
    Call<ResponseBody> getShopListByEstate(@Header("token") String token, @Query("estateId") long estateId, @QueryMap Map<String, Object> query);
    /**
     * shopId is a primitive long, always present.
     */
    @GET("getShopHome")
    Call<ResponseBody> getShopHome(@Header("token") String token, @Query("shopId") long shopId);
    /**
     * goodsId is a primitive long, always present.
     */
    @GET("getGoodsDetail")
    Call<ResponseBody> getGoodsDetail(@Header("token") String token, @Query("goodsId") long goodsId);
    /**
     * The body is a ShopLocatedReq object.
     */
    @POST("shopLocated")
    Call<ResponseBody> shopLocated(@Header("token") String token, @Body ShopLocatedReq req);
    @GET("getShopCategory")
    Call<ResponseBody> getShopCategory(@Header("token") String token);
    /**
     * Extra filters come through the QueryMap, as in getShopListByEstate. Retrofit rejects a null
     * key or value there with IllegalArgumentException when building the request, so such entries
     * must be left out. shopId is boxed and is omitted when null.
     */
    @GET("getShopGoods")
    Call<ResponseBody> getShopGoods(@Header("token") String token, @Query("shopId") Long shopId, @QueryMap Map<String, Object> query);
    /**
     * The body is a TrolleyAddReq object.
     */
    @POST("trolleyAdd")
    Call<ResponseBody> trolleyAdd(@Header("token") String token, @Body TrolleyAddReq req);
    @GET("getTrolleyGoods")
    Call<ResponseBody> getTrolleyGoods(@Header("token") String token);
    /**
     * The body is a bare list of goods ids, serialized by the converter.
     */
    @POST("deleteTrolleyGoods")
    Call<ResponseBody> deleteTrolleyGoods(@Header("token") String token, @Body List<Long> goodsIds);
    /**
     * Token-only GET.
     */
    @GET("getTrolleyGoodsCount")
    Call<ResponseBody> getTrolleyGoodsCount(@Header("token") String token);

    // 订单、支付
    @POST("createOrder")
    Call<DataRes<String>> createOrder(@Header("token") String token, @Body CreateOrderReq req);
    /**
     * type is a primitive int and always sent; limit and page are optional strings.
     */
    @GET("getMyOrderList")
    Call<ResponseBody> getMyOrderList(@Header("token") String token, @Query("type") int type, @Query("limit") String limit, @Query("page") String page);
    /**
     * The reply parses into DataRes<PrepayOrderResult>.
     */
    @POST("prepayOrder")
    Call<DataRes<PrepayOrderResult>> prepayOrder(@Header("token") String token, @Body PrepayOrderReq req);
    /**
     * orderNo goes in the query of an empty-bodied POST.
     */
    @POST("wxPayOk")
    Call<ResponseBody> wxPayOk(@Header("token") String token, @Query("orderNo") String orderNo);
    /**
     * The body is a MsPayOkReq object.
     */
    @POST("msPayOk")
    Call<ResponseBody> msPayOk(@Header("token") String token, @Body MsPayOkReq req);
    /**
     * No token argument; the reply parses into AppRes<Integer>.
     */
    @POST("payOk")
    Call<AppRes<Integer>> payOk(@Body AppPayOkRequest req);
    /**
     * confirmReceipt and cancelOrder take the same CommonOrderReq body and differ only in path.
     */
    @POST("confirmReceipt")
    Call<ResponseBody> confirmReceipt(@Header("token") String token, @Body CommonOrderReq req);
    @POST("cancelOrder")
    Call<ResponseBody> cancelOrder(@Header("token") String token, @Body CommonOrderReq req);
    /**
     * orderId is passed as a string; orderDetail and expressInfo share this shape.
     */
    @GET("orderDetail")
    Call<ResponseBody> orderDetail(@Header("token") String token, @Query("orderId") String orderId);
    @GET("expressInfo")
    Call<ResponseBody> expressInfo(@Header("token") String token, @Query("orderId") String orderId);

    // 优惠券、福利活动
    @POST("couponList")
    Call<PageDataRes<Coupon>> couponList(@Body AppCouponPageRequest req);
    /**
     * No token argument, and id is a boxed Long, so a null id sends the POST with no query at all.
     */
    @POST("couponGet")
    Call<Res> couponGet(@Query("id") Long id);
    /**
     * Paged reply as PageDataRes, while myCouponLogAll below returns the whole list in a DataRes.
     */
    @POST("myCouponLogList")
    Call<PageDataRes<CouponLog>> myCouponLogList(@Body AppCouponLogPageRequest req);
    @GET("myCouponLogAll")
    Call<DataRes<List<CouponLog>>> myCouponLogAll();
    /**
     * activityId is a primitive long, always present.
     */
    @GET("summaryWelfare")
    Call<DataRes<WelfareActivitySummaryDto>> summaryWelfare(@Query("activityId") long activityId);
    /**
     * The body is the request object; the reply is the untyped Res.
     */
    @POST("actWelfare")
    Call<Res> actWelfare(@Body AppWelfareActivityActiveRequest request);

    // 钱包
    @GET("queryBalance")
    Call<DataRes<Integer>> queryBalance();
    /**
     * The body is the request object; the reply is the untyped Res.
     */
    @POST("transferBalance")
    Call<Res> transferBalance(@Body AppTransferBalanceRequest req);
    /**
     * withdraw and withdrawConfirm each take their own request object and return their own
     * response type inside AppRes.
     */
    @POST("withdraw")
    Call<AppRes<AppWithdrawResponse>> withdraw(@Body AppWithdrawRequest req);
    @POST("withdrawConfirm")
    Call<AppRes<AppWithdrawConfirmResponse>> withdrawConfirm(@Body AppWithdrawConfirmRequest req);
    /**
     * Paged reply as PageDataRes, like the coupon log list.
     */
    @POST("listWithdraw")
    Call<PageDataRes<AipWithdrawOrderDto>> listWithdraw(@Body AppWithdrawPageRequest req);
    /**
     * Token-only POST with an empty body.
     */
    @POST("requestPayPasswordCaptcha")
    Call<ResponseBody> requestPayPasswordCaptcha(@Header("token") String token);
    @GET("getPayPasswordSalt")
    Call<ResponseBody> getPayPasswordSalt(@Header("token") String token);
    /**
     * password and captcha both travel in the query string of the POST; there is no body.
     */
    @POST("setPayPassword")
    Call<ResponseBody> setPayPassword(@Header("token") String token, @Query("password") String password, @Query("captcha") String captcha);
    /**
     * AppRes is used without a type argument here, so the reply declares no data type.
     */
    @POST("requestBindPayphoneVerify")
    Call<AppRes> requestBindPayphoneVerify(@Header("token") String token);
    /**
     * verifyCode goes in the query of an empty-bodied POST.
     */
    @POST("requestBindPayPhone")
    Call<AppRes> requestBindPayPhone(@Header("token") String token, @Query("verifyCode") String verifyCode);
    /**
     * Takes no arguments; the reply parses into DataRes<PayMemberSummary>.
     */
    @GET("paymemberSummary")
    Call<DataRes<PayMemberSummary>> paymemberSummary();

    // 物业费、停车卡
    @POST("unpaidPropertyFeeBillSummary")
    Call<AppRes<AppUnpaidPropertyFeeBillSummaryResponse>> unpaidPropertyFeeBillSummary(@Body AppUnpaidPropertyFeeBillSummaryRequest req);
    /**
     * Paged reply as AppRes wrapping an AppPage, unlike the PageDataRes used by the coupon and
     * withdraw lists.
     */
    @POST("propertyFeeBillList")
    Call<AppRes<AppPage<PropertyFeeBillDetail>>> propertyFeeBillList(@Body AppPagePropertyFeeBillReq req);
    /**
     * Both fee order calls reply with AppRes<String>, each from its own request type.
     */
    @POST("propertyFeeCreateBillOrder")
    Call<AppRes<String>> propertyFeeCreateBillOrder(@Body AppCreatePropertyFeeBillOrderRequest req);
    @POST("propertyFeeCreatePrepayOrder")
    Call<AppRes<String>> propertyFeeCreatePrepayOrder(@Body AppCreatePropertyFeeBillPrepayOrderRequest req);
    /**
     * The reply parses into a list of ParkCard records.
     */
    @POST("listParkCard")
    Call<AppRes<List<ParkCard>>> listParkCard(@Body AppParkCardRequest req);
    @POST("addParkCard")
    Call<AppRes> addParkCard(@Body AppParkCardAddRequest req);
    /**
     * id is a boxed Long in the query of an empty-bodied POST, omitted when null.
     */
    @POST("deleteParkCard")
    Call<AppRes> deleteParkCard(@Query("id") Long id);
    /**
     * The reply parses into AppRes<String>.
     */
    @POST("createParkCardOrder")
    Call<AppRes<String>> createParkCardOrder(@Body AppCreateParkCardOrderRequest req);
    /**
     * Paged reply as AppRes wrapping an AppPage of ParkCardPayLog.
     */
    @POST("parkCardPayLogList")
    Call<AppRes<AppPage<ParkCardPayLog>>> parkCardPayLogList(@Body PageParkCardPayLogRequest req);
}
