/*
 * Screen for applying for a sample. After a successful application, it shows the sample's details
 * and a two-column grid of goods from the same shop. start() stores its Intent in a static field,
 * and initData, onClick and the result callbacks read the shop and sample ids from it. Tapping
 * submit calls ShopPresenter.submitSampleRequest. onSampleRequestResult then swaps the submit
 * layout for the success layout, fills it, and asks GoodsPresenter for the shop's goods, which
 * arrive in showHotGoods. The collect button asks to favourite the shop while it is not yet
 * favourited, and onShopFavoriteResult updates the button.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.view.HotGoodsView;
import com.elrolor.cjp.purchases.findgood.adapter.GoodsAdapter;
import com.elrolor.cjp.purchases.findgood.presenter.GoodsPresenter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSearchParam;
import com.elrolor.cjp.purchases.findgood.entity.HotGoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.homepage.entity.SampleRequestBean;
import com.elrolor.cjp.purchases.homepage.interfaces.SampleRequestView;
import com.elrolor.cjp.purchases.homepage.presenter2.ShopPresenter;
import com.elrolor.cjp.purchases.mine.view.DeliveryAddressActivity;
import com.elrolor.cjp.purchases.sample.SampleDetailActivity;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import android.util.Log;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sample_request)
public class SampleRequestActivity extends YellowBaseActivity implements HotGoodsView, SampleRequestView {

    @ViewInject(R.id.bt_collect_shops)
    private Button collectButton;

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @ViewInject(R.id.ll_request_success)
    private LinearLayout successLayout;

    @ViewInject(R.id.ll_submit_request)
    private LinearLayout submitLayout;

    @ViewInject(R.id.tv_yangping_name)
    private TextView goodsNameView;

    @ViewInject(R.id.tv_shuliang)
    private TextView quantityView;

    @ViewInject(R.id.tv_old_price)
    private TextView oldPriceView;

    @ViewInject(R.id.tv_man_renshu)
    private TextView peopleCountView;

    @ViewInject(R.id.tv_shopname)
    private TextView shopNameView;

    @ViewInject(R.id.tv_end_time)
    private TextView endTimeView;

    @ViewInject(R.id.iv_shopLogo)
    private ImageView shopLogoView;

    @ViewInject(R.id.iv_yangping)
    private ImageView goodsImageView;

    /**
     * Static. start() writes it, and initData, onClick and onSampleRequestResult read shop and
     * sample extras from it rather than from getIntent(). It holds the Intent from the latest
     * start() call, or this activity's own Intent when none was set.
     */
    private static Intent intent;

    /**
     * Set only by a successful onSampleRequestResult; null before that.
     */
    private SampleRequestBean sampleBean;

    private ShopPresenter presenter;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    private GoodsAdapter goodsAdapter;
    private GoodsPresenter goodsPresenter;
    private GoodsSearchParam searchParam;
    private WrapHeightGridLayoutManager layoutManager;

    /**
     * Read from the launch extra in initData and flipped by a successful favourite reply.
     */
    private boolean isSubscribed;

    @Override
    public String getName() {
        return SampleRequestActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @Override
    public void initViews() {
        // GoodsPresenter receives the 3 exactly as written. searchParam keeps its defaults and is
        // reused for the shop-goods query.
        goodsPresenter = new GoodsPresenter(this, 3);
        searchParam = new GoodsSearchParam();
        titleBar.setStatusVisible(false);
    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Two-column grid for the shop goods shown after a successful request.
        layoutManager = new WrapHeightGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        goodsAdapter = new GoodsAdapter(this, new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void goGoodsDetail(GoodsBean bean) {

                // Group goods open through GroupGoodsDetailStartActivity; other goods open
                // GoodsDetailActivity with the id under "goodsId".
                if (bean.isGroupGoods()) {
                    GroupGoodsDetailStartActivity.start(SampleRequestActivity.this, bean.id_, 0, false);
                } else {
                    Intent intent = new Intent(SampleRequestActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", bean.id_);
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(goodsAdapter);
    }

    /**
     * Replaces the static intent with one carrying the sample id, the favourite flag, the shop id,
     * the shop name and the logo, then starts the screen with it. These extra keys must match the
     * reads in initData, onClick and onSampleRequestResult.
     */
    public static void start(Context context, long sampleId, Boolean isSubscribed, long shopId, String shopName, String shopLogo) {
        intent = new Intent(context, SampleRequestActivity.class);
        intent.putExtra("sample_", sampleId);
        intent.putExtra("isIs_subscribe_", isSubscribed);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtra("shopLogo", shopLogo);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        presenter = new ShopPresenter(this);
        // Falls back to this activity's own Intent when start() has not set the static field.
        if (intent == null) {
            intent = getIntent();
        }
        // A missing extra counts as already favourited. The button then shows the favourited
        // state, and tapping it sends nothing.
        isSubscribed = getIntent().getBooleanExtra("isIs_subscribe_",true);
        if (isSubscribed == true) {
            collectButton.setText("已收藏店铺");
            collectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sample_request_bt_bg_p));
        }else {
            collectButton.setText("点击收藏店铺");
            collectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sample_request_bt_bg));
        }
        shopNameView.setText(intent.getStringExtra("shopName"));
        // The logo loads as a bitmap, with the sample-apply icon shown until it arrives.
        Glide.with(this).load(intent.getStringExtra("shopLogo")).asBitmap().placeholder(R.drawable.home_icon_sample_apply).into(shopLogoView);
    }

    private void showDefaultAddressDialog() {
        // The dialog is cancelable and closes on any button; only the positive button opens the
        // address screen.
        DialogManager.getInstance().createBuilder(this).setTitle("操作提示").setCancelable(true).setMessage((CharSequence) "请先设置默认收货地址").setLeftText("取消").setRightText("去设置")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Intent intent = new Intent(SampleRequestActivity.this, DeliveryAddressActivity.class);
                            // REORDER_TO_FRONT brings an existing address screen forward instead
                            // of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                    }
                }).create().show();

    }

    /**
     * xUtils binds this private method to the four buttons by reflection, so these ids must exist
     * in the layout.
     */
    @Event({R.id.bt_collect_shops, R.id.bt_back_sample, R.id.bt_submit_request, R.id.bt_lookmore})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_collect_shops:
                // Asks the server only while the shop is not favourited; otherwise the tap is
                // ignored. A missing shopId extra sends 0.
                if (isSubscribed == false) {
                    presenter.addShopFavorite(intent.getLongExtra("shopId", 0));
                }
                break;

            case R.id.bt_submit_request:
                // A missing sample_ extra sends 0.
                presenter.submitSampleRequest(intent.getLongExtra("sample_", 0));
                break;

            case R.id.bt_back_sample:
                // sampleBean is set only by a successful submission, so this case needs one to
                // have happened first.
                SampleDetailActivity.start(SampleRequestActivity.this, sampleBean.id_);
                break;

            case R.id.bt_lookmore:
                startActivity(new Intent(SampleRequestActivity.this, SampleGoodsCenterActivity.class));
                // Finishes so that going back from the sample center does not return to this
                // screen.
                finish();
                break;
        }
    }

    @Override
    public void onShopFavoriteResult(boolean success, String msg) {
        if (success) {
            // Flips the flag. The request is sent only while the flag is false, so a success turns
            // it true and the button switches to its favourited look. A flip to false would leave
            // the button as it was.
            isSubscribed = (!isSubscribed);
            if (isSubscribed == true) {
                isSubscribed = true;
                collectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_sample_request_bt_bg_p));
                collectButton.setText("已收藏店铺");
            }
        } else {
            // Failures only show the server message; the flag and the button stay unchanged.
            ToastUtil.showToastDirect(msg);
        }
    }

    @Override
    public void onSampleRequestResult(boolean success, String msg, CJPResult<SampleRequestBean> sampleRequestBeanCJPResult) {

        if (success) {
            sampleBean = sampleRequestBeanCJPResult.data;
            submitLayout.setVisibility(View.GONE);
            // Hides the form and shows the success panel before filling it.
            successLayout.setVisibility(View.VISIBLE);
            endTimeView.setText(sampleRequestBeanCJPResult.data.end_time_ + " 结束");
            peopleCountView.setText("共" + sampleRequestBeanCJPResult.data.apply_num_ + "人申请");
            // The price gets a leading currency sign, and a strikethrough covers the whole string
            // from index 0 to length().
            SpannableString oldPriceSpan = new SpannableString("\uffe5" + String.valueOf(sampleRequestBeanCJPResult.data.price_));
            oldPriceSpan.setSpan(new StrikethroughSpan(), 0, oldPriceSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            oldPriceView.setText(oldPriceSpan);
            quantityView.setText("限量" + String.valueOf(sampleRequestBeanCJPResult.data.num_) + "份");
            goodsNameView.setText(sampleRequestBeanCJPResult.data.goods_name_);
            Log.d("sampleRequestBeanCJPResult.data.goods_name_",sampleRequestBeanCJPResult.data.goods_name_+"+11111111111");
            Glide.with(this).load(sampleRequestBeanCJPResult.data.main_img_).asBitmap().placeholder(R.drawable.home_icon_sample_apply).into(goodsImageView);
            Log.d("sampleRequestBeanCJPResult.data.main_img_",String.valueOf(sampleRequestBeanCJPResult.data.main_img_));

            // Shop goods are requested only after a successful application, using the shop id from
            // the static intent; the reply comes back in showHotGoods.
            goodsPresenter.loadGoodsByParam(searchParam, intent.getLongExtra("shopId", 0));

        } else {
            // Only this exact failure text opens the default-address dialog; any other message is
            // shown as a toast. msg must be non-null on this path.
            if (msg.equals("未设置默认收货地址")) {
                showDefaultAddressDialog();
            } else {
                ToastUtil.showToastDirect(msg);
            }
        }

    }

    @Override
    public void cjpError(int errorType) {

    }

    @Override
    public void showHotGoods(boolean success, int type, long total, List<HotGoodsBean> goods) {
        // The success, type and total values are ignored. The list goes to the adapter as is, and
        // no load-more listener is set on this grid.
        goodsAdapter.setDatas(goods);
        goodsAdapter.notifyDataSetChanged();
    }
}
