/*
 * Edits the store name. The current name arrives in intent extra name and fills the input. Save
 * sends the edited text to updateShop with the field marker name_ for the store id saved in
 * preferences. On success the activity finishes and returns the new name to its caller. On a
 * server error the message is shown and the screen stays open, while network errors are only
 * logged.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @类描述:编辑店铺名称
 */
@ContentView(R.layout.activity_store_edit_name)
public class StoreEditName extends BlackBaseActivity{
    @ViewInject(R.id.title)// 标题栏
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.tv_save)//保存
    private TextView saveView;
    @ViewInject(R.id.nn_store_name)//店铺名称
    private NormalNameValueItem nameItem;

    private long storeId;
    private String newName;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        // The store id defaults to 0 when none is saved in preferences.
        storeId = UserPrefs.getInstance().getLong(this,"store_id",0);
        // If the name extra is missing, null is passed to setContent.
        if(getIntent() != null){
            String name = getIntent().getStringExtra("name");
            nameItem.setContent(name);
        }
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveName();
            }
        });
    }
    //保存店名称
    public void saveName(){
        // Kept in a field so that the success callback returns exactly the text that was sent. The
        // text is sent as typed, even when empty.
        newName = nameItem.getContentEditText().getText().toString();
        // The request runs on the io scheduler, and its result is handled on the main thread,
        // where the toasts and finish are called.
        ApiClient.getService(ApiService.class)
                .updateShop(storeId,newName,null,null,
                        null,null,null,
                        null,null,null,null,null,
                        null,null,null,null,null,
                        null,null,null,null,null,
                        null,"name_"
                ,null,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        if(result.status == CJPResult.SUCCESS){
                            ToastUtil.show("保存成功");
                            // The caller receives the new name in extra "name" with RESULT_CANCELED.
                            Intent intent = new Intent();
                            intent.putExtra("name", newName);
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        }else{
                            ToastUtil.show(result.message.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, and the screen stays open.
                        LogUtils.logDebug("throwable",throwable.toString());
                    }
                });
    }
    @Override
    public void initData() {

    }
}
