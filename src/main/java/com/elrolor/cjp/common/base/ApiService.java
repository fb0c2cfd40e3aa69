/*
 * Declares the backend HTTP endpoints as a Retrofit service interface. Each method maps to one
 * GET, POST or DELETE path, and Retrofit builds the request from the method's annotations when the
 * method is called. Every method returns an RxJava 1 Observable of CJPResult around the declared
 * payload type, so no request is sent until something subscribes, and each new subscription sends
 * the request again. Arguments go out as query parameters, form-body fields or path segments,
 * depending on their annotation. Boxed parameters passed as null are left out of the request,
 * while primitive parameters are always written. The interface keeps no state between calls, so
 * callers and the server own any ordering between requests.
 */
package com.elrolor.cjp.common.base;

import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.GetAddressListResultBean;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.entity.UploadTokenBean;
import com.elrolor.cjp.common.entity.WXPayParamsBean;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.bean.LivingLivePageData;
import com.elrolor.cjp.live.bean.PreLivePageData;
import com.elrolor.cjp.main.bean.AppVersionBean;
import com.elrolor.cjp.main.bean.StationListBean;
import com.elrolor.cjp.main.bean.UserInfoBean;
import com.elrolor.cjp.purchases.findgood.entity.ApplyOldCustomerBean;
import com.elrolor.cjp.purchases.findgood.entity.GetGroupActivityResultBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsCallBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsFavBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.GoodsShareBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSpaceBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsStyleBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsTypeBean;
import com.elrolor.cjp.purchases.findgood.entity.GroupGoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.HasStockGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.KeySearchBean;
import com.elrolor.cjp.purchases.findgood.entity.NewGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.OrderPayDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.ShopAllGoodsTypeBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopHotGoodsPageData;
import com.elrolor.cjp.purchases.findgood.entity.ShopNewGoodsDataBean;
import com.elrolor.cjp.purchases.findgood.entity.ShopOldCustomerBean;
import com.elrolor.cjp.purchases.findgood.entity.VideoGoodsPageData;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeHotGoodsPageData;
import com.elrolor.cjp.purchases.homepage.entity.HomePageDataBeanNet;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.purchases.homepage.entity.OriginPageData;
import com.elrolor.cjp.purchases.homepage.entity.OriginalGoodsShareBean;
import com.elrolor.cjp.purchases.homepage.entity.SampleCenterPageData;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;
import com.elrolor.cjp.purchases.homepage.entity.ShopBeanPageData;
import com.elrolor.cjp.purchases.homepage.entity.ShopFavoriteBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsDataBean;
import com.elrolor.cjp.purchases.market.bean.AreaBean;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.purchases.mine.bean.AuditInfoBean;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookFilterBean;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.bean.FavoritesGoodsBean;
import com.elrolor.cjp.purchases.mine.bean.FavoritesStoreInfo;
import com.elrolor.cjp.purchases.mine.bean.FeedBackBean;
import com.elrolor.cjp.purchases.mine.bean.GetBookListResultBean;
import com.elrolor.cjp.purchases.mine.bean.MineInfoBean;
import com.elrolor.cjp.purchases.mine.bean.MySampleBean;
import com.elrolor.cjp.purchases.mine.bean.sendinfoBean;
import com.elrolor.cjp.purchases.order.bean.AfterSaleDetailBean;
import com.elrolor.cjp.purchases.order.bean.DrawbackDetailBean;
import com.elrolor.cjp.purchases.order.bean.OrderDetailBean;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.bean.OrderLogBean;
import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;
import com.elrolor.cjp.supplier.customer.entity.AllCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerGroupBean;
import com.elrolor.cjp.supplier.customer.entity.CustomerOrderDataBean;
import com.elrolor.cjp.supplier.customer.entity.InviteOldCustomerBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyBean;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerApplyPageData;
import com.elrolor.cjp.supplier.customer.entity.OldCustomerBean;
import com.elrolor.cjp.supplier.goods.bean.AddGoodsBean;
import com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean;
import com.elrolor.cjp.supplier.goods.bean.GetGoodsListResutlBean_S;
import com.elrolor.cjp.supplier.goods.bean.GetTagResultBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListBean;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListPageData;
import com.elrolor.cjp.supplier.marketing.entity.GoodsAttendGroupUserBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupInfoPageData;
import com.elrolor.cjp.supplier.mine.bean.FloorInfo;
import com.elrolor.cjp.supplier.mine.bean.ProductInfo;
import com.elrolor.cjp.supplier.mine.bean.ShoppingInfo;
import com.elrolor.cjp.supplier.mine.bean.SupplierMineBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyBean;
import com.elrolor.cjp.supplier.sample.bean.SampleApplyPageData;
import com.elrolor.cjp.supplier.sample.bean.SampleDetailBeanS;
import com.elrolor.cjp.supplier.shop.entity.AdminBean;
import com.elrolor.cjp.supplier.shop.entity.ReportBean;
import com.elrolor.cjp.supplier.shop.entity.SendWayBean;
import com.elrolor.cjp.supplier.shop.entity.ShopInfoBean;
import com.elrolor.cjp.supplier.shop.entity.ShopShareBean;
import com.elrolor.cjp.supplier.withdraw.bean.ApplicationRecordBean;
import com.elrolor.cjp.supplier.withdraw.bean.ApplyWithdrawBean;
import com.elrolor.cjp.supplier.withdraw.bean.PayRecordData;
import com.elrolor.cjp.supplier.withdraw.bean.WithdrawBean;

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
 * Api接口服务协议
 */
public interface ApiService {
    /**
     * A plain GET with no parameters whose payload is a single BannerBean. Clicks on this banner
     * are reported separately through clickPopBanner.
     */
    @GET("v1/buyer/home/getPopBanner")
    Observable<CJPResult<BannerBean>> getPopBanner();

    /**
     * shopId is a primitive long, so it is always written into the query string. For example,
     * shopId 42 becomes shop_=42, and the parameter cannot be dropped by passing null.
     */
    @GET("v1/supply/client/getClientList")
    Observable<CJPResult<List<AllCustomerBean>>> getClientList(@Query("shop_") long shopId);

    /**
     * The path starts with a slash, so Retrofit resolves it from the host root of the base URL. It
     * is not appended after any path segments the base URL carries, unlike the relative paths
     * around it.
     */
    @GET("/v1/buyer/home/listMarketingBanner")
    Observable<CJPResult<List<BannerBean>>> listMarketingBanner();

    /**
     * A form-encoded POST that sends order_=<orderId> in the body. The reply is parsed as
     * OrderDetailBean, the same type that confirmGoodsReceipt, prolongReceipt, confirmOrder and
     * most other order actions here return.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/cancelOrder")
    Observable<CJPResult<OrderDetailBean>> cancelOrder(@Field("order_") long orderId);

    @POST("v1/share/createGroupListShare")
    Observable<CJPResult<ShareBean>> createGroupListShare();

    /**
     * Sends only the order id. confirmReceipt further down posts to a different path and also adds
     * a money_ field.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/confirmGoodsReceipt")
    Observable<CJPResult<OrderDetailBean>> confirmGoodsReceipt(@Field("order_") long orderId);

    /**
     * Has the same shape as createGroupListShare: a POST with an empty body that returns a
     * ShareBean.
     */
    @POST("v1/share/createSampleListShare")
    Observable<CJPResult<ShareBean>> createSampleListShare();

    /**
     * Posts the same single order_ field as the other order actions. Only the path tells the
     * server which action to apply.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/prolongReceipt")
    Observable<CJPResult<OrderDetailBean>> prolongReceipt(@Field("order_") long orderId);

    /**
     * The reply is parsed as AfterSaleDetailBean rather than OrderDetailBean, so callers must read
     * after-sale fields from it.
     */
    @FormUrlEncoded
    @POST("v1/buyer/aftersale/finishAfter")
    Observable<CJPResult<AfterSaleDetailBean>> finishAfter(@Field("order_") long orderId);

    @FormUrlEncoded
    @POST("v1/buyer/order/confirmOrder")
    Observable<CJPResult<OrderDetailBean>> confirmOrder(@Field("order_") long orderId);

    /**
     * This path is also under aftersale, but its reply type is OrderDetailBean, unlike
     * finishAfter, which returns AfterSaleDetailBean.
     */
    @FormUrlEncoded
    @POST("v1/buyer/aftersale/afterProcess")
    Observable<CJPResult<OrderDetailBean>> afterProcess(@Field("order_") long orderId);

    /**
     * orderId fills the {order_} segment, so order 7 sends DELETE v1/buyer/order/delOrder/7. The
     * payload is typed Object, so no fields of the reply are mapped to a bean.
     */
    @DELETE("v1/buyer/order/delOrder/{order_}")
    Observable<CJPResult<Object>> deleteOrder(@Path("order_") long orderId);

    /**
     * Always sends shop_, like getClientList, because the id is a primitive long. The reply is
     * parsed into OldCustomerBean items instead of AllCustomerBean.
     */
    @GET("v1/supply/client/getOldClientList")
    Observable<CJPResult<List<OldCustomerBean>>> getOldClientList(@Query("shop_") long shopId);

    @GET("v1/supply/client/getClientGroupList")
    Observable<CJPResult<List<CustomerGroupBean>>> getClientGroupList(@Query("shop_") long shopId);

    /**
     * The id is placed in the path, not the query string. For example, id 15 requests
     * v1/supply/client/getClientById/15.
     */
    @GET("v1/supply/client/getClientById/{id_}")
    Observable<CJPResult<CustomerBean>> getClientById(@Path("id_") long id);

    /**
     * Filters clients by group_ in the query string. The result is a list of the same CustomerBean
     * type that getClientById returns one of.
     */
    @GET("v1/supply/client/getClientListByGroupId")
    Observable<CJPResult<List<CustomerBean>>> getClientListByGroupId(@Query("group_") long groupId);

    /**
     * A DELETE whose reply is typed as a list of CustomerGroupBean, so the caller receives a group
     * list back instead of an untyped acknowledgment.
     */
    @DELETE("v1/supply/client/deleteClientGroup/{id_}")
    Observable<CJPResult<List<CustomerGroupBean>>> deleteClientGroup(@Path("id_") long id);

    /**
     * Like deleteClientGroup, but the reply list is parsed into CustomerBean.
     */
    @DELETE("v1/supply/client/deleteClient/{id_}")
    Observable<CJPResult<List<CustomerBean>>> deleteClient(@Path("id_") long id);

    /**
     * The path variable is named related_, so the id passed here goes into that segment, not an
     * id_ segment.
     */
    @DELETE("v1/supply/client/removeClientGroup/{related_}")
    Observable<CJPResult<List<CustomerBean>>> removeClientGroup(@Path("related_") long relatedId);

    /**
     * The goods id travels in a field named id_, not goods_, even though other goods endpoints in
     * this interface use goods_.
     */
    @FormUrlEncoded
    @POST("v1/share/createGoodsShare")
    Observable<CJPResult<GoodsShareBean>> createGoodsShare(@Field("id_") long goodsId);

    /**
     * sendId fills the {send_} segment. The path text, including its spelling, must match the
     * server route exactly, or the request misses the handler.
     */
    @GET("v1/buyer/order/listSnedInfoBySned/{send_}")
    Observable<CJPResult<sendinfoBean>> listSnedInfoBySned(@Path("send_") long sendId);

    /**
     * This is the first of five banner-click reports that differ only in path. Each one posts the
     * banner id as banner_ and types its reply as Object.
     */
    @FormUrlEncoded
    @POST("v1/buyer/home/clickBanner")
    Observable<CJPResult<Object>> clickBanner(@Field("banner_") long bannerId);

    @FormUrlEncoded
    @POST("v1/buyer/home/clickOpenBanner")
    Observable<CJPResult<Object>> clickOpenBanner(@Field("banner_") long bannerId);

    @FormUrlEncoded
    @POST("v1/buyer/home/clickPopBanner")
    Observable<CJPResult<Object>> clickPopBanner(@Field("banner_") long bannerId);

    @FormUrlEncoded
    @POST("v1/buyer/home/clickImgBanner")
    Observable<CJPResult<Object>> clickImgBanner(@Field("banner_") long bannerId);

    @FormUrlEncoded
    @POST("v1/buyer/home/clickMarketingBanner")
    Observable<CJPResult<Object>> clickMarketingBanner(@Field("banner_") long bannerId);

    /**
     * Unlike the banner-click reports above, this one posts its id under id_ rather than banner_.
     */
    @FormUrlEncoded
    @POST("v1/buyer/home/clickNavigation")
    Observable<CJPResult<Object>> clickNavigation(@Field("id_") long id);

    /**
     * The v2 live endpoints use camelCase names such as liveId, while the v1 endpoints mostly use
     * names with a trailing underscore. Each name must match the server exactly.
     */
    @FormUrlEncoded
    @POST("v2/buyer/live/setLiveTip")
    Observable<CJPResult<LiveBean>> setLiveTip(@Field("liveId") long liveId);

    /**
     * Has the same shape as setLiveTip, with a different path. Both return the LiveBean as the
     * server sends it back.
     */
    @FormUrlEncoded
    @POST("v2/buyer/live/cancelLiveTip")
    Observable<CJPResult<LiveBean>> cancelLiveTip(@Field("liveId") long liveId);

    /**
     * liveId fills the {liveId} path segment. For example, 3 requests v2/buyer/live/getLiveById/3.
     */
    @GET("v2/buyer/live/getLiveById/{liveId}")
    Observable<CJPResult<LiveBean>> getLiveById(@Path("liveId") long liveId);

    /**
     * A parameterless GET. The UploadTokenBean it returns is all that this interface exposes about
     * the upload flow.
     */
    @GET("v1/common/upload/getUploadToken")
    Observable<CJPResult<UploadTokenBean>> getUploadToken();

    /**
     * This path id is an int, so values above 2147483647 cannot be passed here. The reply is typed
     * as the list of SendWayBean.
     */
    @DELETE("v1/supply/shop/deleteShopShipping/{id_}")
    Observable<CJPResult<List<SendWayBean>>> deleteShopShipping(@Path("id_") int id);

    /**
     * A paged query: showCount is the page size and currentPage the page index, and both
     * primitives are always sent.
     */
    @GET("v1/buyer/group/searchGroupActivityListByBuyer")
    Observable<CJPResult<GetGroupActivityResultBean>> searchGroupActivityListByBuyer(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage);

    /**
     * Sends paging plus an id_ query value. The reply uses the same GetGoodsListResutlBean_S type
     * as searchGoodsList, getOldClientGoodsList and handleMainGoods.
     */
    @GET("v1/supply/shop/getNoPublicGoodsList")
    Observable<CJPResult<GetGoodsListResutlBean_S>> getNoPublicGoodsList(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage, @Query("id_") long id);

    /**
     * Requests the same path as getSampleDetailBySupply further down, but sends only four
     * parameters and parses the reply as SampleDetailBeanS instead of SampleApplyPageData.
     */
    @GET("v1/supply/sampleMgr/getSampleDetailBySupply")
    Observable<CJPResult<SampleDetailBeanS>> getSampleDetailUrl(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage, @Query("sample_") long sampleId, @Query("status_") int status);

    /**
     * type is a boxed Integer, so passing null leaves type_ out of the query. keyword behaves the
     * same way, so a null keyword sends no keyword_ at all.
     */
    @GET("v1/buyer/mine/searchGroupOrderListV1_5")
    Observable<CJPResult<OrderListBean>> searchGroupOrderListV1_5(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage, @Query("type_") Integer type, @Query("keyword_") String keyword);

    /**
     * Like searchGroupOrderListV1_5, with an extra pay_line_ string. Each of type, payLine and
     * keyword is dropped from the URL when it is null.
     */
    @GET("v1/buyer/mine/searchOrderListV1_5")
    Observable<CJPResult<OrderListBean>> searchOrderListV1_5(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage, @Query("type_") Integer type, @Query("pay_line_") String payLine,
            @Query("keyword_") String keyword);

    /**
     * The Java method name does not carry the V1_7 suffix that its path has. userId and shopId are
     * boxed, so either can be left out by passing null.
     */
    @GET("v2/buyer/live/listLiveByBuyerV1_7")
    Observable<CJPResult<LivingLivePageData>> listLiveByBuyer(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage, @Query("status") String status, @Query("userId") Long userId,
            @Query("shopId") Long shopId);

    /**
     * The parameters are declared in a different order from the query names. currentPage comes
     * first and showCount comes seventh, so positional calls must follow the Java signature. With
     * isSale true and isOver, isHouse and goodsType null, only is_sale_=true is added for those
     * four.
     */
    @GET("v1/supply/goodsMgr/searchGoodsList")
    Observable<CJPResult<GetGoodsListResutlBean_S>> searchGoodsList(@Query("currentPage") int currentPage,
            @Query("shop_") long shopId, @Query("is_sale_") Boolean isSale, @Query("is_over_") Boolean isOver,
            @Query("is_house_") Boolean isHouse, @Query("classify_") String classify, @Query("showCount") int showCount,
            @Query("goods_type_") Integer goodsType);

    /**
     * currentPage is a long here, not an int. This path is also mapped by latelyShopNewGoodsList,
     * which parses the same response into ShopNewGoodsDataBean.
     */
    @GET("v1/buyer/goods/latelyGoodsList")
    Observable<CJPResult<TodayGoodsDataBean>> latelyGoodsList(@Query("showCount") int showCount,
            @Query("currentPage") long currentPage, @Query("shop_") Long shopId);

    /**
     * The Java name differs from the path selectOrRemoveProduct. opType and ids are posted as
     * strings, with opType converted from its int value.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/selectOrRemoveProduct")
    Observable<CJPResult<GetGoodsListResutlBean_S>> handleMainGoods(@Field("opType_") int opType, @Field("ids_") String ids);

    /**
     * Lists markets for one site, where siteId is always sent as site_.
     */
    @GET("v1/supply/shop/getMarketList")
    Observable<CJPResult<List<ShoppingInfo>>> getMarketList(@Query("site_") long siteId);

    /**
     * money is converted with String.valueOf. So 12.5 is posted as 12.5, while 10000000.0 is
     * posted as 1.0E7, because Java switches to exponent form at ten million.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/confirmReceipt")
    Observable<CJPResult<OrderDetailBean>> confirmReceipt(@Field("order_") long orderId, @Field("money_") double money);

    /**
     * backAttachment is a String. When it is null the back_attachment_ field is left out of the
     * form body. money follows the same conversion as in confirmReceipt.
     */
    @FormUrlEncoded
    @POST("v1/buyer/aftersale/finishRefund")
    Observable<CJPResult<DrawbackDetailBean>> finishRefund(@Field("order_") long orderId, @Field("money_") double money,
            @Field("back_attachment_") String backAttachment);

    /**
     * Both values are primitives, so item_ and status_ are always present in the body.
     */
    @FormUrlEncoded
    @POST("v1/buyer/book/markBookItem")
    Observable<CJPResult<Object>> markBookItem(@Field("item_") long itemId, @Field("status_") int status);

    /**
     * price and newPrice are boxed Doubles. Each one is omitted when null and written through
     * Double.toString otherwise. The reply payload is a plain String.
     */
    @FormUrlEncoded
    @POST("v1/buyer/lately/addImgShare")
    Observable<CJPResult<String>> addImgShare(@Field("goods_") long goodsId, @Field("status_") int status,
            @Field("price_") Double price, @Field("new_price_") Double newPrice);

    /**
     * Sends four fields and gets back the full manager list as a list of AdminBean, the same type
     * that deleteShopManager and getShopManagerList return.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/createShopManager")
    Observable<CJPResult<List<AdminBean>>> createShopManager(@Field("shop_") long shopId, @Field("type_") int type,
            @Field("phone_") String phone, @Field("authority_") String authority);

    /**
     * Both ids are primitives and always posted. The reply is parsed as InviteOldCustomerBean.
     */
    @FormUrlEncoded
    @POST("v1/invite/inviteApply")
    Observable<CJPResult<InviteOldCustomerBean>> inviteApply(@Field("shop_") long shopId, @Field("user_") long userId);

    /**
     * isComplete is a boxed Boolean: null omits is_complete_, and true or false posts the literal
     * text.
     */
    @FormUrlEncoded
    @POST("v1/share/createJoinGroupShare")
    Observable<CJPResult<ShareBean>> createJoinGroupShare(@Field("id_") long id, @Field("is_complete_") Boolean isComplete);

    /**
     * shopId is always sent. goodsId is boxed, so a null goodsId asks for the templates without a
     * goods_ filter.
     */
    @GET("v1/supply/templet/listTemplateByShop")
    Observable<CJPResult<List<FormatTemplateBean>>> getTemplateList(@Query("shop_") long shopId, @Query("goods_") Long goodsId);

    /**
     * Only book_ is mandatory. market_ and shop_ drop out of the URL when their Long arguments are
     * null.
     */
    @GET("v1/buyer/book/getBookDetail")
    Observable<CJPResult<List<BookDetailShopBean>>> getBookDetail(@Query("book_") long bookId, @Query("market_") Long marketId,
            @Query("shop_") Long shopId);

    /**
     * A null filter removes filter_ from the query, and shop_ is always present.
     */
    @GET("v1/supply/goodsClassify/listGoodsClassify")
    Observable<CJPResult<List<GoodsClassifyBean>>> listGoodsClassify(@Query("shop_") long shopId,
            @Query("filter_") String filter);

    /**
     * parentId is boxed, so a null value sends the comment with no parent_ field in the body.
     */
    @FormUrlEncoded
    @POST("v1/buyer/lately/addComment")
    Observable<CJPResult<GoodsComentBean>> addComment(@Field("goods_") long goodsId, @Field("content_") String content,
            @Field("parent_") Long parentId);

    /**
     * The remark is keyed by a field named fk_. Images travel as a single pre-built string in
     * img_json_ that the caller must serialize.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/addOrderRemark")
    Observable<CJPResult<List<OrderLogBean>>> addOrderRemark(@Field("fk_") long fk, @Field("content_") String content,
            @Field("img_json_") String imgJson);

    /**
     * fields_ is sent as one string next to the individual nickname and header image fields, and
     * any of the three can be omitted by passing null.
     */
    @FormUrlEncoded
    @POST("v1/user/updateUser")
    Observable<CJPResult<UserInfoBean>> updateUser(@Field("id_") long id, @Field("nickname_") String nickname,
            @Field("header_img_") String headerImg, @Field("fields_") String fields);

    /**
     * userId is a primitive and is always posted. The four strings are each left out when null.
     */
    @FormUrlEncoded
    @POST("v1/buyer/mine/addFeedback")
    Observable<CJPResult<FeedBackBean>> addFeedback(@Field("user_") long userId, @Field("name_") String name,
            @Field("contact_") String contact, @Field("content_") String content,
            @Field("attachment_") String attachment);

    /**
     * The Java name refundProgress differs from the path refundProcess. option is a primitive
     * boolean, so option_ is always posted as true or false.
     */
    @FormUrlEncoded
    @POST("v1/buyer/aftersale/refundProcess")
    Observable<CJPResult<DrawbackDetailBean>> refundProgress(@Field("order_") long orderId,
            @Field("supply_remark_") String supplyRemark, @Field("supply_attachment_") String supplyAttachment,
            @Field("option_") boolean option);

    /**
     * Despite its Java name, this posts to updateClient with the client's name and an is_often_
     * flag.
     */
    @FormUrlEncoded
    @POST("v1/supply/client/updateClient")
    Observable<CJPResult<CustomerBean>> modifyNote(@Field("id_") long id, @Field("name_") String name,
            @Field("is_often_") boolean isOften);

    /**
     * isDefault is a primitive boolean and is always posted. The string fields drop out
     * individually when null.
     */
    @FormUrlEncoded
    @POST("v1/buyer/address/updateAddress")
    Observable<CJPResult<DeliveryAddressBean>> updateAddress(@Field("id_") long id, @Field("name_") String name,
            @Field("is_default_") boolean isDefault, @Field("phone_") String phone, @Field("address_") String address,
            @Field("detail_") String detail);

    /**
     * Returns the whole address list instead of the single changed entry, typed as a list of
     * DeliveryAddressBean.
     */
    @FormUrlEncoded
    @POST("v1/buyer/address/setDefaultAddress")
    Observable<CJPResult<List<DeliveryAddressBean>>> setDefaultAddress(@Field("id_") long id,
            @Field("is_default_") boolean isDefault);

    /**
     * All five filter flags are primitive booleans, so every request carries all five. false is
     * written as false rather than omitted.
     */
    @GET("v1/buyer/market/listFloorByQuery")
    Observable<CJPResult<AreaBean>> listFloorByQuery(@Query("market_") long marketId, @Query("replace_") boolean replace,
            @Query("returns_") boolean returns, @Query("real_") boolean real, @Query("factory_") boolean factory,
            @Query("honest_") boolean honest);

    /**
     * The Java order is isCreate, currentPage, showCount, which is the reverse of most paged calls
     * here. isCreate is dropped when null.
     */
    @GET("v1/buyer/book/listBook")
    Observable<CJPResult<GetBookListResultBean>> listBook(@Query("isCreate_") Boolean isCreate,
            @Query("currentPage") int currentPage, @Query("showCount") int showCount);

    /**
     * This query name is showCount_, with a trailing underscore, unlike the showCount that the
     * paged endpoints use. A null showCount omits it.
     */
    @GET("v1/buyer/home/getHome")
    Observable<CJPResult<HomeBean>> getHome(@Query("showCount_") Integer showCount);

    /**
     * Only currentPage is a primitive. Every other argument is boxed and left out when null, so a
     * call with only waitPay true and currentPage 1 sends just currentPage=1 and wait_pay_=true.
     * The delivered and completed names carry no trailing underscore.
     */
    @GET("v1/supply/mine/searchOrderList")
    Observable<CJPResult<CustomerOrderDataBean>> searchSupplierOrderList(@Query("showCount") Integer showCount,
            @Query("currentPage") long currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList,
            @Query("wait_pay_") Boolean waitPay, @Query("wait_confirm_") Boolean waitConfirm,
            @Query("wait_send_") Boolean waitSend, @Query("delivered") Boolean delivered,
            @Query("completed") Boolean completed, @Query("pay_line_") String payLine, @Query("client_") Long clientId);

    /**
     * totalPage, totalResult and pdList are sent as ordinary query parameters whenever callers
     * pass non-null values. Passing null keeps them off the URL.
     */
    @GET("v1/buyer/goods/getOldGoodsWithStatusList")
    Observable<CJPResult<ShopOldCustomerBean>> getOldGoodsWithStatusList(@Query("showCount") Integer showCount,
            @Query("currentPage") long currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("id_") Long id);

    /**
     * Paging only, with both values boxed. A null currentPage therefore sends no page index at
     * all.
     */
    @GET("v1/buyer/mine/listGoodsViewLog")
    Observable<CJPResult<HotGoodsPageData>> listGoodsViewLog(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage);

    /**
     * Uses the same paging bundle of showCount, currentPage, totalPage, totalResult and pdList as
     * the other paged searches, with no filters.
     */
    @GET("v1/supply/sampleMgr/searchSampleList")
    Observable<CJPResult<MySampleBean>> searchSampleList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList);

    /**
     * Same bundle as searchSampleList plus a primitive type_, which is always sent. The reply uses
     * the same MySampleBean type.
     */
    @GET("v1/buyer/sample/searchMySampleList")
    Observable<CJPResult<MySampleBean>> searchMySampleList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("type_") int type);

    /**
     * Shares its path with getSampleDetailUrl above. sample_ and status_ are primitives here and
     * always present.
     */
    @GET("v1/supply/sampleMgr/getSampleDetailBySupply")
    Observable<CJPResult<SampleApplyPageData>> getSampleDetailBySupply(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList,
            @Query("sample_") long sampleId, @Query("status_") int status);

    /**
     * id is boxed, so a null id fetches the page without an id_ filter.
     */
    @GET("v1/buyer/home/getSubjectByPage")
    Observable<CJPResult<OriginPageData>> getSubjectByPage(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("id_") Long id);

    /**
     * This path is also mapped by searchGoodsByImage, which adds img_url_ and parses the reply as
     * GoodsPageData instead of HotGoodsPageData. Every filter is nullable, so only the non-null
     * ones reach the query string.
     */
    @GET("v1/buyer/goods/searchGoodsListByBuyer")
    Observable<CJPResult<HotGoodsPageData>> searchGoodsListByBuyer(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price);

    /**
     * v1/buyer/goods/searchGoodsList is mapped by six methods in this interface, each parsing the
     * same response into its own page type. Only this one also sends classify_.
     */
    @GET("v1/buyer/goods/searchGoodsList")
    Observable<CJPResult<ShopAllGoodsPageData>> searchShopAllGoodsList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price, @Query("classify_") String classify);

    /**
     * The search term goes out as keyword, without the trailing underscore that the goods-list
     * searches use for keyword_.
     */
    @GET("v1/buyer/goods/searchGoodsByKeyword")
    Observable<CJPResult<GoodsPageData>> searchGoodsByKeyword(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList,
            @Query("keyword") String keyword);

    /**
     * payWay filters the log by pay_way_, and a null payWay omits the filter.
     */
    @GET("v1/supply/cashapply/listPayLog")
    Observable<CJPResult<PayRecordData>> listPayLog(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("pay_way_") String payWay);

    /**
     * searchShopPageList maps the same path and parameters, but parses the reply as
     * ShopBeanPageData instead of FavoritesStoreInfo.
     */
    @GET("v1/buyer/goods/searchShopList")
    Observable<CJPResult<FavoritesStoreInfo>> searchShopList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("keyword_") String keyword,
            @Query("replace_") Boolean replace, @Query("returns_") Boolean returns, @Query("real_") Boolean real,
            @Query("factory_") Boolean factory, @Query("honest_") Boolean honest);

    /**
     * currentPage is a boxed Long here. A null value sends no page index, while id_ is always
     * sent.
     */
    @GET("v1/supply/groupMgr/getGroupDetailList")
    Observable<CJPResult<GroupInfoPageData>> getGroupDetailList(@Query("showCount") Integer showCount,
            @Query("currentPage") Long currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("id_") long id);

    /**
     * The three status flags are independent Booleans. A null flag is left out, so passing all
     * three as null sends no status filter.
     */
    @GET("v1/supply/groupMgr/searchGroupList")
    Observable<CJPResult<FightTheGroupListPageData>> getGroupListByParam(@Query("showCount") Integer showCount,
            @Query("currentPage") Long currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList,
            @Query("is_sale_") Boolean isSale, @Query("is_waiting_") Boolean isWaiting,
            @Query("is_done_") Boolean isDone);

    /**
     * shopId is boxed. If it is null, no field is written and the form body has no shop_ entry.
     */
    @FormUrlEncoded
    @POST("v1/buyer/favorite/addShopFavorite")
    Observable<CJPResult<ShopFavoriteBean>> addShopFavorite(@Field("shop_") Long shopId);

    /**
     * id is boxed while shopId is a primitive. A null id posts only shop_ and name_, and a
     * non-null id adds id_.
     */
    @FormUrlEncoded
    @POST("v1/supply/goodsClassify/addGoodsClassify")
    Observable<CJPResult<GoodsClassifyBean>> addGoodsClassify(@Field("id_") Long id, @Field("shop_") long shopId,
            @Field("name_") String name);

    /**
     * The field names key and isSelected carry no trailing underscore, unlike manager_, and must
     * match the server exactly.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/modifAuthority")
    Observable<CJPResult<AdminBean>> modifAuthority(@Field("manager_") Long managerId, @Field("key") String key,
            @Field("isSelected") Boolean isSelected);

    /**
     * The two legal_ fields are posted as strings that the caller supplies. Any null argument
     * removes its field from the body.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/submitShopLicense")
    Observable<CJPResult<StoreBean>> submitShopLicense(@Field("id_") Long id, @Field("name_") String name,
            @Field("license_") String license, @Field("legal_positive_") String legalPositive,
            @Field("legal_negative_") String legalNegative);

    /**
     * Every boxed or string argument is dropped when null, so a call with only id and name set
     * posts just id_ and name_. The address is sent under the name adress_, exactly as written
     * here.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/updateShop")
    Observable<CJPResult<StoreBean>> updateShop(@Field("id_") Long id, @Field("name_") String name,
            @Field("code_") String code, @Field("header_img_") String headerImg, @Field("header_") String header,
            @Field("adress_") String address, @Field("detail_") String detail, @Field("main_sale_") String mainSale,
            @Field("station_") Long stationId, @Field("station_name_") String stationName,
            @Field("market_") Long marketId, @Field("market_name_") String marketName, @Field("floor_") Long floorId,
            @Field("floor_name_") String floorName, @Field("linkman_") String linkman, @Field("phone_") String phone,
            @Field("weixin_") String weixin, @Field("quality_") String quality, @Field("returns_") Boolean returns,
            @Field("replace_") Boolean replace, @Field("mixedLot_") Boolean mixedLot,
            @Field("is_public_") Boolean isPublic, @Field("batch_number_") Integer batchNumber,
            @Field("fields_") String fields, @Field("notice_") String notice, @Field("introduce_") String introduce);

    /**
     * The eight image-related fields url_ through url8_ are independent strings, and each one left
     * null is not posted.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/submitShopQuality")
    Observable<CJPResult<StoreBean>> submitShopQuality(@Field("shop_") Long shopId, @Field("code_") String code,
            @Field("adress_") String address, @Field("detail_") String detail, @Field("phone_") String phone,
            @Field("url_") String url, @Field("url2_") String url2, @Field("url3_") String url3,
            @Field("url4_") String url4, @Field("url5_") String url5, @Field("url6_") String url6,
            @Field("url7_") String url7, @Field("url8_") String url8);

    /**
     * opType is a primitive boolean, so opType_ is always posted as true or false alongside the
     * boxed id.
     */
    @FormUrlEncoded
    @POST("v1/buyer/lately/handleGoodsLike")
    Observable<CJPResult<GoodsLikesBean>> handleGoodsLike(@Field("id_") Long id, @Field("opType_") boolean opType);

    /**
     * A GET that sends the phone number in the query string as phone_. The reply payload is a
     * plain String.
     */
    @GET("v1/account/registCode")
    Observable<CJPResult<String>> registCode(@Query("phone_") String phone);

    /**
     * ids is one pre-joined string that the caller builds. putaway is an int and is always sent.
     */
    @FormUrlEncoded
    @POST("v1/supply/goodsMgr/batchPutaway")
    Observable<CJPResult<Object>> batchPutaway(@Field("ids_") String ids, @Field("putaway_") int putaway);

    /**
     * Looks up by acc_id_ and shop_ in the query string, and returns a single CustomerBean.
     */
    @GET("v1/supply/client/checkExitClientByAccId")
    Observable<CJPResult<CustomerBean>> checkExitClientByAccId(@Query("acc_id_") String accId, @Query("shop_") long shopId);

    /**
     * The whole order is posted as one caller-serialized JSON string in orderJson. group drops out
     * when null.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/createGroupOrder")
    Observable<CJPResult<OrderDetailBean>> createGroupOrder(@Field("orderJson") String orderJson, @Field("group") Long group);

    /**
     * Posts phone and code as form fields. The reply payload is a plain String.
     */
    @FormUrlEncoded
    @POST("v1/account/checkRegistCode")
    Observable<CJPResult<String>> checkRegistCode(@Field("phone_") String phone, @Field("code_") String code);

    /**
     * money is posted through String.valueOf, like confirmReceipt, and type is always sent as an
     * int.
     */
    @FormUrlEncoded
    @POST("v1/supply/cashapply/addCashApply")
    Observable<CJPResult<ApplyWithdrawBean>> addCashApply(@Field("name_") String name, @Field("account_") String account,
            @Field("money_") double money, @Field("phone_") String phone, @Field("verify_code_") String verifyCode,
            @Field("bank_") String bank, @Field("type_") int type);

    /**
     * The new password and the verification code both travel as plain form fields in the POST
     * body.
     */
    @FormUrlEncoded
    @POST("v1/account/resetPassword")
    Observable<CJPResult<UserInfoBean>> resetPassword(@Field("phone_") String phone, @Field("password_") String password,
            @Field("verifyCode_") String verifyCode);

    /**
     * yearSale is a boxed Double. It is omitted when null and otherwise written through
     * Double.toString, so 500000.0 is posted as 500000.0. isSave is dropped when null.
     */
    @FormUrlEncoded
    @POST("v1/buyer/mine/applyBuyerQuality")
    Observable<CJPResult<AuditInfoBean>> applyBuyerQuality(@Field("company_name_") String companyName,
            @Field("user_name_") String userName, @Field("phone_") String phone, @Field("year_sale_") Double yearSale,
            @Field("address_") String address, @Field("address_detail_") String addressDetail,
            @Field("name_card_") String nameCard, @Field("license_") String license,
            @Field("shop_img_") String shopImg, @Field("header_img_") String headerImg,
            @Field("isSave") Boolean isSave);

    /**
     * The station, market and floor ids are boxed Longs, and each has its name sent in a separate
     * field.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/addShop")
    Observable<CJPResult<StoreBean>> addShop(@Field("name_") String name, @Field("code_") String code,
            @Field("main_sale_") String mainSale, @Field("station_") Long stationId,
            @Field("station_name_") String stationName, @Field("market_") Long marketId,
            @Field("market_name_") String marketName, @Field("floor_") Long floorId,
            @Field("floor_name_") String floorName);

    /**
     * Every argument is a String, so any of the five can be left out of the body by passing null.
     */
    @FormUrlEncoded
    @POST("v1/account/buildUserInfo")
    Observable<CJPResult<UserInfoBean>> buildUserInfo(@Field("phone_") String phone, @Field("password_") String password,
            @Field("nickname_") String nickname, @Field("invite_code_") String inviteCode,
            @Field("source_") String source);

    /**
     * The field set matches updateAddress without id_, and is_default_ is always posted.
     */
    @FormUrlEncoded
    @POST("v1/buyer/address/addAddress")
    Observable<CJPResult<DeliveryAddressBean>> addAddress(@Field("name_") String name, @Field("is_default_") boolean isDefault,
            @Field("phone_") String phone, @Field("address_") String address, @Field("detail_") String detail);

    /**
     * Sends the push id as a query parameter on a GET and ignores the payload type.
     */
    @GET("v1/common/push/appPushCallback")
    Observable<CJPResult<Object>> updateAppPush(@Query("pushId") long pushId);

    /**
     * The gallery id fills the {id_} path segment. The reply is untyped.
     */
    @DELETE("v1/supply/shop/deleteShopGallery/{id_}")
    Observable<CJPResult<Object>> deleteShopGallery(@Path("id_") long id);

    /**
     * endGroup and startGroup post the same single id_ field and both return
     * FightTheGroupListBean. Only the path decides the action.
     */
    @FormUrlEncoded
    @POST("v1/supply/groupMgr/endGroup")
    Observable<CJPResult<FightTheGroupListBean>> endGroup(@Field("id_") long id);

    /**
     * A DELETE whose payload is a plain String, unlike the list or bean replies of most deletes
     * here.
     */
    @DELETE("v1/supply/groupMgr/deleteGroup/{id_}")
    Observable<CJPResult<String>> deleteGroupList(@Path("id_") long id);

    @FormUrlEncoded
    @POST("v1/supply/groupMgr/startGroup")
    Observable<CJPResult<FightTheGroupListBean>> startGroup(@Field("id_") long id);

    /**
     * The id is posted as id_, and the share reply is parsed as the generic ShareBean.
     */
    @FormUrlEncoded
    @POST("v1/share/createOpenGroupShare")
    Observable<CJPResult<ShareBean>> createOpenGroupShare(@Field("id_") long id);

    /**
     * Returns the participants as a list of GoodsAttendGroupUserBean for the group given by id_.
     */
    @GET("v1/supply/groupMgr/getGroupInfoList")
    Observable<CJPResult<List<GoodsAttendGroupUserBean>>> getGroupInfoList(@Query("id_") long id);

    /**
     * The goods id is posted under the field name goods, with no trailing underscore, while the
     * matching call below uses group_.
     */
    @FormUrlEncoded
    @POST("v1/buyer/group/getOpenGroupByGoods")
    Observable<CJPResult<GroupGoodsDetailBean>> getOpenGroupByGoods(@Field("goods") long goodsId);

    @FormUrlEncoded
    @POST("v1/buyer/group/getJoinGroupByGroup")
    Observable<CJPResult<GroupGoodsDetailBean>> getJoinGroupByGroup(@Field("group_") long groupId);

    /**
     * The Java name differs from the path getPayAfterDetail. orderId fills the {order_} segment.
     */
    @GET("v1/buyer/order/getPayAfterDetail/{order_}")
    Observable<CJPResult<OrderPayDetailBean>> getOrderPayDetailById(@Path("order_") long orderId);

    /**
     * The path contains a noAuth segment, unlike the other sample endpoints.
     */
    @GET("v1/buyer/sample/noAuth/getSampleById/{sample_}")
    Observable<CJPResult<SampleDetailBean>> getSampleById(@Path("sample_") long sampleId);

    @FormUrlEncoded
    @POST("v1/buyer/sample/setSampleRemind")
    Observable<CJPResult<Object>> setSampleRemind(@Field("sample_") long sampleId);

    /**
     * Posts the id as id_ and returns a ShareBean, like the other share builders.
     */
    @FormUrlEncoded
    @POST("v1/share/createSampleInfoListShare")
    Observable<CJPResult<ShareBean>> createSampleInfoListShare(@Field("id_") long id);

    /**
     * The supply-side and buyer-side report lookups take the same id_ query, but hit different
     * paths. Both parse the reply as SampleApplyBean.
     */
    @GET("v1/supply/sampleMgr/getSampleReportById")
    Observable<CJPResult<SampleApplyBean>> getSupplySampleReport(@Query("id_") long id);

    @GET("v1/buyer/sample/getSampleReportByBuyer")
    Observable<CJPResult<SampleApplyBean>> getSampleReportByBuyer(@Query("id_") long id);

    /**
     * A parameterless GET that returns a list of AreaBean, the same element type
     * listShopFavoriteAndOrderBy returns.
     */
    @GET("v1/buyer/market/listMarketByQuery")
    Observable<CJPResult<List<AreaBean>>> listMarketByQuery();

    /**
     * opType is a primitive int, so opType_ is always part of the query string.
     */
    @GET("v1/supply/reports/getReports")
    Observable<CJPResult<ReportBean>> getReports(@Query("opType_") int opType);

    /**
     * Same parameters and reply type as getNoPublicGoodsList, but a different path.
     */
    @GET("v1/supply/shop/getOldClientGoodsList")
    Observable<CJPResult<GetGoodsListResutlBean_S>> getOldClientGoodsList(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage, @Query("id_") long id);

    /**
     * Same parameter list as the buyer's searchOrderListV1_5, but under the supply path. Nullable
     * type, payLine and keyword are omitted when null.
     */
    @GET("v1/supply/mine/searchOrderListV1_2")
    Observable<CJPResult<OrderListBean>> searchSupplierOrderListV1_2(@Query("showCount") int showCount,
            @Query("currentPage") int currentPage, @Query("type_") Integer type, @Query("pay_line_") String payLine,
            @Query("keyword_") String keyword);

    /**
     * Same parameters as listLiveByBuyer, but a different path, and the reply is parsed as
     * PreLivePageData.
     */
    @GET("v2/buyer/live/listLive")
    Observable<CJPResult<PreLivePageData>> listLive(@Query("showCount") int showCount, @Query("currentPage") int currentPage,
            @Query("status") String status, @Query("userId") Long userId, @Query("shopId") Long shopId);

    /**
     * Shares its path and arguments with latelyGoodsList and differs only in the payload type.
     */
    @GET("v1/buyer/goods/latelyGoodsList")
    Observable<CJPResult<ShopNewGoodsDataBean>> latelyShopNewGoodsList(@Query("showCount") int showCount,
            @Query("currentPage") long currentPage, @Query("shop_") Long shopId);

    /**
     * Same field pair as handleMainGoods, but a different path.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/handleOldClientProduct")
    Observable<CJPResult<GetGoodsListResutlBean_S>> handleOldClientProduct(@Field("opType_") int opType,
            @Field("ids_") String ids);

    @GET("v1/supply/shop/getFloorList")
    Observable<CJPResult<List<FloorInfo>>> getFloorList(@Query("market_") long marketId);

    /**
     * total goes through String.valueOf, so 99.9 is posted as 99.9 and 1.0E7 appears from ten
     * million up.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/modifyOrderTotal")
    Observable<CJPResult<OrderDetailBean>> modifyOrderTotal(@Field("order_") long orderId, @Field("total_") double total);

    /**
     * num is a primitive int and is always posted, including 0.
     */
    @FormUrlEncoded
    @POST("v1/buyer/book/updateBookItemNum")
    Observable<CJPResult<Object>> updateBookItemNum(@Field("item_") long itemId, @Field("num_") int num);

    /**
     * Returns the refreshed shipping list, typed as a list of SendWayBean, like
     * deleteShopShipping.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/saveShopShipping")
    Observable<CJPResult<List<SendWayBean>>> saveShopShipping(@Field("shop_") long shopId, @Field("name_") String name);

    /**
     * The Java name offLinePay differs from the path payByOffline. url and msg are each omitted
     * when null.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/payByOffline")
    Observable<CJPResult<OrderDetailBean>> offLinePay(@Field("order_") long orderId, @Field("url_") String url,
            @Field("msg_") String msg);

    /**
     * Uses the same four fields as applyAfterSale, but a different path, and the reply is parsed
     * as DrawbackDetailBean.
     */
    @FormUrlEncoded
    @POST("v1/buyer/aftersale/applyRefund")
    Observable<CJPResult<DrawbackDetailBean>> applyRefund(@Field("order_") long orderId, @Field("reason_") String reason,
            @Field("remark_") String remark, @Field("attachment_") String attachment);

    /**
     * shopId is boxed here, so a null shop sends no shop_ filter. In getClientList, shopId is a
     * primitive.
     */
    @GET("v1/supply/client/getOldClientApplyList")
    Observable<CJPResult<OldCustomerApplyPageData>> getOldClientApplyList(@Query("showCount") Integer showCount,
            @Query("currentPage") long currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId);

    /**
     * Paging only. Both values are boxed and drop out of the URL when null.
     */
    @GET("v1/buyer/favorite/listGoodsFavorite")
    Observable<CJPResult<FavoritesGoodsBean>> listGoodsFavorite(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage);

    /**
     * The noAuth segment in the path is shared with getSampleById. type_ is a primitive and is
     * always sent.
     */
    @GET("v1/buyer/sample/noAuth/searchSampleList")
    Observable<CJPResult<SampleCenterPageData>> searchSampleCenterList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("type_") int type);

    /**
     * One of the six mappings of the buyer searchGoodsList path, parsed into
     * HasStockGoodsPageData.
     */
    @GET("v1/buyer/goods/searchGoodsList")
    Observable<CJPResult<HasStockGoodsPageData>> searchHasStockGoodsList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price);

    /**
     * Adds img_url_ to the searchGoodsListByBuyer parameters and parses the reply as
     * GoodsPageData.
     */
    @GET("v1/buyer/goods/searchGoodsListByBuyer")
    Observable<CJPResult<GoodsPageData>> searchGoodsByImage(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price, @Query("img_url_") String imgUrl);

    /**
     * The same request as searchShopList, parsed into ShopBeanPageData.
     */
    @GET("v1/buyer/goods/searchShopList")
    Observable<CJPResult<ShopBeanPageData>> searchShopPageList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("keyword_") String keyword,
            @Query("replace_") Boolean replace, @Query("returns_") Boolean returns, @Query("real_") Boolean real,
            @Query("factory_") Boolean factory, @Query("honest_") Boolean honest);

    /**
     * The managerId field name is camelCase and is omitted when the Long is null.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/selectShopService")
    Observable<CJPResult<StoreBean>> selectShopService(@Field("managerId") Long managerId);

    /**
     * Sends the phone as phone_ on a GET to resetCode. The reply is a plain String.
     */
    @GET("v1/account/resetCode")
    Observable<CJPResult<String>> getResetCode(@Query("phone_") String phone);

    /**
     * acc_id_ and shop_ are the same pair that checkExitClientByAccId sends as query parameters.
     * Here they are posted in a form body.
     */
    @FormUrlEncoded
    @POST("v1/supply/client/addNormalClient")
    Observable<CJPResult<CustomerBean>> addNormalClient(@Field("acc_id_") String accId, @Field("shop_") long shopId);

    /**
     * live is boxed, so a null value posts only orderJson.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/buyNow")
    Observable<CJPResult<OrderDetailBean>> buyNow(@Field("orderJson") String orderJson, @Field("live") Long live);

    /**
     * Both ids and classifys are single pre-joined strings that the caller builds.
     */
    @FormUrlEncoded
    @POST("v1/supply/goodsMgr/batchClassify")
    Observable<CJPResult<Object>> batchClassify(@Field("ids_") String ids, @Field("classifys_") String classifys);

    /**
     * phone, password and device are posted as form fields. Any field passed as null is omitted.
     */
    @FormUrlEncoded
    @POST("v1/account/login")
    Observable<CJPResult<UserInfoBean>> login(@Field("phone_") String phone, @Field("password_") String password,
            @Field("device_") String device);

    @GET("v1/buyer/favorite/listShopFavoriteAndOrderBy")
    Observable<CJPResult<List<AreaBean>>> listShopFavoriteAndOrderBy();

    /**
     * type is a primitive int, so type_ is always in the query. The reply is a plain list of
     * strings.
     */
    @GET("v1/buyer/aftersale/listSaleReason")
    Observable<CJPResult<List<String>>> listSaleReason(@Query("type_") int type);

    @GET("v1/supply/shop/getShopById/{id_}")
    Observable<CJPResult<StoreBean>> getShopById(@Path("id_") long id);

    /**
     * Combines a path segment and a query parameter. For example, id 5 and showCount 10 give
     * v1/buyer/goods/shopHome/5?showCount_=10.
     */
    @GET("v1/buyer/goods/shopHome/{id_}")
    Observable<CJPResult<ShopHomeBean>> shopHome(@Path("id_") long id, @Query("showCount_") int showCount);

    /**
     * Returns the full group list, typed as a list of CustomerGroupBean, as updateClientGroup and
     * deleteClientGroup do.
     */
    @FormUrlEncoded
    @POST("v1/supply/client/addClientGroup")
    Observable<CJPResult<List<CustomerGroupBean>>> addClientGroup(@Field("shop_") long shopId, @Field("name_") String name);

    /**
     * The reply type is AfterSaleDetailBean, the same type finishAfter returns.
     */
    @FormUrlEncoded
    @POST("v1/buyer/aftersale/applyAfterSale")
    Observable<CJPResult<AfterSaleDetailBean>> applyAfterSale(@Field("order_") long orderId, @Field("reason_") String reason,
            @Field("remark_") String remark, @Field("attachment_") String attachment);

    @GET("v1/buyer/favorite/listShopFavorite")
    Observable<CJPResult<FavoritesStoreInfo>> listShopFavorite(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage);

    /**
     * Another mapping of the buyer searchGoodsList path, parsed into NewGoodsPageData.
     */
    @GET("v1/buyer/goods/searchGoodsList")
    Observable<CJPResult<NewGoodsPageData>> searchNewGoodsList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price);

    /**
     * Shares its path with getGoodsClassifyList. This mapping takes a boxed shop id, which can be
     * omitted, and parses each element as ShopAllGoodsTypeBean.
     */
    @GET("v1/supply/goodsClassify/getGoodsClassifyList")
    Observable<CJPResult<List<ShopAllGoodsTypeBean>>> getShopAllGoodsTypeList(@Query("shop_") Long shopId);

    /**
     * A GET that puts the phone in the query string. The payload is a plain String.
     */
    @GET("v1/account/checkPhone")
    Observable<CJPResult<String>> checkPhone(@Query("phone_") String phone);

    /**
     * groupJson and opType are both strings. opType is posted as given, not converted from a
     * number.
     */
    @FormUrlEncoded
    @POST("v1/supply/groupMgr/handleGroup")
    Observable<CJPResult<String>> handleGroup(@Field("groupJson") String groupJson, @Field("opType_") String opType);

    @GET("v1/supply/shop/getSiteList")
    Observable<CJPResult<List<StationListBean>>> getSiteList();

    /**
     * downLine is a primitive int, so down_line_ is always sent.
     */
    @GET("v1/user/recordOffline")
    Observable<CJPResult<Object>> recordOffline(@Query("down_line_") int downLine);

    /**
     * Same path as getShopAllGoodsTypeList, but shopId is a primitive here and is always sent.
     * Elements are parsed as GoodsClassifyBean.
     */
    @GET("v1/supply/goodsClassify/getGoodsClassifyList")
    Observable<CJPResult<List<GoodsClassifyBean>>> getGoodsClassifyList(@Query("shop_") long shopId);

    /**
     * Both values are primitives, so id_ and opType_ are always posted.
     */
    @FormUrlEncoded
    @POST("v1/supply/client/updateOldClientApply")
    Observable<CJPResult<OldCustomerApplyBean>> updateOldClientApply(@Field("id_") long id, @Field("opType_") int opType);

    /**
     * groups is one pre-joined string that the caller builds. The reply is the single updated
     * CustomerBean.
     */
    @FormUrlEncoded
    @POST("v1/supply/client/selectClientGroup")
    Observable<CJPResult<CustomerBean>> selectClientGroup(@Field("id_") long id, @Field("groups_") String groups);

    /**
     * The three apply_ strings are independent, and each null one is omitted from the body.
     */
    @FormUrlEncoded
    @POST("v1/buyer/aftersale/applyIntervene")
    Observable<CJPResult<OrderDetailBean>> applyIntervene(@Field("order_") long orderId, @Field("apply_way_") String applyWay,
            @Field("apply_reason_") String applyReason, @Field("apply_attachment_") String applyAttachment);

    @GET("v1/supply/cashapply/listCashApply")
    Observable<CJPResult<ApplicationRecordBean>> listCashApply(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage);

    /**
     * Another mapping of the buyer searchGoodsList path, parsed into VideoGoodsPageData.
     */
    @GET("v1/buyer/goods/searchGoodsList")
    Observable<CJPResult<VideoGoodsPageData>> searchVideoGoodsList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price);

    /**
     * addFormatTemplate and modifyFormatTemplate both post a single templateJson string and both
     * return FormatTemplateBean. Only the path differs.
     */
    @FormUrlEncoded
    @POST("v1/supply/templet/addTemplates")
    Observable<CJPResult<FormatTemplateBean>> addFormatTemplate(@Field("templateJson") String templateJson);

    /**
     * Takes the same two string fields as handleGroup, but returns FightTheGroupListBean instead
     * of a String.
     */
    @FormUrlEncoded
    @POST(" v1/supply/groupMgr/editGroup")
    Observable<CJPResult<FightTheGroupListBean>> editGroup(@Field("groupJson") String groupJson,
            @Field("opType_") String opType);

    @GET("v1/supply/shop/getMainGoodsList")
    Observable<CJPResult<List<ProductInfo>>> getMainGoodsList();

    @DELETE("v1/supply/goodsClassify/deleteGoodsClassify/{id_}")
    Observable<CJPResult<Object>> deleteGoodsClassify(@Path("id_") long id);

    @FormUrlEncoded
    @POST("v1/supply/client/updateClientGroup")
    Observable<CJPResult<List<CustomerGroupBean>>> updateClientGroup(@Field("id_") long id, @Field("name_") String name);

    /**
     * Another mapping of the buyer searchGoodsList path, parsed into ShopHotGoodsPageData.
     */
    @GET("v1/buyer/goods/searchGoodsList")
    Observable<CJPResult<ShopHotGoodsPageData>> searchShopHotGoodsList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price);

    @FormUrlEncoded
    @POST("v1/supply/templet/updateTemplate")
    Observable<CJPResult<FormatTemplateBean>> modifyFormatTemplate(@Field("templateJson") String templateJson);

    /**
     * A parameterless GET that returns a GetAddressListResultBean.
     */
    @GET("v1/common/region/analysisRegion")
    Observable<CJPResult<GetAddressListResultBean>> analysisRegion();

    /**
     * shopId fills the {shop_} segment. The reply is typed ShopFavoriteBean, the same type
     * addShopFavorite returns.
     */
    @DELETE("v1/buyer/favorite/delShopFavorite/{shop_}")
    Observable<CJPResult<ShopFavoriteBean>> delShopFavor(@Path("shop_") long shopId);

    /**
     * source is a string that is omitted when null, and id_ is always posted.
     */
    @FormUrlEncoded
    @POST("v1/share/createShopShare")
    Observable<CJPResult<ShopShareBean>> createShopShare(@Field("id_") long id, @Field("source_") String source);

    /**
     * The last of the six mappings of the buyer searchGoodsList path, parsed into
     * HomeHotGoodsPageData.
     */
    @GET("v1/buyer/goods/searchGoodsList")
    Observable<CJPResult<HomeHotGoodsPageData>> searchHomeHotGoodsList(@Query("showCount") Integer showCount,
            @Query("currentPage") Integer currentPage, @Query("totalPage") Integer totalPage,
            @Query("totalResult") Integer totalResult, @Query("pdList") Integer pdList, @Query("shop_") Long shopId,
            @Query("keyword_") String keyword, @Query("is_hot_") Boolean isHot, @Query("is_new_") Boolean isNew,
            @Query("is_video_") Boolean isVideo, @Query("is_being_") Boolean isBeing, @Query("type_") String type,
            @Query("style_") String style, @Query("space_") String space, @Query("call_") String call,
            @Query("price_") String price);

    /**
     * addGoods and updateGoods post a single goodsJson string and both return AddGoodsBean. Only
     * the path differs.
     */
    @FormUrlEncoded
    @POST("v1/supply/goodsMgr/addGoods")
    Observable<CJPResult<AddGoodsBean>> addGoods(@Field("goodsJson") String goodsJson);

    @GET("v1/common/tags/getAllTags")
    Observable<CJPResult<GetTagResultBean>> getAllTags();

    /**
     * Posts the sample id as sample_. The reply is parsed as SampleRequestBean.
     */
    @FormUrlEncoded
    @POST("v1/buyer/sample/addSampleApply")
    Observable<CJPResult<SampleRequestBean>> addSampleApply(@Field("sample_") long sampleId);

    /**
     * Same id_ and source_ fields as createShopShare, but the reply is parsed as LiveShareBean.
     */
    @FormUrlEncoded
    @POST("v1/share/createLiveShare")
    Observable<CJPResult<LiveShareBean>> createLiveShare(@Field("id_") long id, @Field("source_") String source);

    @FormUrlEncoded
    @POST("v1/supply/goodsMgr/updateGoods")
    Observable<CJPResult<AddGoodsBean>> updateGoods(@Field("goodsJson") String goodsJson);

    @GET("v1/supply/mine/getMainInfo")
    Observable<CJPResult<SupplierMineBean>> getMainInfo();

    /**
     * id fills the {id_} path segment. The reply is the manager list, typed as a list of
     * AdminBean.
     */
    @DELETE("v1/supply/shop/deleteShopManager/{id_}")
    Observable<CJPResult<List<AdminBean>>> deleteShopManager(@Path("id_") long id);

    /**
     * Same two fields as createShopShare, but the reply type is OriginalGoodsShareBean.
     */
    @FormUrlEncoded
    @POST("v1/share/createSubjectShare")
    Observable<CJPResult<OriginalGoodsShareBean>> createSubjectShare(@Field("id_") long id, @Field("source_") String source);

    /**
     * This DELETE carries its ids in the query string, because a DELETE here has no form body. A
     * null ids therefore sends the request with no ids_ at all.
     */
    @DELETE("v1/supply/goodsMgr/batchDelete")
    Observable<CJPResult<AddGoodsBean>> batchDeleteGoods(@Query("ids_") String ids);

    /**
     * listTagsType, listTagsStyle, listTagsZone and listTagsTitle are parameterless GETs, each
     * parsed into its own bean list.
     */
    @GET("v1/common/tags/listTagsType")
    Observable<CJPResult<List<GoodsTypeBean>>> listTagsType();

    @DELETE("v1/buyer/lately/deleteComment/{id_}")
    Observable<CJPResult<GoodsComentBean>> deleteComment(@Path("id_") long id);

    @FormUrlEncoded
    @POST("v1/buyer/book/addBook")
    Observable<CJPResult<Object>> addBook(@Field("name_") String name);

    @GET("v1/common/tags/listTagsStyle")
    Observable<CJPResult<List<GoodsStyleBean>>> listTagsStyle();

    @GET("v1/supply/shop/getShopManagerList")
    Observable<CJPResult<List<AdminBean>>> getShopManagerList(@Query("id_") long id);

    /**
     * itemsJson is one caller-serialized string, and the reply is untyped.
     */
    @FormUrlEncoded
    @POST("v1/buyer/book/addBookItems")
    Observable<CJPResult<Object>> addBookItems(@Field("itemsJson") String itemsJson);

    @GET("v1/common/tags/listTagsZone")
    Observable<CJPResult<List<GoodsSpaceBean>>> listTagsZone();

    /**
     * The id is posted as id_. The reply payload is a plain String.
     */
    @FormUrlEncoded
    @POST("v1/buyer/lately/addShopDisLike")
    Observable<CJPResult<String>> addShopDisLike(@Field("id_") long id);

    @GET("v1/supply/cashapply/sendVerifyCodeByCashApply")
    Observable<CJPResult<String>> sendVerifyCodeByCashApply(@Query("phone_") String phone);

    @GET("v1/common/tags/listTagsTitle")
    Observable<CJPResult<List<GoodsCallBean>>> listTagsTitle();

    /**
     * Single-goods delete by path. batchDeleteGoods above deletes several ids through the query
     * string.
     */
    @DELETE("v1/supply/goodsMgr/deleteGoods/{id_}")
    Observable<CJPResult<AddGoodsBean>> deleteGoods(@Path("id_") long id);

    /**
     * The order is posted as one JSON string in orderJson. Unlike buyNow and createGroupOrder, no
     * extra field is sent.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/createOrder")
    Observable<CJPResult<OrderDetailBean>> createOrder(@Field("orderJson") String orderJson);

    @GET("v1/buyer/goods/listSearchKeyByGoods")
    Observable<CJPResult<List<KeySearchBean>>> listSearchKeyByGoods();

    @GET("v1/supply/shop/getShippingList")
    Observable<CJPResult<List<SendWayBean>>> getShippingList(@Query("id_") long id);

    /**
     * The shipment details travel as one caller-serialized string in sendJson.
     */
    @FormUrlEncoded
    @POST("v1/buyer/order/sendOrderGoods")
    Observable<CJPResult<OrderDetailBean>> sendOrderGoods(@Field("sendJson") String sendJson);

    @GET("v1/buyer/goods/listSearchKeyByShop")
    Observable<CJPResult<List<KeySearchBean>>> listSearchKeyByShop();

    @GET("v1/supply/goodsMgr/getGoodsById/{id_}")
    Observable<CJPResult<AddGoodsBean>> getSupplyGoodsDetail(@Path("id_") long id);

    /**
     * All clients are posted as one clientsJson string. The reply is a list of AllCustomerBean.
     */
    @FormUrlEncoded
    @POST("v1/supply/client/addClient")
    Observable<CJPResult<List<AllCustomerBean>>> createClients(@Field("clientsJson") String clientsJson);

    @GET("v1/buyer/mine/getMainInfoV1_5")
    Observable<CJPResult<MineInfoBean>> getMainInfoV1_5();

    @DELETE("v1/buyer/book/delBook/{book_}")
    Observable<CJPResult<Object>> deleteBook(@Path("book_") long bookId);

    /**
     * A null type drops type_ from the query string.
     */
    @GET("v1/account/getAppVersionInfo")
    Observable<CJPResult<AppVersionBean>> getAppVersionInfo(@Query("type_") String type);

    @GET("v1/supply/mine/listShopBySupply")
    Observable<CJPResult<List<StoreBean>>> listShopBySupply();

    /**
     * The shop id is a primitive, so shop_ is always posted. The reply is the StoreBean the server
     * returns.
     */
    @FormUrlEncoded
    @POST("v1/supply/mine/switchShop")
    Observable<CJPResult<StoreBean>> switchShop(@Field("shop_") long shopId);

    /**
     * The query name source has no trailing underscore, and a null source is omitted.
     */
    @GET("v1/user/getAccInfo")
    Observable<CJPResult<String>> getAccInfo(@Query("source") String source);

    @GET("v1/supply/cashapply/getCashApplyHomeInfo")
    Observable<CJPResult<WithdrawBean>> getCashApplyHomeInfo();

    @GET("v1/buyer/goods/getGoodsById/{id_}")
    Observable<CJPResult<GoodsDetailBean>> getGoodsById(@Path("id_") long id);

    /**
     * The gallery is posted as a single string field. The reply is untyped.
     */
    @FormUrlEncoded
    @POST("v1/supply/shop/updateGallery")
    Observable<CJPResult<Object>> updateGallery(@Field("gallery_") String gallery);

    @GET("v1/buyer/address/getAddressList")
    Observable<CJPResult<List<DeliveryAddressBean>>> getAddressList();

    @GET("v1/buyer/book/getSimpleBook/{book_}")
    Observable<CJPResult<List<BookFilterBean>>> getSimpleBook(@Path("book_") long bookId);

    /**
     * key is sent in the query string as given. Retrofit URL-encodes it, so characters such as +
     * or / are escaped rather than sent raw.
     */
    @GET("v1/buyer/group/decrypt")
    Observable<CJPResult<GoodsDetailBean>> decryptGroup(@Query("key") String key);

    @GET("v1/buyer/address/getDefaultAddress")
    Observable<CJPResult<DeliveryAddressBean>> getDefaultAddress();

    @DELETE("v1/buyer/book/delBookItem/{item_}")
    Observable<CJPResult<Object>> deleteBookItem(@Path("item_") long itemId);

    /**
     * The sample is posted as one caller-serialized sampleJson string.
     */
    @FormUrlEncoded
    @POST("v1/supply/sampleMgr/addSample")
    Observable<CJPResult<Object>> addSample(@Field("sampleJson") String sampleJson);

    @GET("v1/buyer/home/getHomeInfo")
    Observable<CJPResult<List<HomePageDataBeanNet>>> getBuyerHomeInfo();

    @DELETE("v1/buyer/address/deleteAddress/{id_}")
    Observable<CJPResult<Object>> deleteAddress(@Path("id_") long id);

    /**
     * ids is one pre-joined string, and a null value posts an empty form body.
     */
    @FormUrlEncoded
    @POST("v1/supply/sampleMgr/selectSample")
    Observable<CJPResult<Object>> selectSample(@Field("ids_") String ids);

    @GET("v1/supply/mine/getHomeInfo")
    Observable<CJPResult<ShopInfoBean>> getHomeInfo();

    @FormUrlEncoded
    @POST("v1/buyer/favorite/addGoodsFavorite")
    Observable<CJPResult<GoodsFavBean>> addGoodsFavorite(@Field("goods_") long goodsId);

    /**
     * The report is posted as one reportJson string. The reply payload is a plain String.
     */
    @FormUrlEncoded
    @POST("v1/buyer/sample/addSampleReport")
    Observable<CJPResult<String>> addSampleReport(@Field("reportJson") String reportJson);

    /**
     * A DELETE with no parameters and no body, so the whole request is the path alone.
     */
    @DELETE("v1/buyer/goods/delSearchKeyByGoods")
    Observable<CJPResult<Object>> delSearchKeyByGoods();

    @DELETE("v1/buyer/favorite/delGoodsFavorite/{goods_}")
    Observable<CJPResult<GoodsFavBean>> delGoodsFavor(@Path("goods_") long goodsId);

    /**
     * Posts the article address under the field name url, without a trailing underscore.
     */
    @FormUrlEncoded
    @POST("v1/share/createArticleShare")
    Observable<CJPResult<ShareBean>> createArticleShare(@Field("url") String url);

    @DELETE("v1/buyer/goods/delSearchKeyByShop")
    Observable<CJPResult<Object>> delSearchKeyByShop();

    /**
     * The payload is a plain String built by the server for the given order_. wechatOrder below
     * returns a structured WXPayParamsBean instead.
     */
    @FormUrlEncoded
    @POST("v1/buyer/pay/buildAlipayOrderStr")
    Observable<CJPResult<String>> alipayOrder(@Field("order_") long orderId);

    @POST("v1/account/logout")
    Observable<CJPResult<Object>> logout();

    @FormUrlEncoded
    @POST("v1/buyer/pay/buildWxPayOrderParams")
    Observable<CJPResult<WXPayParamsBean>> wechatOrder(@Field("order_") long orderId);

    @GET("v1/buyer/mine/checkBuyerQuality")
    Observable<CJPResult<AuditInfoBean>> checkBuyerQuality();

    /**
     * Posts the id as id_. The reply is parsed as ApplyOldCustomerBean.
     */
    @FormUrlEncoded
    @POST("v1/buyer/clientApply/addClientApply")
    Observable<CJPResult<ApplyOldCustomerBean>> addClientApply(@Field("id_") long id);

    /**
     * A plain GET returning one BannerBean. Clicks on this banner are reported through
     * clickOpenBanner.
     */
    @GET("v1/buyer/home/getOpenBanner")
    Observable<CJPResult<BannerBean>> getOpenBanner();

    /**
     * The Java name differs from the path getOrderById. orderId fills the {order_} segment, so
     * order 9 requests v1/buyer/order/getOrderById/9.
     */
    @GET("v1/buyer/order/getOrderById/{order_}")
    Observable<CJPResult<OrderDetailBean>> getOrderDetailById(@Path("order_") long orderId);
}
