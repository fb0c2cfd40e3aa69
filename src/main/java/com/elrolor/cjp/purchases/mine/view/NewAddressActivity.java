/*
 * Shows a form for entering a delivery address, either blank or prefilled from a
 * DeliveryAddressBean passed in the launching Intent, and sends it through AddressEditPresenter to
 * add a new record or update an existing one. initViews reads the intent extras and creates the
 * presenter, bindEvents wires the back, area and save controls, and initData sets the title,
 * button text and prefill from the fields initViews set, so it depends on running after it. Save
 * runs validateInput, disables the button and calls the presenter, which reports back through
 * onAddressSaved. On success that method broadcasts a refresh event over RxBus and returns the
 * saved bean to the caller as the activity result.
 */
package com.elrolor.cjp.purchases.mine.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.mine.bean.DeliveryAddressBean;
import com.elrolor.cjp.purchases.mine.callback.DeliveryAddressCallback;
import com.elrolor.cjp.purchases.mine.presenter2.AddressEditPresenter;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.AreaPickerDialog;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_new_delivery_address)
public class NewAddressActivity extends YellowBaseActivity implements DeliveryAddressCallback {

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.nnvi_name)
    private NormalNameValueItem nameItem;
    @ViewInject(R.id.nnvi_phone)
    private NormalNameValueItem phoneItem;
    @ViewInject(R.id.nnvi_area)
    private NormalNameValueItem areaItem;
    @ViewInject(R.id.nnvi_detail)
    private NormalNameValueItem detailItem;

    @ViewInject(R.id.check_set_default)
    private MCheckBox defaultCheckBox;

    @ViewInject(R.id.tv_save)
    private TextView saveButton;

    //省市区信息
    private AreaPickerDialog areaPicker;

    /**
     * Initial selection for the area picker; only read when the picker is first built in
     * showAreaPicker.
     */
    private String defaultProvince = "广东", defaultCity = "中山", defaultDistrict = "古镇镇";
    /**
     * Mode flag from the "type" extra: initData shows the edit title only for 2, while the save
     * handler adds only for 1 and treats every other value as an update when a bean is present.
     */
    private int addressType;
    private DeliveryAddressBean address;
    /**
     * Taken from the "from" extra; 3 switches the save button label to "保存并使用", any other value
     * gives "保存". In the shown code it changes only that label.
     */
    private int fromSource;      //标记来源

    private AddressEditPresenter presenter;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        if(getIntent() != null) {
            // Missing extras fall back to add mode (1) and source 3.
            addressType = getIntent().getIntExtra("type", 1);
            fromSource = getIntent().getIntExtra("from", 3);
            // May be null, in which case the form starts empty and saving falls back to adding.
            address = getIntent().getParcelableExtra("data");
        }
        presenter = new AddressEditPresenter(NewAddressActivity.this);
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAddressActivity.this.finishThis();
            }
        });
        areaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验数据
                boolean result = validateInput();
                if(result) {
                    //调用后台，保存数据
                    KeyboardUtils.hideKeyboard(NewAddressActivity.this, saveButton);
                    // The button stays disabled until onAddressSaved re-enables it, so
                    // repeated taps can't send the same request twice while one is pending.
                    saveButton.setEnabled(false);
                    // Type 1 always adds; any other type updates the passed record by its id, or
                    // adds if no bean was passed. For example, type 2 without a "data" extra still
                    // creates a new address.
                    if (addressType == 1) {
                        presenter.addAddress(nameItem.getContent(), phoneItem.getContent(), areaItem.getContent(), detailItem.getContent(), defaultCheckBox.isChecked());
                    } else {
                        if(address != null) {
                            presenter.updateAddress(address.getId_(), nameItem.getContent(), phoneItem.getContent(), areaItem.getContent(), detailItem.getContent(), defaultCheckBox.isChecked());
                        } else {
                            presenter.addAddress(nameItem.getContent(), phoneItem.getContent(), areaItem.getContent(), detailItem.getContent(), defaultCheckBox.isChecked());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        if(addressType == 2) {
            titlePanel.setTitle("编辑收货地址");
        } else {
            titlePanel.setTitle("新增收货地址");
        }
        if(fromSource == 3) {
            saveButton.setText("保存并使用");
        } else {
            saveButton.setText("保存");
        }
        if(address != null) {
            fillAddress(address);
        }
    }

    /**
     * Copies the bean into the form; the checkbox is only ever set to true here, so a non-default
     * address leaves it in its layout state.
     */
    private void fillAddress(DeliveryAddressBean address) {
        nameItem.setContent(address.getName_());
        phoneItem.setContent(address.getPhone_());
        areaItem.setContent(address.getAddress_());
        detailItem.setContent(address.getDetail_());
        if(address.isIs_default_()) {
            defaultCheckBox.setChecked(true);
        }
    }

    //弹出地址选择
    public void showAreaPicker() {
        // Hides the soft keyboard before the dialog opens, so it doesn't cover the picker.
        KeyboardUtils.hideKeyboard(this, phoneItem.getContentEditText());
        // Built once and reused on later taps, so the listener is registered a single time.
        if(areaPicker == null) {
            areaPicker = new AreaPickerDialog(NewAddressActivity.this, defaultProvince, defaultCity, defaultDistrict);
            areaPicker.setOnSiteSelectedListener(new AreaPickerDialog.OnSiteSelectedListener() {
                @Override
                public void site(String one, String two, String three) {
                    // Joins the non-empty parts with single spaces and trims the result. For
                    // example, ("广东", "", "古镇镇") gives "广东 古镇镇", and ("", "中山", "") gives " 中山",
                    // which trims to "中山".
                    String address = "";
                    if(StringUtils.isNotEmpty(one)) {
                        address = one;
                    }
                    if(StringUtils.isNotEmpty(two)) {
                        address = address + " " + two;
                    }
                    if(StringUtils.isNotEmpty(three)) {
                        address = address + " " + three;
                    }
                    areaItem.setContent(address.trim());
                }
            });
        }
        areaPicker.show();
    }

    /**
     * 校验输入参数是否合法
     * @return 是否合法，true合法，false不合法
     */
    public boolean validateInput() {
        // Checks run in order and stop at the first failure, showing one dialog. Empty fields are
        // caught before the length check, so a blank phone reports missing rather than wrong
        // length, and a 10-digit number is rejected before isMobile runs.
        boolean result = false;
        if(StringUtils.isEmpty(nameItem.getContent())) {
            showMessage("请输入姓名");
        } else if(StringUtils.isEmpty(phoneItem.getContent())) {
            showMessage("请输入手机号码");
        } else if(StringUtils.isEmpty(areaItem.getContent())) {
            showMessage("请选择地区");
        } else if(StringUtils.isEmpty(detailItem.getContent())) {
            showMessage("请输入详细地址");
        } else if(phoneItem.getContent().length() < 11) {
            showMessage("手机号码长度不对");
        } else if(!StringUtils.isMobile(phoneItem.getContent())) {
            showMessage("请输入正错的手机号码");
        } else {
            result = true;
        }
        return result;
    }

    //弹出提示
    public void showMessage(String text) {
        // A one-button dialog whose button only dismisses it; the form stays as typed.
        DialogManager.getInstance().createBuilder(this)
                .setTitle("提示")
                .setMessage(text)
                .setCancelable(true)
                .setRightText("知道了")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    public void onAddressSaved(boolean success, DeliveryAddressBean data) {
        // Re-enabled on both outcomes so a failed save can be retried; a failure does nothing else
        // here.
        saveButton.setEnabled(true);
        if(success) {
            //发送地址事件
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.REFRESH_ADDRESS_LIST, data));
            Intent intent = new Intent();
            intent.putExtra("result", data);
            setResult(RESULT_OK, intent);
            finishThis();
        }
    }

    @Override
    public void finishThis() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void cjpError(int code) {

    }
}
