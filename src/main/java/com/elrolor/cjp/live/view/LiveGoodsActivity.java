/*
 * Shows the goods attached to one live room in a horizontal list, lets an anchor add or delete
 * them, and hands a tapped item back to whoever opened the screen. startThis parks a
 * SendGoodsProxy in a static holder and then starts this screen for a result. initViews reads the
 * type and liveId extras, and initData loads the list from the server when liveId is positive.
 * Both the delete dialog and the onSelectGoods callback go through updateGoodsLiveToServer, which
 * uploads the full id list and then replaces mGoodsList with the server's answer. mGoodsList is
 * shared by the item click handler, the delete dialog and both network callbacks. Adding goods is
 * delegated to AnchorFunctionProxy, which needs onActivityResult forwarded to it.
 */
package com.elrolor.cjp.live.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.view.BaseActivity;
import com.elrolor.cjp.live.adapter.LiveGoodsListAdapter;
import com.elrolor.cjp.live.interfaces.IFunctionResult;
import com.elrolor.cjp.live.model.AnchorFunctionProxy;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.SelectDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_live_good)
public class LiveGoodsActivity extends BaseActivity implements IFunctionResult {

    /**
     * 主播未开始直播
     */
    public final static int TYPE_ANCHOR_NOTSTART = 0x01;

    /**
     * 主播直播中
     */
    public final static int TYPE_ANCHOR_STARTED = 0x02;

    /**
     * 观众
     */

    public final static int TYPE_AUDIENCE = 0x03;

    /**
     * Decides which actions a tapped item triggers and whether the add buttons show. It starts as
     * TYPE_ANCHOR_NOTSTART, which is also the fallback value 1 used when the intent has no type
     * extra.
     */
    private int type = TYPE_ANCHOR_NOTSTART;

    /**
     * 直播间id
     */
    private long liveId = 0;

    /**
     * 跳转到直播间商品列表
     *
     * @param activity
     * @param liveId      直播间id
     * @param type        TYPE_AUDIENCE 观众进入直播间跳转
     *                    TYPE_ANCHOR_STARTED 主播直播中跳转
     *                    TYPE_ANCHOR_NOTSTART 主播未开始直播时跳转
     * @param landscape   是否是 横屏 true false 代表竖屏
     * @param resultCode
     * @param sendGoodsProxy 接口对象，用于监听用户商品操作。
     */
    public static void startThis(Activity activity, long liveId, int type, boolean landscape, int resultCode, SendGoodsProxy sendGoodsProxy) {
        // The proxy is kept in a static singleton rather than in the intent. The item click
        // handler reads it back, and a later call to startThis replaces it.
        SendGoodsProxyManager.getInstance().setProxy(sendGoodsProxy);
        Intent intent = new Intent(activity, LiveGoodsActivity.class);

        intent.putExtra("type", type);
        intent.putExtra("liveId", liveId);
        intent.putExtra("landscape", landscape);
        // The caller's resultCode argument is passed as the request code of
        // startActivityForResult.
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    public String getName() {
        return LiveGoodsActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return false;
    }

    @ViewInject(R.id.recv_live_good)
    private RecyclerView mRecyclerViewGoodsList;

    @ViewInject(R.id.other_view)
    private View emptyArea;

    @ViewInject(R.id.iv_close)
    private ImageView imageViewClose;

    @ViewInject(R.id.ll_no_select_goods)
    private LinearLayout layoutNoGoodsView;

    @ViewInject(R.id.rl_add_goods)
    private RelativeLayout mLayoutAddGoods;

    @ViewInject(R.id.ll_have_select_goods)
    private LinearLayout mLayoutHaveGoods;

    @ViewInject(R.id.ll_anchor_add_good2)
    private LinearLayout mLayoutAddGoodsSecond;

    private LiveGoodsListAdapter mAdapter;

    /**
     * 当前直播间已选中的商品list数据
     */
    private List<GoodsListBean_S> mGoodsList;
    private SelectDialog mFunctionDialog;
    private AnchorFunctionProxy mProxy;

    @Override
    public void initViews() {
        mProxy = new AnchorFunctionProxy(this);
        if (getIntent() != null) {
            // The default 1 equals TYPE_ANCHOR_NOTSTART. A missing liveId stays 0, and initData
            // then skips loading.
            type = getIntent().getIntExtra("type", 1);
            liveId = getIntent().getLongExtra("liveId", 0);
        }
        mAdapter = new LiveGoodsListAdapter(this);
        mAdapter.setType(type);
        // The adapter's landscape flag comes from the current configuration, not from the
        // landscape extra.
        mAdapter.setLandScape(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mRecyclerViewGoodsList.setAdapter(mAdapter);
        mRecyclerViewGoodsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewGoodsList.addItemDecoration(new SuperItemDecoration.Builder()
                .orientation(1)
                .spacing(11.5f)
                .build());
    }

    @Override
    public void bindEvents() {

        mLayoutAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current selection to AnchorFunctionProxy. The new selection comes back
                // through onSelectGoods, which uploads it.
                mProxy.setGoods(mGoodsList);
            }
        });

        // This second add entry behaves exactly like mLayoutAddGoods.
        mLayoutAddGoodsSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mProxy.setGoods(mGoodsList);
            }
        });

        mAdapter.setItemClickOrLongClickListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {
                // Positions index straight into mGoodsList, because showGoodsView gives the
                // adapter the same list. Taps do nothing for TYPE_ANCHOR_NOTSTART, and the screen
                // closes only after the proxy has been called.
                if (type == TYPE_ANCHOR_STARTED) {
                    SendGoodsProxyManager.getInstance().getProxy().onSendGoods(mGoodsList.get(position));
                    finish();
                } else if (type == TYPE_AUDIENCE) {
                    SendGoodsProxyManager.getInstance().getProxy().onGoBuy(mGoodsList.get(position).getId_());
                    finish();
                }

            }

            @Override
            public void onLongClick(int position) {
                // A long press offers delete for every type, including audience.
                showSelcetFunctionDialog(position);
            }
        });

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        emptyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 显示删除dialog
     *
     * @param position
     */
    private void showSelcetFunctionDialog(int position) {
        // Dismisses any previous dialog before a new one replaces the field, so at most one stays
        // open.
        if (mFunctionDialog != null && mFunctionDialog.isShowing()) {
            mFunctionDialog.dismiss();
        }
        final List<String> listFunction = new ArrayList<>();
        // With a single entry the clicked index is not checked. Any click means delete.
        listFunction.add("删除");
        mFunctionDialog = new SelectDialog.SelectDialogBuilder(LiveGoodsActivity.this)
                .setItems(listFunction)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mFunctionDialog.dismiss();
                        // Removes the item locally first, then uploads the whole remaining list.
                        // The server's reply, or a reload after failure, brings the view back in
                        // line.
                        mGoodsList.remove(position);
                        updateGoodsLiveToServer();
                    }
                })
                .create();
        mFunctionDialog.show();
    }

    @Override
    public void initData() {
        // Only the two anchor types may add goods. Audience sees no add buttons.
        if (type == TYPE_ANCHOR_NOTSTART || type == TYPE_ANCHOR_STARTED) {
            mLayoutAddGoods.setVisibility(View.VISIBLE);
            mLayoutAddGoodsSecond.setVisibility(View.VISIBLE);
        } else {
            mLayoutAddGoods.setVisibility(View.GONE);
            mLayoutAddGoodsSecond.setVisibility(View.GONE);
        }
        // A liveId of 0 or less means no request is made, and the layout's initial visibility
        // stays.
        if (liveId > 0) {
            getGoodsList(liveId);
        }
    }

    @Override
    public Activity getThisContext() {
        return this;
    }

    @Override
    public void onSelectImage(String imagePath) {
    }

    @Override
    public void onSelectGoods(List<GoodsListBean_S> goodIds) {
        // Replaces the whole local list with the new selection before uploading it, so ids are
        // sent exactly as chosen.
        this.mGoodsList = goodIds;
        updateGoodsLiveToServer();
    }

    /**
     * A null or empty list shows the no-goods layout. The adapter still receives the list as
     * given.
     */
    private void showGoodsView(List<GoodsListBean_S> goodsList) {
        if (goodsList != null && goodsList.size() > 0) {
            showHaveGoodsView();
        } else {
            showHaveNoGoodsView();
        }
        mAdapter.setDatas(goodsList);
    }

    /**
     * Sends the complete id list for the live each time. On status 1, the server's returned list
     * replaces the local one and is redrawn. Otherwise the message is toasted and, as on a request
     * error, the list is reloaded from the server so the local list and the view match again.
     */
    private void updateGoodsLiveToServer() {
        ApiClient.getService(LiveApi.class)
                .addGoodsOnLiving(liveId, getGoodsIds())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<GoodsListBean_S>>>() {
                    @Override
                    public void call(CJPResult<List<GoodsListBean_S>> listCJPResult) {
                        if (listCJPResult.status == CJPResult.SUCCESS) {
                            mGoodsList = listCJPResult.data;
                            showGoodsView(mGoodsList);
                        } else {
                            ToastUtil.show(listCJPResult.message);
                            getGoodsList(liveId);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reports the failure through ErrorSubscriber, then reloads so a locally
                        // removed item reappears if the server kept it.
                        new ErrorSubscriber(null).call(throwable);
                        getGoodsList(liveId);
                    }
                });
    }

    /**
     * Joins ids with commas and drops the last one. For ids 12 and 34 it builds "12,34," and then
     * "12,34". A null or empty list yields null, not an empty string.
     */
    private String getGoodsIds() {
        String goodsStr = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (mGoodsList != null && mGoodsList.size() != 0) {
            for (GoodsListBean_S goodsListBeanS : mGoodsList) {
                stringBuilder.append(goodsListBeanS.getId_() + ",");
            }
            // Always true here, since the loop appended at least one id.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            goodsStr = stringBuilder.toString();
        }
        return goodsStr;
    }

    /**
     * Only a successful reply touches mGoodsList. A failed status just shows the message, and a
     * request error goes to ErrorSubscriber without retrying.
     */
    private void getGoodsList(long liveId) {
        ApiClient.getService(LiveApi.class)
                .listLiveGoods(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<List<GoodsListBean_S>>>() {
                    @Override
                    public void call(CJPResult<List<GoodsListBean_S>> listCJPResult) {
                        if (listCJPResult.status == CJPResult.SUCCESS) {
                            mGoodsList = listCJPResult.data;
                            showGoodsView(mGoodsList);
                        } else {
                            ToastUtil.show(listCJPResult.message);
                        }
                    }
                }, new ErrorSubscriber(null));
    }

    @Override
    protected void inAnmin() {
    }

    @Override
    protected void exitAnmin() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that flows AnchorFunctionProxy started from this activity can finish
        // and report through onSelectGoods.
        mProxy.onActivityReslult(requestCode, resultCode, data);
    }

    /**
     * The no-goods and have-goods layouts are kept mutually exclusive by this method and
     * showHaveGoodsView.
     */
    private void showHaveNoGoodsView() {
        layoutNoGoodsView.setVisibility(View.VISIBLE);
        mLayoutHaveGoods.setVisibility(View.GONE);
    }

    private void showHaveGoodsView() {
        layoutNoGoodsView.setVisibility(View.GONE);
        mLayoutHaveGoods.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by the opener and passed to startThis. Its methods are called on a tap while the
     * live is running or for the audience, just before this screen closes.
     */
    public interface SendGoodsProxy {
        /**
         * 主播直播中选中商品时回调。
         */
        void onSendGoods(GoodsListBean_S goodsListBeanS);

        /**
         * 观众选中商品时回调。
         */
        void onGoBuy(long goodsId);
    }

    /**
     * Holds one proxy for the whole process. The instance is created once, when InstanceHolder is
     * first loaded by getInstance.
     */
    private static class SendGoodsProxyManager {
        private SendGoodsProxy proxy;

        public static SendGoodsProxyManager getInstance() {
            return InstanceHolder.instance;
        }

        public void setProxy(SendGoodsProxy proxy) {
            this.proxy = proxy;
        }

        public SendGoodsProxy getProxy() {
            return proxy;
        }

        public void clearProxy() {
            this.proxy = null;
        }

        static class InstanceHolder {
            static final SendGoodsProxyManager instance = new SendGoodsProxyManager();
        }
    }
}
