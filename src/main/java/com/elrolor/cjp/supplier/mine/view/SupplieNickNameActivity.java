/*
 * Nickname editor opened from SupplieEditActivity with the current name, the user id and the style
 * type as extras. Saving a non-empty name sends it to the server as the "nickname_" field. Only a
 * success response stores it in UserPrefs under "nick_name", posts a CHANGE_NAME event with it and
 * closes the screen, so the profile screen's onResume shows the new name. A failure response
 * toasts the server message and keeps the editor open.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.main.bean.UserInfoBean;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.StatusBarUtil;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_supplie_nick_name)
public class SupplieNickNameActivity extends BlackBaseActivity {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }
    @ViewInject(R.id.title)
    private TitlePanelLayout title;
    @ViewInject(R.id.et_nick)
    private EditText nick;
    @ViewInject(R.id.tv_save)
    private TextView save;
    @ViewInject(R.id.iv_cear)
    private ImageView clear;
    /**
     * Current name taken from the "nick" extra to prefill the field.
     */
    private String nickName;
    /**
     * User whose nickname is updated; 0 when the extra is missing.
     */
    private long id;
    @Override
    public void initViews() {
        if(getIntent()!=null){
            nickName=getIntent().getStringExtra("nick");
            type=getIntent().getIntExtra("type", 0);
             id=getIntent().getLongExtra("id",0);
            nick.setText(nickName);
            // Places the cursor after the prefilled name.
            nick.setSelection(nickName.length());
        }
        setupTitleBar(type);

    }
    /**
     * Same two styles as the profile screen, 0 dark and any other value light; no data is loaded
     * here.
     */
    public void setupTitleBar(int type){
        if(type==0){
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
            title.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            title.setCenterTitleTextColor(getResources().getColor(R.color.white));
            title.setBackGround(R.color.color_primary_33);
        }else{
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorStatusBarP), 0);
            title.setBackIcon(R.drawable.common_icon_top_arrow_left);
            title.setCenterTitleTextColor(getResources().getColor(R.color.black));
            title.setBackGround(R.color.colorTitleBarP);
        }

    }

    @Override
    public void bindEvents() {
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the field; saving an empty field then does nothing.
                nick.setText("");
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name sends no request and shows no message.
                if(StringUtils.isNotEmpty(nick.getText().toString())){
                    ApiClient.getService(ApiService.class)
                            .updateUser(id, nick.getText().toString(),null, "nickname_")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<CJPResult<UserInfoBean>>() {
                                @Override
                                public void call(CJPResult<UserInfoBean> userInfoBeanCJPResult) {
                                    if(userInfoBeanCJPResult.status==CJPResult.SUCCESS){//成功
                                        ToastUtil.show(userInfoBeanCJPResult.message.toString());
                                        // Saving under "nick_name" is what lets
                                        // SupplieEditActivity.onResume show the new name; the
                                        // CHANGE_NAME event carries it to other subscribers.
                                        UserPrefs.getInstance().saveString(com.elrolor.cjp.supplier.mine.view.SupplieNickNameActivity.this,"nick_name",nick.getText().toString());
                                        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.CHANGE_NAME, nick.getText().toString()));
                                        finish();
                                    }else{
                                        ToastUtil.show(userInfoBeanCJPResult.message.toString());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // Network errors are only printed; the editor stays open and
                                    // the user sees no message.
                                    throwable.printStackTrace();
                                }
                            });
                }
            }
        });
        title.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Declared here but assigned from the "type" extra in initViews before setupTitleBar uses it.
     */
    private int type=0;
    @Override
    public void initData() {

    }
}
