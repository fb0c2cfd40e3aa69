/*
 * Shows the supplier's group-buy activities for one status tab (waiting, on sale, completed) and
 * lets the user add, edit, delete, start, end, share and open each one. On start it creates a
 * FightTheGroupPresenter and an adapter, then asks the server whether the store has group buying
 * enabled, and that answer decides between the list views and a permission panel. Every list
 * reload goes through refreshList, which shows the swipe spinner and calls the shared refresh
 * listener, which after a 2-second delay calls loadData with the current status. The presenter
 * answers through the FightTheGroupView callbacks here, which fill the adapter, switch paging on
 * or off, and toast results. The status field is shared state: the radio group writes it and every
 * reload reads it.
 */
package com.elrolor.cjp.supplier.marketing.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.marketing.interfaces.FightTheGroupView;
import com.elrolor.cjp.supplier.marketing.adapter.FightTheGroupAdapter;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListBean;
import com.elrolor.cjp.supplier.marketing.entity.GoodsOpenGroupBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupDetailBaseBean;
import com.elrolor.cjp.supplier.marketing.presenter.FightTheGroupPresenter;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.ShareDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_fight_the_group)
public class FightTheGroupActivity extends BlackBaseActivity implements FightTheGroupView {


    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.srv_group)
    private SuperRecyclerView recyclerView;

    @ViewInject(R.id.ll_no_data)
    private LinearLayout noDataLayout;

    @ViewInject(R.id.rg_status_area)
    private RadioGroup statusGroup;

    @ViewInject(R.id.btn_add)
    private Button addButton;
    @ViewInject(R.id.ll_group_permission)
    private LinearLayout permissionLayout;

    @Override
    public void initViews() {

    }

    @Override
    public boolean isBar() {
        return true;
    }

    private FightTheGroupAdapter adapter;

    private FightTheGroupPresenter presenter;

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Request code 2 marks an add; onActivityResult reloads the list for it when the child
        // screen returns RESULT_OK.
        titlePanel.setOnClickRightTxt(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FightTheGroupActivity.this,AddTheFightGroupActivity.class);
                startActivityForResult(intent,2);
            }
        });
        // This button opens the same add screen with the same request code 2 as the title-bar
        // text.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View finish) {
                Intent intent = new Intent(FightTheGroupActivity.this,AddTheFightGroupActivity.class);
                startActivityForResult(intent,2);
            }
        });
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // An id outside the three buttons leaves status unchanged, yet refreshList below
                // still reloads the list with the previous status.
                switch (checkedId){
                    case R.id.rb_waiting:
                        status = 1;
                        break;
                    case R.id.rb_sale:
                        status = 2;
                        break;
                    case R.id.rb_completed:
                        status = 3;
                        break;
                }
                refreshList();
            }
        });
    }

    /**
     * Shared by pull-to-refresh and refreshList, so a tab change or a child-screen result goes
     * through the same 2-second delayed reload as a manual pull.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    // 1 = waiting, 2 = on sale, 3 = completed
    private int status = 2;

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Chooses between the list and the permission panel from groupEnabled. Only the enabled branch
     * loads data, so a store without group buying never requests the list. noDataLayout is made
     * visible here and hidden again by onGroupListPageLoaded once rows arrive.
     */
    private void refreshViews(){


        if(groupEnabled) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
            statusGroup.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);
            loadData(status, true);
        }else{
            // Clearing the right text removes the add action from the title bar while the
            // permission panel is shown.
            titlePanel.setRightText("");
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            statusGroup.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // The presenter must exist before the adapter callbacks and the refresh listener run,
        // since they all call into it.
        presenter = new FightTheGroupPresenter(this);
        adapter = new FightTheGroupAdapter(this, new FightTheGroupAdapter.OnGroupActionListener() {
            @Override
            public void onDel(final FightTheGroupListBean mFightTheGroupListBean, final int index) {
                // Asks for confirmation before deleting. The row index is carried along so
                // onGroupDeleted can drop that row without a reload.
                DialogManager.getInstance().createBuilder(FightTheGroupActivity.this)
                        .setTitle("删除拼团").setCancelable(true).setMessage("是否要删除该活动？").setLeftText("取消").setRightText("删除").setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface mDialogInterface, int i) {
                        // The dialog closes for either button; only the positive button sends the
                        // delete.
                        mDialogInterface.dismiss();
                        if(i == DialogInterface.BUTTON_POSITIVE){
                            presenter.delGroup(mFightTheGroupListBean.id_,index);
                        }
                    }
                }).create().show();
            }

            @Override
            public void onEdit(FightTheGroupListBean mFightTheGroupListBean) {
                Intent intent = new Intent(FightTheGroupActivity.this,AddTheFightGroupActivity.class);
                // Passes the row under "data" and sets "edit". Request code 1 lets
                // onActivityResult reload the list after a RESULT_OK return.
                intent.putExtra("data",mFightTheGroupListBean);
                intent.putExtra("edit",true);
                startActivityForResult(intent,1);
            }

            @Override
            public void onStart(FightTheGroupListBean mFightTheGroupListBean) {
                startGroup(mFightTheGroupListBean);
            }

            @Override
            public void onStop(FightTheGroupListBean mFightTheGroupListBean) {
                endGroup(mFightTheGroupListBean);
            }

            @Override
            public void onShare(FightTheGroupListBean mFightTheGroupListBean) {
                // The loading overlay stays up until onShareInfoLoaded dismisses it, on success or
                // failure.
                showLoading("生成中...");
                presenter.createOpenGroupShare(mFightTheGroupListBean.goods_);
            }

            @Override
            public void onGoDetail(FightTheGroupListBean mFightTheGroupListBean) {
                Intent intent = new Intent(FightTheGroupActivity.this,FightTheGroupDetailActivity.class);
                // FightTheGroupDetailActivity reads this bean back from "data" as a Serializable.
                intent.putExtra("data",mFightTheGroupListBean);
                startActivity(intent);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Stretches the load-more progress view to the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull waits 2 seconds and then reloads page one with the current status;
                // reload=true makes loadData clear the presenter first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(status,true);
                    }
                },2000);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter and refresh listener are set up, because its result flows into
        // refreshViews and from there into loadData.
        loadStoreInfo();
    }

    /**
     * Stays false until loadStoreInfo gets an answer; refreshViews is its only reader.
     */
    private boolean groupEnabled = false;
    /**
     * Looks up the current store by the id saved in UserPrefs, on the IO scheduler, with the
     * result delivered on the main thread. Status 1 counts as success: the store's is_group_ flag
     * is saved back to UserPrefs and used. Any other status, or an error through ErrorSubscriber,
     * falls back to UserPrefs.isReal(). Every path ends in refreshViews.
     */
    private void loadStoreInfo(){
        long shopId = UserPrefs.getInstance().getStoreId();
        ApiClient.getService(ApiService.class).getShopById(shopId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                          @Override
                          public void call(CJPResult<StoreBean> mStoreBeanCJPResult) {
                            int code = mStoreBeanCJPResult.status;
                            if (code == 1) {
                                StoreBean store = mStoreBeanCJPResult.data;
                                UserPrefs.getInstance().setGroup(store.is_group_);
                                groupEnabled = store.is_group_;
                                refreshViews();
                            } else {
                                groupEnabled = UserPrefs.getInstance().isReal();
                                refreshViews();
                            }
                         }
                    },
                        new ErrorSubscriber(new ErrorListener() {
                            @Override
                            public void cjpError(int errorCode) {
                                groupEnabled = UserPrefs.getInstance().isReal();
                                refreshViews();
                            }
                        }));
    }

    private void refreshList(){
        // Posting to the swipe layout runs the spinner change on the UI thread once the view is
        // attached, then triggers the same delayed reload a manual pull would.
        recyclerView.getSwipeToRefresh().post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
            }
        });
    }

    /**
     * Shows a tip layout for confirmation. Only the positive button calls presenter.startGroup
     * with the row's id_, and the dialog is dismissed either way.
     */
    public void startGroup(final FightTheGroupListBean mFightTheGroupListBean){
        View view = View.inflate(this,R.layout.view_start_group_tip,null);
        DialogManager.getInstance().createBuilder(this)
                .setMessageView(view).setLeftText("取消").setRightText("确认").setLeftTextColor(R.color.color_primary_99)
                .setRightTextColor(R.color.color_primary_33)
                .setCancelable(true).setTitle("操作提示").setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    presenter.startGroup(mFightTheGroupListBean.id_);
                }
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Same flow as startGroup, but with the end tip layout and presenter.endGroup.
     */
    public void endGroup(final FightTheGroupListBean mFightTheGroupListBean){
        View view = View.inflate(this,R.layout.view_end_group_tip,null);
        DialogManager.getInstance().createBuilder(this)
                .setMessageView(view).setLeftText("取消").setRightText("确认").setLeftTextColor(R.color.color_primary_99)
                .setRightTextColor(R.color.color_primary_33)
                .setCancelable(true).setTitle("操作提示").setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    presenter.endGroup(mFightTheGroupListBean.id_);
                }
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Stores the status, then turns it into three nullable filters where only the matching one is
     * true and the others stay null. For example, status 2 gives sale=true, waiting=null,
     * completed=null, and a status outside 1 to 3 passes all three as null. With reload=true it
     * clears the presenter and asks for the first page; with false it asks for the next page.
     */
    public void loadData(int status,boolean reload){
        this.status = status;
        Boolean sale = null;
        Boolean waiting = null;
        Boolean completed = null;
        if(this.status == 1){
            waiting = true;
        }
        if(this.status == 2){
            sale = true;
        }
        if(this.status == 3){
            completed = true;
        }

        if(reload){
            presenter.clear();
            presenter.getReflashFightTheGroupList(sale,waiting,completed);
        }else{
            presenter.getMoreFightTheGroupList(sale,waiting,completed);
        }
    }

    @Override
    public void onMessageResult(boolean result, String errorMsg) {

    }

    @Override
    public void cjpError(int code) {
        // Stops both spinners and the load-more footer on any error, so the list is not left
        // showing a loading state.
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onGroupDeleted(boolean result, int index) {
        if(result){
            // index is the row position captured in onDel when the dialog was opened.
            adapter.removeItem(index);
        }
    }

    /**
     * Ends both spinners, shows the "新增活动" title action only when total is above zero, and
     * replaces the adapter rows. While fewer rows are held than total, a load-more listener with a
     * one-item threshold asks for the next page 2 seconds after the user nears the end. For
     * example, 10 rows out of 25 keeps the listener, while 25 out of 25 removes it and hides the
     * footer. The empty layout shows only when no rows are held.
     */
    @Override
    public void onGroupListPageLoaded(boolean result, long total, List<FightTheGroupListBean> datas) {
        recyclerView.setRefreshing(false);
        recyclerView.setLoadingMore(false);
        if(total >0) {
            titlePanel.setRightText("新增活动");
        }else{
            titlePanel.setRightText("");
        }
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
        if(adapter.getDatas().size() < total){
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData(status,false);
                        }
                    },2000);
                }
            },1);
        }else{
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        if(adapter.getDatas() != null && adapter.getDatas().size() >0){
            noDataLayout.setVisibility(View.GONE);
        }else{
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGroupDetailLoaded(boolean result, GroupDetailBaseBean t, long total, List<GoodsOpenGroupBean> datas) {

    }

    @Override
    public void onGroupEnded(boolean result, List<FightTheGroupListBean> datas) {
        if(result){
            adapter.notifyDataSetChanged();
            ToastUtil.showToastDirect("操作成功");
        }else{
            ToastUtil.showToastDirect("操作失败");
        }

    }

    @Override
    public void onShareInfoLoaded(boolean result, final ShareBean mShareBean) {
        dismissLoading();
        if(result){
            // The flag passed to shareWeChat is true for the shareWeChat entry and false for
            // shareWeChatCycle. The SMS text is title_, a space, then url_, and copy-link copies
            // only url_.
            ShareDialog mShareDialog = new ShareDialog(FightTheGroupActivity.this, "分享", 2, new ShareDialog.ShareListener() {
                @Override
                public void shareWeChat() {
                    ShareManager.getInstance().shareWeChat(mShareBean, true);
                }

                @Override
                public void shareWeChatCycle() {
                    ShareManager.getInstance().shareWeChat(mShareBean, false);
                }

                @Override
                public void shareQq() {
                    ShareManager.getInstance().shareToQq(mShareBean);
                }

                @Override
                public void shareSms() {
                    ShareManager.getInstance().sendSms(mShareBean.title_ + " " + mShareBean.url_, "");
                }

                @Override
                public void shareCopyLink() {
                    ShareManager.getInstance().copyToClipboard(mShareBean.url_);
                }

                @Override
                public void shareModifyPrice() {

                }
            });
            mShareDialog.show(recyclerView);
        } else {
            ToastUtil.showToastDirect("生成分享链接失败,请重试!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 (edit) and 2 (add) reload the list only on RESULT_OK, so cancelling the
        // child screen leaves the list as it is.
        if((requestCode == 1 || requestCode ==2)
                && resultCode == Activity.RESULT_OK){
            refreshList();
        }
    }

    /**
     * On success it toasts and reloads the list. On failure a non-null value is cast to String and
     * shown as the message; otherwise a generic failure message is shown.
     */
    @Override
    public void onOperationResult(boolean result, Object value) {
        if(result){
            ToastUtil.show("发布成功");
            refreshList();
        }else{
            if(value != null){
                ToastUtil.show((String)value);
            }else{
                ToastUtil.show("发布失败");
            }
        }
    }
}
