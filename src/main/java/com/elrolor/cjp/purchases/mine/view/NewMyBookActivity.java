/*
 * Creates a named list on the server. The name field is prefilled with today's date plus "拿货清单",
 * and the add button sends whatever text is in the field to ApiService.addBook. On a success
 * status the activity toasts, posts REFRESH_BOOK_LIST on RxBus so list screens can reload, and
 * closes. Any other status shows the server's message and leaves the screen open so the user can
 * retry.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.TimeUtil;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用途：新建清单
 */
@ContentView(R.layout.layout_activity_new_book)
public class NewMyBookActivity extends YellowBaseActivity {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.edt_name)
    private ElroLorEditText nameEdit;
    @ViewInject(R.id.tv_add_book)
    private TextView addButton;

    @Override
    public String getName() {
        return "新建清单";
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
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMyBookActivity.this.finish();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMyBookActivity.this.addBook(nameEdit.getTextString());
            }
        });
    }

    @Override
    public void initData() {
        // Formats the current time as year-month-day and appends the suffix, giving an editable
        // default name.
        nameEdit.setText(TimeUtil.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd") + "拿货清单");
    }

    private void addBook(String name) {
        // The request runs on the io scheduler and delivers on the main thread.
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so a late
        // response can't touch a finished screen. Stream errors go to ErrorSubscriber rather than
        // the success callback.
        ApiClient.getService(ApiService.class).addBook(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CJPResult<Object>>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Action1<CJPResult<Object>>() {
            @Override
            public void call(CJPResult<Object> result) {
                if(result.status == CJPResult.SUCCESS) {
                    //添加成功
                    ToastUtil.show("添加成功");
                    // The payload is null because the event only signals subscribers to reload.
                    RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_BOOK_LIST, null));
                    NewMyBookActivity.this.finish();
                } else {
                    ToastUtil.show(result.message);
                }
            }
        }, new ErrorSubscriber(null));
    }
}
