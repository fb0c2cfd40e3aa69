/*
 * Shows a live broadcast's goods in a two-column list with remind and share actions, with
 * LiveDetailPresenter answering through the ILiveDetailView callbacks. initData takes a LiveBean
 * or only an id from the intent, shows any passed data at once, then asks the presenter for fresh
 * detail and share data. onLiveDetail replaces the bean and refreshes the adapter, or closes the
 * screen if the bean is null. onLiveShare stores the data the share popup needs. A remind tap
 * calls set or cancel on the presenter, and onSetTip flips the local flag when that call succeeds.
 */
package com.elrolor.cjp.live.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.adapter.LiveDetailAdapter;
import com.elrolor.cjp.live.bean.LiveShareBean;
import com.elrolor.cjp.live.interfaces.ILiveDetailView;
import com.elrolor.cjp.live.manager.LiveDetailPresenter;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.findgood.view2.GoodsDetailActivity;
import com.elrolor.cjp.purchases.findgood.view2.GroupGoodsDetailStartActivity;
import com.elrolor.cjp.purchases.findgood.view.widget.SharePopup;
import com.elrolor.cjp.purchases.homepage.entity.LiveBean;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_live_detail)
public class LiveDetailActivity extends YellowBaseActivity implements ILiveDetailView{

    private LiveDetailPresenter mPresenter;
    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView super_recycle_view;
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout mTitle;

    private LiveDetailAdapter mGoodsAdapter;

    /**
     * Current broadcast; null until the intent or onLiveDetail provides one.
     */
    private LiveBean mLiveBean;
    /**
     * Used by both presenter requests; 0 when the intent has neither a bean nor a "liveId" extra.
     */
    private long liveId;

    /**
     * Stays null until onLiveShare succeeds, and sharing is refused until then.
     */
    private LiveShareBean mLiveShareBean;

    /**
     * Created on the first share tap and reused after that; its listeners read mLiveShareBean at
     * click time, so newer share data is used.
     */
    private SharePopup mShareView;

    @Override
    public String getName() {
        return LiveDetailActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        mTitle.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initLive(){
        // Before any bean is known, nothing is shown in the list.
        if(mLiveBean != null){
            mGoodsAdapter.setDatas(mLiveBean.goods_list_, mLiveBean);
        }
    }

    @Override
    public void initData() {
        mPresenter = new LiveDetailPresenter(this);
        // A bean passed under "livebean" wins; otherwise only the id comes from "liveId".
        mLiveBean = (LiveBean) getIntent().getSerializableExtra("livebean");
        if (mLiveBean == null) {
            liveId = getIntent().getLongExtra("liveId", 0);
        } else {
            liveId = mLiveBean.id_;
        }
        WrapHeightGridLayoutManager slm = new WrapHeightGridLayoutManager(this, 2);
        super_recycle_view.setLayoutManager(slm);
        // Widens the load-more progress view to the full width of the list.
        super_recycle_view.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mGoodsAdapter = new LiveDetailAdapter(this, new LiveDetailAdapter.OnFunctionClickListener() {
            @Override
            public void goGoodsDetail(GoodsBean goodsBean) {
                // goods_type_ 3 opens the group goods screen; any other type opens the normal
                // detail screen with a goodsId extra.
                if(goodsBean.goods_type_ == 3){
                    GroupGoodsDetailStartActivity.start(LiveDetailActivity.this, goodsBean.id_, 0, false);
                }else{
                    Intent intent = new Intent(LiveDetailActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsBean.id_);
                    startActivity(intent);
                }
            }

            @Override
            public void onRemindClick(LiveBean liveBean) {
                LiveBean bean = new LiveBean();
                bean.id_ = liveBean.id_;
                bean.is_tip_ = liveBean.is_tip_;
                // Cancels when the broadcast is already tipped and sets the tip otherwise; the
                // local flag changes only later, in onSetTip, after success.
                if(liveBean.is_tip_){
                    mPresenter.cancelLiveTip(bean.id_);
                }else{
                    mPresenter.setLiveTip(bean.id_);
                }
            }

            @Override
            public void onShareClick() {
                if(mLiveShareBean == null){
                    ToastUtil.show("正在创建直播分享中，请稍后重试");
                    return;
                }
                if(mShareView == null){
                    mShareView = new SharePopup(LiveDetailActivity.this, "把直播分享到", new SharePopup.ShareActionListener() {
                        @Override
                        public void shareWeChat() {
                            ShareManager.getInstance().shareWeChat(mLiveShareBean, true);
                        }

                        @Override
                        public void shareWeChatCycle() {
                            ShareManager.getInstance().shareWeChat(mLiveShareBean, false);
                        }

                        @Override
                        public void shareQq() {
                            ShareManager.getInstance().shareToQq(mLiveShareBean);
                        }

                        @Override
                        public void shareSms() {
                            // The SMS body is the title, a space, then the URL.
                            ShareManager.getInstance().sendSms(mLiveShareBean.title_ + " " + mLiveShareBean.url_, "");
                        }
                    });
                }
                mShareView.show(super_recycle_view);
            }
        });
        super_recycle_view.setAdapter(mGoodsAdapter);
        // initLive must run after the adapter is created, because it calls mGoodsAdapter; the
        // passed data is shown before both requests go out.
        initLive();
        mPresenter.getLiveDetail(liveId);
        mPresenter.getLiveShare(liveId);
    }

    @Override
    public void onLiveDetail(boolean success, LiveBean liveBean) {
        // The outcome depends on whether liveBean is null, not on the success flag.
        if(liveBean!=null) {
            mLiveBean = liveBean;
            initLive();
        }else{
            ToastUtil.show("该直播不存在!");
            finish();
        }
    }

    @Override
    public void onLiveShare(boolean success, LiveShareBean liveShareBean) {
        // A failed request leaves any earlier share data in place.
        if(success)
            mLiveShareBean = liveShareBean;
    }

    @Override
    public void cjpError(int reason) {

    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public LiveDetailActivity getContext() {
        return this;
    }

    @Override
    public void onSetTip(boolean success, boolean isTip) {
        if(success){
            // Flips the stored flag on success without reading isTip.
            mLiveBean.is_tip_ = !mLiveBean.is_tip_;
        }
    }
}
