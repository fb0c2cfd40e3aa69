/*
 * Fills the top half of a group-buy goods page: product images and name, shop card and badges,
 * prices, and group-join information. A host builds the fragment with an OnInitedListener, and
 * init() marks it ready and calls back, after which the host may call bindGoodsDetail. Depending
 * on displayMode, binding fills either the list of up to two open groups (mode 0) or the progress
 * of one joined group (mode 1). A one-second Rx ticker decrements the countdown fields that
 * binding seeds and rewrites the countdown texts on the main thread until onDestroyView
 * unsubscribes it. bindShareButton wires a lazily built share dialog whose actions read the stored
 * share bean and the last bound goods detail.
 */
package com.elrolor.cjp.purchases.findgood.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.view.BaseFragment;
import com.elrolor.cjp.purchases.findgood.entity.GroupGoodsDetailBean;
import com.elrolor.cjp.purchases.findgood.entity.GroupInfo;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailJoinActivity;
import com.elrolor.cjp.purchases.findgood.view2.ShopActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.GoodsDetailImageView;
import com.elrolor.cjp.purchases.findgood.view.widget.JoinStepView;
import com.elrolor.cjp.purchases.homepage.view.GoodsImageShareActivity;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CircleImageView;
import com.elrolor.cjp.widget.CircleCropTransformation;
import com.elrolor.cjp.widget.ShareDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The lint suppression is needed because of the constructor that takes a listener; an instance the
 * system rebuilds through the empty constructor has initListener null, so onInited is never called
 * for it.
 */
@SuppressLint("ValidFragment")
@ContentView(R.layout.frgement_group_goods_detail_start)
public class GroupGoodsDetailStartFragment extends BaseFragment {

	/**
	 * Called from init() once dataReady is set, which is the earliest point at which
	 * bindGoodsDetail accepts data.
	 */
	public interface OnInitedListener {
		void onInited();
	}

	public GroupGoodsDetailStartFragment(){}

	/**
	 * The listener is kept only in a field, so it survives just as long as this instance does.
	 */
	public GroupGoodsDetailStartFragment(OnInitedListener listener){
		this.initListener = listener;
	}

	private OnInitedListener initListener;

	// 商品图片
	@ViewInject(R.id.gdiv)
	private GoodsDetailImageView goodsImageView;
	// 商品名
	@ViewInject(R.id.tv_goods_name)
	private TextView goodsNameView;
	// 店铺区域
	@ViewInject(R.id.ll_shop_area)
	private LinearLayout shopArea;
	// 店铺头像
	@ViewInject(R.id.civ_head)
	private CircleImageView shopAvatarView;
	// 店铺名称
	@ViewInject(R.id.tv_shop_name)
	private TextView shopNameView;
	// 店铺位置
	@ViewInject(R.id.tv_shop_location)
	private TextView shopLocationView;
	// 放心换
	@ViewInject(R.id.ll_change)
	private LinearLayout changeArea;
	// 无忧退
	@ViewInject(R.id.ll_tui)
	private LinearLayout returnArea;
	// 真实货源
	@ViewInject(R.id.ll_shi)
	private LinearLayout realArea;
	// 厂家直接
	@ViewInject(R.id.ll_factory)
	private LinearLayout factoryArea;
	// 诚信认证
	@ViewInject(R.id.ll_cheng)
	private LinearLayout honestArea;
	// 拼团价
	@ViewInject(R.id.tv_group_price)
	private TextView groupPriceView;
	// 人团
	@ViewInject(R.id.tv_group_member_size)
	private TextView groupMemberSizeView;
	// 天
	@ViewInject(R.id.tv_time)
	private TextView timeView;
	// 单买价
	@ViewInject(R.id.tv_normal_price)
	private TextView normalPriceView;
	// 几人已关注
	@ViewInject(R.id.tv_follow_count)
	private TextView followCountView;
	// 参团进度
	@ViewInject(R.id.tv_join_step)
	private JoinStepView joinStepView;
	// 他们在拼
	@ViewInject(R.id.ll_other_group)
	private LinearLayout otherGroupArea;
	// 第一名
	@ViewInject(R.id.tv_group_first_user)
	private TextView firstUserView;
	// 第一个城市
	@ViewInject(R.id.tv_group_first_city)
	private TextView firstCityView;
	// 第一个信息
	@ViewInject(R.id.tv_group_first_short)
	private TextView firstShortView;
	// 第一个时间
	@ViewInject(R.id.tv_group_first_countdown)
	private TextView firstCountdownView;
	// 1参团
	@ViewInject(R.id.tv_group_first_join)
	private TextView firstJoinView;
	// 第二名
	@ViewInject(R.id.tv_group_second_user)
	private TextView secondUserView;
	// 2的城市
	@ViewInject(R.id.tv_group_second_city)
	private TextView secondCityView;
	// 2的剩余人数信息
	@ViewInject(R.id.tv_group_second_short)
	private TextView secondShortView;
	// 2的时间
	@ViewInject(R.id.tv_group_second_countdown)
	private TextView secondCountdownView;
	// 2的参团
	@ViewInject(R.id.tv_group_second_join)
	private TextView secondJoinView;
	// 单买价区域
	@ViewInject(R.id.view_group_goods_price)
	private View goodsPriceView;
	// 团长区域
	@ViewInject(R.id.ll_group_open_area)
	private LinearLayout openArea;
	// 参团区域
	@ViewInject(R.id.ll_group_join_area)
	private LinearLayout joinArea;
	// 团长
	@ViewInject(R.id.tv_group_leader)
	private TextView leaderView;
	// 第二名区域
	@ViewInject(R.id.fl_group_second)
	private FrameLayout secondAreaFrame;
	// 团长头像
	@ViewInject(R.id.iv_group_first_avatar)
	private CircleImageView firstAvatarView;
	// 参团第二名头像
	@ViewInject(R.id.iv_group_second_avatar)
	private CircleImageView secondAvatarView;
	// 参团人数信息
	@ViewInject(R.id.tv_join_group_member)
	private TextView joinMemberView;
	// 参团剩余时间
	@ViewInject(R.id.tv_join_group_endtime)
	private TextView joinEndtimeView;
	// 参团价
	@ViewInject(R.id.tv_group_price_join)
	private TextView joinPriceView;
	// 参团进度
	@ViewInject(R.id.pb_group_process)
	private ProgressBar processBar;

	private GroupGoodsDetailBean goodsDetail;
	private ShareBean shareBean;
	private int displayMode; // 0拼团首页  1参团
	/**
	 * Seconds left for the first and second listed groups, seeded by bindGoodsDetail and
	 * decremented by the ticker; while one is zero the ticker stops rewriting that group's
	 * countdown text.
	 */
	private int firstLeftSeconds;
	private int secondLeftSeconds;
	private ShareDialog shareDialog;

	/**
	 * Safe to call before the views are injected: updateModeViews then does nothing, and init()
	 * applies the stored mode once the views exist.
	 */
	public void setDisplayMode(int displayMode){
		this.displayMode = displayMode;
		updateModeViews();
	}

	/**
	 * Mode 0 shows the leader area and the single-price view and hides the join area; every other
	 * value shows only the join area. Only openArea is null-checked, on the basis that all three
	 * views are injected together.
	 */
	private void updateModeViews(){
		if(displayMode == 0) {
			if (openArea != null) {
				openArea.setVisibility(View.VISIBLE);
				goodsPriceView.setVisibility(View.VISIBLE);
				joinArea.setVisibility(View.GONE);
			}
		} else {
			if (openArea != null) {
				openArea.setVisibility(View.GONE);
				goodsPriceView.setVisibility(View.GONE);
				joinArea.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void init() {
		// The listener runs after dataReady is set, so a bindGoodsDetail call made from inside
		// onInited can proceed.
		// This flag is set only here and is what lets bindGoodsDetail proceed.
		dataReady = true;
		if (initListener != null){
			initListener.onInited();
		}
		updateModeViews();
	}

	/**
	 * Single ticker shared by every bind; startCountdown reuses it while it is still subscribed.
	 */
	Subscription countdownSubscription;
	public boolean bindGoodsDetail(final GroupGoodsDetailBean goodsDetail) {
		// This returns false until init() has run, so the caller should bind from onInited or later. A
		// null detail finishes the host activity.
		if(!dataReady){
			return false;
		}
		if(goodsDetail == null){
			ToastUtil.show("获取商品详情失败");
			getActivity().finish();
			return false;
		}
		// Stored so the share dialog's modify-price action reads the latest bound goods.
		GroupGoodsDetailStartFragment.this.goodsDetail = goodsDetail;
		// With no goods object, every product and shop view keeps whatever it showed before, and
		// the shop click listener is not replaced.
		if(goodsDetail.getGoods() != null) {
			goodsImageView.setImages(goodsDetail.getGoods().main_img_, goodsDetail.getGoods().goodsImgList);
			if(StringUtils.isNotEmpty(goodsDetail.getGoods().name_)){
				goodsNameView.setText(goodsDetail.getGoods().name_);
			} else {
				goodsNameView.setText("该店铺老板太忙了，没有给商品取名字");
			}
			String singlePriceText = String.format("%.2f", Double.valueOf(goodsDetail.getGoods().single_price_));
			singlePriceText.substring(0, singlePriceText.length() - 3);
			if(goodsDetail.getGoods().selectShop != null) {
				Glide.with(getActivity())
						.load(ImageUrlUtils.getImageUrl(goodsDetail.getGoods().selectShop.header_img_))
						.placeholder(R.drawable.common_icon_head_default)
						.transform(new BitmapTransformation[]{new CircleCropTransformation(getActivity())})
						.into(shopAvatarView);
				if(StringUtils.isNotEmpty(goodsDetail.getGoods().selectShop.name_)) {
					shopNameView.setText(goodsDetail.getGoods().selectShop.name_);
				} else {
					shopNameView.setText("店铺主人未填写名字");
				}
				// The placeholder is used only when both address and detail fail
				// StringUtils.isNotEmpty; otherwise both are joined with a space, even if one of
				// them is blank.
				if(!StringUtils.isNotEmpty(goodsDetail.getGoods().selectShop.adress_) && !StringUtils.isNotEmpty(goodsDetail.getGoods().selectShop.detail_)){
					shopLocationView.setText("店铺主人未填写地址");
				} else {
					shopLocationView.setText(goodsDetail.getGoods().selectShop.adress_ + " " + goodsDetail.getGoods().selectShop.detail_);
				}
				// Each of the five shop flags toggles its own badge area, so a rebind with
				// different flags fully resets the badges.
				if(goodsDetail.getGoods().selectShop.replace_) {
					changeArea.setVisibility(View.VISIBLE);
				} else {
					changeArea.setVisibility(View.GONE);
				}
				if(goodsDetail.getGoods().selectShop.returns_) {
					returnArea.setVisibility(View.VISIBLE);
				} else {
					returnArea.setVisibility(View.GONE);
				}
				if(goodsDetail.getGoods().selectShop.real_) {
					realArea.setVisibility(View.VISIBLE);
				} else {
					realArea.setVisibility(View.GONE);
				}
				if(goodsDetail.getGoods().selectShop.factory_) {
					factoryArea.setVisibility(View.VISIBLE);
				} else {
					factoryArea.setVisibility(View.GONE);
				}
				if(goodsDetail.getGoods().selectShop.honest_) {
					honestArea.setVisibility(View.VISIBLE);
				} else {
					honestArea.setVisibility(View.GONE);
				}
			} else {
				shopNameView.setText("店铺主人未填写名字");
				shopLocationView.setText("店铺主人未填写地址");
				changeArea.setVisibility(View.GONE);
				returnArea.setVisibility(View.GONE);
				realArea.setVisibility(View.GONE);
				factoryArea.setVisibility(View.GONE);
				honestArea.setVisibility(View.GONE);
			}
			shopArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the shop page from the application's current activity rather than
					// this fragment's host, passing shop_ as the id and the shop object only when
					// it is present.
					Activity ac = ElroLorApplication.getInstance().getCurrentActivity();
					Intent intent = new Intent(ac, ShopActivity.class);
					intent.putExtra("shopId",  goodsDetail.getGoods().shop_);
					if(goodsDetail.getGoods().selectShop != null) {
						intent.putExtra("shop", goodsDetail.getGoods().selectShop);
					}
					ac.startActivity(intent);
				}
			});
		}
		if(displayMode == 0) {

			// 他们在拼的团
			if (goodsDetail.getGroupList() != null && goodsDetail.getGroupList().size() > 0) {
				otherGroupArea.setVisibility(View.VISIBLE);

				// Only the first two entries of the group list are shown; any further entries are
				// ignored.
				final GroupInfo info1 = goodsDetail.getGroupList().get(0);
				// 第1名
				firstUserView.setText(info1.getUser_nickname_());
				// Shows the second token of the city, split on "-" if present, else on a space:
				// "Zhejiang Hangzhou" gives "Hangzhou". "Beijing" has one token, so s[1] throws
				// and the catch shows the raw value; a null city also ends in the catch.
				try {
					if (info1.getUser_city_().contains("-")) {
						String[] s = info1.getUser_city_().split("-");
						firstCityView.setText(s[1]);
					} else {
						String[] s = info1.getUser_city_().split(" ");
						firstCityView.setText(s[1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
					firstCityView.setText(info1.getUser_city_());
				}
				String joinStr1;
				// With group_count_ 5 and count_ 3 the text says 2 more people are needed; at
				// count_ 5 or above it shows the count out of the group size instead.
				if ((info1.getGroup_count_()) - (info1.getCount_()) <= 0) {
					joinStr1 = info1.getCount_() + "人参团/" + info1.getGroup_count_() + "人团";
				} else {
					joinStr1 = "还差" + ((info1.getGroup_count_()) - (info1.getCount_())) + "人成团";
				}
				firstShortView.setText(joinStr1);

				firstJoinView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						GroupGoodsDetailJoinActivity.start(getContext(), info1.getId_(), 1);
					}
				});

				// Seeds the ticker and formats the time at once so the text is correct before the
				// first tick.
				firstLeftSeconds = info1.getLeft_time_();
				formatCountdown(info1.getLeft_time_(), firstCountdownView);
				// 头像
				Glide.with(getContext()).load(info1.getUser_header_img_())
						.asBitmap().error(R.drawable.common_icon_head_default).into(firstAvatarView);
				//第二名
				if (goodsDetail.getGroupList().size() == 1) {
					secondAreaFrame.setVisibility(View.GONE);
				} else {
					secondAreaFrame.setVisibility(View.VISIBLE);
					final GroupInfo info2 = goodsDetail.getGroupList().get(1);
					// 第2名
					secondUserView.setText(info2.getUser_nickname_());
					try {
						if (info2.getUser_city_().contains("-")) {
							String[] s = info2.getUser_city_().split("-");
							secondCityView.setText(s[1]);
						} else {
							String[] s = info2.getUser_city_().split(" ");
							secondCityView.setText(s[1]);
						}
					} catch (Exception e) {
						e.printStackTrace();
						secondCityView.setText(info2.getUser_city_());
					}
					String joinStr;
					if ((info2.getGroup_count_()) - (info2.getCount_()) <= 0) {
						joinStr = info2.getCount_() + "人参团/" + info2.getGroup_count_() + "人团";
					} else {
						joinStr = "还差" + ((info2.getGroup_count_()) - (info2.getCount_())) + "人成团";
					}
					secondShortView.setText(joinStr);

					secondJoinView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							GroupGoodsDetailJoinActivity.start(getContext(), info2.getId_(), 1);
						}
					});

					// 头像
					Glide.with(getContext()).load(info2.getUser_header_img_())
							.asBitmap().error(R.drawable.common_icon_head_default).into(secondAvatarView);

					secondLeftSeconds = info2.getLeft_time_();
					formatCountdown(info2.getLeft_time_(), secondCountdownView);
				}
			} else {
				// Zeroing both counters keeps the ticker from rewriting the hidden countdown texts
				// left over from an earlier bind.
				firstLeftSeconds = 0;
				secondLeftSeconds = 0;
				otherGroupArea.setVisibility(View.GONE);
			}
			// The real group price appears only when buyer_quality_ is 1; any other value masks it
			// with question marks.
			if (goodsDetail.getGoods() != null && goodsDetail.getGoods().buyer_quality_ == 1) {
				groupPriceView.setText("拼团价 ￥" + PriceUtils.formatPrice(Double.valueOf(goodsDetail.getGoods().price_)));
			} else {
				groupPriceView.setText("拼团价 ￥???");
			}
			groupMemberSizeView.setText(goodsDetail.getGroup_num_() + "人团");
			timeView.setText(goodsDetail.getGroup_day_() + "天");

			followCountView.setText(goodsDetail.getGoods_focus_count_() + "人关注");

			// 单买价加删除线
			if (goodsDetail.getGoods() != null) {
				// The strikethrough spans the whole string, from index 0 to its length, so the
				// currency sign is crossed out too.
				SpannableString spannableString = new SpannableString("￥" + PriceUtils.formatPrice(Double.valueOf(goodsDetail.getGoods().single_price_)));
				StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
				spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				normalPriceView.setText(spannableString);
			}

			joinStepView.setCurrentStep(1);
		} else if(displayMode == 1){

			// defaultTotal drives the joined group's end-time text on each tick; without a group
			// it keeps its previous value.
			if(goodsDetail.getGroup() != null){
				defaultTotal = goodsDetail.getGroup().getLeft_time_();
			}
			if(goodsDetail.getGroup() != null){
				leaderView.setText("团长 " + goodsDetail.getGroup().getUser_nickname_());
				if (goodsDetail.getGoods() != null && goodsDetail.getGoods().buyer_quality_ == 1) {
					joinPriceView.setText("拼团价 ￥" + PriceUtils.formatPrice(Double.valueOf(goodsDetail.getGoods().price_)));
				} else {
					joinPriceView.setText("拼团价 ￥???");
				}
				// Progress is count_ / group_count_ in float, times 100, truncated: 2 of 3 gives
				// 66. A group_count_ of zero gives Infinity, which casts to Integer.MAX_VALUE and
				// is capped to 100, or NaN when count_ is also zero, which casts to 0.
				int progress = (int)(((float)goodsDetail.getGroup().getCount_() / goodsDetail.getGroup().getGroup_count_()) * 100);
				if(progress >= 100) {
					progress = 100;
					joinMemberView.setText(goodsDetail.getGroup().getCount_() + "人参团/" + goodsDetail.getGroup().getGroup_count_() + "人团");
				} else {
					joinMemberView.setText("还差" + (goodsDetail.getGroup().getGroup_count_() - goodsDetail.getGroup().getCount_()) + "人成团/" + goodsDetail.getGroup().getGroup_count_() + "人团");
				}
				processBar.setProgress(progress);
			}
		}

		// 启动倒计时
		startCountdown();
		return true;
	}

	/**
	 * Seconds left for the joined group in mode 1; the ticker posts a refresh event when it
	 * reaches zero.
	 */
	private int defaultTotal;
	/**
	 * A repeated bind does not start a second ticker; it only reseeds the counters the running one
	 * reads. interval emits its first tick at once and then every second on the io scheduler, and
	 * observeOn moves each tick to the main thread before any view is touched.
	 */
	private void startCountdown(){
		if(countdownSubscription != null && !countdownSubscription.isUnsubscribed()){
			return;
		}
		countdownSubscription = Observable
				.interval(0L, 1000L, TimeUnit.MILLISECONDS, Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object tick) {
						if(defaultTotal > 0){
							defaultTotal --;
							// The refresh event is posted only on the tick that takes defaultTotal
							// from 1 to 0; later ticks see zero and skip the decrement, so it is
							// posted once per seeding.
							if(defaultTotal == 0){
								RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_GROUP_GOODS, null));
							}
						}
						// Rewritten on every tick, even at zero, so the end-time text settles at
						// 00:00:00 in either mode.
						formatCountdown(defaultTotal, joinEndtimeView);
						// The decrement comes before formatting, so a counter at 1 shows 00:00:00
						// on the next tick and is then left alone.
						if(firstLeftSeconds > 0){
							firstLeftSeconds --;
							formatCountdown(firstLeftSeconds, firstCountdownView);
						}
						if(secondLeftSeconds > 0){
							secondLeftSeconds --;
							formatCountdown(secondLeftSeconds, secondCountdownView);
						}
					}
				}, new Action1() {
					@Override
					public void call(Object throwable) {

					}
				});
	}

	/**
	 * Expects TimeUtil.splitSeconds to return at least four strings in the order days, hours,
	 * minutes, seconds. When the day element is "0" only the time part is shown; any value of zero
	 * or below shows all zeros without calling splitSeconds.
	 */
	private static void formatCountdown(int seconds, TextView textView){
		if(seconds <= 0){
			textView.setText("剩余00:00:00结束");
		} else {
			List<String> countdownStrs = TimeUtil.splitSeconds(seconds);
			if(countdownStrs.get(0).equals("0")){
				textView.setText("剩余" + countdownStrs.get(1) + ":" + countdownStrs.get(2) + ":" + countdownStrs.get(3) + "结束");
			} else {
				textView.setText("剩余" +countdownStrs.get(0) + "天 " + countdownStrs.get(1) + ":" + countdownStrs.get(2) + ":" + countdownStrs.get(3) + "结束");
			}
		}
	}

	/**
	 * Starts false, so bindGoodsDetail rejects data that arrives before view injection.
	 */
	private boolean dataReady = false;

	/**
	 * The dialog is built on the first click and reused afterwards. Its actions read the shareBean
	 * field when tapped, so a later call to this method changes what an existing dialog shares.
	 */
	public void bindShareButton(ShareBean shareBean, final LinearLayout shareView){
		this.shareBean = shareBean;
		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shareDialog == null) {
					shareDialog = new ShareDialog(getActivity(), "分享", 2, new ShareDialog.ShareListener() {
						@Override
						public void shareWeChat() {
							// The boolean passed to shareWeChat is the only difference between
							// this action and shareWeChatCycle.
							ShareManager.getInstance().shareWeChat(GroupGoodsDetailStartFragment.this.shareBean, true);
						}

						@Override
						public void shareWeChatCycle() {
							ShareManager.getInstance().shareWeChat(GroupGoodsDetailStartFragment.this.shareBean, false);
						}

						@Override
						public void shareQq() {
							ShareManager.getInstance().shareToQq(GroupGoodsDetailStartFragment.this.shareBean);
						}

						@Override
						public void shareSms() {
							// The SMS body is the share title and link joined by a space.
							ShareManager.getInstance().sendSms(GroupGoodsDetailStartFragment.this.shareBean.title_ + " " + GroupGoodsDetailStartFragment.this.shareBean.url_, "");
						}

						@Override
						public void shareModifyPrice() {
							// Builds the image-share page from the goods stored by the last
							// successful bindGoodsDetail, not from the share bean.
							Intent intent = new Intent(getActivity(), GoodsImageShareActivity.class);
							intent.putExtra("price", goodsDetail.getGoods().price_);
							intent.putExtra("imgsJson", goodsDetail.getGoods().goodsImgListJson);
							intent.putExtra("mainUrl", goodsDetail.getGoods().main_img_);
							intent.putExtra("goodsName", goodsDetail.getGoods().name_);
							startActivity(intent);
						}

						@Override
						public void shareCopyLink() {
							ShareManager.getInstance().copyToClipboard(GroupGoodsDetailStartFragment.this.shareBean.url_);
						}
					});
				}
				shareDialog.show(shareView);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(countdownSubscription != null && !countdownSubscription.isUnsubscribed()){
			countdownSubscription.unsubscribe();
		}
	}
}
