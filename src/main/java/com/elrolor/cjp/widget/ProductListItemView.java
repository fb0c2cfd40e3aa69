/*
 * A list-item view that inflates its layout into itself and exposes the product image, two icon
 * images and the price text as public fields for callers to fill. Every constructor runs
 * initViews, so the four fields are set before construction returns.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class ProductListItemView extends LinearLayout {

    private View rootView;

    public ProductListItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ProductListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProductListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private Context context;

    /**
     * These fields are public so callers can set images and text directly. Each is null if the
     * layout lacks the matching id.
     */
    public ImageView productImage;
    public ImageView videoIcon;
    public ImageView stockIcon;
    public TextView priceText;

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's views as children of this
        // LinearLayout and returns this view, so the lookups below search inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_product_list_item, this);
        productImage = (ImageView) rootView.findViewById(R.id.iv_product_image);
        videoIcon = (ImageView) rootView.findViewById(R.id.iv_video);
        stockIcon = (ImageView) rootView.findViewById(R.id.iv_has_stock);
        priceText = (TextView) rootView.findViewById(R.id.tv_price);

    }
}
