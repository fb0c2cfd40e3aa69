/*
 * A title bar built from an inflated layout: a status strip, a back button, a centred title,
 * right-side text, an addition button, a search area, and close and back texts. The two-argument
 * constructor reads flags, texts and colours from the TitPanelLayout attributes, then initView
 * finds the child views and applies them. Later setters change single parts or attach click
 * listeners, and the back and right-text listeners hide the keyboard first. Once a close listener
 * is set, title changes feed adjustTitlePadding, which shifts the title area right as the title
 * widens.
 */
package com.elrolor.cjp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;

public class TitlePanelLayout extends LinearLayout {

    private View statusView;// 状态栏
    private FrameLayout titleArea;
    private TextView titleText;// 标题

    private View contentView;
    private Context context;
    private String title;
    private String rightTxt;
    private boolean showBacktrack;
    private boolean showAddition;
    private boolean showHomeButton;
    private boolean showSearch;
    private int statusBarColor;
    private int titleBarColor;
    private int titleTextColor;
    private int rightTextColor;

    private View backtrackView;// 回退
    private TextView rightText;// 保存
    private ImageView backtrackIcon;// 回退
    private View additionView;// 添加
    private LinearLayout searchLayout;// 搜索
    private TextView closeText;// 关闭
    private TextView backText;// 关闭左边的返回
    private ImageView additionImage;


    private int backIconStyle = 2;
    private RelativeLayout titleAreaLayout;

    /**
     * This constructor neither reads attributes nor inflates the layout, so the view fields and
     * context stay unset.
     */
    public TitlePanelLayout(Context context) {
        super(context);
    }

    public TitlePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Defaults when an attribute is absent: back button and addition shown, search and home
        // button hidden, back icon style 2, and colour resources for the bars and texts.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.TitPanelLayout);
        title = typedArray.getString(R.styleable.TitPanelLayout_panelTitle);
        rightTxt = typedArray.getString(R.styleable.TitPanelLayout_rightTxt);
        showBacktrack = typedArray.getBoolean(R.styleable.TitPanelLayout_showBacktrack, true);
        showAddition = typedArray.getBoolean(R.styleable.TitPanelLayout_showAddition, true);
        showHomeButton = typedArray.getBoolean(R.styleable.TitPanelLayout_showHomeButton, false);
        showSearch = typedArray.getBoolean(R.styleable.TitPanelLayout_showSearch, false);
        backIconStyle = typedArray.getInt(R.styleable.TitPanelLayout_backIconStyle,2);
        statusBarColor = typedArray.getColor(R.styleable.TitPanelLayout_statusBarColor, ContextCompat.getColor(context,R.color.colorStatusBarP));
        titleBarColor = typedArray.getColor(R.styleable.TitPanelLayout_titleBarColor, ContextCompat.getColor(context,R.color.colorTitleBarP));
        titleTextColor = typedArray.getColor(R.styleable.TitPanelLayout_panelTitleTextColor, ContextCompat.getColor(context,R.color.black));
        rightTextColor = typedArray.getColor(R.styleable.TitPanelLayout_rightTextColor, ContextCompat.getColor(context,R.color.black));
        initView();
        typedArray.recycle();
    }



    private void initView()
    {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_title_panel, this);
        titleArea = ((FrameLayout) contentView.findViewById(R.id.fl_title_area));
        titleAreaLayout = ((RelativeLayout) contentView.findViewById(R.id.rl_title_area));
        statusView = contentView.findViewById(R.id.v_status);
        titleText = ((TextView) contentView.findViewById(R.id.tv_title_panel));
        backtrackView = contentView.findViewById(R.id.view_backtrack);
        backtrackIcon = ((ImageView) contentView.findViewById(R.id.mViewBacktrack));
        additionView = contentView.findViewById(R.id.view_abo_add);
        rightText = ((TextView) contentView.findViewById(R.id.tv_toolbar_right));
        searchLayout = ((LinearLayout) contentView.findViewById(R.id.ll_tpl_search));
        additionImage = ((ImageView) contentView.findViewById(R.id.iv_addition));
        closeText = ((TextView) contentView.findViewById(R.id.tv_close));
        backText = ((TextView) contentView.findViewById(R.id.tv_back));

        // setCenterTitleTextColor also colours the right, close and back texts. The right text's
        // own colour is therefore applied after it below; otherwise the title colour would win.
        setStatuBg(statusBarColor);
        setTitleBg(titleBarColor);
        setCenterTitleTextColor(titleTextColor);
        titleText.setText(title);

        if (showBacktrack) {
            backtrackView.setVisibility(View.VISIBLE);
        } else {
            backtrackView.setVisibility(View.GONE);
        }
        // The close text stays hidden until setOnCloseListener shows it.
        closeText.setVisibility(View.GONE);

        if (showAddition) {
            additionView.setVisibility(View.VISIBLE);
        } else {
            additionView.setVisibility(View.GONE);
        }
        // The right text is shown only when the attribute label passes the non-empty test;
        // otherwise it is gone.
        if (StringUtils.isNotEmpty((CharSequence) rightTxt)) {
            rightText.setText(rightTxt);
            rightText.setTextColor(rightTextColor);
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
        if (showSearch) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        // Style 1 picks the alternate arrow; any other value, including the default 2, picks the
        // plain one.
        if (backIconStyle == 1) {
            backtrackIcon.setImageResource(R.drawable.common_icon_top_arrow_left_2);
        } else {
            backtrackIcon.setImageResource(R.drawable.common_icon_top_arrow_left);
        }

    }

    public void setOnClickSearch(OnClickListener onClickSearch) {
        // A null listener is ignored, leaving any earlier one on the search area.
        if (onClickSearch != null) {
            searchLayout.setOnClickListener(onClickSearch);
        }
    }

    public void setRightText(String txt) {
        rightText.setText(txt);
    }

    public void setOnClickAddition(OnClickListener onClickAddition) {
        if (onClickAddition != null) {
            additionView.setOnClickListener(onClickAddition);
        }
    }

    public void setOnCloseListener(final OnClickListener closeListener) {
        // Shows both close and back texts and pads the title for its current text at once, then
        // again on each later non-empty title change.
        closeText.setVisibility(View.VISIBLE);
        backText.setVisibility(View.VISIBLE);
        adjustTitlePadding(titleText.getText().toString());
        if (closeListener != null) {
            closeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeListener.onClick(v);
                }
            });
        }
        // Each call adds another watcher, and an empty title leaves the last padding in place.
        titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(s.toString())) {
                    adjustTitlePadding(s.toString());
                }
            }
        });
    }

    public void hideBacktrack() {
        // INVISIBLE keeps the back button's space in the layout, unlike GONE.
        backtrackView.setVisibility(View.INVISIBLE);
    }

    public void showBacktrack() {
        backtrackView.setVisibility(View.VISIBLE);
    }

    public void setOnClickBacktrack(final OnClickListener backListener) {
        if (backListener != null) {
            backtrackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden with the tapped view's window token before the
                    // caller's handler runs.
                    hideKeyboard(v);
                    backListener.onClick(v);
                }
            });
        }
    }

    public void setOnClickRightTxt(final OnClickListener onClickRightTxt) {
        if (onClickRightTxt != null) {
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(v);
                    onClickRightTxt.onClick(v);
                }
            });
        }
    }


    private void adjustTitlePadding(String str) {
        TextPaint paint = titleText.getPaint();
        // The pixel width the title would need on one line with the title's paint.
        float textSize = Layout.getDesiredWidth(str, 0, str.length(), paint);
        float screenWidth = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 110.0F);
        int paddingLeft;
        // Example: if the screen gives 1080 px and 110 dp gives 330 px, 750 px remain, so the cut
        // points are 600, 300 and 225 px. A 400 px title passes 300 but not 600 and gets 60 dp of
        // left padding.
        if (textSize > (float) (0.8 * screenWidth)) {
            paddingLeft = 110;
        } else if (textSize > (float) (0.4 * screenWidth)) {
            paddingLeft = 60;
        } else if (textSize > (float) (0.3 * screenWidth)) {
            paddingLeft = 30;
        } else {
            paddingLeft = 0;
        }
        // Only left padding is set; top, right and bottom are reset to 0.
        titleAreaLayout.setPadding(DisplayUtils.dip2px(getContext(), paddingLeft), 0, 0, 0);
    }

    public void setBackGround(int background) {
        // Takes a drawable resource and replaces the colour set by setTitleBg.
        titleArea.setBackgroundResource(background);
    }

    private void hideKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setBackIcon(int backIcon) {
        backtrackIcon.setImageResource(backIcon);
    }

    /**
     * 功能：设置标题
     */
    public void setTitle(String text) {
        // Kept in the field as well as shown; with a close listener set, the new text also
        // triggers repadding.
        this.title = text;
        titleText.setText(this.title);
    }

    /**
     * 功能：设置显示状态栏
     */
    public void setStatusVisible(boolean visible) {
        if (visible) {
            statusView.setVisibility(VISIBLE);
        } else {
            statusView.setVisibility(GONE);
        }
    }

    /**
     * 功能：设置状态背景色
     */
    public void setStatuBg(int color) {
        statusView.setBackgroundColor(color);
    }

    /**
     * 功能：设置工具栏背景色
     */
    public void setTitleBg(int color) {
        titleArea.setBackgroundColor(color);
    }

    /**
     * 功能：设置中间标题文字颜色
     */
    public void setCenterTitleTextColor(int color) {
        // Besides the title, the right, close and back texts take this colour, which replaces any
        // right-text colour from attributes.
        titleText.setTextColor(color);
        rightText.setTextColor(color);
        closeText.setTextColor(color);
        backText.setTextColor(color);
    }



    /**
     * 功能：设置中间右侧添加按钮图标
     *
     * @param resourceId 0：隐藏图片，其他：xml中资源
     */
    public void setAddViewRes(int resourceId) {
        // A non-zero id becomes the image's background, not its source. Passing 0 hides only the
        // image, so the addition view and its click area stay.
        if (resourceId != 0) {
            additionImage.setVisibility(View.VISIBLE);
            additionImage.setBackgroundResource(resourceId);
        } else {
            additionImage.setVisibility(View.GONE);
        }
    }

    /**
     * 功能：设置右侧文字
     */
    public void setSaveText(CharSequence text) {
        rightText.setText(text);
    }

    /**
     * 功能：点击右侧保存事件
     */
    public void setOnClickSave(OnClickListener listener) {
        if (listener != null) {
            // Shares the right text with setOnClickRightTxt, so whichever runs last owns the
            // click; this one does not hide the keyboard.
            rightText.setOnClickListener(listener);
        }
    }

    /**
     * 功能：右侧按钮是否可点击
     */
    @Override
    public void setSaveEnabled(final boolean enabled) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the Activity's UI thread, so the context must be an Activity. As an
                // override of View.setSaveEnabled with no super call, it toggles the right text
                // and leaves the view's state-saving flag unchanged.
                rightText.setEnabled(enabled);
            }
        });
    }

}
