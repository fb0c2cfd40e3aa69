/*
 * Form screen that creates or edits a group activity. initData reads an optional
 * FightTheGroupListBean and an "edit" flag from the Intent and prefills the fields. Goods are
 * picked in GoodsSortActivity under request code 100, and onActivityResult replaces the shared
 * list with the JSON it returns. The save and publish buttons validate the form, then send a
 * Gson-serialized FightTheGroupBean with status "save" or "start". They call the presenter's
 * handleGroup when item is null and editGroup otherwise, and then wait for cjpError or
 * onMessageResult to re-enable the buttons.
 */
package com.elrolor.cjp.supplier.marketing.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.marketing.interfaces.FightTheGroupView;
import com.elrolor.cjp.supplier.marketing.adapter.GoodsChooseAdapter;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupBean;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupGoodsBean;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListBean;
import com.elrolor.cjp.supplier.marketing.entity.GoodsOpenGroupBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupDetailBaseBean;
import com.elrolor.cjp.supplier.marketing.presenter.FightTheGroupPresenter;
import com.elrolor.cjp.supplier.shop.view.GoodsSortActivity;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_add_fight_the_group)
public class AddTheFightGroupActivity extends BlackBaseActivity implements FightTheGroupView {


    @ViewInject(R.id.lv_goods)
    private ListView lv_goods;

    @ViewInject(R.id.btn_add_goods)
    private Button btn_add_goods;

    @ViewInject(R.id.btn_add_goods_1)
    private Button btn_add_goods_1;

    @ViewInject(R.id.et_nums)
    private EditText et_nums;
    @ViewInject(R.id.et_day)
    private EditText et_day;
    @ViewInject(R.id.et_time_out)
    private EditText et_time_out;
    @ViewInject(R.id.cb_check)
    private CheckBox cb_check;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;
    @ViewInject(R.id.tv_publish)
    private TextView tv_publish;
    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout ttl_about_bar;

    /**
     * Current goods selection, shared by the adapter, the delete menu and both submit methods; it
     * is null until initData or onActivityResult creates it.
     */
    private List<GoodsListBean_S> list;
    private GoodsChooseAdapter adapter;
    private SelectDialog dialog;
    private FightTheGroupPresenter presenter;
    /**
     * Non-null means an existing activity is being edited: the submit buttons then route to
     * submitUpdate, which copies its id_ and goods_.
     */
    private FightTheGroupListBean item;
    /**
     * Only chooses the title text; create versus update is decided by item, not by this flag.
     */
    private boolean isEdit = false;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindEvents() {

        ttl_about_bar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both add buttons open the same chooser. showListData shows this one when the list is
        // empty and btn_add_goods_1 otherwise.
        btn_add_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTheFightGroupActivity.this, GoodsSortActivity.class);
                intent.putExtra("from", "FightTheGroup");
                // The current selection goes to the chooser as JSON under "data" only when it is
                // non-empty; otherwise that extra is absent.
                if(list != null && list.size()>0) {
                    intent.putExtra("data", new Gson().toJson(list));
                }
                // Request code 100 must match the check in onActivityResult, or the chosen goods
                // are ignored.
                startActivityForResult(intent, 100);
            }
        });

        btn_add_goods_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTheFightGroupActivity.this, GoodsSortActivity.class);
                intent.putExtra("from", "FightTheGroup");
                if(list != null && list.size()>0) {
                    intent.putExtra("data", new Gson().toJson(list));
                }
                startActivityForResult(intent, 100);
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item, not isEdit, picks the path, so an Intent with a "data" bean but no "edit"
                // flag still updates.
                if(item == null){
                    submitCreate(GROUP_STATUS_SAVE);
                }else{
                    submitUpdate(GROUP_STATUS_SAVE);
                }
            }
        });
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item == null){
                    submitCreate(GROUP_STATUS_START);
                }else{
                    submitUpdate(GROUP_STATUS_START);
                }
            }
        });
        lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        lv_goods.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showItemMenu(position);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // Null when the screen is opened for a new activity; everything in the if-block below then
        // stays at layout defaults.
        item = (FightTheGroupListBean) getIntent().getSerializableExtra("data");
        isEdit = getIntent().getBooleanExtra("edit", false);
        if(isEdit){
            ttl_about_bar.setTitle("编辑拼团活动");
        }else{
            ttl_about_bar.setTitle("新增拼团活动");
        }
        presenter = new FightTheGroupPresenter(this);
        adapter = new GoodsChooseAdapter(this);
        lv_goods.setAdapter(adapter);
        if(item != null){
            et_nums.setText(item.group_num_+"");
            et_day.setText(item.group_day_+"");
            et_time_out.setText(item.validate_day_+"");
            if(item.limit_){
                cb_check.setChecked(true);
            }else{
                cb_check.setChecked(false);
            }
            // Rebuilds one chooser-style goods row from the list bean so the adapter can show the
            // goods being edited.
            GoodsListBean_S bean = new GoodsListBean_S();
            bean.setId_(item.goods_);
            bean.setName_(item.goods_name_);
            bean.setMain_img_(item.goods_main_img_);
            bean.setSingle_price_(item.goods_single_price_);
            bean.setPrice_(item.goods_price_);
            bean.setSale_count_(item.goods_sale_count_);
            bean.setStock_(item.goods_stock_);
            if(list == null){
                list = new ArrayList<>();
            }
            list.add(bean);
            adapter.notifyDataSetChanged();

            // Both add buttons are hidden when editing. One appears again only after showListData
            // runs, for example after deleting the single goods, which leaves the list empty and
            // shows btn_add_goods.
            btn_add_goods.setVisibility(View.GONE);
            btn_add_goods_1.setVisibility(View.GONE);
            lv_goods.setVisibility(View.VISIBLE);
            // Each row is given 101 dp-units, so three goods pass 303 to DisplayUtils.dip2px. This
            // sizes the list to its rows instead of letting it scroll.
            ViewGroup.LayoutParams l = lv_goods.getLayoutParams();
            l.height = DisplayUtils.dip2px(this , 101 * list.size());
            lv_goods.setLayoutParams(l);
            adapter.setGoodsList(list);
        }
    }

    private void showListData(){
        // With no goods, only the primary add button is shown. With goods, the list and the
        // secondary add button are shown and the list height is recomputed as in initData.
        if(list == null || list.size() == 0){
            btn_add_goods.setVisibility(View.VISIBLE);
            btn_add_goods_1.setVisibility(View.GONE);
            lv_goods.setVisibility(View.GONE);
        }else{
            btn_add_goods.setVisibility(View.GONE);
            btn_add_goods_1.setVisibility(View.VISIBLE);
            lv_goods.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams l = lv_goods.getLayoutParams();
            l.height = DisplayUtils.dip2px(this , 101 * list.size());
            lv_goods.setLayoutParams(l);
            adapter.setGoodsList(list);
        }
    }
    /**
     * Opens a one-entry menu whose only action removes the long-pressed goods at pos.
     */
    private void showItemMenu(final int pos) {
        // Any menu still open is closed first, so at most one dialog is tracked in the dialog
        // field.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // This local list holds the menu labels and hides the goods field, which is why the click
        // handler names AddTheFightGroupActivity.this.list.
        List<String> list = new ArrayList<>();
        list.add("删除");
        dialog = new SelectDialog.SelectDialogBuilder(this).
                setItems(list).
                setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The bounds check skips removal if pos no longer exists in the list. In
                        // that case the dialog is also left open, because dismiss only runs after
                        // a removal.
                        if(AddTheFightGroupActivity.this.list != null && AddTheFightGroupActivity.this.list.size() > pos){
                            AddTheFightGroupActivity.this.list.remove(pos);
                            showListData();
                            dialog.dismiss();
                        }
                    }
                }).create();
        dialog.show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the chooser's reply: request code 100, RESULT_OK and a non-null Intent; a
        // cancelled chooser leaves the selection untouched.
        if(requestCode == 100 && resultCode == RESULT_OK && data!=null) {
            String result = data.getStringExtra("result");
            if(StringUtils.isNotEmpty(result)) {
                Gson gson = new Gson();
                List<GoodsListBean_S> list = gson.fromJson(result,new TypeToken<List<GoodsListBean_S>>(){}.getType());
                if(this.list == null){
                    this.list = new ArrayList<>();
                }
                // Clearing before addAll makes the returned JSON the whole new selection rather
                // than an addition to the old one.
                this.list.clear();
                this.list.addAll(list);
                showListData();
            }
        }
    }

    /**
     * Status values passed to the presenter: "save" comes from the save button and "start" from
     * the publish button.
     */
    public static final String GROUP_STATUS_SAVE = "save";
    public static final String GROUP_STATUS_START = "start";
    /**
     * Validates the form and sends a new activity. Checks run in this order: goods present, the
     * three fields filled, then numeric ranges, with the first failure shown as a toast.
     */
    private void submitCreate(String status) {
        if(list == null || list.size() == 0){
            ToastUtil.show("商品不能为空");
            return;
        }
        String num = et_nums.getEditableText().toString();
        String day = et_day.getEditableText().toString();
        String time_out = et_time_out.getEditableText().toString();
        if(StringUtils.isEmpty(num)) {
            ToastUtil.show("请输入成团人数");
            return;
        }
        if(StringUtils.isEmpty(day)) {
            ToastUtil.show("请输入成团时间");
            return;
        }
        if(StringUtils.isEmpty(time_out)) {
            ToastUtil.show("请输入有效期");
            return;
        }
        // n is the group size, d the group time in days, and t the validity in days, as read from
        // et_nums, et_day and et_time_out.
        int n,d,t;
        n = Integer.valueOf(num);
        d = Integer.valueOf(day);
        t = Integer.valueOf(time_out);
        // All bounds are inclusive: group size 2 to 100, group days 1 to 30, validity 1 to 90. For
        // example n = 1 is rejected and n = 100 passes.
        if(n < 2 || n > 100){
            ToastUtil.show("成团人数必须2-100范围");
            return;
        }
        if(d < 1 || d > 30){
            ToastUtil.show("成团时间必须1-30天范围");
            return;
        }
        if(t < 1 || t > 90){
            ToastUtil.show("有效期必须1-90天范围");
            return;
        }
        // Disabled only after validation passes, so a rejected form stays usable. cjpError or
        // onMessageResult re-enables them, which blocks a second submit while the request is
        // pending.
        tv_save.setEnabled(false);
        tv_publish.setEnabled(false);


        // Only each goods id is sent, one FightTheGroupGoodsBean per selected row, in list order.
        List<FightTheGroupGoodsBean> list1 = new ArrayList<>();
        for(GoodsListBean_S goods : list){
            FightTheGroupGoodsBean bean = new FightTheGroupGoodsBean();
            bean.goods_ = goods.getId_();
            list1.add(bean);
        }
        // id_ and goods_ are left at 0 here, which is what separates a create body from an update
        // body.
        FightTheGroupBean bean = new FightTheGroupBean();
        bean.goodList = list1;
        bean.group_day_ = d;
        bean.group_num_ = n;
        bean.validate_day_ = t;
        bean.limit_ = cb_check.isChecked();
        Gson gson = new Gson();
        String s = gson.toJson(bean);
        presenter.handleGroup(s, status);
    }

    /**
     * Same checks and ranges as submitCreate, so a change to one method's validation has to be
     * copied to the other. It is only reached when item is non-null.
     */
    private void submitUpdate(String status) {
        if(list == null || list.size() == 0){
            ToastUtil.show("商品不能为空");
            return;
        }
        String num = et_nums.getEditableText().toString();
        String day = et_day.getEditableText().toString();
        String time_out = et_time_out.getEditableText().toString();
        if(StringUtils.isEmpty(num)) {
            ToastUtil.show("请输入成团人数");
            return;
        }
        if(StringUtils.isEmpty(day)) {
            ToastUtil.show("请输入成团时间");
            return;
        }
        if(StringUtils.isEmpty(time_out)) {
            ToastUtil.show("请输入有效期");
            return;
        }
        int n,d,t;
        n = Integer.valueOf(num);
        d = Integer.valueOf(day);
        t = Integer.valueOf(time_out);
        if(n < 2 || n > 100){
            ToastUtil.show("成团人数必须2-100范围");
            return;
        }
        if(d < 1 || d > 30){
            ToastUtil.show("成团时间必须1-30天范围");
            return;
        }
        if(t < 1 || t > 90){
            ToastUtil.show("有效期必须1-90天范围");
            return;
        }
        tv_save.setEnabled(false);
        tv_publish.setEnabled(false);


        List<FightTheGroupGoodsBean> list1 = new ArrayList<>();
        for(GoodsListBean_S goods : list){
            FightTheGroupGoodsBean bean = new FightTheGroupGoodsBean();
            bean.goods_ = goods.getId_();
            list1.add(bean);
        }
        FightTheGroupBean bean = new FightTheGroupBean();
        bean.id_ = item.id_;
        // goods_ keeps the goods of the activity as it was loaded, while goodList carries the
        // current selection, which may differ after deletes or a new pick.
        bean.goods_ = item.goods_;
        bean.goodList = list1;
        bean.group_day_ = d;
        bean.group_num_ = n;
        bean.validate_day_ = t;
        bean.limit_ = cb_check.isChecked();
        Gson gson = new Gson();
        String s = gson.toJson(bean);
        presenter.editGroup(s, status);
    }

    /**
     * The state code is ignored: any failure re-enables both buttons and shows the same retry
     * toast.
     */
    @Override
    public void cjpError(int state) {
        tv_save.setEnabled(true);
        tv_publish.setEnabled(true);
        ToastUtil.showToastDirect("操作失败,请重试");
    }

    /**
     * The callbacks below are left empty; this form reacts only to cjpError and onMessageResult.
     */
    @Override
    public void onOperationResult(boolean success, Object obj) {

    }

    @Override
    public void onShareInfoLoaded(boolean success, ShareBean bean) {

    }

    @Override
    public void onGroupDeleted(boolean success, int position) {
    }

    @Override
    public void onGroupEnded(boolean success, List<FightTheGroupListBean> beans) {

    }

    @Override
    public void onGroupListPageLoaded(boolean success, long total, List<FightTheGroupListBean> beans) {

    }

    @Override
    public void onGroupDetailLoaded(boolean success, GroupDetailBaseBean baseBean, long total, List<GoodsOpenGroupBean> beans) {

    }

    /**
     * Buttons are re-enabled first in both branches. On success the screen returns RESULT_OK to
     * its caller and closes; on failure the server message is shown and the form stays open for
     * another try.
     */
    @Override
    public void onMessageResult(boolean success, String msg) {
        tv_save.setEnabled(true);
        tv_publish.setEnabled(true);
        if(success) {
            ToastUtil.showToastDirect("操作成功!");
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showToastDirect(msg);
        }
    }
}
