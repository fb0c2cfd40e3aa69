/*
 * Builds a home-page grid of function shortcuts from a list of FunctionNevigationBean items, four
 * cells per row. Taps on a cell become a numeric code plus an optional payload for the registered
 * OnHomePageItemClickListener. setData stores the list and calls buildItems, which clears the
 * view, creates one horizontal row per four items and hands each inflated cell to bindItem.
 * bindItem uses the item's type to pick the fallback icon, click code and payload. Where the
 * type's rule allows, a click is also sent to the server through reportFunctionClick. The list,
 * context and listener fields are shared by all of these steps.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.entity.FunctionNevigationBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OnHomePageItemClickListener;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomepageFunctionView extends LinearLayout {
    private Context context;
    /**
     * Held by reference and read by index only inside buildItems, so changes to the list after
     * setData do not show until setData runs again.
     */
    private List<FunctionNevigationBean> functions;
    /**
     * While this is null, taps on cells do nothing, and no click is reported either.
     */
    private OnHomePageItemClickListener listener;

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnHomePageItemClickListener(OnHomePageItemClickListener listener){
        this.listener= listener;
    }

    public HomepageFunctionView(Context context) {
        super(context);
        initContext(context);
    }

    public HomepageFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public HomepageFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    /**
     * The stored context is used to inflate rows and cells and to start the Glide icon loads.
     */
    private void initContext(Context context) {
        this.context= context;
    }

    /**
     * A null or empty list makes buildItems return before removeAllViews, so rows from an earlier
     * non-empty list stay on screen.
     */
    public void setData(List<FunctionNevigationBean> functions) {
        this.functions = functions;
        buildItems();
    }

    /**
     * Rebuilds every row from scratch on each call. Only the cells are tied to items; the rows are
     * plain containers.
     */
    private void buildItems(){
        if(getCount()==0)
            return;
        // Runs only after the empty check, so a rebuild replaces earlier rows instead of adding to
        // them.
        removeAllViews();
        // 计算有几行
        int row;
        // The row count is the item count divided by four, rounded up. For example, 8 items give
        // 8/4 = 2 rows, and 10 items give 10/4+1 = 3 rows holding 4, 4 and 2 cells.
        if(getCount()%4==0){
            row= getCount()/4;
        }else{
            row= getCount()/4+1;
        }
        // Both are reassigned for each row and cell, so every view gets its own params object.
        LayoutParams rowLayoutParams;
        LayoutParams itemLayoutParams;

        for(int i= 0 ;i< row;i++){

            // Rows are created in code and set horizontal so their cells sit side by side.
            LinearLayout rowLayout= new LinearLayout(context);

            // Rows and cells share a height of a quarter of the screen width minus 10. On a
            // 1080-wide screen that is 270 - 10 = 260, with the float result truncated to int.
            rowLayoutParams= new LayoutParams(LayoutParams.MATCH_PARENT,(int)(DensityUtil.getScreenWidth()/4f-10));

            rowLayout.setLayoutParams(rowLayoutParams);

            rowLayout.setOrientation(HORIZONTAL);

            // This is the exclusive end index for row i, capped at the item count. With 10 items,
            // row 2 gets min(12, 10) = 10, so k runs over 8 and 9.
            int itemNum= (i+1)*4>getCount()?getCount():(i+1)*4;

            for(int k= i*4;k<itemNum;k++){
                // Inflated without a parent, so the layout params set below decide the cell size.
                // Each cell is a quarter of the screen width, so four of them fill a row.
                View view = LayoutInflater.from(context).inflate(R.layout.view_homepage_function_item,null);
                itemLayoutParams= new LayoutParams((int)(DensityUtil.getScreenWidth()/4f),(int)(DensityUtil.getScreenWidth()/4f-10));
                view.setLayoutParams(itemLayoutParams);
                // The click handler goes on ll_item_content, not on the inflated root view.
                LinearLayout layout= (LinearLayout)view.findViewById(R.id.ll_item_content);
                ImageView imageView= (ImageView)view.findViewById(R.id.iv_icon);
                TextView textView= (TextView)view.findViewById(R.id.tv_description);
                View v_divider= view.findViewById(R.id.view_divider);
                // The test uses the column of k, not the length of the row. In a short last row,
                // for example k = 9 of 10 items, (9+1)%4 = 2, so that final cell keeps its
                // divider.
                if((k+1)%4==0){
                    // 每一行的最后一个不需要分割线
                    v_divider.setVisibility(GONE);
                }else{
                    v_divider.setVisibility(VISIBLE);
                }
                // Final so the click handler built in bindItem can read its id and payload when
                // tapped.
                final FunctionNevigationBean item= functions.get(k);
                textView.setText(item.getName_());
                // The name is already set above for every type, so a cell whose type bindItem does
                // not handle still shows its text.
                bindItem(imageView,item,layout);
                rowLayout.addView(view);
            }

            addView(rowLayout);
        }
    }

    /**
     * getTypeInt picks the drawable, the code passed to onItemClick and the payload getter. A
     * type outside 0–21 matches no case, so the cell keeps its text but gets no icon and no click
     * handling.
     */
    private void bindItem(ImageView imageView, final FunctionNevigationBean item, LinearLayout layout){
        switch (item.getTypeInt()){
            case 0:
                // Each case loads the item's icon as a center-cropped bitmap. A type-specific
                // drawable serves as the placeholder while loading and as the replacement when
                // loading fails. Type 0 uses the goods drawable, which types 8, 20 and 21 share.
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_goods)
                        .error(R.drawable.home_icon_goods)
                        .centerCrop()
                        .into(imageView);
                // The listener field is read at tap time, not bind time, so a listener registered
                // after setData still gets clicks from cells built earlier.
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            // Types 0, 10, 11, 13, 14, 15, 20 and 21 report the click only when
                            // onItemClick returns true. The other types report it whatever the
                            // return value is, so keep that split when adding a type.
                            if (listener.onItemClick(115, item.getGoods_())) {
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

            case 1:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_store)
                        .error(R.drawable.home_icon_store)
                        .centerCrop()
                        .into(imageView);
                // Payload getters such as getShop_() also run at tap time on the captured item.
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            // Reported unconditionally, even if onItemClick returns false.
                            listener.onItemClick(122, item.getShop_());
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            // Only types 2, 3 and 9 pass a link, market or subject payload, besides the goods,
            // shop and sample payloads of types 0, 1, 18 and 20. Types 4 to 8, 10 to 17, 19 and 21
            // pass null, so listeners get no payload for those codes.
            case 2:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_link)
                        .error(R.drawable.home_icon_link)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(127, item.getUrl_());
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 3:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_market)
                        .error(R.drawable.home_icon_market)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(128, item.getMarket_());
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            // Types 4 and 5 share the live drawable but send different codes, 114 and 113, both
            // without a payload.
            case 4:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_live)
                        .error(R.drawable.home_icon_live)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(114, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 5:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_live)
                        .error(R.drawable.home_icon_live)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(113, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 6:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_new)
                        .error(R.drawable.home_icon_new)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(103, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 7:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_video)
                        .error(R.drawable.home_icon_video)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(102, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            // Type 8 reuses the goods drawable of type 0 but sends code 105 with no goods payload.
            case 8:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_goods)
                        .error(R.drawable.home_icon_goods)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(105, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 9:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_topic)
                        .error(R.drawable.home_icon_topic)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(123, item.getSubject_());
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            // Among the later types, 10, 11, 13, 14 and 15 report only when onItemClick returns
            // true. Types 12, 16, 17, 18 and 19 report every click.
            case 10:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_order)
                        .error(R.drawable.home_icon_order)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            // The listener is always called. Only a false return skips the server
                            // report for this tap.
                            if(listener.onItemClick(107, null)){
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

            case 11:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_message_center)
                        .error(R.drawable.home_icon_message_center)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            if (listener.onItemClick(129, null)) {
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

            // Same three options as the other cases, only listed in a different order.
            case 12:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.home_icon_scan)
                        .error(R.drawable.home_icon_scan)
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(130, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 13:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_footprint)
                        .error(R.drawable.home_icon_footprint)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            if (listener.onItemClick(108, null)) {
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

            case 14:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_take_goods)
                        .error(R.drawable.home_icon_take_goods)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            if (listener.onItemClick(109, null)) {
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

            case 15:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_collect)
                        .error(R.drawable.home_icon_collect)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            if (listener.onItemClick(110, null)) {
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

            case 16:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_picture)
                        .error(R.drawable.home_icon_picture)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(106, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 17:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_voice)
                        .error(R.drawable.home_icon_voice)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(131, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            // Types 18 and 19 share the group-booking drawable. Type 18 sends code 136 with the
            // item's goods payload, and type 19 sends code 135 with none.
            case 18://团购商品
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_store_group_booking)
                        .error(R.drawable.home_icon_store_group_booking)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(136, item.getGoods_());
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            case 19://团购商品列表
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_store_group_booking)
                        .error(R.drawable.home_icon_store_group_booking)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            listener.onItemClick(135, null);
                            // 上报图标使用情况
                            reportFunctionClick(item.getId_());
                        }
                    }
                });
                break;

            // Types 20 and 21 reuse the goods drawable. Type 20 sends code 137 with getSample_(),
            // and both report only when onItemClick returns true.
            case 20:// 首页样品入口
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_goods)
                        .error(R.drawable.home_icon_goods)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            if (listener.onItemClick(137, item.getSample_())) {
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

            case 21:
                Glide.with(this.context)
                        .load(item.getIcon_())
                        .asBitmap()
                        .placeholder(R.drawable.home_icon_goods)
                        .error(R.drawable.home_icon_goods)
                        .centerCrop()
                        .into(imageView);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!= null) {
                            if (listener.onItemClick(138, null)) {
                                // 上报图标使用情况
                                reportFunctionClick(item.getId_());
                            }
                        }
                    }
                });
                break;

        }
    }

    /**
     * Sends the item id to clickNavigation as a one-off request, building the service through
     * ApiClient on every tap. It starts only after the listener has already been called, so the
     * navigation never waits on it.
     */
    private void reportFunctionClick(long id){
        ApiService api= ApiClient.getService(ApiService.class);
        api.clickNavigation(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1(){
                    @Override
                    public void call(Object data){
                        CJPResult<Object> result= (CJPResult<Object>)data;
                        handleResult(result);
                    }

                    public void handleResult(CJPResult<Object> result){
                    }
                }, new ErrorSubscriber(null));
    }

    /**
     * Null-safe size: a null list counts as zero, so buildItems skips all work.
     */
    private int getCount(){
        return functions==null?0:functions.size();
    }
}
