/*
 * Manages a store's shipping methods. The screen lists them, adds one through a text dialog,
 * deletes one from a long-press popup, and can return a tapped method to the caller. initViews
 * reads the store id, creates the adapter and presenter, starts loading, and reads the intent
 * extras. The presenter delivers the list through setSendWays, which keeps it for position lookups
 * and passes it to the adapter. Adds and deletes are handed to the presenter with the store id or
 * the method's id.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.shop.adapter.SendWayAdapter;
import com.elrolor.cjp.supplier.shop.entity.SendWayBean;
import com.elrolor.cjp.supplier.shop.listener.SendWayView;
import com.elrolor.cjp.supplier.shop.presenter.SendWayPresenter;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.ObservablePopupWindow;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_send_way)
public class ChooseSendWayActivity extends BlackBaseActivity implements SendWayView{
    @ViewInject(R.id.title)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.tv_addway)
    private TextView addWayButton;
    @ViewInject(R.id.sl_view)
    private ListView listView;


    private long storeId;
    private ObservablePopupWindow popup;
    private SendWayPresenter presenter;
    private SendWayAdapter adapter;
    private List<SendWayBean> sendWays;
    private long selectedId;
    private int category;

    private int retryCount = 0;
    private int clickCount = 0;
    private int pageIndex = 0;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

        // Store id from UserPrefs "store_id", default 0; used for both the initial load and adding
        // a method.
        storeId = UserPrefs.getInstance().getLong(this, "store_id", 0);

        adapter = new SendWayAdapter(this);
        listView.setAdapter(adapter);
        presenter = new SendWayPresenter(this);
        presenter.loadSendWays(storeId);

        if(getIntent()!= null) {
            // Defaults to -1 when the extra is absent and is handed to the adapter to mark the
            // current method.
            selectedId = getIntent().getLongExtra("selectedId",-1);
            // Defaults to 0; only the value 1 makes a tap return a result and finish.
            category = getIntent().getIntExtra("category", 0);
            adapter.setSelectedId(selectedId);
        }
    }

    @Override
    public void setSendWays(List<SendWayBean> sendWays) {
        // Kept so click callbacks can map an adapter position back to a SendWayBean.
        this.sendWays = sendWays;
        adapter.setSendWays(sendWays);
    }

    @Override
    public void bindEvents() {

        adapter.setListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {
                //订单选择发货方式
                if(category == 1){
                    Intent intent = new Intent();
                    // The whole SendWayBean is serialized with Gson under "result", so the caller
                    // has to parse it back into the same type.
                    intent.putExtra("result", new Gson().toJson(sendWays.get(position)));
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

            @Override
            public void onLongClick(int position) {
                // The popup is anchored to the title bar rather than to the pressed row, and it
                // receives the method's id, not its position.
                showDeletePopup(titleBar,sendWays.get(position).getId_());
            }
        });

        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addWayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

    }


    /**
     * 长按删除发货方式
     * @param view
     */
    public void showDeletePopup(View view, final int id) {
        View popv = View.inflate(this, R.layout.delete_sendway_popuwindos, null);
        // The popup fills the screen; touching the shade area dismisses it without deleting.
        popup = new ObservablePopupWindow(popv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        final TextView tv_delete = (TextView) popv.findViewById(R.id.tv_delete);
        View view_shade = popv.findViewById(R.id.view_shade);
        view_shade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is issued and the popup closes at once, without waiting for
                // the outcome.
                presenter.deleteSendWay(id);
                popup.dismiss();
            }
        });

        // Setting a background drawable together with focusable and outside-touchable lets outside
        // touches dismiss the PopupWindow.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        if (popup.isShowing()) {
            popup.dismiss();
        } else {                    //向下偏移
            // Shown directly below the anchor with no offset.
            popup.showAsDropDown(view, 0, 0);
        }

        popup.setPopupListener(new ObservablePopupWindow.OnShowDismissListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * 添加发货方式
     */
    public void showAddDialog(){
        View v = View.inflate(this, R.layout.add_send_way_items, null);
        final EditText editText = (EditText) v.findViewById(R.id.et_add);
        // Tapping anywhere in the dialog content focuses the text field and toggles the soft
        // keyboard.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                showKeyboard();
            }
        });
        DialogManager.getInstance().createBuilder(this)
                .setMessageView(v)
                .setLeftText("取消")
                .setRightText("添加")
                .setCancelable(true)
                .setTitle("添加发货方式")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For the positive button the trimmed text must be non-empty. Example: "
                        // EMS " is sent as "EMS". Blank input only shows a toast, and dismiss is
                        // not called in that case.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (StringUtils.isNotEmpty(editText.getText().toString().trim())) {
                                presenter.addSendWay(storeId,editText.getText().toString().trim());
                                dialog.dismiss();
                            } else {
                                ToastUtil.show("请输入发货方式");
                            }

                        } else {
                            // Any other button, such as the left cancel button, just dismisses the
                            // dialog.
                            dialog.dismiss();
                        }
                    }
                }).create().show();

    }
    private void showKeyboard() {
        InputMethodManager m = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so a second tap on the content can hide a
        // keyboard that is already showing.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void initData() {

    }

    @Override
    public void cjpError(int code) {

    }
}
