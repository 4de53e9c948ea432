/*
 * Declares the Retrofit endpoints for device and behaviour logs, login and account, VIP purchase
 * and gifting, scenic browsing and search, self-run tickets, the mine pages and video notes. Each
 * method only describes a request: callers get a Call and run it with enqueue, as AddressTracker
 * does. Calls with no payload use the raw BaseResponse type, and paged lists arrive as
 * BasePagingResp inside BaseResponse. Retrofit leaves a null @Query argument out of the URL and
 * turns an array argument into one parameter per element.
 */
package com.robot.common.api;

import com.robot.common.entity.AdBanner;
import com.robot.common.entity.Area;
import com.robot.common.entity.DictMapping;
import com.robot.common.entity.GiftRecord;
import com.robot.common.entity.LastVersionInfo;
import com.robot.common.entity.MineHistoryScenic;
import com.robot.common.entity.MineMenu;
import com.robot.common.entity.MineTravel;
import com.robot.common.entity.MineTravelScenic;
import com.robot.common.entity.OrderInfo;
import com.robot.common.entity.PayChannel;
import com.robot.common.entity.PayResult;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.PreSearchResult;
import com.robot.common.entity.Question;
import com.robot.common.entity.ScenicAttention;
import com.robot.common.entity.ScenicAttentionInfo;
import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.entity.ScenicDetailInfoSelfSale;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.entity.ScenicSearchWords;
import com.robot.common.entity.SelfBuyTicketInfo;
import com.robot.common.entity.SelfSaleExchangeTicketInfo;
import com.robot.common.entity.SelfSaleTicketInfo;
import com.robot.common.entity.ServiceInfo;
import com.robot.common.entity.ShareInfo;
import com.robot.common.entity.User;
import com.robot.common.entity.VideoInfo;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.entity.VipInfo;
import com.robot.common.net.reqEntity.ActiveVipParams;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.FrontLogParams;
import com.robot.common.net.reqEntity.IdentityAuthParams;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.reqEntity.RegisterDeviceParams;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.reqEntity.SelfSaleTicketParams;
import com.robot.common.net.reqEntity.ShareCardParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseRespWithMd5;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.GoodRecommResp;
import com.robot.common.net.respEntity.HomeScenicResp;
import com.robot.common.net.respEntity.HotScenicResp;
import com.robot.common.net.respEntity.LoginResp;
import com.robot.common.net.respEntity.MineVideoResp;
import com.robot.common.net.respEntity.PayResultResp;
import com.robot.common.net.respEntity.ScenicFilterConditionResp;
import com.robot.common.net.respEntity.SearchRecommResp;
import com.robot.common.net.respEntity.VerifyCodeResp;
import com.robot.common.net.respEntity.VideoAddressResp;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's endpoints. Request objects go as JSON bodies, single values as query parameters.
 */
public interface ApiService {

    // ---- device, push, upgrade, behaviour logs ----

    @POST("device/active")
    Call<BaseResponse> activeDevice(@Body RegisterDeviceParams params);

    /**
     * AddressTracker.reportLaunch sends this on every start. activeDevice above is the first-start
     * registration, and AddressTracker records its success under KEY_IS_ACTIVE.
     */
    @POST("device/launch")
    Call<BaseResponse> reportLaunch(@Body RegisterDeviceParams params);

    /**
     * Used by AddressTracker.refresh. The body is a new RegisterDeviceParams built at call time.
     */
    @POST("device/refresh")
    Call<BaseResponse> refreshDevice(@Body RegisterDeviceParams params);

    /**
     * Carries only a type and a child type, from AddressTracker.logClick. BaseActivity sends one
     * on back when setBackClickLog was called.
     */
    @POST("log/behavior")
    Call<BaseResponse> logBehavior(@Body BehaviorParam params);

    /**
     * Shares its name with AddressTracker.logClick but is not called by it. It carries the
     * LogParam built by logEvent, report and onPickerShow.
     */
    @POST("log/click")
    Call<BaseResponse> logClick(@Body LogParam params);

    /**
     * Page views. BaseActivity.onResume reaches this through AddressTracker.trackPage with the
     * screen's simple class name.
     */
    @POST("log/front")
    Call<BaseResponse> logFront(@Body FrontLogParams params);

    /**
     * The push token goes as a query value, not as a body.
     */
    @POST("push/token")
    Call<BaseResponse> uploadDeviceToken(@Query("deviceToken") String deviceToken);

    /**
     * The version code is an int, so it is always sent. The reply is typed as BaseRespWithMd5
     * rather than BaseResponse.
     */
    @GET("app/version")
    Call<BaseRespWithMd5<LastVersionInfo>> getLastVersion(@Query("versionCode") int versionCode);

    /**
     * Both type and position are ints and always appear in the URL, unlike the nullable String
     * queries.
     */
    @GET("ad/banners")
    Call<BaseResponse<List<AdBanner>>> getAdBanners(@Query("type") int type, @Query("position") int position);

    @GET("dict/mapping")
    Call<BaseResponse<DictMapping>> getDictMapping(@Query("key") String key);

    // ---- login, SMS, account ----

    @POST("sms/code")
    Call<BaseResponse<VerifyCodeResp>> sendCode(@Query("mobile") String encryptedPhone);

    /**
     * Same path as sendCode above; the extra type query is the only difference. A null type is
     * left out, so the request then matches sendCode's.
     */
    @POST("sms/code")
    Call<BaseResponse<VerifyCodeResp>> sendCodeWithType(@Query("mobile") String encryptedPhone, @Query("type") String type);

    /**
     * Login details go as a JSON body, not as query values.
     */
    @POST("user/login")
    Call<BaseResponse<LoginResp>> login(@Body LoginParams params);

    /**
     * Has no body or query, so the request carries only the common headers that RequestInterceptor
     * adds.
     */
    @POST("user/logout")
    Call<BaseResponse> logout();

    /**
     * Takes the same LoginParams body type as login.
     */
    @POST("user/delete")
    Call<BaseResponse> deleteAccount(@Body LoginParams params);

    @POST("user/identity")
    Call<BaseResponse<User>> authIdentity(@Body IdentityAuthParams params);

    @GET("user/info")
    Call<BaseResponse<User>> getUserInfo();

    // ---- VIP, pay, give, exchange, activate ----

    @GET("vip/services")
    Call<BaseResponse<List<ServiceInfo>>> getVipServiceList();

    @GET("vip/recommend")
    Call<BaseResponse<GoodRecommResp>> getGoodRecommend();

    /**
     * The order number goes as the orderNo query value.
     */
    @GET("vip/order")
    Call<BaseResponse<VipInfo>> queryVipOrder(@Query("orderNo") String orderNo);

    @GET("pay/channels")
    Call<BaseResponse<List<PayChannel>>> getPayChannels();

    /**
     * Returns PayResult, a different type from the PayResultResp that queryPayStatus returns for
     * the same order number.
     */
    @POST("pay/order")
    Call<BaseResponse<PayResult>> orderPay(@Body OrderPayParams params);

    @GET("pay/status")
    Call<BaseResponse<PayResultResp>> queryPayStatus(@Query("orderNo") String orderNo);

    /**
     * Same ServiceInfo list type as getVipServiceList, but from the give path.
     */
    @GET("vip/give/services")
    Call<BaseResponse<List<ServiceInfo>>> getServiceList();

    @GET("vip/give/result")
    Call<BaseResponse<VipInfo>> getGiveResult(@Query("orderNo") String orderNo);

    /**
     * Page comes before type here, while getOrders takes them the other way round. Positional int
     * arguments are easy to swap silently.
     */
    @GET("vip/give/records")
    Call<BaseResponse<BasePagingResp<GiftRecord>>> getGiveRecords(@Query("page") int page, @Query("type") int type);

    @POST("vip/share/card")
    Call<BaseResponse<ShareInfo>> shareCard(@Body ShareCardParams params);

    /**
     * exchangeVip and activeVip post the same ActiveVipParams and both return VipInfo; only the
     * path differs.
     */
    @POST("vip/exchange")
    Call<BaseResponse<VipInfo>> exchangeVip(@Body ActiveVipParams params);

    @POST("vip/active")
    Call<BaseResponse<VipInfo>> activeVip(@Body ActiveVipParams params);

    // ---- scenic home, lists, search ----

    @GET("scenic/home")
    Call<BaseResponse<HomeScenicResp>> getHomeScenic();

    /**
     * getScenicList and getScenics both post ScenicParams and return paged ScenicInfo, but they
     * use different paths.
     */
    @POST("scenic/list")
    Call<BaseResponse<BasePagingResp<ScenicInfo>>> getScenicList(@Body ScenicParams params);

    @GET("scenic/rank")
    Call<BaseResponse<List<ScenicInfo>>> getRankList();

    /**
     * This is the only paged call here that sends an explicit size; the others send page alone.
     */
    @GET("scenic/hot")
    Call<BaseResponse<HotScenicResp>> getHotScenics(@Query("page") int page, @Query("size") int size);

    @GET("scenic/themes")
    Call<BaseResponse<List<PopularTheme>>> getPopularThemes();

    @POST("scenic/theme/list")
    Call<BaseResponse<BasePagingResp<ScenicInfo>>> getScenics(@Body ScenicParams params);

    /**
     * The md5 is sent as given, and a null md5 is dropped from the URL. The reply is typed as
     * BaseRespWithMd5.
     */
    @GET("area/list")
    Call<BaseRespWithMd5<List<Area>>> getAreaList(@Query("md5") String md5);

    @GET("scenic/filter/condition")
    Call<BaseResponse<ScenicFilterConditionResp>> getScenicFilterCondition();

    @GET("scenic/search/words")
    Call<BaseResponse<List<ScenicSearchWords>>> getRecommendWords();

    /**
     * A null word drops the parameter and sends the bare path.
     */
    @GET("scenic/search/pre")
    Call<BaseResponse<List<PreSearchResult>>> getPreSearchResults(@Query("word") String word);

    /**
     * Either location value may be null, and it is then omitted.
     */
    @GET("scenic/search/recommend")
    Call<BaseResponse<SearchRecommResp>> getSearchRecommend(@Query("province") String province, @Query("city") String city);

    // ---- scenic detail, follow ----

    @GET("scenic/detail")
    Call<BaseResponse<ScenicDetailInfo>> getScenicDetail(@Query("scenicId") String scenicId);

    /**
     * Posts with only a query value and no body.
     */
    @POST("scenic/visit")
    Call<BaseResponse> recordScenicVisit(@Query("scenicId") String scenicId);

    /**
     * entryMode is passed through unchanged next to the scenic id.
     */
    @GET("scenic/self/detail")
    Call<BaseResponse<ScenicDetailInfoSelfSale>> getSelfSaleScenicDetail(@Query("scenicId") String scenicId, @Query("entryMode") String entryMode);

    @GET("scenic/follow/status")
    Call<BaseResponse<ScenicAttentionInfo>> getFollowStatus(@Query("scenicId") String scenicId);

    /**
     * Follows one id at a time.
     */
    @POST("scenic/follow")
    Call<BaseResponse> followScenic(@Query("scenicId") String scenicId);

    /**
     * Unfollows by array; for example, {"a","b"} is sent as scenicIds=a&scenicIds=b.
     */
    @POST("scenic/unfollow")
    Call<BaseResponse> unfollowScenics(@Query("scenicIds") String[] scenicIds);

    // ---- self-run tickets ----

    @GET("ticket/buy/info")
    Call<BaseResponse<SelfBuyTicketInfo>> getSelfBuyTicketInfo(@Query("scenicId") String scenicId);

    /**
     * getSelfSaleTicket looks up by order number, getSelfSaleTicketInfo takes no argument, and
     * getSelfSaleTickets returns a list.
     */
    @GET("ticket/detail")
    Call<BaseResponse<SelfSaleTicketInfo>> getSelfSaleTicket(@Query("orderNo") String orderNo);

    @GET("ticket/latest")
    Call<BaseResponse<SelfSaleTicketInfo>> getSelfSaleTicketInfo();

    @GET("ticket/list")
    Call<BaseResponse<List<SelfSaleTicketInfo>>> getSelfSaleTickets();

    /**
     * Posts the ticket id as a query value with no body.
     */
    @POST("ticket/read")
    Call<BaseResponse> markTicketRead(@Query("ticketId") String ticketId);

    @GET("ticket/exchange/info")
    Call<BaseResponse<SelfSaleExchangeTicketInfo>> getSelfSaleExchangeInfo(@Query("scenicId") String scenicId);

    /**
     * The submitted params go as a JSON body, and the resulting ticket comes back as
     * SelfSaleTicketInfo.
     */
    @POST("ticket/exchange")
    Call<BaseResponse<SelfSaleTicketInfo>> submitSelfSaleTicket(@Body SelfSaleTicketParams params);

    // ---- mine ----

    @GET("mine/menus")
    Call<BaseResponse<List<MineMenu>>> getMineMenus();

    @GET("mine/history")
    Call<BaseResponse<MineHistoryScenic>> getMineHistoryScenic();

    /**
     * Takes type then page, the reverse of getGiveRecords.
     */
    @GET("order/list")
    Call<BaseResponse<BasePagingResp<OrderInfo>>> getOrders(@Query("type") int type, @Query("page") int page);

    @GET("mine/travel")
    Call<BaseResponse<MineTravel>> getMineTravel();

    @GET("mine/travel/scenics")
    Call<BaseResponse<BasePagingResp<MineTravelScenic>>> getMineTravelScenicList(@Query("page") int page);

    @GET("attention/list")
    Call<BaseResponse<BasePagingResp<ScenicAttention>>> getAttentions(@Query("page") int page);

    /**
     * Sends the ids as repeated ids parameters, one per array element.
     */
    @POST("attention/cancel")
    Call<BaseResponse> cancelAttentions(@Query("ids") String[] ids);

    /**
     * Paged with page only; deleteFootMark below removes entries.
     */
    @GET("footmark/list")
    Call<BaseResponse<BasePagingResp<ScenicInfo>>> getFootMarkList(@Query("page") int page);

    /**
     * A null scenicId clears all footmarks.
     */
    @POST("footmark/delete")
    Call<BaseResponse> deleteFootMark(@Query("scenicId") String scenicId);

    @GET("help/questions")
    Call<BaseResponse<List<Question>>> getHelpQuestions();

    // ---- video ----

    @GET("video/note/list")
    Call<BaseResponse<BasePagingResp<VideoNoteInfo>>> getVideoNotes(@Query("page") int page, @Query("listType") int listType,
                                                                    @Query("province") String province, @Query("city") String city);

    /**
     * Each String filter may be null and is then dropped from the query, so any mix of scenic,
     * area and shareMsg can be sent.
     */
    @GET("video/note/search")
    Call<BaseResponse<BasePagingResp<VideoNoteInfo>>> searchVideoNotes(@Query("page") int page, @Query("scenicId") String scenicId,
                                                                       @Query("province") String province, @Query("city") String city,
                                                                       @Query("shareMsg") String shareMsg);

    @GET("video/list")
    Call<BaseResponse<BasePagingResp<VideoInfo>>> getVideoList(@Query("page") int page);

    /**
     * The key text and an int type select the address search.
     */
    @GET("video/address/search")
    Call<BaseResponse<List<VideoAddressResp>>> searchVideoAddress(@Query("key") String key, @Query("type") int type);

    @GET("video/note/mine")
    Call<BaseResponse<MineVideoResp>> getMineVideos(@Query("page") int page);

    /**
     * Deletes by id as a query value, with no body.
     */
    @POST("video/note/delete")
    Call<BaseResponse> deleteVideo(@Query("id") String id);

    /**
     * The caller builds the multipart body. The headers passed here are set on the request, and
     * RequestInterceptor then sets the common headers on top, replacing any with the same name.
     */
    @POST("video/note/publish")
    Call<BaseResponse<VideoNoteInfo>> publishNote(@HeaderMap Map<String, String> headers, @Body MultipartBody body);

    /**
     * Same shape as publishNote, for an update that carries a new video.
     */
    @POST("video/note/update/video")
    Call<BaseResponse<VideoNoteInfo>> updateNoteWithVideo(@HeaderMap Map<String, String> headers, @Body MultipartBody body);

    /**
     * Unlike the two calls above, this takes no per-call headers, so only the common headers are
     * sent.
     */
    @POST("video/note/update")
    Call<BaseResponse<VideoNoteInfo>> updateNote(@Body MultipartBody body);
}
