/*
 * Lets the user pick goods groups from a list loaded by the presenter, add new groups and delete
 * existing ones, then returns the picked groups. Selection lives on each GoodsClassifyBean through
 * its selected flag, so tapping a row flips that flag and redraws that row. Groups passed in as
 * JSON under the "data" extra are ticked by id when the list arrives. Pressing finish serializes
 * every ticked group to JSON under "result" and ends with RESULT_OK, while the back button ends
 * with no result.
 */
package com.elrolor.cjp.supplier.goods.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.mine.callback.PositionClickListener;
import com.elrolor.cjp.supplier.goods.adapter.GoodsTypeAdapter;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.presenter.GoodsClassifyPresenter;
import com.elrolor.cjp.supplier.goods.view.GoodsClassifyView;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements GoodsClassifyView so the presenter can deliver the loaded list, additions and
 * removals.
 */
@ContentView(R.layout.layout_activity_goods_type)
public class GoodsClassifyActivity extends BlackBaseActivity implements GoodsClassifyView{

    @ViewInject(R.id.rv_type)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    /**
     * Groups to pre-tick, read from the intent; on finish it is replaced by the groups ticked on
     * screen.
     */
    private List<GoodsClassifyBean> initialSelected;

    /**
     * The presenter's list, also given to the adapter; positions from adapter clicks index into
     * it.
     */
    private List<GoodsClassifyBean> classifies;


    private GoodsTypeAdapter adapter;
    private GoodsClassifyPresenter presenter;

    /**
     * Kept so a later long press can close an action dialog still showing.
     */
    private SelectDialog actionDialog;

    @Override
    public String getName() {
        return GoodsClassifyActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        readIntentData();
        adapter = new GoodsTypeAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        presenter = new GoodsClassifyPresenter(this);

    }

    private void readIntentData(){
        if(getIntent() != null){
            String storage = getIntent().getStringExtra("data");
            if(StringUtils.isNotEmpty(storage)){
                // Left null when the extra is missing or empty, in which case nothing is
                // pre-ticked from the intent.
                initialSelected = new Gson().fromJson(storage, new TypeToken<List<GoodsClassifyBean>>(){}.getType());
            }
        }
    }

    @Override
    public void bindEvents() {

        adapter.setListener(new PositionClickListener() {
            @Override
            public void onClick(int position) {
                // Toggles the bean's own flag; notifyItemChanged redraws only that row.
                if(classifies.get(position).isSelected()){
                    classifies.get(position).setSelected(false);
                }else{
                    classifies.get(position).setSelected(true);
                }
               adapter.notifyItemChanged(position);
            }

            @Override
            public void onLongClick(int position) {
                // The position and id are captured now and passed to the presenter if delete is
                // chosen.
                showItemActions(position, classifies.get(position).getId_());
            }
        });

        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsClassifyActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // The groups arrive later through showClassifies.
        presenter.loadClassifies();
    }

    @Event({R.id.tv_add_type, R.id.tv_finish})
    private void doClick(View view){
        if(view.getId() == R.id.tv_add_type){
            showAddClassifyDialog();

        }else if(view.getId() == R.id.tv_finish){
            // Rebuilt from the on-screen ticks, so pre-ticked groups absent from the loaded list
            // are dropped. With nothing ticked the result is an empty JSON array, still sent with
            // RESULT_OK.
            initialSelected = new ArrayList<>();
            if(classifies != null && classifies.size() > 0){
                for(GoodsClassifyBean classifyBean : classifies){
                    if(classifyBean.isSelected()){
                        initialSelected.add(classifyBean);
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("result", new Gson().toJson(initialSelected));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showClassifies(List<GoodsClassifyBean> classifies) {
        this.classifies = classifies;
        if(this.classifies != null && this.classifies.size() > 0){
            for(GoodsClassifyBean classifyBean : this.classifies){
                if(initialSelected != null && initialSelected.size() > 0){
                    for(GoodsClassifyBean classifyBean1 : initialSelected){
                        // Each loaded group is checked against every pre-ticked one; matches are
                        // set true, and non-matches keep whatever flag the bean already had.
                        if(classifyBean.getId_() == classifyBean1.getId_()){
                            classifyBean.setSelected(true);
                        }
                    }
                }
            }
        }
        // Called even when the list is null or empty.
        adapter.setTypes(this.classifies);
    }

    @Override
    public void addClassify(GoodsClassifyBean bean) {
        // Creates the list if none was loaded yet; a null bean still triggers a full redraw.
        if(this.classifies == null){
            this.classifies = new ArrayList<>();
        }
        if(bean != null){
            this.classifies.add(bean);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeClassify(int position) {
        // Removes by the index captured at long press, then redraws the whole list.
        this.classifies.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishThis() {
        this.finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void cjpError(int errorCode) {

    }


    public void showItemActions(final int position, final long classifyId){

        // Closes a previous dialog still showing, so at most one action dialog is open.
        if(actionDialog != null){
            if(actionDialog.isShowing()){
                actionDialog.dismiss();
            }
        }

        List<String> items = new ArrayList<>();
        // Single entry, so any item click means delete.
        items.add("删除");

        actionDialog = new SelectDialog.SelectDialogBuilder(this)
                .setItems(items)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {
                        actionDialog.dismiss();
                        presenter.removeClassify(classifyId, position);
                    }
                })
                .create();
        actionDialog.show();
    }

    private void showAddClassifyDialog(){
        View view = View.inflate(this, R.layout.view_edittext_input, null);
        final ElroLorEditText editText = (ElroLorEditText)view.findViewById(R.id.edt_input);

        // Tapping anywhere in the input view focuses the field and toggles the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.requestFocus();
                showSoftInput();
            }
        });
        editText.setType(3);
        editText.setHint("请输入商品分组名称");
        DialogManager.getInstance()
                .createBuilder(this)
                .setMessageView(view)
                .setLeftText("取消")
                .setRightText("确定")
                .setCancelable(true)
                .setTitle("添加分类")
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE. Empty input only shows a toast
                        // and keeps the dialog open; otherwise the name goes to the presenter and
                        // the dialog closes.
                        if(which == -1){
                            if(StringUtils.isEmpty(editText.getTextString())){
                                ToastUtil.show("请输入内容");
                            }else{
                                presenter.addClassify(editText.getTextString());
                                dialog.dismiss();
                            }

                        }else{
                          dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();


    }

    private void showSoftInput(){
        InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips keyboard visibility, so a tap while the keyboard shows may hide
        // it.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
