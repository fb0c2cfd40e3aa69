/*
 * Retrofit service interface for live-stream endpoints, each method returning an RxJava Observable
 * of the CJPResult envelope. Supplier routes create, edit, start, end and delete lives and manage
 * their goods. Buyer routes list lives, fetch one by id and count views. Methods marked
 * FormUrlEncoded send their arguments as form fields, while GET methods use query parameters or a
 * path segment.
 */
package com.elrolor.cjp.common.base;

import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.live.bean.GetLiveListResult;
import com.elrolor.cjp.live.bean.LiveDetailBean;
import com.elrolor.cjp.live.bean.LiveForecastBean;
import com.elrolor.cjp.live.bean.LiveForecastDetail;
import com.elrolor.cjp.supplier.goods.bean.GetGoodsListResutlBean_S;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 直播相关接口
 */

public interface LiveApi {

    /**
     * Paged query where showCount is the page size and currentPage is the page number, both passed
     * to the server as-is.
     */
    @GET("v2/supply/live/listRepalyBySupply")
    Observable<CJPResult<GetLiveListResult>> listReplayBySupply(@Query("showCount") int showCount,
                                                       @Query("currentPage") int currentPage);

    /**
     * The type argument is sent under the query name classify_, and shopId under shop_.
     */
    @GET("v2/supply/live/listGoodsByLive")
    Observable<CJPResult<GetGoodsListResutlBean_S>> listGoodsByLive(@Query("showCount") int showCount,
                                                             @Query("currentPage") int currentPage,
                                                             @Query("shop_") long shopId,
                                                             @Query("classify_") String type
    );

    /**
     * status, userId and shopId are boxed, and Retrofit leaves out a query parameter whose value
     * is null, so each filter is optional.
     */
    @GET("v2/buyer/live/listLive")
    Observable<CJPResult<GetLiveListResult>> listLive(@Query("showCount") int showCount,
                                               @Query("currentPage") int currentPage,
                                               @Query("status") String status,
                                               @Query("userId") Long userId,
                                               @Query("shopId") Long shopId);

    /**
     * Starts a live that already exists and returns its detail.
     */
    @FormUrlEncoded
    @POST("v2/supply/live/startLiveV1_7")
    Observable<CJPResult<LiveDetailBean>> startLive(@Field("liveId") long liveId);

    /**
     * goodsIds is a single string carrying all the ids, and the response lists the matching goods.
     */
    @FormUrlEncoded
    @POST("v2/supply/live/addGoodsOnLiving")
    Observable<CJPResult<List<GoodsListBean_S>>> addGoodsOnLiving(@Field("liveId") long liveId,@Field("goodsIds")String goodsIds);

    /**
     * Changes only the title and cover of an existing live.
     */
    @FormUrlEncoded
    @POST("v2/supply/live/modifyTitleOrCover")
    Observable<CJPResult<LiveForecastDetail>> modifyTitleOrCover(@Field("liveId") long liveId, @Field("title") String title,
                                                        @Field("cover") String cover);

    /**
     * liveTime is sent as a plain long number.
     */
    @FormUrlEncoded
    @POST("v2/supply/live/editLive")
    Observable<CJPResult<LiveForecastBean>> editLive(@Field("liveId") long liveId, @Field("title") String title,
                                           @Field("cover") String cover, @Field("liveTime") long liveTime,
                                           @Field("goodsIds") String goodsIds);

    /**
     * Creates a scheduled live. is_horizontal_ is boxed, and Retrofit skips null form fields, so
     * passing null omits it.
     */
    @FormUrlEncoded
    @POST("v2/supply/live/addLive")
    Observable<CJPResult<LiveForecastBean>> addLive(@Field("shopId") long shopId, @Field("title") String title,
                                          @Field("cover") String cover, @Field("liveTime") long liveTime,
                                          @Field("goodsIds") String goodsIds,@Field("is_horizontal_")Boolean is_horizontal_);

    /**
     * Creates and starts a live in one call, so no liveTime is sent, and it answers with the same
     * LiveDetailBean type as startLive.
     */
    @FormUrlEncoded
    @POST("v2/supply/live/addAndStartLiveV1_7")
    Observable<CJPResult<LiveDetailBean>> addAndStartLive(@Field("shopId") long shopId, @Field("title") String title,
                                               @Field("cover") String cover,
                                               @Field("goodsIds") String goodsIds,@Field("is_horizontal_")Boolean is_horizontal_);

    /**
     * liveId fills the {liveId} path segment.
     */
    @GET("v2/buyer/live/getLiveById/{liveId}")
    Observable<CJPResult<LiveForecastDetail>> getLiveById(@Path("liveId") long liveId);


    @GET("v2/supply/live/listLiveGoods")
    Observable<CJPResult<List<GoodsListBean_S>>> listLiveGoods(@Query("liveId") long liveId);

    /**
     * The response payload is a plain string.
     */
    @FormUrlEncoded
    @POST("v2/supply/live/endLiveV1_7")
    Observable<CJPResult<String>> endLive(@Field("liveId") long liveId);

    /**
     * Buyer-side call whose response payload is untyped.
     */
    @FormUrlEncoded
    @POST("v2/buyer/live/addLiveViewCount")
    Observable<CJPResult<Object>> addLiveViewCount(@Field("liveId") long liveId);

    /**
     * HTTP DELETE with the id in the path and no form body.
     */
    @DELETE("v2/supply/live/deleteLive/{liveId}")
    Observable<CJPResult<Object>> deleteLive(@Path("liveId") long liveId);
}
