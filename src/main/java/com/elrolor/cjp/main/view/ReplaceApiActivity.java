/*
 * Developer screen for choosing which server base URL the app talks to. initViews fills a spinner
 * with the current serverUrl first, then the known UrlConstants addresses in an order that depends
 * on the current one, then fixed extra addresses. It also ticks the radio button that matches the
 * current server. Picking a spinner item copies its URL into the editable text field. The confirm
 * button hands that text and the chosen radio slot to UrlConstants.switchServer, then points
 * ApiClient and the stored UserPrefs URL at the resulting serverUrl.
 */
package com.elrolor.cjp.main.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_replace_api)
public class ReplaceApiActivity extends YellowBaseActivity {

    @ViewInject(R.id.spinner)
    private Spinner apiSpinner;
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;
    @ViewInject(R.id.et_api)
    private EditText apiInput;
    @ViewInject(R.id.but_api)
    private Button confirmButton;
    @ViewInject(R.id.radio_1)
    private RadioButton firstRadio;
    @ViewInject(R.id.radio_2)
    private RadioButton secondRadio;
    @ViewInject(R.id.radio_3)
    private RadioButton thirdRadio;

    private ArrayAdapter<String> spinnerAdapter;

    @Override
    public String getName() {
        return ReplaceApiActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }


    /**
     * Shared by initViews and SpinnerSelectedListener. The adapter is built on this list, so a
     * spinner position indexes straight into it.
     */
    List<String> apiUrls = new ArrayList<>();

    @Override
    public void initViews() {
        // Index 0 is the current server, so the spinner's initial selection puts it into the text
        // field.
        apiUrls.add(UrlConstants.serverUrl);

        // The current server decides which radio is pre-checked and which known URL follows it.
        // localAdminUrl is followed by the local URL, legacyApiUrl by the test URL, and anything
        // else by the production URL.
        if (UrlConstants.serverUrl.equals(UrlConstants.localAdminUrl)) {
            this.firstRadio.setChecked(true);
            apiUrls.add(UrlConstants.localApiUrl);
            apiUrls.add(UrlConstants.testApiUrl);
            apiUrls.add(UrlConstants.prodApiUrl);
        } else if (UrlConstants.serverUrl.equals(UrlConstants.legacyApiUrl)) {
            this.secondRadio.setChecked(true);
            apiUrls.add(UrlConstants.testApiUrl);
            apiUrls.add(UrlConstants.localApiUrl);
            apiUrls.add(UrlConstants.prodApiUrl);
        } else {
            this.thirdRadio.setChecked(true);
            apiUrls.add(UrlConstants.prodApiUrl);
            apiUrls.add(UrlConstants.testApiUrl);
            apiUrls.add(UrlConstants.localApiUrl);
        }

        apiUrls.add("http://192.168.1.230:8877");
        apiUrls.add("http://192.168.1.184:8887");
        apiUrls.add("http://192.168.1.236:8887");


        spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, apiUrls);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        apiSpinner.setAdapter(spinnerAdapter);
        apiSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

        apiSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * 选中下拉项时将对应地址填入输入框
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the selected position; choosing the second item, for example, copies
            // apiUrls.get(1) into the field.
            apiInput.setText(apiUrls.get(arg2));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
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

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Removes a "当前URL:" label if the text contains one, and trims the text only
                    // when it is non-empty.
                    String url = apiInput.getText().toString().replace("当前URL:", "");

                    if (!StringUtils.isEmpty(url)) {
                        url = url.trim();
                    }
                    // The checked radio picks slot 1, 2 or 3; if none is checked, the else branch
                    // uses 3.
                    if (firstRadio.isChecked()) {
                        UrlConstants.switchServer(url, 1);
                    } else if (secondRadio.isChecked()) {
                        UrlConstants.switchServer(url, 2);
                    } else {
                        UrlConstants.switchServer(url, 3);
                    }

                    // Reads serverUrl after switchServer has run, so the client and the stored
                    // preference get whatever switchServer set, which is not necessarily the raw
                    // text.
                    ApiClient.setBaseUrl(UrlConstants.serverUrl);
                    UserPrefs.getInstance().setUrl(UrlConstants.serverUrl);
                    UserPrefs.getInstance().setUrl(UrlConstants.serverUrl);

                    ToastUtil.show("切换成功!");
                    LogUtils.logDebug("ReplaceApiActivity", UrlConstants.serverUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {

    }
}
