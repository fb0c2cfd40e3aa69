/*
 * Turns a tapped banner into two effects: a click report sent to the server and a move to the
 * place the banner points at. handleBannerClick first reports the click through reportBannerClick,
 * then switches on the banner's type to start an activity, post a page change on RxBus, or switch
 * a tab in PurchasesMainActivity, asking the user to log in first for account pages. The static
 * loadBanner and loadBannerOnce fetch the opening and pop-up banners, and loadBannerOnce remembers
 * the last handed-out id in shared preferences so the same pop-up is offered only once. Every
 * network call runs on the io scheduler and reports back on the main thread.
 */
package com.elrolor.cjp.main.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.live.view.LiveListActivity;
import com.elrolor.cjp.live.view.PreLiveActivity;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.network.TokenValidator;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.FindByImageActivity;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupActivityActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.view.OriginalGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.SampleGoodsCenterActivity;
import com.elrolor.cjp.purchases.homepage.view.ScanActivity;
import com.elrolor.cjp.purchases.homepage.view.TodayNewGoodsActivity;
import com.elrolor.cjp.purchases.homepage.view.VoiceSearchActivity;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;
import com.elrolor.cjp.purchases.mine.view.MyBookListActivity;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.purchases.mine.view.SkimRecordActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.purchases.sample.SampleDetailActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 导航类的Helper，提供广告点击后的页面跳转功能
 */
public class NavigationHelper {

    /**
     * Receives the loaded banner, or null when there is nothing to show.
     */
    public interface BannerCallback {
        void getResult(BannerBean bean);
    }

    /**
     * Used to build and start every intent; types 7 and 8 act only when it is a
     * PurchasesMainActivity.
     */
    private Context context;

    public NavigationHelper(Context c) {
        context = c;
    }

    /**
     * 上报广告被点击
     * @param avdId
     * @param clickType
     */
    public static void reportBannerClick(long avdId, int clickType) {
        // clickType picks the endpoint: 1 clickBanner, 2 clickOpenBanner, 3 clickPopBanner, 4
        // clickImgBanner, 5 clickMarketingBanner; any other value sends nothing. Replies are not
        // read, and errors go to an ErrorSubscriber built with no listener.
        if (clickType == 1) {
            ApiClient.getService(ApiService.class)
                    .clickBanner(avdId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> result) {
                            handleResult(result);
                        }

                        public void handleResult(CJPResult<Object> result) {

                        }

                    }, new ErrorSubscriber(null));
        } else if (clickType == 2) {
            ApiClient.getService(ApiService.class)
                    .clickOpenBanner(avdId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> result) {
                            handleResult(result);
                        }

                        public void handleResult(CJPResult<Object> result) {

                        }

                    }, new ErrorSubscriber(null));
        } else if (clickType == 3) {
            ApiClient.getService(ApiService.class)
                    .clickPopBanner(avdId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> result) {
                            handleResult(result);
                        }

                        public void handleResult(CJPResult<Object> result) {

                        }

                    }, new ErrorSubscriber(null));
        } else if (clickType == 4) {
            ApiClient.getService(ApiService.class)
                    .clickImgBanner(avdId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> result) {
                            handleResult(result);
                        }

                        public void handleResult(CJPResult<Object> result) {

                        }

                    }, new ErrorSubscriber(null));
        } else if (clickType == 5) {
            ApiClient.getService(ApiService.class)
                    .clickMarketingBanner(avdId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<Object>>() {
                        @Override
                        public void call(CJPResult<Object> result) {
                            handleResult(result);
                        }

                        public void handleResult(CJPResult<Object> result) {

                        }

                    }, new ErrorSubscriber(null));
        }
    }

    /**
     * 响应广告点击
     */
    public void handleBannerClick(BannerBean bean, int clickType) {
        // A null bean is neither reported nor followed.
        if (bean == null) {
            return;
        }

        // A banner's own nonzero avdType overrides the caller's clickType: avdType 3 with
        // clickType 1 reports through clickPopBanner, while avdType 0 with clickType 1 reports
        // through clickBanner.
        if (bean.avdType != 0) {
            reportBannerClick(bean.id_, bean.avdType);
        } else {
            reportBannerClick(bean.id_, clickType);
        }

        // type_ picks the destination; because the click was already reported, a type outside 0 to
        // 21 is counted but opens nothing.
        switch (bean.type_) {
            case 0:
                openGoodsDetail(bean.goods_);
                break;
            case 1:
                openShop(bean.shop_);
                break;
            case 2:
                openWebPage(bean.title_, bean.url_);
                break;
            case 3:
                // Starts no activity; it posts a page change carrying the banner's market_ id for
                // whichever subscriber listens on RxBus.
                sendSubscription(bean.market_);
                break;
            case 4:
                // Type 4 opens the live list and type 5 the pre-live screen.
                openLiveActivity(false);
                break;
            case 5:
                openLiveActivity(true);
                break;
            case 6:
                // Types 6, 12, 16, 17, 19 and 21 open their screens with no extras and no login
                // check.
                Intent intent = new Intent(context, TodayNewGoodsActivity.class);
                context.startActivity(intent);
                break;
            case 7:
                // Outside PurchasesMainActivity, types 7 and 8 do nothing beyond the report.
                if (context instanceof PurchasesMainActivity) {
                    ((PurchasesMainActivity) context).showFindGoodsTab();
                }
                break;
            case 8:
                if (context instanceof PurchasesMainActivity) {
                    ((PurchasesMainActivity) context).showFindGoodsTabAlt();
                }
                break;
            case 9:
                Intent intent2 = new Intent(context, OriginalGoodsActivity.class);
                // The banner's subject_ travels under the "id" extra.
                intent2.putExtra("id", bean.subject_);
                context.startActivity(intent2);
                break;
            // Types 10, 11, 13, 14 and 15 open account pages, so while the token is expired the
            // login prompt is shown instead and the page is not opened.
            case 10:
                //全部订单
                if (isLoginRequired()) {
                    showLoginDialog();
                } else {
                    MineOrderActivity.start(context);
                }
                break;
            case 11:
                //消息中心
                if (isLoginRequired()) {
                    showLoginDialog();
                } else {
                    Intent msgListIntent = new Intent(context, MyMessageListActivity.class);
                    context.startActivity(msgListIntent);
                }
                break;
            case 12:
                //扫一扫
                Intent scanIntent = new Intent(context, ScanActivity.class);
                context.startActivity(scanIntent);
                break;
            case 13:
                //浏览记录
                if (isLoginRequired()) {
                    showLoginDialog();
                } else {
                    Intent skimIntent = new Intent(context, SkimRecordActivity.class);
                    context.startActivity(skimIntent);
                }
                break;
            case 14:
                if (isLoginRequired()) {
                    showLoginDialog();
                } else {
                    Intent subIntent = new Intent(context, MyBookListActivity.class);
                    context.startActivity(subIntent);
                }
                break;
            case 15:
                //收藏
                if (isLoginRequired()) {
                    showLoginDialog();
                } else {
                    Intent favIntent = new Intent(context, FavoritesActivity.class);
                    context.startActivity(favIntent);
                }
                break;
            case 16:
                Intent imgIntent = new Intent(context, FindByImageActivity.class);
                context.startActivity(imgIntent);
                break;
            case 17:
                Intent voiceIntent = new Intent(context, VoiceSearchActivity.class);
                context.startActivity(voiceIntent);
                break;
            case 18:
                // Opens the group goods start screen for goods_ with the fixed arguments 0 and
                // false.
                GroupGoodsDetailStartActivity.start(context, bean.goods_, 0, false);
                break;
            case 19://拼团活动列表
                Intent groupbuyIntent = new Intent(context,GroupActivityActivity.class);
                context.startActivity(groupbuyIntent);
                break;
            case 20: //样品详情
                // Opens the sample by the banner's sample_ id.
                SampleDetailActivity.start(context, bean.sample_);
                break;
            case 21:
                Intent sampleIntent = new Intent(context, SampleGoodsCenterActivity.class);
                context.startActivity(sampleIntent);
                break;
        }
    }

    /**
     * Login counts as required whenever TokenValidator judges the stored token expired.
     */
    private boolean isLoginRequired() {
        String token = UserPrefs.getInstance().getToken();
        return TokenValidator.isTokenExpired(token);
    }

    private void showLoginDialog() {
        // Built on the application's current foreground activity rather than on context, so the
        // prompt appears over whatever screen is in front.
        DialogManager.getInstance().createBuilder(ElroLorApplication.getInstance().getCurrentActivity())
                .setTitle("提示")
                .setCancelable(true)
                .setMessage("您需要先登录再使用该功能，是否登录？")
                .setLeftText("稍后登录")
                .setRightText("立即登录")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int position) {
                        di.dismiss();
                        // -1 is the value of DialogInterface.BUTTON_POSITIVE; only that button
                        // opens the login screen, and every click dismisses the dialog first.
                        if (position == -1) {
                            Intent intent = new Intent(ElroLorApplication.getInstance().getCurrentActivity(),
                                    LoginPhoneActivity.class);
                            // REORDER_TO_FRONT brings a LoginPhoneActivity already in the task
                            // forward instead of stacking a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            ElroLorApplication.getInstance().getCurrentActivity().startActivity(intent);
                        }
                    }
                }).create().show();
    }

    private void openLiveActivity(boolean isPreLive) {
        if (isPreLive) {
            Intent intent = new Intent(context, PreLiveActivity.class);
            context.startActivity(intent);
        } else {
            Intent liveIntent = new Intent(context, LiveListActivity.class);
            context.startActivity(liveIntent);
        }
    }

    private void openGoodsDetail(long goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    private void openShop(long id) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("shopId", id);
        context.startActivity(intent);
    }

    private void openWebPage(String title, String url) {
        // An empty url opens nothing and gives the user no feedback.
        if (StringUtils.isNotEmpty(url)) {
            Intent intent = new Intent(context, ChaoJPHttpActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("name", "shop");
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    private void sendSubscription(long id) {
        // The actual page switch happens in whatever subscriber handles CHANGE_PAGE_TO_MARKET for
        // this id.
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.CHANGE_PAGE_TO_MARKET, id));
    }

    /**
     * 加载首页广告
     * @param callback
     */
    public static void loadBanner(final BannerCallback callback) {
        // The callback is optional and is called once per reply: with the banner when status is
        // SUCCESS and data is present, otherwise with null, and also with null on a request error.
        ApiClient.getService(ApiService.class)
                .getOpenBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<BannerBean>>() {
                    @Override
                    public void call(CJPResult<BannerBean> result) {
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<BannerBean> result) {
                        boolean success = false;
                        if (result.status == CJPResult.SUCCESS) {
                            if (result.data != null) {
                                success = true;
                                if (callback != null) {
                                    callback.getResult(result.data);
                                }
                            }
                        }

                        if (!success) {
                            if (callback != null) {
                                callback.getResult(null);
                            }
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable ex) {
                        ex.printStackTrace();
                        if (callback != null) {
                            callback.getResult(null);
                        }
                    }
                });
    }

    /**
     * The callback must not be null, since it is called without a check. A banner whose id differs
     * from the stored one is handed over and its id saved; a matching id gives null; a request
     * error also gives null. With 12 stored, a banner with id 12 yields null, while id 15 is
     * delivered and 15 replaces 12.
     */
    public static void loadBannerOnce(BaseActivity activity, final BannerCallback callback) {
        ApiClient.getService(ApiService.class)
                .getPopBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<BannerBean>>() {
                    @Override
                    public void call(CJPResult<BannerBean> result) {
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<BannerBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            if (result.data != null) {
                                if (result.data.id_ != getLastAdvId()) {
                                    callback.getResult(result.data);
                                    saveLastAdvId(result.data.id_);
                                } else {
                                    callback.getResult(null);
                                }
                            }
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable ex) {
                        ex.printStackTrace();
                        callback.getResult(null);
                    }
                });
    }

    /**
     * Reads from the "CJP" preferences file; 0 when no id has been saved yet.
     */
    private static long getLastAdvId() {
        return ElroLorApplication.getInstance()
                .getSharedPreferences("CJP", Context.MODE_PRIVATE)
                .getLong("last_adv_id", 0);
    }

    private static void saveLastAdvId(long id) {
        // An id of 0 is never written, which leaves the stored value as it was.
        if (id != 0) {
            SharedPreferences prefs = ElroLorApplication.getInstance()
                    .getSharedPreferences("CJP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("last_adv_id", id);
            // commit writes synchronously on the calling thread, here the main thread.
            editor.commit();
        }
    }
}
