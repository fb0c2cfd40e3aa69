/*
 * Lists system notifications held by NimMessageManager and opens the live broadcast a notification
 * points to. initData loads the stored list on an io thread and gives it to the adapter on the
 * main thread; pull-to-refresh repeats that load after a 1.5 second delay. While the activity
 * exists, a listener registered with NimMessageManager puts each incoming type-2 notification at
 * the top of the list, and onDestroy unregisters it. Tapping an item that passes isValidLive
 * fetches the live by id through LiveApi and acts on its status.
 */
package com.elrolor.cjp.main.view;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.base.LiveApi;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.live.bean.LiveForecastDetail;
import com.elrolor.cjp.live.view.AudienceActivity;
import com.elrolor.cjp.live.view.LiveDetailActivity;
import com.elrolor.cjp.main.NimMessageManager;
import com.elrolor.cjp.main.adapter.SystemNotificationListAdapter;
import com.elrolor.cjp.main.bean.SystemNotificationBean;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_notification_list)
public class SystemNotificatioListActivity extends YellowBaseActivity {

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    private SystemNotificationListAdapter adapter;

    /**
     * Holds the list last handed to the adapter by loadNotifications. The listener inserts into
     * this same object before calling notifyItemInserted(0).
     */
    private List<SystemNotificationBean> notifications;
    /**
     * Kept in a field so onDestroy can remove the same instance it registered.
     */
    private NimMessageManager.SystemNotificationListener notificationListener;

    @Override
    public String getName() {
        return SystemNotificatioListActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        adapter = new SystemNotificationListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SuperItemDecoration.Builder()
                .orientation(2)
                .spacing(11.0F)
                .build());
    }

    @Override
    public void bindEvents() {

        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1500 ms on the main thread before reloading. The reload replaces the whole
                // list rather than merging.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNotifications();
                    }
                }, 1500);
            }
        };

        recyclerView.setRefreshListener(refreshListener);

        notificationListener = new NimMessageManager.SystemNotificationListener(){
            @Override
            public void income(SystemNotificationBean bean) {
                // Only type 2 is shown as it arrives; other types are ignored here. A null list is
                // created first so the insert at index 0 cannot fail.
                if (bean.getType() == 2){
                    if (notifications == null){
                        notifications = new ArrayList<>();
                    }
                    notifications.add(0, bean);
                    adapter.notifyItemInserted(0);
                }
            }
        };
        // Registered in bindEvents and removed in onDestroy, so the callback lives only as long as
        // the activity.
        NimMessageManager.getInstance().addSystemNotificationListener(notificationListener);

        adapter.setOnItemClickListener(new SystemNotificationListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, SystemNotificationBean bean) {
                if (isValidLive(bean)){
                    openLiveDetail(bean.getOptionObject().liveId);
                }else {
                    ToastUtil.show("这不是一个有效的直播");
                }
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * An item counts as a live only if it is type 2, has an option object, a non-zero liveId and a
     * non-empty room_id_. For example, liveId 0 gets the invalid-live toast and no request.
     */
    private boolean isValidLive(SystemNotificationBean bean){
        return (bean != null
                && bean.getType() == 2
                && bean.getOptionObject() != null
                && bean.getOptionObject().liveId != 0
                && !StringUtils.isEmpty(bean.getOptionObject().room_id_));
    }

    @Override
    public void initData() {
        loadNotifications();
    }

    private void loadNotifications(){
        Observable.create(new Observable.OnSubscribe<List<SystemNotificationBean>>() {
            @Override
            public void call(Subscriber<? super List<SystemNotificationBean>> subscriber) {
                // Fetched on an io thread. The result replaces both the field and the adapter data
                // on the main thread, and errors are only printed.
                subscriber.onNext(NimMessageManager.getInstance().getSystemNotifications());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SystemNotificationBean>>() {
                    @Override
                    public void call(List<SystemNotificationBean> n) {
                        notifications = n;
                        adapter.setNotifications(notifications);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void openLiveDetail(final long liveId){
        ApiClient.getService(LiveApi.class)
                .getLiveById(liveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<LiveForecastDetail>>(){
                    @Override
                    public void call(CJPResult<LiveForecastDetail> livePlayInfo) {
                        // Any status other than SUCCESS stops here with a toast, so data is read
                        // only from successful responses.
                        if (livePlayInfo.status !=CJPResult.SUCCESS){
                            ToastUtil.show("获取直播内容失败，请到直播列表查看更多详情");
                            return;
                        }
                        try {
                            // Status 1 opens LiveDetailActivity with the id; 2 joins as audience
                            // using the room id and the RTMP pull URL; 3 reports that the live has
                            // ended; any other value reports it as invalid. A missing data or
                            // channel object throws, and the catch shows the generic failure
                            // toast.
                            if (livePlayInfo.data.getStatus_() == 1){
                                Intent intent = new Intent(SystemNotificatioListActivity.this, LiveDetailActivity.class);
                                intent.putExtra("liveId",liveId);
                                startActivity(intent);
                            }else if (livePlayInfo.data.getStatus_() == 2){
                                AudienceActivity.start(SystemNotificatioListActivity.this,livePlayInfo.data.getRoom_id_(),livePlayInfo.data.getChannelInfo().getRtmpPullUrl(),liveId);
                            }else if (livePlayInfo.data.getStatus_() == 3){
                                ToastUtil.show("该直播已结束");
                            }else {
                                ToastUtil.show("这是个无效的直播");
                            }
                        }catch (Exception e){
                            ToastUtil.show("获取直播内容失败，请到直播列表查看更多详情");
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request failures show the same message as a non-success status.
                        ToastUtil.show("获取直播内容失败，请到直播列表查看更多详情");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops NimMessageManager from calling into this activity after it is
        // destroyed.
        NimMessageManager.getInstance().removeSystemNotificationListener(notificationListener);
    }
}
