/*
 * Edits a store's contact name, phone and weixin. The screen is prefilled from intent extras, and
 * the store id is read from UserPrefs. Save validates the name and phone, then sends all three
 * values to updateShop with the key string "linkman_,phone_,weixin_". On success it posts the
 * combined values on RxBus under LINK_WAY and closes.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_store_send_way)
public class StoreSendWayActivity extends BlackBaseActivity {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.nn_weixin)
    private NormalNameValueItem weixinItem;
    @ViewInject(R.id.nn_linkman)
    private NormalNameValueItem linkmanItem;
    @ViewInject(R.id.nn_phone)
    private NormalNameValueItem phoneItem;
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.tv_save)
    private TextView saveView;

    private String weixin;
    private String phone;
    private String linkName;

    private long storeId;

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // The id comes from saved preferences under "store_id", defaulting to 0, not from the
        // intent.
        storeId = UserPrefs.getInstance().getLong(this,"store_id",0);
        if (intent != null) {
            weixin = intent.getStringExtra("weixin");
            linkName = intent.getStringExtra("linkname");
            phone = intent.getStringExtra("phone");
            weixinItem.setContent(weixin);
            linkmanItem.setContent(linkName);
            phoneItem.setContent(phone);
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
            public void onClick(View v) {
                // Reads the current text of each field, replacing the intent values, so the values
                // sent and posted are those shown on screen.
                phone = phoneItem.getContentEditText().getText().toString();
                linkName = linkmanItem.getContentEditText().getText().toString();
                weixin = weixinItem.getContentEditText().getText().toString();
                // Checks run in order and only the first failure shows a toast: name present,
                // phone present, length exactly 11, then isMobile. A 10-digit phone stops at the
                // format message without calling isMobile. Weixin is not checked and may be empty.
                if (!StringUtils.isNotEmpty(linkName)) {
                    ToastUtil.show( "请填写店铺联系人姓名");
                } else if (StringUtils.isEmpty(phone)) {
                    ToastUtil.show("请填写店铺联系人手机号");
                } else if (phone.length() != 11){
                    ToastUtil.show("手机号码格式不正确");
                }else if (!StringUtils.isMobile(phone)) {
                    ToastUtil.show("请输入正确的手机号码");
                }else {

                    // linkName, phone and weixin are passed by position among the nulls, and the
                    // key string lists the three fields in the same order.
                    ApiClient.getService(ApiService.class)
                            .updateShop(storeId, null, null, null, null, null, null, null, null, null, null,
                                    null, null, null, linkName, phone, weixin, null, null, null, null, null, null,
                                    "linkman_,phone_,weixin_", null,null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<CJPResult<StoreBean>>() {
                                @Override
                                public void call(CJPResult<StoreBean> result) {
                                    // A non-success status shows nothing and leaves the screen
                                    // open; a thrown error is only logged.
                                    if (result.status == CJPResult.SUCCESS){
                                        ToastUtil.show("保存成功");
                                        // Joins the values with "-". For example, name "A", phone
                                        // "13800000000" and weixin "b" post "A-13800000000-b".
                                        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.LINK_WAY,linkName + "-" + phone +"-"+ weixin));
                                        finish();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtils.logDebug("throwable",throwable.toString() );
                                }
                            });
                }

            }
        });
    }

    @Override
    public void initData() {

    }
}
