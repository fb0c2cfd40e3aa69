/*
 * Collects a withdrawal request (amount, a payout account of one of two kinds, the account holder
 * name, a phone number and an SMS code) and passes it to ApplyWithdrawPresenter, which reports
 * back through the ApplyWithdrawView callbacks. The available balance, name and phone arrive as
 * Intent extras in initViews and are written into the views in initData. The two selector rows set
 * the type field, which decides the panels shown and the account field submitted. The presenter
 * drives the SMS button through showCountdown and resetCountdown and is told to stop in onDestroy.
 * A non-null result in showApplySuccess opens a dialog that leads to ApplicationRecordActivity or
 * closes the screen.
 */
package com.elrolor.cjp.supplier.withdraw.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.withdraw.bean.ApplyWithdrawBean;
import com.elrolor.cjp.supplier.withdraw.callback.ApplyWithdrawView;
import com.elrolor.cjp.supplier.withdraw.presenter.ApplyWithdrawPresenter;
import com.elrolor.cjp.utils.PriceUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CommonDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_cash1)
public class ApplyCashActivity extends BlackBaseActivity implements ApplyWithdrawView {
    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanelLayout;

    @ViewInject(R.id.tv_sure)
    private TextView tvSure;

    @ViewInject(R.id.tv_withdraw)
    private TextView tvWithdraw;

    @ViewInject(R.id.et_sum)
    private EditText etSum;

    @ViewInject(R.id.tv_total)
    private TextView tvTotal;

    @ViewInject(R.id.et_open_account_name)
    private TextView tvOpenAccountName;

    @ViewInject(R.id.et_open_account)
    private EditText etOpenAccount;

    @ViewInject(R.id.tv_code)
    private TextView tvCode;

    @ViewInject(R.id.et_put_code)
    private EditText etCode;

    @ViewInject(R.id.et_number_one)
    private EditText etNumberOne;

    @ViewInject(R.id.et_number_two)
    private EditText etNumberTwo;

    @ViewInject(R.id.tv_send_number)
    private TextView tvSendNumber;

    @ViewInject(R.id.tv_state)
    private TextView tvState;

    @ViewInject(R.id.ll_card_account)
    private LinearLayout llCardAccount;

    @ViewInject(R.id.ll_ali_account)
    private LinearLayout llAliAccount;

    @ViewInject(R.id.ll_nvg_1)
    private RelativeLayout llNvg1;

    @ViewInject(R.id.ll_nvg_2)
    private RelativeLayout llNvg2;

    @ViewInject(R.id.ll_open_account)
    private LinearLayout llOpenAccount;

    @ViewInject(R.id.iv_checkbox_image1)
    private ImageView ivCheckboxImage1;

    @ViewInject(R.id.iv_checkbox_image2)
    private ImageView ivCheckboxImage2;

    private ApplyWithdrawPresenter presenter;
    private String userName,phone;
    /**
     * Starts as the available balance from the "sum" extra; a submit overwrites it with the amount
     * typed, so later taps on tvWithdraw fill in that amount instead.
     */
    private double sum=0.00;
    /**
     * 1 submits etNumberOne from the llAliAccount panel; 2 submits etNumberTwo and also shows the
     * opening-account field.
     */
    private int type=1;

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
        presenter=new ApplyWithdrawPresenter(this);
        // getDoubleExtra falls back to 0 when the extra is missing, and a zero sum later blocks
        // submission with a toast.
        sum=getIntent().getDoubleExtra("sum",0);
        if(getIntent()!=null) {
            userName = getIntent().getStringExtra("name");
            phone = getIntent().getStringExtra("phone");
        }
        tvTotal.setText(""+ PriceUtils.formatPrice(sum));
        // Restricts what can be typed into the amount field using PriceUtils' decimal filter.
        etSum.setFilters(new InputFilter[]{PriceUtils.decimalInputFilter(2,20)});

    }

    @Override
    public void bindEvents() {
        // Selecting type 1 shows only the llAliAccount panel and highlights the first checkbox
        // image.
        llNvg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=1;
                llOpenAccount.setVisibility(View.GONE);
                llAliAccount.setVisibility(View.VISIBLE);
                llCardAccount.setVisibility(View.GONE);
                ivCheckboxImage1.setImageDrawable(getResources().getDrawable(R.drawable.yellow_rectangle_line));
                ivCheckboxImage2.setImageDrawable(getResources().getDrawable(R.drawable.black_rectangle_line));
            }
        });
        // Selecting type 2 shows the card and opening-account panels and moves the highlight to
        // the second checkbox image.
        llNvg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type=2;
                llOpenAccount.setVisibility(View.VISIBLE);
                llAliAccount.setVisibility(View.GONE);
                llCardAccount.setVisibility(View.VISIBLE);
                ivCheckboxImage1.setImageDrawable(getResources().getDrawable(R.drawable.black_rectangle_line));
                ivCheckboxImage2.setImageDrawable(getResources().getDrawable(R.drawable.yellow_rectangle_line));
            }
        });
        tvWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the amount field with the whole available sum, formatted the same way as
                // tvTotal.
                etSum.setText(PriceUtils.formatPrice(sum));
            }
        });
        titlePanelLayout.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSendNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number comes from tvCode, which initData filled with the phone extra. The
                // button is disabled at once to block repeat taps until showCountdown(0) enables
                // it again.
                String mobile=tvCode.getText().toString();
                tvSendNumber.setEnabled(false);
                presenter.sendSmsCode(mobile);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name check applies only when a name was passed in; with a null or empty
                // userName any account name is accepted.
                if (StringUtils.isNotEmpty(userName)&&!userName.equals(tvOpenAccountName.getText().toString())){
                    ToastUtil.show("账号名应与店铺谁法人姓名一致");
                    return;
                }
                if (!TextUtils.isEmpty(String.valueOf(sum))) {
                    // A zero balance stops here with a toast and sends nothing.
                    if (sum==0){
                        ToastUtil.show("没有可提现的金额");
                        return;
                    }
                    // An empty amount field ends the tap silently, with no request and no message.
                    if (!TextUtils.isEmpty(etSum.getText().toString())){
                        // Commas are stripped before parsing, e.g. "1,234.50" becomes 1234.5; text
                        // that is still not a number makes parseDouble throw
                        // NumberFormatException.
                        sum=Double.parseDouble(etSum.getText().toString().replaceAll(",",""));
                        String account="";
                        // The account number comes from whichever panel the current type shows.
                        if (type==1)
                       account=etNumberOne.getText().toString();
                        else
                            account   =etNumberTwo.getText().toString();
                        // Arguments in order: phone, account holder name, account number, amount,
                        // SMS code, type, and the opening-account text.
                        presenter.submitWithdraw(tvCode.getText().toString(), tvOpenAccountName.getText().toString(), account, sum, etCode.getText().toString(), type, etOpenAccount.getText().toString(), tvSure);
                    }
                }
            }
        });
        tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ApplyCashActivity.this,ApplicationRecordActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        tvCode.setText(phone);
        tvOpenAccountName.setText(userName);

    }


    /**
     * Builds a title-less, non-cancelable dialog, so the back key cannot dismiss it and one of its
     * two buttons must be chosen. The positive button opens the record list and closes this
     * screen; any other button only closes it.
     */
    public void showSuccessDialog() {
        DialogManager.DialogBuilder dialogBuilder = DialogManager.getInstance().createBuilder(this);
        View view =View.inflate(this, R.layout.applycash_dailog, null);
        ((TextView)view.findViewById(R.id.tv_content)).setText("申请已提交成功，工作日申请提现的24小时内处理，非工作日的在48小时内完成");
        dialogBuilder.setCustomView(view);
        dialogBuilder.setHasTitle(false);
        dialogBuilder.setRightTextColor(R.color.color_primary_1a);
        dialogBuilder.setRightText("查看提现记录");
        dialogBuilder.setLeftText("返回");
        dialogBuilder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which==DialogInterface.BUTTON_POSITIVE) {
                    Intent intent=new Intent(ApplyCashActivity.this,ApplicationRecordActivity.class);
                    ApplyCashActivity.this.startActivity(intent);
                    ApplyCashActivity.this.finish();
                }else{
                    ApplyCashActivity.this.finish();
                }
                dialog.dismiss();
            }
        });

        CommonDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void cjpError(int state) {

    }

    @Override
    public void resetCountdown() {
        // A zero time puts the send button back to its idle, enabled state.
        showCountdown(0);
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's countdown before the activity is torn down.
        presenter.stopCountdown();
        super.onDestroy();
    }

    @Override
    public void showCountdown(final int time) {
        // Runs on the UI thread so it can be called from any thread. Example: time 45 keeps the
        // button disabled with "(45s)" in its text; time 0 restores the send text and colour,
        // clears the code field and enables the button.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (time>0){
                    tvSendNumber.setEnabled(false);
                    tvSendNumber.setTextColor(Color.parseColor("#f9d393"));
                    tvSendNumber.setText("重发验证码("+time+"s)");
                }else {
                    tvSendNumber.setTextColor(Color.parseColor("#f6a623"));
                    tvSendNumber.setText("发送验证码");
                    etCode.setText("");
                    tvSendNumber.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void showApplySuccess(ApplyWithdrawBean bean) {
        // A null result shows nothing.
        if (bean!=null)
        {
            showSuccessDialog();

        }

    }
}
