package com.elrolor.cjp.purchases.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.fragment.GoodsDetailPicAndTxtDesFragment;
import com.elrolor.cjp.purchases.findgood.view.widget.DragLayout;
import com.elrolor.cjp.purchases.homepage.view.SampleGoodsCenterActivity;
import com.elrolor.cjp.purchases.homepage.view.SampleRequestActivity;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitleView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 样品免费申请 - 活动详情
 */

@ContentView(R.layout.layout_activity_sample_detail)
public class SampleDetailActivity extends YellowBaseActivity implements SampleDetailView {

    @ViewInject(R.id.title_view)
    private TitleView titleView;

    @ViewInject(R.id.dl_area)
    private DragLayout dragLayout;


    @ViewInject(R.id.ll_home_area)
    private LinearLayout homeArea;

    @ViewInject(R.id.ll_chat_area)
    private LinearLayout chatArea;

    @ViewInject(R.id.rl_detail_area)
    private LinearLayout detailArea;

    @ViewInject(R.id.ll_share_area_bottom)
    private LinearLayout shareArea;

    @ViewInject(R.id.btn_function)
    private Button functionButton;


    private SampleDetailFragment detailFragment;

    private GoodsDetailPicAndTxtDesFragment picTxtFragment;


    private SampleDetailPresenter presenter;

    private SampleDetailBean detailBean;

    private ShareBean shareBean;

    private long sampleId;

    private Subscription subscription;

    //是否正在请求分享信息
    private boolean shareRequested;

    //[START] 消息同步处理
    private Observer<List<RecentContact>> recentContactObserver;

    private NimMessageManager.SystemNotificationListener systemNotifyListener;

    private NimMessageManager.MessageListener incomeListener;
    //[END]

    private boolean inited = false;

    public static void start(Context context, long sampleId){
        // Any open SampleDetailActivity is asked to finish before the new one starts for this
        // sampleId.
        ActivityStack.getInstance().finishActivity(SampleDetailActivity.class);
        Intent intent = new Intent(context, SampleDetailActivity.class);
        intent.putExtra("sampleId",sampleId);
        context.startActivity(intent);
    }

    @Override
    public Context getContext() {
        return getSelf();
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // If the detail arrived before the fragment was ready, onInited applies it now. Otherwise
        // onSampleDetailLoaded binds it.
        detailFragment = new SampleDetailFragment(new SampleDetailFragment.SampleInitListener() {
            @Override
            public void onInited() {
                if(detailBean != null && !inited){
                    titleView.setFav(detailBean.isIs_subscribe_());
                    detailFragment.bindDetail(detailBean);
                    dismissLoading();
                }
            }

            @Override
            public void shouldRefrshData() {
                presenter.loadSampleDetail(sampleId);
            }
        });
        picTxtFragment = new GoodsDetailPicAndTxtDesFragment();
        // The detail fragment fills the first DragLayout page and the picture-and-text fragment
        // fills the second.
        getSupportFragmentManager().beginTransaction().add(R.id.first,detailFragment).add(R.id.second,picTxtFragment).commit();


        DragLayout.DragListener dragListener = new DragLayout.DragListener() {
            @Override
            public void onDragNext() {
                // Dragging to the second page switches the title to the yellow style. onDragPre
                // restores the transparent style.
                titleView.applyYellowStyle("图文详情");


                Observable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {//延迟加载商品详情
                        // The description is only loaded once the user reaches the second page,
                        // and detailBean is read when the callback runs.
                        picTxtFragment.loadDescription(detailBean.getIntroduce_(),detailBean.getImgList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
            }

            @Override
            public void onDragPre() {
                titleView.applyTransparentStyle("");
            }
        };
        dragLayout.setNextPageListener(dragListener);


        titleView.applyTransparentStyle("");
        titleView.setShareVisible(View.GONE);
    }

    @Override
    public void bindEvents() {

        titleView.register(new TitleView.TitleListener() {
            @Override
            public void onGoBack() {
                finish();
            }

            @Override
            public void onMsg() {
                // The message list needs a login. An empty token sends the user to the login
                // screen instead.
                if(StringUtils.isEmpty(UserPrefs.getInstance().getToken())){
                    gotoLogin();
                }else{
                    Intent intent = new Intent(SampleDetailActivity.this, MyMessageListActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFav() {
                if(detailBean != null){
                    if(detailBean.isIs_subscribe_()){
                        //取消收藏
                        presenter.removeFavorite(detailBean.getShop_());
                    }else{
                        presenter.addFavorite(detailBean.getShop_());
                    }
                }
            }

            @Override
            public void onShare() {
                if(detailBean == null){
                    return;
                }

            }
        });
        titleView.setFavIsVisible(true);

        subscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class)
                .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                    @Override
                    public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                        // Type 100 events on the bus trigger a reload of this sample's detail.
                        if ( rxBusSendBean.type == SubscriptionBean.LOGIN_SUCCESS) {//收藏，取消收藏后会刷新页面
                            presenter.loadSampleDetail(sampleId);
                        }
                    }
                });

        chatArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(UserPrefs.getInstance().getToken())){
                    gotoLogin();
                }else{
                    // Chat needs the selected shop's service account id. Without it a toast is
                    // shown.
                    if(detailBean != null && detailBean.getSelectShop() != null && StringUtils.isNotEmpty((CharSequence) detailBean.getSelectShop().service_acc_id_)){
                        ChatP2PActivity.startPurchaseChat(SampleDetailActivity.this, detailBean.getSelectShop().service_acc_id_,MsgAttachmentType.TYPE_FROM_GOOD,null);
                    }else{
                        ToastUtil.show("暂未有该店铺主人的联系方式");
                    }
                }
            }
        });
        homeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SampleDetailActivity.this, PurchasesMainActivity.class);
                // CLEAR_TOP reuses an existing main activity below in the task and removes
                // activities above it. finish then closes this page too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        //分享
        shareArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareRequested keeps repeated taps to one pending share request. onShareLoaded
                // and cjpError reset it, so a later tap can retry.
                if(shareBean == null){
                    ToastUtil.show("获取分享链接失败，请稍后重试");
                    if(!shareRequested){
                        presenter.loadShareInfo(sampleId);
                        shareRequested = true;
                    }
                }else{
                    ShareManager.showShareDialog(SampleDetailActivity.this,shareBean,detailArea);
                }
            }
        });

        functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(detailBean != null){
                    // These branches must stay in step with the button texts set in
                    // onSampleDetailLoaded.
                    if(detailBean.getStatus_() == 4){//开始申请
                        if(detailBean.isIs_apply_()){//已申请
                            Intent intent = new Intent(SampleDetailActivity.this, ShopActivity.class);
                            intent.putExtra("shopId",detailBean.getShop_());
                            startActivity(intent);
                        }else{
                            // This reads getSelectShop() without the null check used by the chat
                            // button.
                            SampleRequestActivity.start(SampleDetailActivity.this,detailBean.getId_(), detailBean.isIs_subscribe_(),
                                    detailBean.getShop_(), detailBean.getSelectShop().name_, detailBean.getSelectShop().header_img_);
                        }

                    }else if(detailBean.isNotStart()){//提醒
                        // A reminder is only requested once. When is_remind_ is already set, only
                        // a toast appears.
                        if(!detailBean.is_remind_()){
                            presenter.setReminder(detailBean.getId_());
                        }else{
                            ToastUtil.show("您已设置过提醒");
                        }
                    }else if(detailBean.getStatus_() == 5){
                        //查看更多试用商品
                        Intent intent = new Intent(getSelf(), SampleGoodsCenterActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        //最近联系人变更，刷新未读消息数
        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                loadUnreadCount();
            }
        };
        NimMessageManager.getInstance().addRecentContactListener(recentContactObserver);
        //IM未读消息自增，刷新未读消息数
        incomeListener = new NimMessageManager.MessageListener() {
            @Override
            public void income(List<IMMessage> messages) {
                loadUnreadCount();
            }
        };
        NimMessageManager.getInstance().addMessageListener(incomeListener);
        //自定义消息，刷新未读消息数
        systemNotifyListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean notificationBean) {
                // Only type 2 system notifications change the unread count.
                if(notificationBean.getType() == 2){
                    loadUnreadCount();
                }
            }
        };
        NimMessageManager.getInstance().addSystemNotificationListener(systemNotifyListener);

    }

    /**
     * 获取未读消息数
     * */
    private void loadUnreadCount() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The count is read inside the Observable. The result is applied on the main
                // thread because it updates titleView.
                subscriber.onNext(NimMessageManager.getInstance().getUnreadCount(2));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer o) {
                titleView.setUnreadMsgCount(o);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra gives sampleId 0.
        sampleId = getIntent().getLongExtra("sampleId",0L);
        presenter = new SampleDetailPresenter(this);

        loadUnreadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detail and share info are reloaded on every resume, so returning from login or the
        // request screen shows fresh state.
        refreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void refreshData(){
        // The Handler posts to the current thread's looper. The 10 ms delay runs the loads after
        // the work already queued there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadSampleDetail(sampleId);
                presenter.loadShareInfo(sampleId);
            }
        },10L);
    }

    @Override
    public void cjpError(int ret) {
        // Resetting the flag lets the next share tap request the share info again.
        shareRequested = false;
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription != null){
            subscription.unsubscribe();
        }
        // Each listener added in bindEvents is removed here. Otherwise the manager would keep
        // calling into this destroyed activity.
        NimMessageManager.getInstance().removeSystemNotificationListener(systemNotifyListener);
        NimMessageManager.getInstance().removeRecentContactListener(recentContactObserver);
        NimMessageManager.getInstance().removeMessageListener(incomeListener);
    }

    private void gotoLogin(){
        // The login screen is started from the application's current activity rather than from
        // this one.
        Activity activity = ElroLorApplication.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity,LoginPhoneActivity.class);
        intent.putExtra("type",7);
        activity.startActivity(intent);
    }

    @Override
    public void finishThis() {
        finish();
    }

    public SampleDetailActivity getSelf(){
        return this;
    }

    @Override
    public void onSampleDetailLoaded(boolean isSuccess, SampleDetailBean bean) {

        // The button is made visible again on every load because the final else hides it for
        // statuses with no action.
        functionButton.setVisibility(View.VISIBLE);

        detailBean = bean;
        detailFragment.bindDetail(detailBean);

        titleView.setFav(detailBean.isIs_subscribe_());

        if(detailBean.getStatus_() == 4){//开始申请
            if(detailBean.isIs_apply_()){
                functionButton.setText("已申请，进店逛逛");
            }else{
                functionButton.setText("免费申请");
            }
        }else if(detailBean.isNotStart()){
            functionButton.setText("开始时提醒我");
        }else if(detailBean.getStatus_() == 5){
            functionButton.setText("活动已截止\n查看更多免费样品");
        }else{
            functionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFavoriteResult(boolean success, boolean fav) {
        if(success){
            // The title icon and the bean flag change together, so the next onFav sees the new
            // state.
            if(fav){
                titleView.setFav(true);
                detailBean.setIs_subscribe_(true);
            }else{
                titleView.setFav(false);
                detailBean.setIs_subscribe_(false);
            }
        }else{
            // Only a failed favourite gets a toast. A failed removal is silent.
            if(fav){
                ToastUtil.show("收藏失败");
            }
        }
    }

    @Override
    public void onReminderResult(boolean success, String message) {
        if(success){
            detailBean.setIs_remind_(true);
            ToastUtil.show("设置提醒成功");
        }else{
            ToastUtil.show(message);
        }
    }

    @Override
    public void onShareLoaded(ShareBean share) {
        shareBean = share;
        shareRequested = false;
    }
}
