/*
 * Edits a shop's area, detailed address and a code field, then saves them to the server. initViews
 * reads the shop id from user prefs and reads the starting values and the mode from the launching
 * intent. initData copies those values into the views, and bindEvents wires the back button, the
 * area picker and save. The area comes from the picker, while address and code are read from their
 * fields only when save is pressed. Mode 2 makes the page read-only, mode 1 blocks saving, and any
 * other mode allows editing and saving; a successful save announces the values on the bus, while
 * leaving by back returns them as result extras.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.AreaPickerDialog;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.activity_store_adress)
public class StoreAdressActivity extends BlackBaseActivity {

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.et_name)
    private EditText nameEdit;
    @ViewInject(R.id.tv_save)
    private TextView saveButton;

    @ViewInject(R.id.nn_store_area)
    private NormalNameValueItem areaItem;

    @ViewInject(R.id.nn_store_address)
    private NormalNameValueItem addressItem;

    /**
     * Working area text in the picker's space-joined form. It comes from the intent or the picker,
     * is sent on save and is returned on back.
     */
    private String area;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    /**
     * Stays 0 unless the intent's "type" extra sets it. bindEvents and the save handler both read
     * it.
     */
    private int mode = 0;


    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Defaults to 0 when no id has been stored, and that 0 is then sent as the shop id on
        // save.
        storeId = UserPrefs.getInstance().getLong(this, "store_id", 0);
        // Without an intent, area, address and code stay null and mode stays 0.
        if (intent != null) {
            area = intent.getStringExtra("area");
            address = intent.getStringExtra("address");
            code = intent.getStringExtra("code");
            mode = intent.getIntExtra("type",0);
        }

        // type 2: view only, nothing can be edited
        if(2==mode){
            areaItem.disableEdit();
            areaItem.setFous(false);
            addressItem.setFous(false);
            nameEdit.setFocusable(false);
            nameEdit.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code is RESULT_CANCELED on every exit. The address goes back under "detail",
                // not the "address" key it arrived under. The hardware back handler puts the same
                // extras, so change both together.
                Intent i = new Intent();
                i.putExtra("area",area);
                i.putExtra("detail",address);
                i.putExtra("code",code);
                setResult(RESULT_CANCELED,i);
                StoreAdressActivity.this.finish();
            }
        });

        // In read-only mode no listener is attached, so tapping the area does nothing. This reads
        // mode, so initViews has to have set it before bindEvents runs.
        if (mode != 2) {
            areaItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showAreaPicker();
                }
            });
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 1 keeps the save button visible but stops here with a message, before any
                // field is read.
                if (mode ==1){
                    ToastUtil.show("您实体店认证正在审核中，不能修改店铺地址");
                    return;
                }

                // Address and code are read only here. Edits are captured only on save, so backing
                // out before saving returns the starting address and code.
                address = addressItem.getContentEditText().getText().toString();
                // An empty address stops the save with a message. Code is not checked and may be
                // sent empty.
                if (StringUtils.isEmpty(address)) {
                    ToastUtil.show("请填写店铺详细地址，方便客户导航定位");
                    return;
                }
                code = nameEdit.getText().toString();



                // Among the positional arguments, only storeId, code, area, address and the comma
                // list string are filled; every other argument is null. Area is still null if
                // neither the intent nor the picker set it.
                ApiClient.getService(ApiService.class)
                        .updateShop(storeId, null, code, null, null, area,
                                address, null, null, null, null,
                                null, null, null, null, null,
                                null, null, null, null, null, null, null,
                                "adress_,code_,detail_", null, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CJPResult<StoreBean>>() {
                            @Override
                            public void call(CJPResult<StoreBean> result) {

                                // A non-success status does nothing: no message appears and the
                                // page stays open.
                                if (result.status == CJPResult.SUCCESS) {
                                    ToastUtil.show("保存成功");
                                    // Event 108 carries "area-address-code", e.g. "P C
                                    // D-No.5-abc". The receivers split at the first and the last
                                    // hyphen, so only the address may contain one.
                                    RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.ADRESS, area+"-"+address+"-"+code));
                                    // finish() here sets no result, so a caller waiting for one
                                    // gets Android's default canceled result with no extras. The
                                    // new values reach other screens only through the bus event.
                                    finish();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Network errors are only logged. The user sees nothing and can
                                // press save again.
                                LogUtils.logError("throwable",throwable.toString());
                            }
                        });
            }
        });
    }

    private String province;
    private String city;
    private String district;
    /**
     * Created on the first open and reused afterwards, so the listener is attached only once.
     */
    private AreaPickerDialog areaDialog;
    private String address;
    private String code;
    private long storeId;

    @Override
    public void initData() {
        // A null or empty code or address leaves that view as the layout has it, while a missing
        // area sets the area item to an empty string.
        if (StringUtils.isNotEmpty(code)) {
            nameEdit.setText(code);
        }
        if (StringUtils.isNotEmpty((CharSequence) area)) {
            areaItem.setContent(area);
        } else {
            areaItem.setContent("");
        }

        if (StringUtils.isNotEmpty(address)) {
            addressItem.setContent(address);

            addressItem.refreshContent();
        }

    }


    public void showAreaPicker() {
        // Built lazily on the first tap, so later taps reopen the same dialog.
        if (areaDialog == null) {
            if (StringUtils.isEmpty((CharSequence) area)) {
                areaDialog = new AreaPickerDialog(this, null, null, null);
            } else {
                areaDialog = new AreaPickerDialog(this, null, null, null);
            }
            areaDialog.setOnSiteSelectedListener(new AreaPickerDialog.OnSiteSelectedListener() {
                @Override
                public void site(String province, String city, String district) {
                    // The three parts are kept in fields and also joined into area below.
                    StoreAdressActivity.this.province = province;
                    StoreAdressActivity.this.city = city;
                    StoreAdressActivity.this.district = district;
                    // The first three checks exclude one another. All three parts give "P C D",
                    // only a province gives "P", an empty district gives "P C", and an empty city
                    // gives "P D".
                    String area = "";
                    if (!StringUtils.isNotEmpty(city)&&!StringUtils.isNotEmpty(StoreAdressActivity.this.district)) {
                        area = StoreAdressActivity.this.province;
                    }

                    else if (!StringUtils.isNotEmpty(StoreAdressActivity.this.district)) {
                        area = StoreAdressActivity.this.province + " " + StoreAdressActivity.this.city;
                    }

                    else if (!StringUtils.isNotEmpty(StoreAdressActivity.this.city)) {
                        area = StoreAdressActivity.this.province + " " + StoreAdressActivity.this.district;
                    }
                    // Runs after the if/else chain, so with all three parts set it produces the
                    // full form. If the province is empty while city and district are set, no
                    // branch applies and area becomes an empty string.
                    if (StringUtils.isNotEmpty(StoreAdressActivity.this.district)&&StringUtils.isNotEmpty(StoreAdressActivity.this.province)&&StringUtils.isNotEmpty(city)) {
                        area = StoreAdressActivity.this.province + " " + StoreAdressActivity.this.city + " " + StoreAdressActivity.this.district;
                    }
                    // Writing the field here means both save and back use the new area at once,
                    // before anything is saved.
                    StoreAdressActivity.this.area = area;

                    areaItem.setContent(area);
                }
            });
        }
        areaDialog.showPicker();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK){
            Intent i = new Intent();
            i.putExtra("area",area);
            i.putExtra("detail",address);
            i.putExtra("code",code);
            setResult(RESULT_CANCELED,i);
            StoreAdressActivity.this.finish();
            // Returning true consumes the back key so the superclass does not handle it again.
            // Other keys fall through to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
