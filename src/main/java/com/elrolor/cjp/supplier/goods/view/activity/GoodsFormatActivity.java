/*
 * Edits two goods format groups and hands the result back to the calling screen as JSON; each
 * group is a property name plus a list of selectable option chips. An optional template arrives as
 * JSON in the "data" extra and becomes the first entry of the template list. initData then shows
 * it and asks the presenter for stored templates, which come back through showTemplates. Tapping a
 * template in the horizontal list makes it currentTemplate and redraws both groups. Chip taps,
 * additions and deletions change formatList1/formatList2. Saving runs collectTemplate to copy the
 * lists and property names into currentTemplate before it is returned in the "result" extra.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.goods.presenter.FormatTemplatePresenter;
import com.elrolor.cjp.supplier.goods.view.FormatTemplateView;
import com.elrolor.cjp.supplier.goods.adapter.FormatTemplateAdapter;
import com.elrolor.cjp.supplier.goods.bean.FormatBean;
import com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean;
import com.elrolor.cjp.utils.KeyboardUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.CommonDialog;
import com.elrolor.cjp.widget.GoodFormatView;
import com.elrolor.cjp.widget.MCheckBox;
import com.elrolor.cjp.widget.SelectDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 规格Activity
 */
@ContentView(R.layout.layout_activity_goods_format)
public class GoodsFormatActivity extends BlackBaseActivity implements FormatTemplateView{
    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.rv_template)
    private RecyclerView templateList;

    @ViewInject(R.id.gfv_format_1)
    private GoodFormatView firstFormatView;

    @ViewInject(R.id.gfv_format_2)
    private GoodFormatView secondFormatView;

    @ViewInject(R.id.edt_template_name)
    private ElroLorEditText templateNameEdit;

    @ViewInject(R.id.cb_save_template)
    private MCheckBox saveTemplateCheck;

    @ViewInject(R.id.tv_save_template)
    private TextView saveTemplateText;

    @ViewInject(R.id.tv_save_to)
    private TextView saveToText;

    @ViewInject(R.id.tv_format_first)
    private TextView formatFirstText;

    @ViewInject(R.id.tv_format_second)
    private TextView formatSecondText;

    @ViewInject(R.id.ll_format_first)
    private LinearLayout formatFirstLayout;

    @ViewInject(R.id.ll_format_second)
    private LinearLayout formatSecondLayout;

    /**
     * Templates shown in the horizontal list and searched for duplicate names; when a "data" extra
     * was supplied, index 0 holds that incoming template.
     */
    private java.util.List<FormatTemplateBean> templates;
    /**
     * Options of the first group; chip positions in firstFormatView index straight into this list,
     * so it must be the list last passed to that view. It is null until a template is shown or the
     * first option is added.
     */
    private java.util.List<FormatBean> formatList1;
    /**
     * Options of the second group, kept in step with secondFormatView the same way as formatList1
     * is with the first view.
     */
    private java.util.List<FormatBean> formatList2;

    /**
     * Template being edited; null when no template came in and none was loaded, in which case
     * collectTemplate creates a blank one.
     */
    private FormatTemplateBean currentTemplate;

    private FormatTemplateAdapter templateAdapter;

    private FormatTemplatePresenter presenter;

    private SelectDialog listDialog;

    /**
     * Template count as text, written by updateTemplateCount and put back into the name field
     * whenever index 0 is selected.
     */
    private String savedCountText;

    /**
     * Selected template position; doClick treats 0 as saving a new template and any other value as
     * editing the template at that position.
     */
    private int selectedIndex;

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
        // The presenter gets this activity as its view, so its results come back through
        // showTemplates, setSelectedTemplate and getSelectedTemplate.
        presenter = new FormatTemplatePresenter(this);
        templateAdapter = new FormatTemplateAdapter(this);
        templateList.setAdapter(templateAdapter);
        firstFormatView.setHaveAddItem(true);
        secondFormatView.setHaveAddItem(true);
        templateList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));

        // Runs here so that the incoming template is already in place when initData shows it.
        loadTemplateFromIntent();
    }

    /**
     * 把传进来的模板信息转换成界面需要的数据结构
     */
    private void loadTemplateFromIntent(){
        // The list is created only when an intent exists; without one, templates stays null until
        // showTemplates assigns the loaded list.
        if(getIntent() != null){
            templates = new ArrayList<>();
            String data = getIntent().getStringExtra("data");
            if(StringUtils.isNotEmpty((CharSequence) data)){
                currentTemplate = new Gson().fromJson(data,new TypeToken<FormatTemplateBean>() {}.getType());
                // The incoming template's name is cleared before it becomes entry 0 of the list.
                currentTemplate.setName_("");
                templates.add(currentTemplate);
            }
        }
    }


    @Override
    public void initData() {
        // Shows the incoming template at once, before the presenter's templates arrive.
        showCurrentTemplate();

        //加载模板数据
        presenter.loadTemplates(0L);
    }

    @Override
    public void bindEvents() {
        bindFirstFormatEvents();
        bindSecondFormatEvents();
        bindSecondPropertyLongClick();
        bindFirstPropertyLongClick();
        // The size check drops positions outside the list. currentTemplate is assigned before
        // updateTemplateName, which reads its name for non-zero positions.
        templateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(templates != null && templates.size() > position){
                    templateAdapter.setSelectedPosition(position);
                    currentTemplate = templates.get(position);
                    showCurrentTemplate();
                    selectedIndex = position;
                    updateTemplateName(position);
                }
            }
        });

        // The title bar's back action closes the screen without setting a result.
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 更新模板名称及选中项
     * @param position 下标
     */
    private void updateTemplateName(int position){
        // At position 0 the name field shows the template count and the save-to-new-template
        // button is hidden. At any other position the button is shown and the field holds the
        // selected template's name.
        if(position == 0){
            saveTemplateText.setVisibility(View.GONE);
            saveToText.setText("");
            templateNameEdit.setText(savedCountText);
        }else{
            saveTemplateText.setVisibility(View.VISIBLE);
            saveToText.setText("");
            templateNameEdit.setText(currentTemplate.getName_());
        }
    }

    /**
     * 点击事件
     * @param view  控件
     */
    @Event(value = {
            R.id.tv_save,
            R.id.tv_save_template
    })
    private void doClick(View view){

        // With the save box ticked, the name is checked for duplicates and then stored through the
        // presenter before the screen closes. Without it, the edited template is only returned to
        // the caller.
        if(view.getId() == R.id.tv_save){
            if(saveTemplateCheck.isCheck()){
                // When editing, the template's own current name is excluded from the duplicate
                // check, so keeping the name unchanged is allowed.
                if(selectedIndex != 0 ){//编辑状态
                    if(isDuplicateTemplate(templateNameEdit.getTextString(),templates.get(selectedIndex).getName_())){
                        DialogManager.showDialog(this,"","" + templateNameEdit.getTextString() + "");
                    }else{
                        // saveAndFinish runs collectTemplate again, so the returned JSON reflects
                        // the screen even after the presenter call.
                        presenter.updateTemplate(templateNameEdit.getTextString());
                        saveAndFinish();
                    }
                }else{
                    // For a new template the name is checked against every existing template name.
                    if(isDuplicateTemplate(templateNameEdit.getTextString(),null)){
                        DialogManager.showDialog(this,"","" + templateNameEdit.getTextString() + "");
                    }else{
                        //新增
                        presenter.saveAsTemplate(templateNameEdit.getTextString());
                        saveAndFinish();
                    }
                }
            }else{
                saveAndFinish();
            }
        }else if(view.getId() == R.id.tv_save_template){
            //保存到新模板
            if(isDuplicateTemplate(templateNameEdit.getTextString(),null)){
                DialogManager.showDialog(this,"","" + templateNameEdit.getTextString() + "");
            }else{
                DialogManager.getInstance().createBuilder(this)
                        .setTitle("保存为新模板")
                        .setCancelable(true)
                        .setMessage(templateNameEdit.getTextString())
                        .setLeftText("")
                        .setRightText("")
                        .setClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the positive button saves; any other button just closes the
                                // confirmation.
                                if(which == DialogInterface.BUTTON_POSITIVE){
                                    presenter.saveAsTemplate(templateNameEdit.getTextString());
                                }
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * 是否重复的模板
     * @param template 要保存的模板名称
     * @param src 正在编辑的模板原名称，为空时表示新增
     */
    private boolean isDuplicateTemplate(String template,String src){
        // A null or empty list never reports a duplicate.
        if(templates == null || templates.size() == 0){
            return false;
        }

        // With src empty, every name is compared. Otherwise, names equal to src are skipped.
        // Example: names "A" and "B" with src "A": template "B" returns true, while template "A"
        // returns false because "A" is skipped.
        for(FormatTemplateBean item:templates) {
            if(StringUtils.isEmpty((CharSequence) src)){
                if(StringUtils.isContentEqual(template,item.getName_())){
                    return true;
                }
            }else{
                if(StringUtils.isContentEqual(item.getName_(),src)){
                    continue;
                }else if(StringUtils.isContentEqual(item.getName_(),template)){
                    return true;
                }
            }
        }
        return false;
    }

    private void showCurrentTemplate(){
        // With no current template, the views keep what they show. Otherwise both list fields are
        // replaced, so later chip events index into the lists of the template now shown.
        if(currentTemplate != null){
            formatList1 = currentTemplate.getFormatList1();
            formatList2 = currentTemplate.getFormatList2();
            firstFormatView.setData(formatList1);
            secondFormatView.setData(formatList2);

            formatFirstText.setText(currentTemplate.getProperty1_());
            formatSecondText.setText(currentTemplate.getProperty2_());
        }
    }

    /**
     * 保存后结束本页
     */
    private void saveAndFinish(){
        // Collecting first makes the serialised template include chip and property edits; the
        // caller reads it from "result" with RESULT_OK.
        collectTemplate();
        Intent intent = new Intent();
        intent.putExtra("result",new Gson().toJson(currentTemplate));
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 收集界面的数据到模板实体中
     */
    private void collectTemplate(){
        // A blank template is created when none exists, so saving with no incoming or loaded
        // template still returns an object.
        if(currentTemplate == null){
            currentTemplate = new FormatTemplateBean();
        }

        currentTemplate.setFormatList1(formatList1);
        currentTemplate.setFormatList2(formatList2);
        // Property names come from the text views, because long-press editing changes only those
        // views.
        currentTemplate.setProperty1_(formatFirstText.getText().toString());
        currentTemplate.setProperty2_(formatSecondText.getText().toString());
    }

    /**
     * 长按编辑第一个属性名
     */
    private void bindFirstPropertyLongClick(){
        formatFirstLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is prefilled with the current property name; returning true consumes
                // the long press.
                showInputDialog(formatFirstText.getText().toString(),"", new CommonDialog.ResultCallback() {
                    @Override
                    public void after(String item) {
                        formatFirstText.setText(item);
                    }
                });
                return true;
            }
        });
    }

    /**
     * 长按编辑第二个属性名
     */
    private void bindSecondPropertyLongClick(){
        formatSecondLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showInputDialog(formatSecondText.getText().toString(), "", new CommonDialog.ResultCallback() {
                    @Override
                    public void after(String item) {
                        formatSecondText.setText(item);
                    }
                });
                return true;
            }
        });
    }

    /**
     * 绑定事件到第二个属性选项
     */
    private void bindSecondFormatEvents(){
        secondFormatView.setOnItemClickListener(new GoodFormatView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The view's selected state decides the toggle. The view and the FormatBean flag
                // are updated together so that saving keeps the same selection the user sees.
                if(v.isSelected()){
                    secondFormatView.clearSelected(position);
                    formatList2.get(position).setIs_select_(false);
                }else{
                    secondFormatView.setSelected(position);
                    formatList2.get(position).setIs_select_(true);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // Passes 2 so that the delete menu removes from formatList2.
                showFormatItemMenu(secondFormatView,2,position);
            }

            @Override
            public void onLastAddClick() {
                // A name equal to an existing option is rejected with a toast. A new option starts
                // selected, and the list is created on first use when the template had none.
                showInputDialog(null, "", new CommonDialog.ResultCallback() {
                    @Override
                    public void after(String item) {
                        if(isDuplicateFormat(item,formatList2)){
                            ToastUtil.show("" + item);
                        }else{
                            if(formatList2 == null) formatList2 = new ArrayList<>();
                            formatList2.add(new FormatBean(item,true));
                            secondFormatView.setData(formatList2);
                        }
                    }
                });
            }
        });
    }

    /**
     * hite is used as the dialog title, and content prefills the field only when not empty.
     */
    private void showInputDialog(String content,String hite,final CommonDialog.ResultCallback callback){
        View inputView = View.inflate(this, R.layout.view_edittext_input,null);
        final ElroLorEditText editText = (ElroLorEditText) inputView.findViewById(R.id.edt_input);
        if(StringUtils.isNotEmpty((CharSequence) content)){
            editText.setText(content);
        }

        // Tapping anywhere in the input area focuses the field and toggles the soft keyboard.
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                showSoftKeyboard();
            }
        });

        DialogManager.getInstance()
                .createBuilder(this)
                .setMessageView(inputView)
                .setLeftText("")
                .setRightText("")
                .setCancelable(true)
                .setTitle(hite)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            // Text that is blank after trimming keeps the dialog open. Otherwise
                            // the callback gets the untrimmed text, so "  M " is stored with its
                            // spaces.
                            if(StringUtils.isEmpty((CharSequence) editText.getTextString().trim())){
                                ToastUtil.show("");
                            }else{
                                if(callback != null) callback.after(editText.getTextString());
                                KeyboardUtils.hideKeyboard(GoodsFormatActivity.this, editText);
                                dialog.dismiss();
                            }
                        }else{
                            // Every non-positive button hides the keyboard and closes the dialog
                            // without calling the callback.
                            KeyboardUtils.hideKeyboard(GoodsFormatActivity.this, editText);
                            dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * 显示输入法
     */
    private void showSoftKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles rather than forces, so a second tap can hide a keyboard that is
        // already showing.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean getSelectedTemplate() {
        // Collects first so the presenter receives the current screen state rather than the
        // template as last shown.
        collectTemplate();
        return currentTemplate;
    }

    @Override
    public void showTemplates(java.util.List<com.elrolor.cjp.supplier.goods.bean.FormatTemplateBean> templates) {
        // If a local list already exists, loaded templates are appended after its entries;
        // otherwise the loaded list, possibly null, replaces it.
        if(this.templates != null){
            if(templates != null && templates.size() > 0){
                this.templates.addAll(templates);

                // Applies when exactly one entry preceded the append and a current template
                // exists. Example: [incoming] plus [T1, T2] becomes [incoming, T1, T2], 3 minus 2
                // is 1, and index 1 (T1) is removed.
                if(currentTemplate != null && this.templates.size() - templates.size() == 1){//添加新模板后
                    //删除临时模板
                    this.templates.remove(1);
                }
            }
        }else{
            this.templates = templates;
        }

        // After every load, index 0 is selected and shown, and the name field gets the count text,
        // which stays null if no templates exist.
        selectedIndex = 0;

        if(this.templates != null && this.templates.size() > 0){
            currentTemplate = this.templates.get(0);
            updateTemplateCount();
        }
        templateAdapter.setTemplates(this.templates);
        updateTemplateName(0);
        showCurrentTemplate();
    }

    @Override
    public void setSelectedTemplate(FormatTemplateBean template) {
        if(templates == null){
            templates = new ArrayList<>();
        }
        templates.add(template);
        templateAdapter.notifyItemInserted(templates.size() - 1);
        // Refreshes the count text, so the name field now shows the new size.
        updateTemplateCount();
    }

    private void updateTemplateCount(){
        // Needs templates to be non-null; with three templates, both the field and savedCountText
        // become "3".
        templateNameEdit.setText(templates.size()+"");
        savedCountText = templates.size() + "";
    }

    @Override
    public void finishThis() {
        // Lets the presenter close the screen without setting a result.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 绑定属性事件到第一个选项
     */
    private void bindFirstFormatEvents(){
        // Mirrors the second group's handlers, but works on formatList1 and firstFormatView.
        firstFormatView.setOnItemClickListener(new GoodFormatView.OnItemClickListener(){
            @Override
            public void onItemClick(View v, int position) {
                if(v.isSelected()){
                    firstFormatView.clearSelected(position);
                    formatList1.get(position).setIs_select_(false);
                }else{
                    firstFormatView.setSelected(position);
                    formatList1.get(position).setIs_select_(true);
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {
                // Passes 1 so that the delete menu removes from formatList1.
                showFormatItemMenu(firstFormatView,1,position);
            }

            @Override
            public void onLastAddClick() {
                showInputDialog(null, "", new CommonDialog.ResultCallback() {
                    @Override
                    public void after(String item) {
                        if(isDuplicateFormat(item,formatList1)){
                            ToastUtil.show("" + item);
                        }else{
                            // Creates the list on first use when the template supplied none; a new
                            // option starts selected.
                            if(formatList1 == null) formatList1 = new ArrayList<>();
                            formatList1.add(new FormatBean(item,true));
                            firstFormatView.setData(formatList1);
                        }
                    }
                });
            }
        });
    }

    /**
     * 是否重复的格式
     * @param format    格式
     * @param list  列表数据
     */
    private boolean isDuplicateFormat(String format,java.util.List<FormatBean> list){
        // A null or empty list never contains a duplicate; names are compared with
        // StringUtils.isContentEqual.
        if(list != null && list.size() > 0){
            for(FormatBean item :list){
                if(StringUtils.isContentEqual(item.getName_(),format)){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 操作格式
     * @param view  GoodFormatView
     * @param formatIndex   格子列表下标
     * @param dataIndex 数据列表下标
     */
    public void showFormatItemMenu(final GoodFormatView view, final int formatIndex, final int dataIndex){
        // Any menu still showing is dismissed first, so only one exists at a time.
        if (null != listDialog && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        java.util.List<String> listString = new ArrayList<String>();
        listString.add("");
        // The menu has a single entry, so any selection removes the option at dataIndex, a
        // position taken when the long press happened.
        listDialog = new SelectDialog.SelectDialogBuilder(this)
                .setItems(listString)
                .setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        listDialog.dismiss();

                        // formatIndex 1 targets the first group; every other value targets the
                        // second.
                        if(formatIndex == 1){
                            formatList1.remove(dataIndex);
                            firstFormatView.setData(formatList1);
                        }else{
                            formatList2.remove(dataIndex);
                            secondFormatView.setData(formatList2);
                        }
                    }
                })
                .create();
        listDialog.show();
    }

    @Override
    public void cjpError(int cjpError) {

    }
}
