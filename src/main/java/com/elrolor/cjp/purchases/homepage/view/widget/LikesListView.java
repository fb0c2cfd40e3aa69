/*
 * Renders the likers of an item as one run of styled text: a like icon, four copies of a second
 * image, then each non-null liker's name as a coloured clickable span, separated by commas.
 * setDatas stores the list and rebuilds the text, and each name span reports its list index to the
 * OnItemClickListener. The two colours are read from XML attributes at construction, and
 * refreshText installs a LinkTouchMovement with the selector colour so taps reach the spans.
 */
package com.elrolor.cjp.purchases.homepage.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.elrolor.cjp.R;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.purchases.homepage.entity.GoodsLikesBean;
import com.elrolor.cjp.utils.ColorClickableSpan;

import java.util.List;

/**
 * Description:点赞列表
 */
public class LikesListView extends AppCompatTextView {


    /**
     * position is the index in the list given to setDatas, with null entries counted, so it can be
     * passed straight to getDatas().get(position).
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }


    private List<GoodsLikesBean> datas;

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //名字的正常色
    private int defaultColor;
    //名字点击时的选中色
    private int selectorColor;

    /**
     * Only this constructor skips initAttributes, so defaultColor and selectorColor stay 0, which
     * is a fully transparent colour int.
     */
    public LikesListView(Context context) {
        super(context);
    }

    public LikesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LikesListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Attributes are resolved through the theme, with the two colour resources as fallbacks when
     * an attribute is absent. The TypedArray is recycled in finally even if a lookup throws.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LikesListView, 0, 0);
        try{
            defaultColor = ta.getColor(R.styleable.LikesListView_likes_default_color,getResources().getColor(R.color.likes_item_default));
            selectorColor = ta.getColor(R.styleable.LikesListView_likes_selector_color,getResources().getColor(R.color.likes_item_selector_default));
        }finally {
            ta.recycle();
        }
    }

    public List<GoodsLikesBean> getDatas() {
        return datas;
    }

    public void setDatas(List<GoodsLikesBean> datas) {
        this.datas = datas;
        refreshText();
    }

    /**
     * A new builder is made on every call, so repeated calls replace the text rather than append
     * to it. A null or empty list leaves the view with empty text but still installs the movement
     * method.
     */
    public void refreshText(){
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        if(datas!=null && datas.size() > 0){
            spBuilder.append(createLikeIcon());
            spBuilder.append(getImage());
            spBuilder.append(getImage());
            spBuilder.append(getImage());
            spBuilder.append(getImage());
            for(int i=0; i< datas.size();i++){
                GoodsLikesBean likeB = datas.get(i);
                // A null entry adds neither a name nor a comma of its own; the index of later
                // names still counts it.
                if(likeB!=null){
                    spBuilder.append(createClickableName(likeB.name,i));
                    if(i != datas.size() -1){
                        spBuilder.append(", ");
                    }
                }
            }
        }
        setText(spBuilder);
        // A fresh movement method is set on each refresh and is given selectorColor for the
        // pressed name, while the spans themselves start in defaultColor.
        setMovementMethod(new LinkTouchMovement(selectorColor));
    }

    /**
     * @Description: 创建图片(现货图片)
     */
    private SpannableString getImage(){
        // Two spaces with the image span over only the first, so the second character remains as a
        // gap before the next item.
        SpannableString spannableString = new SpannableString("  ");
        ImageSpan span = new ImageSpan(ElroLorApplication.instance, R.drawable.home_icon_xianhuo, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * @Description: 创建点赞图片
     */
    private SpannableString createLikeIcon(){
        SpannableString spannableString = new SpannableString("  ");
        ImageSpan span = new ImageSpan(ElroLorApplication.instance, R.drawable.my_icon_new_zan_n_p, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @NonNull
    private SpannableString createClickableName(String name, final int position) {
        // The final position is captured by the anonymous span, so each name reports its own index
        // rather than the last one.
        SpannableString spannableString = new SpannableString(name);
        ClickableSpan clickableSpan = new ColorClickableSpan(defaultColor) {
            @Override
            public void onClick(View widget) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        };
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
