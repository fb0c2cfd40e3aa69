/*
 * Shows a sample's detail page: images, name, limited quantity, struck-through price, a shop card
 * with service badges, and a countdown to start or end. The host builds it with a
 * SampleInitListener, waits for onInited from init, then pushes data through bindDetail, which
 * stores the bean and calls updateCountdownState. One RxJava interval subscription, kept in
 * countdownSubscription, lowers the shared leftSeconds once a second on the main thread and asks
 * the listener to refresh when it reaches zero. The timer is stopped when the status leaves the
 * countdown states or the view is destroyed.
 */
package com.elrolor.cjp.purchases.sample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsDetailImageView;
import com.elrolor.cjp.purchases.findgood.view.widget.JoinStepView;
import com.elrolor.cjp.purchases.sample.bean.SampleDetailBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.CircleCropTransformation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_frgement_sample_detail)
@SuppressLint("ValidFragment")
public class SampleDetailFragment extends BaseFragment {

    /**
     * Callbacks to the host: onInited once init has run and the views are ready, and
     * shouldRefrshData when the countdown runs out.
     */
    public interface SampleInitListener {
        void onInited();

        void shouldRefrshData();
    }

    @ViewInject(R.id.gdiv)
    private GoodsDetailImageView goodsDetailImage;
    @ViewInject(R.id.tv_sample_name)
    private TextView sampleNameText;
    @ViewInject(R.id.tv_sample_no_start)
    private TextView noStartText;
    @ViewInject(R.id.ll_count_down)
    private LinearLayout countDownLayout;
    @ViewInject(R.id.tv_sample_price)
    private TextView priceText;
    @ViewInject(R.id.tv_countdown)
    private TextView countdownText;
    @ViewInject(R.id.jsv)
    private JoinStepView joinStepView;
    @ViewInject(R.id.tv_sample_number)
    private TextView numberText;
    @ViewInject(R.id.tv_sample_apply_number)
    private TextView applyNumberText;
    @ViewInject(R.id.ll_shop_area)
    private LinearLayout shopAreaLayout;
    @ViewInject(R.id.civ_head)
    private CircleImageView shopHeadImage;
    @ViewInject(R.id.tv_shop_name)
    private TextView shopNameText;
    @ViewInject(R.id.tv_shop_location)
    private TextView shopLocationText;
    @ViewInject(R.id.ll_change)
    private LinearLayout changeLayout;
    @ViewInject(R.id.ll_tui)
    private LinearLayout returnLayout;
    @ViewInject(R.id.ll_shi)
    private LinearLayout realLayout;
    @ViewInject(R.id.ll_factory)
    private LinearLayout factoryLayout;
    @ViewInject(R.id.ll_cheng)
    private LinearLayout honestLayout;
    /**
     * Null until the first countdown starts; isUnsubscribed is checked before creating another, so
     * one bound fragment runs at most one timer at a time.
     */
    Subscription countdownSubscription;
    private SampleDetailBean sampleDetail;
    /**
     * Remaining seconds, shared between bindDetail, which resets it from the bean on every bind,
     * and the timer, which lowers it; the timer never takes it below zero.
     */
    private int leftSeconds;
    private int maxStep = 7;
    /**
     * Gate for bindDetail, so the injected views are not touched before init has run.
     */
    private boolean initialized = false;

    private SampleInitListener listener;

    public SampleDetailFragment() {

    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, which leaves
     * listener null, so every use of listener is null-checked.
     */
    public SampleDetailFragment(SampleInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void init() {
        // onInited runs before initialized is set, so a bindDetail called synchronously from
        // inside onInited returns false.
        if (listener != null) listener.onInited();
        initialized = true;
        joinStepView.setActionType(1);
    }

    /**
     * Returns false while the views are not ready, so the caller can retry later. A null detail
     * shows a failure toast, finishes the host activity and also returns false. Otherwise it fills
     * every view, starts or stops the countdown and returns true.
     */
    public boolean bindDetail(final SampleDetailBean detail) {
        if (!initialized) {
            return false;
        }
        if (detail == null) {
            ToastUtil.show("获取挂样详情失败");
            getActivity().finish();
            return false;
        }
        sampleDetail = detail;
        goodsDetailImage.setImages(detail.getMain_img_(), detail.getImgList());

        if (StringUtils.isNotEmpty(detail.getGoods_name_())) {
            sampleNameText.setText(detail.getGoods_name_());
        } else {
            sampleNameText.setText("该店铺老板太忙了，没有给商品取名字");
        }
        // Both spans run from index 2 to length minus 2, covering the space and the number but not
        // the trailing space and unit: with num 50 the text has length 7, so indices 2 to 5 ("
        // 50") are drawn bold at 23dp.
        SpannableString ss = new SpannableString("限量 " + detail.getNum_() + " 份");
        ss.setSpan(new AbsoluteSizeSpan(23, true), 2, ss.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 2, ss.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        numberText.setText(ss);
        SpannableString priceSpannableString = new SpannableString("￥" + PriceUtils.formatPrice(detail.getPrice_()));
        priceSpannableString.setSpan(new StrikethroughSpan(), 0, priceSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(priceSpannableString);
        leftSeconds = detail.getLeft_time_();
        updateCountdownState();
        if (detail.getSelectShop() != null) {
            Glide.with(getActivity()).load(ImageUrlUtils.getImageUrl(detail.getSelectShop().header_img_)).placeholder(R.drawable.common_icon_head_default)
                    .transform(new CircleCropTransformation(getActivity())).into(shopHeadImage);
            if (StringUtils.isNotEmpty(detail.getSelectShop().name_)) {
                shopNameText.setText(detail.getSelectShop().name_);
            } else {
                shopNameText.setText("店铺主人未填写名字");
            }
            // Shown when at least one of address or detail is non-empty; the two are joined with a
            // single space.
            if (StringUtils.isNotEmpty(detail.getSelectShop().adress_) || StringUtils.isNotEmpty(detail.getSelectShop().detail_)) {
                shopLocationText.setText(detail.getSelectShop().adress_ + " " + detail.getSelectShop().detail_);
            } else {
                shopLocationText.setText("店铺主人未填写地址");
            }
            if (detail.getSelectShop().replace_) {
                changeLayout.setVisibility(View.VISIBLE);
            } else {
                changeLayout.setVisibility(View.GONE);
            }
            if (detail.getSelectShop().returns_) {
                returnLayout.setVisibility(View.VISIBLE);
            } else {
                returnLayout.setVisibility(View.GONE);
            }
            if (detail.getSelectShop().real_) {
                realLayout.setVisibility(View.VISIBLE);
            } else {
                realLayout.setVisibility(View.GONE);
            }
            if (detail.getSelectShop().factory_) {
                factoryLayout.setVisibility(View.VISIBLE);
            } else {
                factoryLayout.setVisibility(View.GONE);
            }
            if (detail.getSelectShop().honest_) {
                honestLayout.setVisibility(View.VISIBLE);
            } else {
                honestLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a shop object, fallback texts are shown and all five badge rows are hidden.
            shopNameText.setText("店铺主人未填写名字");
            shopLocationText.setText("店铺主人未填写地址");
            changeLayout.setVisibility(View.GONE);
            returnLayout.setVisibility(View.GONE);
            realLayout.setVisibility(View.GONE);
            factoryLayout.setVisibility(View.GONE);
            honestLayout.setVisibility(View.GONE);
        }
        // The click opens ShopActivity from the application's current activity rather than
        // getActivity(). It passes the shop id and, when present, the shop object. detail is the
        // final parameter captured here, so each bind replaces the listener with one holding its
        // own bean.
        shopAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ElroLorApplication.getInstance().getCurrentActivity();
                Intent shopIntent = new Intent(activity, ShopActivity.class);
                shopIntent.putExtra("shopId", detail.getShop_());
                if (detail.getSelectShop() != null) {
                    shopIntent.putExtra("shop", detail.getSelectShop());
                }
                activity.startActivity(shopIntent);
            }
        });
        return true;
    }

    /**
     * There are three states. Not started shows the "not started" label and a countdown to the
     * start. Status 4 shows a countdown to the end plus the applicant count. Any other status
     * hides the countdown, shows the total participant count and stops a running timer.
     */
    private void updateCountdownState() {
        if (sampleDetail.isNotStart()) {
            noStartText.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.VISIBLE);
            applyNumberText.setVisibility(View.GONE);
            startCountdown();
        } else if (sampleDetail.getStatus_() == 4) {
            noStartText.setVisibility(View.GONE);
            countDownLayout.setVisibility(View.VISIBLE);
            applyNumberText.setVisibility(View.VISIBLE);
            applyNumberText.setText(sampleDetail.getApply_num_() + "人申请");
            startCountdown();
        } else {
            countDownLayout.setVisibility(View.GONE);
            noStartText.setVisibility(View.GONE);
            applyNumberText.setVisibility(View.VISIBLE);
            applyNumberText.setText("共" + sampleDetail.getApply_num_() + "人参加");
            if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
                countdownSubscription.unsubscribe();
            }
        }
    }

    /**
     * interval with an initial delay of 0 ticks at once, and the first tick already decrements, so
     * a left_time_ of 10 displays 9 immediately. Ticks are produced on the io scheduler and
     * delivered on the main thread so they can update views.
     */
    private void startCountdown() {
        if (countdownSubscription == null || countdownSubscription.isUnsubscribed()) {
            countdownSubscription = Observable.interval(0, 1000, TimeUnit.MILLISECONDS, Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (leftSeconds > 0) leftSeconds--;
                    // Once leftSeconds reaches 0 it stays there, so this fires again on every
                    // following tick until the timer is stopped or a new bind changes the state.
                    if (leftSeconds == 0 && listener != null) {
                        listener.shouldRefrshData();
                    }
                    showCountdown(leftSeconds, countdownText);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable tick) {
                    // timer errors are ignored
                }
            });
        }
    }

    /**
     * Re-checks the state on each tick. Indices 0 to 3 of splitSeconds are used as days, hours,
     * minutes and seconds. Indices 1 to 3 go through Integer.parseInt, so they must be numeric
     * strings. In any state other than not-started or status 4, the countdown is hidden and the
     * timer stops itself from inside its own tick.
     */
    private void showCountdown(int second, TextView textView) {
        List<String> ss = TimeUtil.splitSeconds(second);
        if (sampleDetail.isNotStart()) {
            textView.setText(ss.get(0) + " 天 " + Integer.parseInt(ss.get(1)) + " 小时 " + Integer.parseInt(ss.get(2)) + " 分钟 " + Integer.parseInt(ss.get(3)) + " 秒后开始");
        } else if (sampleDetail.getStatus_() == 4) {
            textView.setText(ss.get(0) + " 天 " + Integer.parseInt(ss.get(1)) + " 小时 " + Integer.parseInt(ss.get(2)) + " 分钟 " + Integer.parseInt(ss.get(3)) + " 秒后结束");
        } else {
            countDownLayout.setVisibility(View.GONE);
            if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
                countdownSubscription.unsubscribe();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping here keeps later ticks from writing to the views of a destroyed view hierarchy.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }

}
