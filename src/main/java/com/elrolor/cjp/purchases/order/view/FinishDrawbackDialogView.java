/*
 * Provides a dialog body that collects a refund amount and up to three attachment images for
 * finishing a refund, and inflates its layout during construction. Callers read the typed amount
 * through getMoney and reach the attachment views through the two getters.
 */
package com.elrolor.cjp.purchases.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.photovideo.view.ProductImageUploadView;
import com.elrolor.cjp.widget.ElroLorEditText;

public class FinishDrawbackDialogView extends LinearLayout {

    private Context context;
        private ElroLorEditText moneyInput;
        private ImageView addPhotoView;
        private ProductImageUploadView goodsImageUpload;

    public FinishDrawbackDialogView(Context context) {
        this(context,null);
    }

    public FinishDrawbackDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinishDrawbackDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three-argument constructor is the one every constructor ends in, so the views are
        // ready as soon as the object is built.
        init(context);
    }

    public void init(Context context)
    {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.view_dialog_finish_drawback,this);
        moneyInput = (ElroLorEditText) findViewById(R.id.yset_money);
        addPhotoView = (ImageView) findViewById(R.id.iv_add_photo);
        goodsImageUpload = (ProductImageUploadView) findViewById(R.id.piuv_goods_image);
        goodsImageUpload.setMaxCount(3);

    }
    /**
     * Parses the raw text as a double. For example "12.5" gives 12.5, while "abc" or an empty
     * field makes parseDouble throw, which the catch turns into the default of 0.
     */
    public double getMoney(){
        double result = 0;
        try {
            result = Double.parseDouble(moneyInput.getTextString());
        }catch (Exception e){
            // non-numeric input leaves the amount at 0
        }
        return result;
    }

    public ImageView getAddAttachmentView(){
        return addPhotoView;
    }

    public ProductImageUploadView getViewAttachment(){
        return goodsImageUpload;
    }

}
