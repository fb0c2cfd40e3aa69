package com.elrolor.cjp.purchases.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.main.view.LoginPhoneActivity;
import com.elrolor.cjp.purchases.mine.callback.MineInfoCallback;
import com.elrolor.cjp.purchases.mine.bean.MineInfoBean;
import com.elrolor.cjp.purchases.mine.presenter2.MineInfoPresenter;
import com.elrolor.cjp.purchases.mine.view.AuthenticationActivity;
import com.elrolor.cjp.purchases.mine.view.ChangedentityAcitvity;
import com.elrolor.cjp.purchases.mine.view.DeliveryAddressActivity;
import com.elrolor.cjp.purchases.mine.view.FavoritesActivity;
import com.elrolor.cjp.purchases.mine.view.FeedBackActivity;
import com.elrolor.cjp.purchases.mine.view.MyBookListActivity;
import com.elrolor.cjp.purchases.mine.view.MyMessageListActivity;
import com.elrolor.cjp.purchases.mine.view.MySampleActivity;
import com.elrolor.cjp.purchases.mine.view.SkimRecordActivity;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.purchases.order.view.MineGroupOrderActivity;
import com.elrolor.cjp.purchases.order.view.MineOrderActivity;
import com.elrolor.cjp.supplier.mine.view.ChaoJPHttpActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieEditActivity;
import com.elrolor.cjp.supplier.mine.view.SupplieSettingActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.NormalNameValueItem;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_fragment_mine)
public class MineFragment extends BaseFragment implements MineInfoCallback {

    private Subscription subscription;
    @ViewInject(R.id.ll_edit)
    private LinearLayout editLayout;
    @ViewInject(R.id.iv_img)
    private CircleImageView avatarView;
    @ViewInject(R.id.et_open_account)
    private TextView nicknameView;
    @ViewInject(R.id.tv_sendcount)
    private TextView waitSendCountView;
    @ViewInject(R.id.tv_paycout)
    private TextView waitPayCountView;
    @ViewInject(R.id.tv_payin)
    private TextView waitTakeCountView;
    @ViewInject(R.id.tv_group_order_count)
    private TextView groupOrderCountView;
    @ViewInject(R.id.tv_phone)
    private TextView phoneView;
    @ViewInject(R.id.ll_nn_order)
    private LinearLayout orderLayout;
    @ViewInject(R.id.ll_nn_mine_crounded)
    private LinearLayout skimRecordLayout;
    @ViewInject(R.id.ll_nn_take_goods)
    private LinearLayout takeGoodsLayout;
    @ViewInject(R.id.ll_pingtuan_order)
    private LinearLayout groupOrderLayout;
    @ViewInject(R.id.ll_nn_mine_set)
    private LinearLayout settingsLayout;
    @ViewInject(R.id.ll_nn_mine_sample)
    private LinearLayout sampleLayout;
    @ViewInject(R.id.nn_mine_change)
    private NormalNameValueItem changeItem;
    @ViewInject(R.id.ll_nn_mine_address)
    private LinearLayout addressLayout;
    @ViewInject(R.id.ll_nn_mine_collect)
    private LinearLayout favoritesLayout;
    @ViewInject(R.id.ll_nn_mine_help)
    private LinearLayout helpLayout;
    @ViewInject(R.id.ll_nn_mine_help_no_login)
    private LinearLayout helpNoLoginLayout;
    @ViewInject(R.id.ll_nn_mine_set_no_login)
    private LinearLayout settingsNoLoginLayout;
    @ViewInject(R.id.tv_login)
    private TextView loginView;
    @ViewInject(R.id.ll_bg1)
    private LinearLayout loggedInBgLayout;
    @ViewInject(R.id.ll_bg2)
    private LinearLayout loggedOutBgLayout;
    @ViewInject(R.id.nn_mine_changes)
    private NormalNameValueItem changesItem;
    @ViewInject(R.id.ll_nn_headline)
    private LinearLayout headlineLayout;
    @ViewInject(R.id.ll_nn_headline_no_login)
    private LinearLayout headlineNoLoginLayout;
    @ViewInject(R.id.ll_nn_tickling)
    private LinearLayout ticklingLayout;
    @ViewInject(R.id.ll_nn_tickling_no_login)
    private LinearLayout ticklingNoLoginLayout;
    @ViewInject(R.id.ll_my_message)
    private LinearLayout messageLayout;
    @ViewInject(R.id.tv_unread_count)
    private TextView unreadCountView;
    @ViewInject(R.id.ll_nn_mine_identify)
    private LinearLayout identifyLayout;

    private MineInfoPresenter presenter;

    private NimMessageManager.MessageListener imMessageListener;
    private NimMessageManager.SystemNotificationListener systemNotificationListener;

    private boolean needRefresh;


    @Override
    public void init() {
        refreshMineInfo();
        bindClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        nicknameView.setText(UserPrefs.getInstance().getNickName());
        refreshMineInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isUIVisible) {
        super.setUserVisibleHint(isUIVisible);
        if (isUIVisible) {
            refreshUnreadCount();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needRefresh) {
            refreshUnreadCount();
            needRefresh = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        needRefresh = true;
    }

    private void bindClickListeners() {
        changesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChangedentityAcitvity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        settingsNoLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SupplieSettingActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        helpNoLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChaoJPHttpActivity.class);
                i.putExtra("name", "help");
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginPhoneActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        favoritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FavoritesActivity.class);
                startActivity(intent);
            }
        });
        sampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MySampleActivity.class);
                startActivity(intent);
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SupplieSettingActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChaoJPHttpActivity.class);
                i.putExtra("name", "help");
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SupplieEditActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               MineOrderActivity.start(getContext());
            }
        });
        skimRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SkimRecordActivity.class));
            }
        });
        changeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChangedentityAcitvity.class);
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        takeGoodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyBookListActivity.class);
                startActivity(intent);
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeliveryAddressActivity.class);
                startActivity(intent);
            }
        });
        identifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                startActivity(intent);
            }
        });
        headlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChaoJPHttpActivity.class);
                i.putExtra("name", "headline");
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        headlineNoLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChaoJPHttpActivity.class);
                i.putExtra("name", "headline");
                i.putExtra("type", 1);
                startActivity(i);
            }
        });
        ticklingNoLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(i);
            }
        });
        ticklingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(i);
            }
        });
        groupOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MineGroupOrderActivity.class);
                startActivity(intent);
            }
        });
        subscription = RxBus.getInstance().toObservable(SubscriptionBean.RxBusSendBean.class).subscribe(new Action1<SubscriptionBean.RxBusSendBean>() {
            @Override
            public void call(SubscriptionBean.RxBusSendBean rxBusSendBean) {
                if (rxBusSendBean != null) {
                    if (rxBusSendBean.type == SubscriptionBean.UP_PHOTOS) {
                        String imgurl = (String) rxBusSendBean.content;
                        if (StringUtils.isNotEmpty(imgurl)) {
                            Glide.with(getActivity()).load(imgurl).asBitmap().placeholder(R.drawable.common_icon_head_default_2).transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())}).into(avatarView);
                        } else {
                            avatarView.setImageResource(R.drawable.common_icon_head_default_2);
                        }
                    } else if (rxBusSendBean.type == SubscriptionBean.RESETLOGIN) {
                        String content = (String) rxBusSendBean.content;
                        if (!content.equals("1")) {
                            loggedInBgLayout.setVisibility(View.GONE);
                            loggedOutBgLayout.setVisibility(View.VISIBLE);
                        } else {
                            loggedInBgLayout.setVisibility(View.VISIBLE);
                            loggedOutBgLayout.setVisibility(View.GONE);
                        }
                    } else if (rxBusSendBean.type == SubscriptionBean.REFRESH_MINE_ORDER_COUNT) {
                        OrderListBean bean = (OrderListBean) rxBusSendBean.content;
                        updateOrderCounts(bean);
                    } else if (rxBusSendBean.type == SubscriptionBean.HAVE_LOGIN) {
                        refreshMineInfo();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        RxBus.getInstance().addSubscription(subscription);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyMessageListActivity.class);
                startActivity(intent);
            }
        });
        imMessageListener = new NimMessageManager.MessageListener() {
            @Override
            public void income(List<IMMessage> messages) {
                refreshUnreadCount();
            }
        };
        NimMessageManager.getInstance().addMessageListener(imMessageListener);
        systemNotificationListener = new NimMessageManager.SystemNotificationListener() {
            @Override
            public void income(SystemNotificationBean notificationBean) {
                if (notificationBean.getType() == 2) {
                    refreshUnreadCount();
                }
            }
        };
        NimMessageManager.getInstance().addSystemNotificationListener(systemNotificationListener);
    }

    private void refreshUnreadCount() {
        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(NimMessageManager.getInstance().getUnreadCount(2));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        showUnreadCount(integer);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void showUnreadCount(int count) {
        if (count > 0) {
            unreadCountView.setVisibility(View.VISIBLE);

            String countStr = count + "";
            if (!StringUtils.isEmpty((CharSequence) countStr)) {
                if (countStr.length() == 1) {
                    unreadCountView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(14), DensityUtil.dip2px(14)));
                    if (Build.VERSION.SDK_INT >= 16) {
                        unreadCountView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_1));
                    }
                } else if (countStr.length() == 2) {
                    unreadCountView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(25), DensityUtil.dip2px(14)));
                    if (Build.VERSION.SDK_INT >= 16) {
                        unreadCountView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_2));
                    }
                } else if (countStr.length() > 2) {
                    unreadCountView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(27), DensityUtil.dip2px(14)));
                    if (Build.VERSION.SDK_INT >= 16) {
                        unreadCountView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_3));
                    }
                    countStr = "99+";
                }
            }
            unreadCountView.setText(countStr);
        } else {
            unreadCountView.setVisibility(View.GONE);
        }

    }

    @Event(value = {R.id.ll_wait_pay, R.id.ll_wait_send, R.id.ll_wait_take})
    private void doClick(View v) {
        if (v.getId() == R.id.ll_wait_pay) {
            openOrderPage(1);
        } else if (v.getId() == R.id.ll_wait_send) {
            openOrderPage(2);
        } else if (v.getId() == R.id.ll_wait_take) {
            openOrderPage(3);
        }
    }

    private void openOrderPage(int pagePosition) {
        Intent intent = new Intent(getActivity(), MineOrderActivity.class);
        intent.putExtra("page", pagePosition);
        startActivity(intent);
    }

    /**
     * 初始化数据
     */
    public void refreshMineInfo() {
        presenter = new MineInfoPresenter(this);
        if (UserPrefs.getInstance().getUserId() > 0) {
            presenter.loadMineInfo();
            loggedInBgLayout.setVisibility(View.VISIBLE);
            loggedOutBgLayout.setVisibility(View.GONE);
        }else {
            loggedInBgLayout.setVisibility(View.GONE);
            loggedOutBgLayout.setVisibility(View.VISIBLE);
        }
        refreshUnreadCount();
    }

    @Override
    public void showMineInfo(MineInfoBean bean) {
        if (bean != null) {
            loggedOutBgLayout.setVisibility(View.GONE);
            loggedInBgLayout.setVisibility(View.VISIBLE);
            //获取图片
            String imgurl = bean.getHeader_img_();
            if (StringUtils.isNotEmpty(imgurl)) {
                LogUtils.logDebug("========", "getActivity is null:" + (getActivity() == null));
                Glide.with(ElroLorApplication.getInstance()).load(imgurl).asBitmap().placeholder(R.drawable.common_icon_head_default_2).transform(new BitmapTransformation[]{new CircleCropTransformation(ElroLorApplication.getInstance())}).into(avatarView);
            } else {
                avatarView.setImageResource(R.drawable.common_icon_head_default_2);
            }
            UserPrefs.getInstance().saveLong((Context) ElroLorApplication.getInstance(), "buyer_quality", (long) bean.buyer_quality_);
            nicknameView.setText(bean.getNickname_());
            phoneView.setText(bean.getPhone_());
            showWaitPayCount(bean.getWait_pay_());
            showWaitSendCount(bean.getWait_send_());
            showWaitTakeCount(bean.getWait_take_());
            showGroupOrderCount(bean.getAll_group_order_());
        } else {
            loggedOutBgLayout.setVisibility(View.VISIBLE);
            loggedInBgLayout.setVisibility(View.GONE);
        }

    }

    private void showWaitPayCount(int count) {
        if (count > 0) {
            waitPayCountView.setVisibility(View.VISIBLE);
            waitPayCountView.setText(String.valueOf(count));
        } else {
            waitPayCountView.setVisibility(View.GONE);
        }
    }

    private void showWaitSendCount(int count) {
        if (count > 0) {
            waitSendCountView.setVisibility(View.VISIBLE);
            waitSendCountView.setText(String.valueOf(count));
        } else {
            waitSendCountView.setVisibility(View.GONE);
        }
    }

    private void showWaitTakeCount(int count) {
        if (count > 0) {
            waitTakeCountView.setVisibility(View.VISIBLE);
            waitTakeCountView.setText(String.valueOf(count));
        } else {
            waitTakeCountView.setVisibility(View.GONE);
        }
    }

    private void showGroupOrderCount(int count) {
        if (count > 0) {
            groupOrderCountView.setVisibility(View.VISIBLE);
            groupOrderCountView.setText(String.valueOf(count));
        } else {
            groupOrderCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cjpError(int code) {
    }

    public void updateOrderCounts(OrderListBean bean) {
        if (bean != null) {
            showWaitPayCount(bean.getWait_pay_());
            showWaitSendCount(bean.getWait_send_buyer_());
            showWaitTakeCount(bean.getWait_take_());

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NimMessageManager.getInstance().removeMessageListener(imMessageListener);
        NimMessageManager.getInstance().removeSystemNotificationListener(systemNotificationListener);
        if (subscription != null && !subscription.isUnsubscribed()) {
            RxBus.getInstance().removeSubscription(subscription);
        }
    }


}
