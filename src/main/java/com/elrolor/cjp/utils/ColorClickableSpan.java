package com.elrolor.cjp.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;

public abstract class ColorClickableSpan extends ClickableSpan implements View.OnClickListener {

    private int colorResId = R.color.color_8290AF;
    private int color;

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    /**
     * Resolves the default color through ElroLorApplication.instance, so that instance must be set
     * before this constructor runs.
     */
    public ColorClickableSpan(){
        this.color = ElroLorApplication.instance.getResources().getColor(colorResId);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first, and then color, underline and shadow are overridden.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false); // set to false to remove underline
        ds.clearShadowLayer();//去除阴影
    }
}
