/*
 * A title bar built by inflating view_title into this LinearLayout, with back, message, favourite
 * and share areas whose clicks are routed by view id to one registered TitleListener. Two styles,
 * transparent and yellow, swap the background and all four icons. The transparentStyle and isFav
 * fields tie the two together: setFav picks its drawable by the current style, and each style
 * method picks the favourite drawable by the stored state. Every constructor runs init, which
 * starts in the transparent style with the title text cleared.
 */
package com.elrolor.cjp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class TitleView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private TitleListener listener;//标题栏按钮监听器

    private RelativeLayout titleArea;

    private TextView titleText;
    private RelativeLayout backArea;//左箭头区域

    private RelativeLayout msgArea;//消息按钮区域
    private RelativeLayout favArea;//收藏区域
    private RelativeLayout shareArea;//分享区域

    /**
     * Kept so that a later style switch redraws the favourite icon in the right state; setFav is
     * its only writer.
     */
    private boolean isFav = false;//是否检查了收藏

    /**
     * Set by applyTransparentStyle and applyYellowStyle, and read by setFav to choose between the
     * two drawable sets.
     */
    private boolean transparentStyle = true;//是否透明样式

    private ImageView backIcon;
    private ImageView msgIcon;
    private ImageView favIcon;
    private ImageView shareIcon;

    private TextView unreadCountText;

    public interface TitleListener {
        void onGoBack();

        void onMsg();

        void onFav();

        void onShare();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Title按钮点击回调
     *
     * @param l
     */
    public void register(TitleListener l) {
        // Replaces any earlier listener; with none set, clicks on the areas are ignored.
        this.listener = l;
    }


    /**
     * 初始化布局
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's views directly under this LinearLayout,
        // so the lookups below search that inflated tree.
        View titleView = LayoutInflater.from(context).inflate(R.layout.view_title, this);
        titleArea = (RelativeLayout) titleView.findViewById(R.id.rl_title_area);
        backArea = (RelativeLayout) titleView.findViewById(R.id.rl_back_area);
        msgArea = (RelativeLayout) titleView.findViewById(R.id.rl_msg_area);
        favArea = (RelativeLayout) titleView.findViewById(R.id.rl_fav_area);
        shareArea = (RelativeLayout) titleView.findViewById(R.id.rl_share_area);

        titleText = (TextView) titleView.findViewById(R.id.tv_title);
        backIcon = (ImageView) titleView.findViewById(R.id.iv_back);
        msgIcon = (ImageView) titleView.findViewById(R.id.iv_msg);
        favIcon = (ImageView) titleView.findViewById(R.id.iv_fav);
        shareIcon = (ImageView) titleView.findViewById(R.id.iv_share);
        unreadCountText = (TextView) titleView.findViewById(R.id.tv_unread_message_count);
        // Must follow the lookups because it uses the icons found above. isFav is still false at
        // this point, so the favourite icon starts unselected.
        applyTransparentStyle("");
        bindClickListeners();
    }

    /**
     * 更改收藏图标
     *
     * @param fav 是否是收藏状态
     */
    public void setFav(boolean fav) {

        if (transparentStyle) {
            if (fav)
                favIcon.setImageResource(R.drawable.selector_fav_select_transparent);
            else
                favIcon.setImageResource(R.drawable.selector_fav_not_select_transparent);
        } else {
            if (fav)
                favIcon.setImageResource(R.drawable.selector_fav_select_yellow);
            else
                favIcon.setImageResource(R.drawable.selector_fav_no_select_yellow);
        }
        // Stored after drawing so that applyTransparentStyle and applyYellowStyle keep this state
        // when the style changes later.
        isFav = fav;
    }

    /**
     * 更改字体颜色
     *
     * @param bg
     */
    public void setPreTitleBg(int bg) {
        // bg is a color resource id, not a color value; an id that names no color resource makes
        // getColor throw.
        titleText.setTextColor(getResources().getColor(bg));
    }

    /**
     * 透明页样式
     *
     * @param title
     */
    public void applyTransparentStyle(String title) {
        transparentStyle = true;
        titleArea.setBackgroundColor(getResources().getColor(R.color.transparent));
        backIcon.setImageResource(R.drawable.selector_back_transparent);
        titleText.setText(title);
        if (isFav)
            favIcon.setImageResource(R.drawable.selector_fav_select_transparent);
        else
            favIcon.setImageResource(R.drawable.selector_fav_not_select_transparent);
        shareIcon.setImageResource(R.drawable.selector_share_transparent);
        msgIcon.setImageResource(R.drawable.selector_msg_transparent);
    }

    /**
     * visible takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setShareVisible(int visible) {
        shareArea.setVisibility(visible);
    }

    /**
     * 黄色页面样式
     *
     * @param title
     */
    public void applyYellowStyle(String title) {
        transparentStyle = false;
        titleArea.setBackgroundColor(getResources().getColor(R.color.color_primary_yellow));
        backIcon.setImageResource(R.drawable.selector_back_yellow);
        titleText.setText(title);
        if (isFav)
            favIcon.setImageResource(R.drawable.selector_fav_select_yellow);
        else
            favIcon.setImageResource(R.drawable.selector_fav_no_select_yellow);
        shareIcon.setImageResource(R.drawable.selector_share_yellow);
        msgIcon.setImageResource(R.drawable.selector_msg_yellow);
    }


    /**
     * 开放消息按钮区域
     */
    public void showMsgArea() {
        msgArea.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏消息按钮区域
     */
    public void hideMsgArea() {
        msgArea.setVisibility(View.GONE);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // All four areas share this view as their listener, and onClick tells them apart by id.
        backArea.setOnClickListener(TitleView.this);
        msgArea.setOnClickListener(TitleView.this);
        favArea.setOnClickListener(TitleView.this);
        shareArea.setOnClickListener(TitleView.this);
    }

    @Override
    public void onClick(View v) {

        // Each case checks listener for null, so clicks before register() do nothing.
        switch (v.getId()) {
            case R.id.rl_back_area:

                if (listener != null)
                    listener.onGoBack();
                break;
            case R.id.rl_msg_area:

                if (listener != null)
                    listener.onMsg();
                break;
            case R.id.rl_share_area:

                if (listener != null)
                    listener.onShare();
                break;
            case R.id.rl_fav_area:

                if (listener != null)
                    listener.onFav();
                break;
            default:
                break;
        }
    }

    public void setUnreadMsgCount(int msgCount) {
        if (msgCount > 0) {
            unreadCountText.setVisibility(VISIBLE);
            // Counts above 9 collapse into one badge: 12 shows "9+" and 7 shows "7". Zero and
            // negative counts hide the badge.
            String countStr = msgCount > 9 ? "9+" : msgCount + "";
            unreadCountText.setText(countStr);
        } else
            unreadCountText.setVisibility(GONE);

    }

    public void setFavIsVisible(boolean visible) {
        if (visible) {
            favArea.setVisibility(View.VISIBLE);
        } else {
            favArea.setVisibility(View.GONE);
        }
    }
}
