/*
 * Form for creating a store: name and code are typed, mall and floor come from an
 * AddressPickerDialog2, and the main industry comes back from ChooseLocation through
 * onActivityResult. On submit an empty name is refused; otherwise StoreCreatePresenter gets the
 * values, with every unset id or name sent as null. Its success callback onStoreCreated posts
 * FINISH_SUPPLIER on RxBus and opens SupplierMainActivity. Leaving goes back to BeginActivity when
 * the "from" extra is "BEGIN", and the title's back button also signs out a type-0 user who has no
 * saved store.
 */
package com.elrolor.cjp.supplier.mine.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.main.UserSessionManager;
import com.elrolor.cjp.main.view.BeginActivity;
import com.elrolor.cjp.supplier.SupplierMainActivity;
import com.elrolor.cjp.supplier.mine.callback.MineActionListener;
import com.elrolor.cjp.supplier.mine.presenter2.StoreCreatePresenter;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.AddressPickerDialog2;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *  新店铺创建页面
 */
@ContentView(R.layout.activity_new_store)
public class NewStoreActivity extends BlackBaseActivity implements MineActionListener{

    @ViewInject(R.id.title) private TitlePanelLayout titleLayout;
    @ViewInject(R.id.et_name) private EditText et_name;
    @ViewInject(R.id.et_code) private EditText et_code;
    @ViewInject(R.id.tv_shop_mall)private TextView tv_shop_mall;
    @ViewInject(R.id.tv_floot)private TextView tv_floot;
    @ViewInject(R.id.tv_main)private TextView tv_main;
    private StoreCreatePresenter storeCreatePresenter;
    private String str_province, str_area ;
    private AddressPickerDialog2 pickerDialog ;
    private String from_page;

    /**
     * From the "type" extra; 0 picks the dark title style and enables the sign-out on title back.
     */
    private int type = 0 ;


    /**
     * 0 means nothing chosen, and such ids are sent as null.
     */
    private long mallId = 0;
    private long floorId = 0;
    private String mainName = ""; 
    /**
     * Request codes matched in onActivityResult; doClick starts ChooseLocation with REQUEST_MAIN.
     */
    private int REQUEST_NAME = 1;
    private int REQUEST_MALL = 2;
    private int REQUEST_FLOOR = 3;
    private int REQUEST_MAIN = 4;
    private String floorName = "" ;
    private String mallName = "" ;
    /**
     * Set from a REQUEST_NAME result; sent only when the station id is not 0.
     */
    private String name = "" ;
    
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
        Intent intent = getIntent();
        if (intent != null){
            type = intent.getIntExtra("type",0);
            from_page = intent.getStringExtra("from");
        }
        titleLayout.setTitle("创建店铺");
        titleLayout.setBackIcon( R.drawable.common_icon_top_arrow_left_2);
        titleLayout.setCenterTitleTextColor(getResources().getColor(R.color.white));
        titleLayout.setBackGround(R.color.color_primary_33);
        storeCreatePresenter = new StoreCreatePresenter(this);
        // Type 0 keeps the dark style set above; any other value switches to a light title bar
        // with black text and a dark back arrow.
        applyTitleStyle(type);
    }

    public void applyTitleStyle(int type){
        if(type == 0){
            titleLayout.setBackIcon(R.drawable.common_icon_top_arrow_left_2);
            titleLayout.setCenterTitleTextColor(getResources().getColor(R.color.white));
            titleLayout.setBackGround(R.color.color_primary_33);
        }else{
            titleLayout.setStatuBg(getResources().getColor(R.color.colorStatusBarP));
            titleLayout.setBackIcon(R.drawable.common_icon_top_arrow_left);
            titleLayout.setCenterTitleTextColor(getResources().getColor(R.color.black));
            titleLayout.setBackGround(R.color.colorTitleBarP);
        }
    }


    @Event({R.id.ll_choose, R.id.ll_main, R.id.tv_new})
    private void doClick(View v){
        Intent intent ;
        switch (v.getId()){
            case R.id.ll_choose: //商城   楼层
                 showAddrPickerDialogWithCurAddr();
                break;
            case R.id.ll_main://主营行业
                   // Passes the current floorId to ChooseLocation; the chosen industry comes back
                   // as REQUEST_MAIN.
                   intent = new Intent(NewStoreActivity.this,ChooseLocation.class);
                   intent.putExtra("title",4);
                   intent.putExtra("Id",floorId);
                   startActivityForResult(intent, REQUEST_MAIN);
                break;
            case R.id.tv_new://新建
                 String store_name = et_name.getText().toString();
                 String store_code = et_code.getText().toString();
                 // An empty name only shows a toast and sends no request.
                 if (StringUtils.isEmpty(store_name)){
                     ToastUtil.show("店铺名称不能为空");
                 }else {
                     long id = UserSessionManager.getInstance().getStationId();
                     // Unset values go as null, and each name follows its id. Example: station id
                     // 7, mallId 0, floorId 12 sends 7 with name, null with null, and 12 with
                     // floorName.
                     storeCreatePresenter.createStore(store_name,
                             store_code,
                             StringUtils.isEmpty(mainName) ? null : mainName,
                             id == 0 ? null : id,
                             mallId == 0 ? null :mallId,
                             floorId == 0 ? null:floorId,
                             id == 0 ? null : name, mallId == 0 ? null : mallName, floorId==0? null : floorName);
                 }
                break;
        }
    }
    
    public void showAddrPickerDialogWithCurAddr() {
        // Built on first open and reused; its listener writes the chosen mall and floor back into
        // this activity's fields.
        if(pickerDialog == null){
            pickerDialog = new AddressPickerDialog2(NewStoreActivity.this, str_province, str_area);
            pickerDialog.setSiteListener(new AddressPickerDialog2.OnSiteSelectedListener() {
                @Override
                public void site(String mallName , String floorName , long siteId , long floorId) {
                    // The qualified names are needed because the parameters shadow the fields of
                    // the same names.
                    NewStoreActivity.this.mallName = mallName;
                    NewStoreActivity.this.floorName = floorName ;
                    tv_shop_mall.setText(mallName);
                    tv_shop_mall.setTextColor(getResources().getColor(R.color.textColor_1a1a1a));
                    tv_floot.setText(floorName);
                    tv_floot.setTextColor(getResources().getColor(R.color.textColor_1a1a1a));

                    NewStoreActivity.this.floorId = floorId ;
                    // The picker's site id is what is stored and sent as the mall id.
                    NewStoreActivity.this.mallId = siteId ;
                }
            });
        }
        pickerDialog.show();
    }

    @Override
    public void bindEvents() {
        titleLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                if (type == 0 && UserPrefs.getInstance().getLong(NewStoreActivity.this,"store_id",0) == 0){
                    UserPrefs.getInstance().remove(ElroLorApplication.instance, "nick_name");
                    UserPrefs.getInstance().remove(ElroLorApplication.instance, "token");
                }
                // Coming from "BEGIN", BeginActivity is reopened before this page closes.
                if (StringUtils.isContentEqual(from_page, "BEGIN")){
                    Intent intent = new Intent(NewStoreActivity.this, BeginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onStoreCreated() {
        // The event carries an empty payload; SupplierMainActivity is then started and this page
        // closed.
        RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.FINISH_SUPPLIER,""));
        Intent intent = new Intent(this, SupplierMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves every field as it was.
        if (data != null){
            if (requestCode == REQUEST_NAME){
                name = data.getStringExtra("name");
            } else if (requestCode == REQUEST_MALL){
                // A missing "Id" reads as 0, the same as nothing chosen.
                mallId = data.getLongExtra("Id", 0);
                mallName = data.getStringExtra("name");
                // The label changes only for a non-empty name, but the id is stored either way.
                if (StringUtils.isNotEmpty(mallName)){
                    tv_shop_mall.setText(mallName);
                    tv_shop_mall.setTextColor(getResources().getColor(R.color.textColor_1a1a1a));
                }
            } else if (requestCode == REQUEST_FLOOR){
                floorId = data.getLongExtra("Id", 0);
                floorName = data.getStringExtra("name");
                if (StringUtils.isNotEmpty(floorName)){
                    tv_floot.setText(floorName);
                    tv_floot.setTextColor(getResources().getColor(R.color.textColor_1a1a1a));
                }
            } else if (requestCode == REQUEST_MAIN){
                mainName = data.getStringExtra("name");
                if (StringUtils.isNotEmpty(mainName)){
                    tv_main.setText(mainName);
                    tv_main.setTextColor(getResources().getColor(R.color.textColor_1a1a1a));
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled (repeat count 0) and it is consumed; unlike title
        // back, it does not remove login data.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            if(StringUtils.isContentEqual(from_page, "BEGIN")) {//if from begin page ,do this
                Intent intent = new Intent(this, BeginActivity.class);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
