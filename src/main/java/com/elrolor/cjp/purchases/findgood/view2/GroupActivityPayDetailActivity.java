/*
 * Shows the outcome of joining a group buy for the order whose id arrives as the "orderId" extra,
 * with its goods, members, a share action and, for an unfilled group, a live countdown. initData
 * asks the presenter for the order detail. showOrderPayDetail then picks the filled or unfilled
 * layout by comparing the joined count with the group size, and requests share info for the first
 * member's group. That info returns through showShare, which stores it and opens the share dialog
 * only when the request asked for it. Close, a missing orderId and a failed load all leave through
 * redirectToGroupOrders, and onDestroy stops the countdown subscription.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ActivityStack;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view.OrderPayView;
import com.elrolor.cjp.purchases.findgood.adapter.GroupJoinMemberAvatarAdapter;
import com.elrolor.cjp.purchases.findgood.entity.OrderPayDetailBean;
import com.elrolor.cjp.purchases.findgood.presenter.OrderPayDetailPresenter;
import com.elrolor.cjp.purchases.findgood.view.widget.JoinStepView;
import com.elrolor.cjp.purchases.order.view.MineGroupOrderActivity;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_group_pay_detail)
public class GroupActivityPayDetailActivity extends YellowBaseActivity implements OrderPayView {

    @ViewInject(R.id.tv_close)
    private TextView closeView;
    @ViewInject(R.id.ll_share)
    private LinearLayout shareLayout;
    @ViewInject(R.id.iv_join_success_icon)
    private ImageView successIcon;
    @ViewInject(R.id.tv_success_content)
    private TextView successTitleView;
    @ViewInject(R.id.tv_success_content2)
    private TextView successContentView;
    @ViewInject(R.id.tv_share_tip)
    private TextView shareTipView;
    @ViewInject(R.id.recv_join_member_avatar)
    private RecyclerView avatarRecycler;

    @ViewInject(R.id.iv_goods_image)
    private ImageView goodsImageView;
    @ViewInject(R.id.tv_goods_name)
    private TextView goodsNameView;
    @ViewInject(R.id.tv_group_price)
    private TextView groupPriceView;
    @ViewInject(R.id.tv_group_member_size)
    private TextView memberSizeView;
    @ViewInject(R.id.tv_group_time)
    private TextView groupTimeView;
    @ViewInject(R.id.tv_join_time)
    private TextView joinTimeView;
    @ViewInject(R.id.tv_join_step)
    private JoinStepView joinStepView;
    @ViewInject(R.id.tv_leader)
    private TextView leaderView;
    @ViewInject(R.id.tv_other_activity)
    private TextView otherActivityView;
    @ViewInject(R.id.ll_root_view)
    private LinearLayout rootLayout;
    @ViewInject(R.id.ll_join_countdown)
    private LinearLayout countdownLayout;
    //倒计时显示控件
    @ViewInject(R.id.tv_left_day)
    private TextView dayView;
    @ViewInject(R.id.tv_left_hour)
    private TextView hourView;
    @ViewInject(R.id.tv_left_minute)
    private TextView minuteView;
    @ViewInject(R.id.tv_left_second)
    private TextView secondView;

    //订单id
    private long orderId;
    //剩余时间
    private int leftTime;
    //分享信息
    private ShareBean shareBean;
    //倒计时订阅
    Subscription countdownSubscription ;
    //presenter
    private OrderPayDetailPresenter payPresenter;
    private GroupJoinMemberAvatarAdapter avatarAdapter;
    /**
     * Taken from the first member in showOrderPayDetail, and it stays 0 while no member list has
     * arrived. It is reused when share is tapped before share info exists.
     */
    private long groupId;
    /**
     * Records which branch showOrderPayDetail took, and it is sent along with a share re-request.
     */
    private boolean groupFull;

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        //初始化拼团步骤显示
        joinStepView.setCurrentStep(2);

        // initData and the click handlers call this presenter, so initViews must run before them.
        payPresenter = new OrderPayDetailPresenter(this);

        avatarAdapter = new GroupJoinMemberAvatarAdapter(this);
        avatarRecycler.setAdapter(avatarAdapter);
        avatarRecycler.addItemDecoration(new SuperItemDecoration.Builder().spacing(16.0F).orientation(1).build());
        avatarRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void bindEvents() {
        otherActivityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //其他拼团活动
                Intent intent = new Intent(GroupActivityPayDetailActivity.this, GroupActivityActivity.class);
                startActivity(intent);
                // This screen closes after opening the activity list, so going back does not
                // return here.
                finish();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToGroupOrders();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                if (shareBean != null) {
                    ShareManager.showShareDialog(GroupActivityPayDetailActivity.this, shareBean, rootLayout);
                } else {
                    // Tapping share before the info has arrived requests it again with true, so
                    // showShare opens the dialog once it comes.
                    payPresenter.loadShareInfo(groupId, groupFull,true);
                }
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra leaves orderId at 0, and the check below treats 0 as no order, sending
        // the user to the group orders screen.
        if (getIntent() != null)
            orderId = getIntent().getLongExtra("orderId", 0);
        LogUtils.logDebug("PayDetailActivity", "initData orderId is :" + orderId);
        if (orderId != 0)
            payPresenter.loadOrderPayDetail(orderId);
        else {
            redirectToGroupOrders();
        }
    }

    @Override
    public void showOrderPayDetail(OrderPayDetailBean detail) {
        // A null detail only hides the leader row, and every other view is left untouched.
        if (detail == null) {
            leaderView.setVisibility(View.GONE);
        } else {
            //设置详情
            leftTime = detail.getLeft_time_();
            // leftTime is set before the branch, so the countdown started below begins from the
            // detail's remaining time.
            avatarAdapter.setCount(detail.getGroup_count_());
            // Example: 5 joined of a group of 5 (or more) shows the success layout without a
            // countdown. 3 of 5 shows the invite layout, tells the user 2 people are missing and
            // starts the countdown.
            if (detail.getCount_() >= detail.getGroup_count_()) {
                groupFull = true;
                successIcon.setVisibility(View.VISIBLE);
                countdownLayout.setVisibility(View.GONE);
                successTitleView.setText("恭喜你，拼团成功");
                shareTipView.setText("点击右上角把好活动分享给朋友/群");
                successContentView.setText("已通知店主尽快发货，请耐心等候！");

                //显示商品基本信息
                Glide.with(this).load(detail.getGoods_main_img_()).asBitmap().into(goodsImageView);
                goodsNameView.setText(detail.getGoods_name_());
                // The price is parsed with Double.valueOf and formatted by PriceUtils before the
                // prefix is added.
                groupPriceView.setText("拼团价 ￥" + PriceUtils.formatDecimal(Double.valueOf(detail.getGoods_price_())));
                memberSizeView.setText(detail.getGroup_count_() + "人团");
                joinTimeView.setText(detail.getInfo_start_time_());
                groupTimeView.setText(detail.getValidate_day_() + "天");
            } else {//未完成拼团
                groupFull = false;
                successIcon.setVisibility(View.GONE);
                countdownLayout.setVisibility(View.VISIBLE);
                successTitleView.setText("邀请好友参与拼团");
                shareTipView.setText("还差" + ((detail.getGroup_count_() - detail.getCount_()) < 0 ? 0 : (detail.getGroup_count_() - detail.getCount_())) + "人，点击右上角发送给朋友/群");
                successContentView.setText("倒计时结束前人数不满将拼团失败");

                //显示商品基本信息
                Glide.with(this).load(detail.getGoods_main_img_()).asBitmap().into(goodsImageView);
                goodsNameView.setText(detail.getGoods_name_());
                groupPriceView.setText("拼团价 ￥" + PriceUtils.formatDecimal(Double.valueOf(detail.getGoods_price_())));
                memberSizeView.setText(detail.getGroup_count_() + "人团");
                joinTimeView.setText(detail.getInfo_start_time_());
                groupTimeView.setText(detail.getValidate_day_() + "天");
                //开启倒计时
                startCountdown();
            }
            //设置成员列表显示
            if (detail.getInfoList() == null || detail.getInfoList().size() == 0) {
                leaderView.setVisibility(View.GONE);
            } else {
                leaderView.setVisibility(View.VISIBLE);
                // Reached only when at least one member exists. The group id comes from the first
                // entry and is kept for later share taps. The second argument passes whether the
                // group is full, and the final false means the dialog is not opened when the info
                // arrives.
                groupId = detail.getInfoList().get(0).getGroup_();
                if (detail.getCount_() < detail.getGroup_count_()) //组装分享
                    payPresenter.loadShareInfo(detail.getInfoList().get(0).getGroup_(), false,false);
                else
                    payPresenter.loadShareInfo(detail.getInfoList().get(0).getGroup_(), true, false);
            }
            // The member list is passed on even when it is null or empty, alongside the count set
            // above.
            avatarAdapter.setMembers(detail.getInfoList());
        }
    }

    @Override
    public void onPayDetailLoadFailed() {
        redirectToGroupOrders();
    }

    @Override
    public void showShare(boolean success, ShareBean shareBean, boolean directShowShare) {
        this.shareBean = shareBean;
        // Within this class, only the share button's re-request passes true. The automatic request
        // from showOrderPayDetail only stores the bean.
        if (directShowShare) {
            if (this.shareBean != null) {
                ShareManager.showShareDialog(GroupActivityPayDetailActivity.this, this.shareBean, rootLayout);
            } else {
                ToastUtil.show("获取分享信息失败，请稍后重试");
            }
        }
    }

    @Override
    public void finishThis() {
        finish();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void cjpError(int error) {

    }

    /**
     * Common exit for close, a failed detail load and a missing orderId. Any MineGroupOrderActivity held by
     * ActivityStack is finished first, then a new one is opened and this page closes.
     */
    private void redirectToGroupOrders() {
        ActivityStack.getInstance().finishActivity(MineGroupOrderActivity.class);
        Intent i = new Intent(this, MineGroupOrderActivity.class);
        startActivity(i);
        finish();
    }

    private void startCountdown() {
        // Emits immediately and then every 1000 ms on the io scheduler. Each tick decrements
        // leftTime before emitting it, so with leftTime 90 the first value shown is 89. Values are
        // delivered on the main thread, where the views are updated.
        countdownSubscription = Observable.interval(0l, 1000l, TimeUnit.MILLISECONDS, Schedulers.io())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        leftTime -- ;
                        return leftTime;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // At zero or below, the subscription ends itself and every field shows 00.
                        // A leftTime that starts at 0 ends on the first tick, with -1.
                        if (integer <= 0) {
                            if (countdownSubscription != null && !countdownSubscription.isUnsubscribed())
                                countdownSubscription.unsubscribe();
                            dayView.setText("剩余");
                            hourView.setText("00");
                            minuteView.setText("00");
                            secondView.setText("00");
                        } else {
                            // The split list is read as days, hours, minutes and seconds. A day
                            // part of "0" leaves the day label with only its prefix; otherwise the
                            // day count is appended.
                            List<String> splitSecond = TimeUtil.splitSeconds(integer);
                            if (splitSecond.get(0).equals("0")) {
                                dayView.setText("剩余");
                                hourView.setText(splitSecond.get(1));
                                minuteView.setText(splitSecond.get(2));
                                secondView.setText(splitSecond.get(3));
                            } else {
                                dayView.setText("剩余" + " "+ splitSecond.get(0) + " 天");
                                hourView.setText(splitSecond.get(1));
                                minuteView.setText(splitSecond.get(2));
                                secondView.setText(splitSecond.get(3));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second ticks so they do not keep updating views after the screen is
        // destroyed.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed())
            countdownSubscription.unsubscribe();
    }
}
