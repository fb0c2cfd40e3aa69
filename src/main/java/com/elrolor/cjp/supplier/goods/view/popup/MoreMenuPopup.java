/*
 * Shows a small more-menu popup beside an anchor with three actions: edit, shelf toggle and
 * delete. setClassifyPopup and setListener must be called before build, which reads the status to
 * label the shelf action. build also decides whether the menu opens below or above the anchor, and
 * show uses that choice for its offset. Each tap goes to the listener with a fixed action code.
 */
package com.elrolor.cjp.supplier.goods.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.base.ItemClickListener;
import com.elrolor.cjp.utils.DisplayUtils;

import org.xutils.common.util.DensityUtil;

/**
 * 悬浮窗-更多菜单
 */

public class MoreMenuPopup {
    private Context context;
    /**
     * Screen size is read once, in the constructor.
     */
    private float screenWidth;
    private float screenHeight;
    private PopupWindow popupWindow;
    /**
     * 0 opens the menu below the anchor, 1 opens it above.
     */
    private int placement = 0;
    private View menuView;
    private View anchorView;
    private TextView shelfView, editView, deleteView;
    private ItemClickListener listener;
    /**
     * Shelf status that build reads for the label; while it is null, the take-off-shelf label is
     * used.
     */
    private ShelfStatus classifyPopup;

    public MoreMenuPopup(Context context) {
        this.context = context;
        this.screenHeight = DensityUtil.getScreenHeight();
        this.screenWidth = DensityUtil.getScreenWidth();
    }

    public MoreMenuPopup setClassifyPopup(ShelfStatus classify) {
        this.classifyPopup = classify;
        return this;
    }

    public MoreMenuPopup setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MoreMenuPopup build(View anchor) {
        menuView = View.inflate(context, R.layout.view_popupwindow_goods_moremenu, null);
        shelfView = menuView.findViewById(R.id.tv_remove);
        editView = menuView.findViewById(R.id.tv_edit);
        deleteView = menuView.findViewById(R.id.tv_delete);
        // ON_HOUSE goods get the put-on-shelf label; any other status, null included, gets
        // take-off-shelf.
        if (classifyPopup == ShelfStatus.ON_HOUSE) {
            shelfView.setText("上架");
        } else {
            shelfView.setText("下架");
        }
        popupWindow = new PopupWindow(context);
        bindClicks();
        anchorView = anchor;

        // 下方空间不足时向上弹出
        int goDown = anchor.getBottom() + DensityUtil.dip2px(65);
        // If the screen height left below anchor bottom plus 65dp is under 142dp plus the status
        // bar, the menu opens upward; e.g. height 1920, bottom 1700, density 3: 1920-1895=25,
        // under 426 plus the bar, so placement 1.
        if (screenHeight - goDown < DensityUtil.dip2px(142)+ DisplayUtils.getStatusBarHeight(context)) {
            placement = 1;
        } else {
            placement = 0;
        }

        popupWindow.setContentView(menuView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // The animation direction follows the placement.
        if (placement == 1) {
            popupWindow.setAnimationStyle(R.style.popup_down_to_up_anim);
        } else {
            popupWindow.setAnimationStyle(R.style.pop_up_to_down_anim);
        }

        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        return this;
    }

    private void bindClicks() {
        shelfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Action codes: edit sends 0, shelf sends 1, delete sends 2, each with the
                    // tapped view's id.
                    listener.onItemClick(view, 1, view.getId());
                }
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, 2, view.getId());
                }
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, 0, view.getId());
                }
            }
        });

    }

    public void show() {
        if (placement == 1) {
            // An x offset of the full screen width moves the menu to the right edge; the upward
            // case also lifts it 186dp above the anchor's bottom.
            popupWindow.showAsDropDown(anchorView, (int) screenWidth, -DensityUtil.dip2px(186));
        } else {
            popupWindow.showAsDropDown(anchorView, (int) screenWidth, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public enum ShelfStatus {
        ON_SALE, ON_HOUSE
    }
}
