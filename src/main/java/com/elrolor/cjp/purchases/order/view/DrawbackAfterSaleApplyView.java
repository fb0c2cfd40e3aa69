/*
 * Lays out a refund/after-sale form with a cause picker, a free-text reason field and an image
 * upload area capped at three images. The constructors only chain to the superclass, so
 * init(orderType) must run before any other method, because every view field is assigned there.
 * Init inflates the layout and starts an asynchronous fetch of the cause list. The list can arrive
 * before or after the bottom-sheet picker is opened, and refreshCauseWheel fills the wheel from
 * whichever happens last. The confirm button stores the chosen label in cause, and callers read it
 * back through getCause.
 */
package com.elrolor.cjp.purchases.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.photovideo.view.ProductImageUploadView;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.CycleWheelView;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DrawbackAfterSaleApplyView extends LinearLayout {

    private Context context;
    private LinearLayout causeLayout;

    private ImageView arrowIcon;

    private TextView causeText;
    private ElroLorEditText reasonInput;
    private ImageView addPhotoView;
    private ProductImageUploadView goodsImageUpload;
    private ViewGroup rootContent;

    private CycleWheelView causeWheel;
    /**
     * Only assigned by the picker's confirm button, so getCause returns null until the user
     * confirms a choice.
     */
    private String cause;
    private int orderType;
    /**
     * Filled by the network callback, and stays null when orderType is not positive or the request
     * fails.
     */
    private List<String> causeList;

    public DrawbackAfterSaleApplyView(Context context) {
        this(context,null);
    }

    public DrawbackAfterSaleApplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawbackAfterSaleApplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the visible label changes here, not the cause field, so getCause does not see a value
     * set this way.
     */
    public DrawbackAfterSaleApplyView setCause(String cause){
        if(StringUtils.isNotEmpty(cause))
            causeText.setText(cause);
        return this;
    }

    public void setInputCauseHint(String hint){
        if(StringUtils.isNotEmpty(hint)){
            reasonInput.setHint(hint);
        }
    }

    public void setHaveCauseSelect(boolean is){
        if(is){
            causeLayout.setVisibility(VISIBLE);
        }else{
            causeLayout.setVisibility(GONE);
        }
    }

    public void init(int orderType)
    {
        this.orderType = orderType;
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_drawback_apply,this);
        // The context must be an Activity, or this cast throws.
        rootContent = (ViewGroup) ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
        arrowIcon = (ImageView) findViewById(R.id.iv_select_down);
        causeLayout = (LinearLayout) findViewById(R.id.ll_select_cause);
        causeText = (TextView) findViewById(R.id.tv_cause);
        reasonInput = (ElroLorEditText) findViewById(R.id.yset_reason);
        addPhotoView = (ImageView) findViewById(R.id.iv_add_photo);
        goodsImageUpload = (ProductImageUploadView) findViewById(R.id.piuv_goods_image);
        // Caps the number of attachable images at three.
        goodsImageUpload.setMaxCount(3);
        loadCauses(orderType);

        arrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCausePicker();
            }
        });

    }

    /**
     * Both the picker and the network callback call this, and it does nothing while the list is
     * null or empty. For example, if the list arrives after the dialog is open, the callback fills
     * the wheel that is already on screen.
     */
    private void refreshCauseWheel(){
        if(causeList!=null && causeList.size()>0) {
            causeWheel.setData(causeList, null);
            try {
                // The wheel size can be rejected with a checked exception, which is only logged so
                // that the rest of the styling still applies.
                causeWheel.setWheelSize(5);
            } catch (CycleWheelView.WheelSizeException e) {
                e.printStackTrace();
            }
            causeWheel.setAlphaGradual(0.7f);
            causeWheel.setLabelSelectSize(14);
            causeWheel.setLabelSize(12);
            causeWheel.setCycleEnable(false);
            // Starts on the first cause, and with cycling disabled the list does not wrap around.
            causeWheel.setSelection(0);
            causeWheel.setLabelColor(Color.parseColor("#b3b3b3"));
            causeWheel.setLineStyle(Color.parseColor("#e3e3e3"),1);
            causeWheel.setLabelSelectColor(Color.parseColor("#FED000"));
            causeWheel.setBackgroundColors(0xFFFFFFFF,0xFFFFFFFF);
        }
    }

    public void showCausePicker(){
        // Each call builds a new dialog and a new wheel, and replaces causeWheel with the newest
        // one.
        final View pickerView = View.inflate(context, R.layout.dailog_down_picker, null);
        final Dialog dialog = new Dialog(this.context, R.style.DialogFullScreen);
        dialog.setContentView(pickerView, new ViewGroup.LayoutParams(-1, -2));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtil.getScreenWidth();
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView cancelBtn = (TextView)pickerView.findViewById(R.id.but_cancel);
        TextView confirmBtn = (TextView)pickerView.findViewById(R.id.but_confirm);
        causeWheel = (CycleWheelView) pickerView.findViewById(R.id.cwv_cause);
        // Fills the wheel right away if the causes are already loaded; otherwise the pending
        // network callback fills it.
        refreshCauseWheel();
        dialog.show();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cause = causeWheel.getSelectLabel();
                // An empty selection keeps the previous label, but cause itself still takes the
                // empty value.
                if(StringUtils.isNotEmpty(cause)) {
                    causeText.setText(cause);
                }
                dialog.dismiss();
            }
        });
    }

    public String getCause(){
        return cause;
    }

    public String getReason(){
        return reasonInput.getTextString();
    }

    public ImageView getAddAttachmentView(){
        return addPhotoView;
    }

    public ProductImageUploadView getViewAttachment(){
        return goodsImageUpload;
    }

    // Fetches the selectable causes for the given order type
    private void loadCauses(int orderType){
        // A type of zero or less skips the request, so the picker opens with an empty wheel.
        if(orderType>0){
            ApiClient.getService(ApiService.class)
                    .listSaleReason(orderType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<List<String>>>() {
                        @Override
                        public void call(CJPResult<List<String>> listCJPResult) {
                            if(listCJPResult.status == CJPResult.SUCCESS){
                                causeList = listCJPResult.data;
                                // The wheel exists only after the picker has been opened at least
                                // once; otherwise the data waits in causeList.
                                if(causeWheel!=null){
                                    refreshCauseWheel();
                                }
                            }
                        }
                    }, new ErrorSubscriber(null));
        }

    }
}
