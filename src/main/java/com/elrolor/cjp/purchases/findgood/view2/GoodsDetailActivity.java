/*
 * Shows one goods item for purchase. initData reads the goods and live ids from the intent and
 * asks GoodsDetailPresenter for the details and the share data. The presenter answers through the
 * GoodsDetailView callbacks. The loaded GoodsDetailBean is kept in goodsDetail, which every click
 * handler reads; most handlers do nothing or show a toast while it is null. A DragLayout holds the
 * main detail fragment and a picture-and-text fragment, and the second one is filled only after a
 * drag to it. Take-book and buy actions pass through takeBook, which checks login and
 * buyer_quality_ and then opens AddToTakeBookWindow. That window's callbacks either add the goods
 * to a take book through the presenter or build order items and start OrderCreateActivity.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.PurchasesMainActivity;
import com.elrolor.cjp.purchases.findgood.view.GoodsDetailView;
import com.elrolor.cjp.purchases.findgood.entity.GoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsShareBean;
import com.elrolor.cjp.purchases.findgood.presenter.GoodsDetailPresenter;
import com.elrolor.cjp.purchases.findgood.view.fragment.GoodsDetailFragment;
import com.elrolor.cjp.purchases.findgood.view.fragment.GoodsDetailPicAndTxtDesFragment;
import com.elrolor.cjp.purchases.findgood.view.widget.AddToTakeBookWindow;
import com.elrolor.cjp.purchases.findgood.view.widget.DragLayout;
import com.elrolor.cjp.purchases.homepage.adapter.ChooseTakeBookAdapter;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.view.widget.ContentPopupWindow;
import com.elrolor.cjp.purchases.homepage.view.widget.DivItemDecoration;
import com.elrolor.cjp.purchases.mine.bean.BookDetailShopBean;
import com.elrolor.cjp.purchases.mine.bean.BookItemListBean;
import com.elrolor.cjp.purchases.mine.bean.BookListBean;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.purchases.mine.view.BookDetailActivity;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.purchases.order.view.OrderCreateActivity;
import com.elrolor.cjp.supplier.customer.ChatP2PActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.TitleView;

import java.util.ArrayList;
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

@ContentView(R.layout.layout_activity_goods_detail)
public class GoodsDetailActivity extends YellowBaseActivity implements GoodsDetailView {

    @ViewInject(R.id.title_view)
    private TitleView titleView;
    @ViewInject(R.id.dl_area)
    private DragLayout dragLayout;
    @ViewInject(R.id.ll_call_area)
    private LinearLayout callArea;
    @ViewInject(R.id.ll_home_area)
    private LinearLayout homeArea;
    @ViewInject(R.id.ll_chat_area)
    private LinearLayout chatArea;

    @ViewInject(R.id.rl_detail_area)
    private LinearLayout detailArea;
    @ViewInject(R.id.btn_take_book)
    private Button takeBookButton;
    @ViewInject(R.id.btn_buy_now)
    private Button buyNowButton;
    @ViewInject(R.id.rl_no_good_detail_area)
    private RelativeLayout noGoodDetailArea;
    @ViewInject(R.id.ll_good_detail_area)
    private LinearLayout goodDetailArea;
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.ll_bottom_area)
    private LinearLayout bottomArea;

    /**
     * The detail fragment goes into container R.id.first, and the picture-and-text fragment into
     * R.id.second.
     */
    private GoodsDetailFragment goodsDetailFragment;
    private GoodsDetailPicAndTxtDesFragment picAndTxtDesFragment;

    private GoodsDetailPresenter presenter;
    /**
     * goodsId defaults to 0 when the intent has no "goodsId" extra. liveId is forwarded to the
     * order screen only when it is above 0.
     */
    private long goodsId;
    private long liveId;

    /**
     * Holds the RxBus login-event subscription so that onDestroy can unsubscribe it.
     */
    private Subscription subscription;
    /**
     * A new window is built on each takeBook call that gets past the login and identity checks.
     */
    private AddToTakeBookWindow takeBookDialog;
    private ContentPopupWindow chooseTakeBookDialog;
    private ChooseTakeBookAdapter chooseTakeBookAdapter;
    /**
     * Null until onGoodsDetailLoaded runs, and set to whatever the presenter passes, which may be
     * null again.
     */
    private GoodsDetailBean goodsDetail;

    /**
     * Set only when the share load succeeds with a non-null bean.
     */
    private GoodsShareBean goodsShare;

    /**
     * The three NIM listeners are kept as fields so that onDestroy removes the same instances it
     * registered.
     */
    private NimMessageManager.SystemNotificationListener systemNotificationListener;
    private Observer<List<RecentContact>> recentContactObserver;
    private NimMessageManager.MessageListener imMessageListener;

    @Override
    public String getName() {
        return GoodsDetailActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * Records whether bindGoods succeeded in onGoodsDetailLoaded. If it did not, the fragment's
     * onInited callback binds the goods once the fragment is ready.
     */
    private boolean inited = false;
    /**
     * Read from the "isPre" extra. When true, favorites and the bottom bar are hidden, and
     * take-book and buy actions end in a toast.
     */
    private boolean isPreview = false;

    @Override
    public void initViews() {

        isPreview = getIntent().getBooleanExtra("isPre", false);

        // Details can arrive before or after the fragment is ready. onInited binds only when
        // details already exist and the earlier bind did not succeed, so the goods are bound once
        // from whichever side comes last.
        goodsDetailFragment = new GoodsDetailFragment(new GoodsDetailFragment.DetailCallback() {
            @Override
            public void onInited() {
                if (goodsDetail != null && !inited) {
                    titleView.setFav(goodsDetail.is_subscribe_);
                    goodsDetailFragment.bindGoods(goodsDetail, isPreview);
                    dismissLoading();
                }
            }

            @Override
            public void onTakeBook() {
                takeBook(false, false, AddToTakeBookWindow.TakeType.TAKE_TYPE_TAKE_OR_BUY);
            }
        });
        picAndTxtDesFragment = new GoodsDetailPicAndTxtDesFragment();
        // Both fragments are added in one transaction, so both pages exist before any drag.
        getSupportFragmentManager().beginTransaction().add(R.id.first, goodsDetailFragment).add(R.id.second, picAndTxtDesFragment).commit();
        // 拖拽布局
        DragLayout.DragListener dragListener = new DragLayout.DragListener() {
            @Override
            public void onDragNext() {
                titleView.applyYellowStyle("图文详情");
                // Waits 500 ms on the io scheduler and then switches to the main thread, because
                // bindIntroduce works on views. It passes goodsDetail as it is at that moment,
                // which may still be null. Errors are swallowed.
                Observable.timer(500, TimeUnit.MILLISECONDS, Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        picAndTxtDesFragment.bindIntroduce(goodsDetail);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

            }

            @Override
            public void onDragPre() {
                // Dragging back to the first page returns the title to its transparent style with
                // empty text.
                titleView.applyTransparentStyle("");
            }
        };

        dragLayout.setNextPageListener(dragListener);

        titleView.showMsgArea();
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
                // An empty token counts as logged out here and in the other login checks, and it
                // sends the user to the login screen.
                if (StringUtils.isEmpty(UserPrefs.getInstance().getToken())) {
                    gotoLogin();
                    return;
                }
                Intent intent3 = new Intent(GoodsDetailActivity.this, MyMessageListActivity.class);
                startActivity(intent3);
            }

            @Override
            public void onFav() {
                if (isPreview) {
                    ToastUtil.show("商品预览状态,不能收藏商品!");
                    return;
                }
                if (goodsDetail != null) {
                    // Chooses add or delete from the loaded is_subscribe_ flag. In this class the
                    // title's favorite icon is set from goodsDetail only in onGoodsDetailLoaded
                    // and onInited.
                    if (goodsDetail.is_subscribe_) {
                        presenter.delGoodsFav(goodsDetail.id_);
                    } else {
                        presenter.addGoodsFav(goodsDetail.id_);
                    }
                }
            }

            @Override
            public void onShare() {

                if (goodsDetail == null) {
                    return;
                }


            }
        });

        // Preview mode hides the favorite control and the whole bottom action bar.
        if (isPreview) {
            titleView.setFavIsVisible(false);
            bottomArea.setVisibility(View.GONE);
        } else {
            titleView.setFavIsVisible(true);
            bottomArea.setVisibility(View.VISIBLE);
        }

        // A login-success event reloads the details, so onGoodsDetailLoaded runs again and
        // recomputes the call area, which depends on the token.
        subscription =
                RxBus.getInstance()
                        .toObservable(SubscriptionBean.RxBusSendBean.class)
                        .subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
                            @Override
                            public void call(SubscriptionBean.RxBusSendBean bean) {
                                if (bean.type == SubscriptionBean.LOGIN_SUCCESS) {
                                    presenter.loadGoodsDetail(goodsId);
                                }
                            }
                        });

        callArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs the details, a selected shop and a non-empty phone number; in any other
                // case it shows a toast.
                if (goodsDetail != null && goodsDetail.selectShop != null && StringUtils.isNotEmpty(goodsDetail.selectShop.phone_)) {
                    dialPhone(goodsDetail.selectShop.phone_);
                } else {
                    ToastUtil.show("该店铺主人未留下电话");
                }
            }
        });

        chatArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(UserPrefs.getInstance().getToken())) {
                    gotoLogin();
                    return;
                }
                // The whole goodsDetail bean is serialized with Gson and handed to the chat screen
                // as its attachment data.
                if (goodsDetail != null && goodsDetail.selectShop != null && StringUtils.isNotEmpty(goodsDetail.selectShop.service_acc_id_)) {
                    Gson gson = new Gson();
                    String data = gson.toJson(goodsDetail);
                    ChatP2PActivity.startPurchaseChat(GoodsDetailActivity.this, goodsDetail.selectShop.service_acc_id_, MsgAttachmentType.TYPE_FROM_GOOD, data);
                } else {
                    ToastUtil.show("暂未有该店铺主人的联系方式");
                }
            }
        });

        homeArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsDetailActivity.this,PurchasesMainActivity.class);
                // REORDER_TO_FRONT brings an existing main activity to the front instead of
                // stacking a new one, and this screen then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });

        // Both bottom buttons pass buy=true, so the buyer_quality_ check runs before the window
        // opens. The first argument tells the window callback whether to add to a book or to
        // order.
        takeBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeBook(false, true, AddToTakeBookWindow.TakeType.TAKE_TYPE_GOOD_DETAIL);
            }
        });
        buyNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takeBook(true, true, AddToTakeBookWindow.TakeType.TAKE_TYPE_GOOD_DETAIL);
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               GoodsDetailActivity.this.finish();
                                           }
                                       }
        );

        // Recent-contact changes, incoming messages and type-2 system notifications all refresh
        // the unread badge.
        recentContactObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> recentContacts) {
                loadUnreadMsgCount();
            }
        };
        NimMessageManager.getInstance().addRecentContactListener(recentContactObserver);

        imMessageListener = new NimMessageManager.MessageListener() {
            @Override
            public void income(List<IMMessage> message) {
                loadUnreadMsgCount();
            }
        };
        NimMessageManager.getInstance().addMessageListener(imMessageListener);

        systemNotificationListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean message) {
                if (message.getType() == 2) {
                    loadUnreadMsgCount();
                }
            }
        };
        NimMessageManager.getInstance().addSystemNotificationListener(systemNotificationListener);
    }

    /**
     * Reads the unread count on the io scheduler and sets it on the title on the main thread. The
     * source emits one value without completing, and errors are only printed.
     */
    private void loadUnreadMsgCount() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int count = NimMessageManager.getInstance().getUnreadCount(2);
                subscriber.onNext(count);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        titleView.setUnreadMsgCount(integer);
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
        // Both ids fall back to 0 when the extras are missing.
        goodsId = getIntent().getLongExtra("goodsId", 0);
        liveId = getIntent().getLongExtra("liveId", 0);
        presenter = new GoodsDetailPresenter(this);
        loadGoods();
        loadUnreadMsgCount();
    }

    /**
     * When details exist and the stored buyer quality is 2, this raises the local buyer_quality_
     * to 1. takeBook and the window callbacks check that field, but it does not redo the call-area
     * visibility.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (goodsDetail != null) {
            if (UserPrefs.getInstance().getBuyerQuality() == 2) {
                goodsDetail.buyer_quality_ = 1;
            }
        }
    }

    private void loadGoods() {
        // A Handler built on the calling thread runs the two presenter requests 10 ms later, after
        // the current message has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.loadGoodsDetail(goodsId);
                presenter.getGoodsShare(goodsId);
            }
        }, 10);
    }

    /**
     * The positive button opens AuthenticationActivity. Either button dismisses the dialog.
     */
    public void showNotIdentityDialog() {
        View view = View.inflate(this, R.layout.view_not_identity, null);
        DialogManager.getInstance().createBuilder(this)
                .setMessageView(view)
                .setLeftText("稍后提醒")
                .setRightText("马上认证")
                .setLeftTextColor(R.color.color_primary_99)
                .setRightTextColor(R.color.color_primary_33)
                .setCancelable(true)
                .setTitle("认证提示")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == dialog.BUTTON_POSITIVE) {
                            Intent intent2 = new Intent(GoodsDetailActivity.this, AuthenticationActivity.class);
                            startActivity(intent2);
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * A presenter error only hides the loading indicator; the page stays as it is.
     */
    @Override
    public void cjpError(int code) {
        dismissLoading();
    }

    @Override
    public void onGoodsDetailLoaded(boolean success, GoodsDetailBean goodsDetail) {

        this.goodsDetail = goodsDetail;
        dismissLoading();
        if (this.goodsDetail != null) {

            //如果跳转到这里的商品为商品团则跳转到商品团
            if (this.goodsDetail.goods_type_ == 3) {

                if (isPreview) {
                    GroupGoodsDetailStartActivity.start(this, this.goodsDetail.id_, 0, true);
                } else {
                    GroupGoodsDetailStartActivity.start(this, this.goodsDetail.id_, 0, false);
                }

                finish();
            }

            // putaway_ 1 disables the take-book button with a fixed label and hides the buy-now
            // button.
            if (this.goodsDetail.putaway_ == 1) {
                takeBookButton.setText("商品已下架");
                takeBookButton.setEnabled(false);
                buyNowButton.setVisibility(View.GONE);
            }

            titleView.setFav(this.goodsDetail.is_subscribe_);
            // Stores the bind result so that onInited can retry if the fragment was not ready yet.
            inited = goodsDetailFragment.bindGoods(this.goodsDetail, isPreview);

            int qualifi = this.goodsDetail.buyer_quality_;
            String userToken = UserPrefs.getInstance().getToken();
            // The call area shows only for a logged-in user whose loaded buyer_quality_ is 1.
            if (StringUtils.isNotEmpty(userToken) && (qualifi == 1)) {
                callArea.setVisibility(View.VISIBLE);
            } else {
                callArea.setVisibility(View.GONE);
            }
        }

        // Shown only when the load failed and no bean came back. A failure that still returns a
        // bean keeps the normal page. The empty area stays for 2000 ms, then the activity
        // finishes.
        if (!success && this.goodsDetail == null) {    //商品没了 也可能是网络问题
            goodDetailArea.setVisibility(View.GONE);
            noGoodDetailArea.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes the RxBus subscription and removes each NIM listener so they no longer call
        // into this destroyed activity.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        NimMessageManager.getInstance().removeSystemNotificationListener(systemNotificationListener);
        NimMessageManager.getInstance().removeRecentContactListener(recentContactObserver);
        NimMessageManager.getInstance().removeMessageListener(imMessageListener);
    }

    private void dialPhone(String msg) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + msg));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(dialIntent);
    }

    private void gotoLogin() {

        // Starts login from the application's current activity rather than from this one, passing
        // type 7.
        Activity currentActivity = ElroLorApplication.getInstance().getCurrentActivity();
        Intent intent = new Intent(currentActivity, LoginPhoneActivity.class);
        intent.putExtra("type", 7);
        currentActivity.startActivity(intent);
    }

    /**
     * Does nothing while goodsDetail is null. For example, the buy button passes (true, true,
     * TAKE_TYPE_GOOD_DETAIL): an empty token leads to login, buyer_quality_ 0 leads to the
     * identity dialog, and otherwise the window opens. The fragment passes buy=false, so its
     * identity check happens later, in onTakeBook.
     */
    private void takeBook(final boolean buyNow, boolean buy, AddToTakeBookWindow.TakeType takeType) {
        if (goodsDetail != null) {
            if (StringUtils.isEmpty(UserPrefs.getInstance().getToken())) {
                gotoLogin();
            } else if (buy && goodsDetail.buyer_quality_ == 0) {
                showNotIdentityDialog();
            } else {
                takeBookDialog = new AddToTakeBookWindow(GoodsDetailActivity.this, takeType, new AddToTakeBookWindow.TakeBookListener() {
                    @Override
                    public void onTakeBook(BaseTodayGoodsBean goodsBean) {
                        //列表中的
                    }

                    @Override
                    public void onTakeBook(GoodsDetailBean goodsBean) {

                        // The fragment path skipped the identity check earlier, so it checks
                        // buyer_quality_ here on the bean the window returns.
                        if (takeType == AddToTakeBookWindow.TakeType.TAKE_TYPE_TAKE_OR_BUY) {
                            if (goodsBean.buyer_quality_ == 1) {
                                presenter.loadBookList(1, true, goodsBean);
                            } else {
                                showNotIdentityDialog();
                            }
                        } else {
                            // In preview, detail-page actions stop with a toast chosen by buyNow.
                            if (isPreview) {
                                if (buyNow) {
                                    ToastUtil.show("商品预览状态,不能购买!");
                                } else {
                                    ToastUtil.show("商品预览状态,不能加入拿货簿!");
                                }

                                return;
                            }
                            //商品详情中的
                            if (!buyNow) {
                                presenter.loadBookList(1, true, goodsBean);
                                return;
                            }

                            // A null or empty list means buildBookItems already showed a rule
                            // dialog or nothing was selected, so no order screen opens.
                            List<BookItemListBean> items = buildBookItems(goodsBean);
                            if (items != null && items.size() > 0) {
                                BookDetailShopBean shopBean = new BookDetailShopBean();
                                shopBean.setShop_id_(goodsBean.selectShop.id_);
                                shopBean.setShop_name_(goodsBean.selectShop.name_);
                                shopBean.setItemList(items);
                                Intent intent = new Intent(GoodsDetailActivity.this, OrderCreateActivity.class);
                                Gson gson = new Gson();
                                String data = gson.toJson(shopBean);
                                intent.putExtra("data", data);
                                intent.putExtra("type", 1);
                                if (liveId > 0) {
                                    intent.putExtra("liveId", liveId);
                                }
                                startActivity(intent);

                            }
                        }
                    }

                    @Override
                    public void onBuyNow(GoodsDetailBean goodsBean) {

                        if (goodsBean.buyer_quality_ == 1) {
                            List<BookItemListBean> items = buildBookItems(goodsBean);
                            if (items != null && items.size() > 0) {
                                BookDetailShopBean shopBean = new BookDetailShopBean();
                                shopBean.setShop_id_(goodsBean.selectShop.id_);
                                shopBean.setShop_name_(goodsBean.selectShop.name_);
                                shopBean.setItemList(items);
                                Intent intent = new Intent(GoodsDetailActivity.this, OrderCreateActivity.class);
                                Gson gson = new Gson();
                                String data = gson.toJson(shopBean);
                                intent.putExtra("data", data);
                                intent.putExtra("type", 1);

                                if (liveId > 0) {
                                    intent.putExtra("liveId", liveId);
                                }

                                startActivity(intent);
                            }
                        } else {
                            showNotIdentityDialog();
                        }
                    }
                });
                // The window is anchored on detailArea and shown with the activity's goodsDetail.
                takeBookDialog.showGoodsDetail(detailArea, goodsDetail);
            }
        }
    }

    /**
     * Returns null when the bean is null, when isFormatCountZero is true, or when a batch rule
     * fails after its dialog. Without mixed lots, each format with num above 0 must reach the
     * goods batch_number_: with batch 10 and nums 12 and 5, the 5 fails and null is returned. With
     * mixed lots only the total counts: with shop batch 10 and nums 4 and 7, the total 11 gives
     * two items.
     */
    private List<BookItemListBean> buildBookItems(GoodsDetailBean goodsBean) {
        List<BookItemListBean> items = null;
        if (goodsBean != null && !goodsBean.isFormatCountZero()) {
            if (!goodsBean.selectShop.mixedLot_) {  //不支持混批
                items = new ArrayList<>();
                for (GoodsFormatBean format : goodsBean.productList) {
                    // Formats with num 0 are skipped, and a positive num below the batch aborts
                    // the whole build.
                    if (format.num > 0 && (format.num >= goodsBean.batch_number_)) {
                        items.add(new BookItemListBean(format.num, format.format_, goodsBean.id_, goodsBean.name_, goodsBean.main_img_, format.price_, format.id_));
                    } else {
                        if (format.num > 0) {
                            DialogManager.showDialog(GoodsDetailActivity.this, "立即购买",
                                    "当前商品的起批数量为" + goodsBean.batch_number_ + ",不支持混批");
                            return null;
                        }
                    }
                }
            } else {
                // Uses the shop's batch_number_ here, not the goods' own value.
                if (goodsBean.getAllSelectGoodsCount() >= goodsBean.selectShop.batch_number_) {
                    items = new ArrayList<>();
                    for (GoodsFormatBean format : goodsBean.productList) {
                        if (format.num > 0) {
                            items.add(new BookItemListBean(format.num, format.format_, goodsBean.id_, goodsBean.name_, goodsBean.main_img_, format.price_, format.id_));
                        }
                    }
                } else {
                    DialogManager.showDialog(GoodsDetailActivity.this, "立即购买",
                            "店铺的起批数量为" + goodsBean.selectShop.batch_number_ + ",支持混批");
                }
            }
        }
        // Otherwise holds one item per format with a positive num.
        return items;
    }

    @Override
    public void showBookList(int type, List<BookListBean> books, boolean add2Book, GoodsDetailBean goodsBean) {
        if (type == 1) {   //从详情addToBook按钮

            if (books != null && books.size() == 1) {   //如果只有一个拿货簿
                presenter.addGoodsToBook(books.get(0).getId_(), goodsBean.id_, goodsBean.shop_, goodsBean.productList, books.get(0).getName_());
                return;
            }
        } else {
            books.addAll(books);
        }

        // 弹框让其选择
        if (add2Book) {
            showChooseTakeBookWindow(books, goodsBean);
        }
    }

    @Override
    public void onAddToBookResult(boolean success, String paramsJson, long bookId, String bookName) {
        if (success) {
            showAddSuccessDialog("加入拿货簿", bookId, bookName);
        } else {
            showAddFailedDialog("加入拿货簿", paramsJson, bookId, bookName);
        }
    }

    /**
     * The positive button opens BookDetailActivity with the book's id and name. Either button
     * dismisses the dialog.
     */
    private void showAddSuccessDialog(String title, final long bookId, final String bookName) {
        View view = View.inflate(this, R.layout.view_add_take_book_success, null);
        DialogManager.getInstance().createBuilder(this)
                .setMessageView(view)
                .setLeftText("继续逛")
                .setRightText("去拿货簿看看")
                .setLeftTextColor(R.color.color_primary_99)
                .setCancelable(true)
                .setTitle(title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == dialog.BUTTON_POSITIVE) {
                            Intent intent = new Intent(GoodsDetailActivity.this, BookDetailActivity.class);
                            intent.putExtra("id", bookId);
                            intent.putExtra("name", bookName);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The positive button resends the same paramsJson to the same book through postBookGoods.
     */
    private void showAddFailedDialog(String title, final String paramsJson, final long bookId, final String bookName) {
        View view = View.inflate(this, R.layout.view_add_take_book_failed, null);
        DialogManager.getInstance().createBuilder(this)
                .setMessageView(view)
                .setLeftText("知道了")
                .setRightText("重新添加")
                .setLeftTextColor(R.color.color_primary_99)
                .setCancelable(true)
                .setTitle(title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == dialog.BUTTON_POSITIVE) {
                            presenter.postBookGoods(paramsJson, bookId, bookName);
                        }
                        dialog.dismiss();
                    }
                })
                .create().show();
    }


    /**
     * Dismisses any chooser still showing first, so only one is open. An empty selection shows a
     * toast and keeps the window open. Confirming adds the goods to the first selected book only.
     */
    private void showChooseTakeBookWindow(List<BookListBean> books, final GoodsDetailBean goodsBean) {
        if (chooseTakeBookDialog != null && chooseTakeBookDialog.isShowing()) {
            chooseTakeBookDialog.dismiss();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.view_choose_take_book_window, null);
        RelativeLayout rl_close = (RelativeLayout) view.findViewById(R.id.rl_close);
        SuperRecyclerView srv_take_books = (SuperRecyclerView) view.findViewById(R.id.srv_take_books);
        Button button = (Button) view.findViewById(R.id.btn_sure_add);


        srv_take_books.setLayoutManager(new LinearLayoutManager(this));
        srv_take_books.addItemDecoration(new DivItemDecoration(2, true));
        chooseTakeBookDialog = new ContentPopupWindow(this).withContentView(view);

        chooseTakeBookAdapter = new ChooseTakeBookAdapter(this);
        chooseTakeBookAdapter.setDatas(books);
        chooseTakeBookAdapter.notifyDataSetChanged();
        srv_take_books.setAdapter(chooseTakeBookAdapter);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseTakeBookDialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<BookListBean> chooseBooks = chooseTakeBookAdapter.getSelectedBooks();
                if (chooseBooks == null || chooseBooks.size() == 0) {
                    ToastUtil.show("请选择一个拿货簿");
                    return;
                }
                //只选取第一个
                presenter.addGoodsToBook(chooseBooks.get(0).getId_(), goodsBean.id_, goodsBean.shop_, goodsBean.productList, chooseBooks.get(0).getName_());
                chooseTakeBookDialog.dismiss();
            }
        });
        // The chooser is shown at the bottom of the screen, anchored on the drag layout.
        chooseTakeBookDialog.showAtLocation(findViewById(R.id.dl_area), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onGoodsShareLoaded(boolean success, GoodsShareBean goodsShare) {

        if (success && goodsShare != null) {

            this.goodsShare = goodsShare;

            goodsDetailFragment.bindShare(goodsShare, detailArea);
        }
    }
}
