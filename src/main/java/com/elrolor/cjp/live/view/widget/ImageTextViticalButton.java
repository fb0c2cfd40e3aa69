/*
 * Compound vertical button: a LinearLayout that inflates a layout holding an ImageView and a
 * TextView and fills them from two custom XML attributes. The shorter constructors chain into the
 * three-argument one. That constructor reads the attributes first, then calls initView, and
 * recycles the TypedArray only after initView has run.
 */
package com.elrolor.cjp.live.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.StringUtils;

public class ImageTextViticalButton extends LinearLayout {

    private int imageSrc;
    private String text;
    private ImageView imageView;
    private TextView textView;
    private Context mContext;

    public ImageTextViticalButton(Context context) {
        this(context, null);
    }

    public ImageTextViticalButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextViticalButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        TypedArray array = null;
        if (attrs != null) {
            // Without attrs, imageSrc stays 0 and text stays null, so initView keeps whatever the
            // inflated layout already shows.
            array = getResources().obtainAttributes(attrs, R.styleable.ImageTextViticalButton);

            imageSrc = array.getResourceId(R.styleable.ImageTextViticalButton_imageSrc, 0);
            text = array.getString(R.styleable.ImageTextViticalButton_itvText);
        }

        initView();

        if (array != null)
            array.recycle();


    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_image_text_vitical_button, this);
        imageView = (ImageView) findViewById(R.id.iv_button_image);
        textView = (TextView) findViewById(R.id.tv_button_text);


        // 0 is the fallback from getResourceId when no image attribute is given.
        if (imageSrc != 0) {
            imageView.setImageResource(imageSrc);
        }
        if (StringUtils.isNotEmpty((CharSequence) text)) {
            textView.setText(text);
        }

    }

}
