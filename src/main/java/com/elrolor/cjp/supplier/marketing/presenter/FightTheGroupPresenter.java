/*
 * Sits between a FightTheGroupView and one FightTheGroupModel. Each public method checks that the
 * model and view exist, and for the JSON operations also that both strings are non-empty. It then
 * forwards the call to the model with the view as the callback. When a check fails, it calls
 * showError with a text naming the method and does not call the model. Results reach the view
 * straight from the model, not through this class.
 */
package com.elrolor.cjp.supplier.marketing.presenter;

import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.supplier.marketing.model.FightTheGroupModel;
import com.elrolor.cjp.supplier.marketing.interfaces.FightTheGroupView;
import com.elrolor.cjp.utils.StringUtils;

public class FightTheGroupPresenter extends ErrorPresenter {

    private FightTheGroupView view;

    private FightTheGroupModel model;

    /**
     * The model is created here and lives as long as the presenter, so its page counters and
     * loaded lists persist across calls on the same presenter.
     */
    public FightTheGroupPresenter(FightTheGroupView view){
        this.view = view;
        model = new FightTheGroupModel();
    }

    /**
     * Only the model's group-list rows are dropped; its page counters and detail data stay.
     */
    public void clear(){
        if (model != null){
            model.clear();
        }
    }

    /**
     * groupJson and opType must both be non-empty. The model takes opType first, so the two are swapped on
     * the way down.
     */
    public void handleGroup(String groupJson, String opType){
        if (model != null && view != null && StringUtils.isNotEmpty(groupJson) && StringUtils.isNotEmpty(opType)) {
            model.handleGroup(opType, groupJson, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.handleGroup");
        }
    }

    public void getReflashFightTheGroupList(Boolean isSale,Boolean isWaiting,Boolean isDone){
        if (model != null && view != null) {
            model.getReflashFightTheGroupList(isSale,isWaiting,isDone, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.getReflashFightTheGroupList");
        }
    }

    public void getMoreFightTheGroupList(Boolean isSale,Boolean isWaiting,Boolean isDone){
        if (model != null && view != null) {
            model.getMoreFightTheGroupList(isSale,isWaiting,isDone, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.getMoreFightTheGroupList");
        }
    }

    /**
     * The id is forwarded unchanged; on success the model removes the matching row from its group
     * list.
     */
    public void startGroup(long id){
        if (model != null && view != null){
            model.startGroup(id, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.startGroup");
        }
    }

    public void endGroup(long id){
        if (model != null && view != null){
            model.endGroup(id, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.endGroup");
        }
    }

    /**
     * pos is the row position in the view. The model hands it back with the result, so the view
     * can find that row.
     */
    public void delGroup(long id, int pos){
        if (model != null && view != null){
            model.deleteGroup(id, view, pos);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.delGroup");
        }
    }

    /**
     * Uses the same checks and argument swap as handleGroup; an empty groupJson or opType stops
     * the call before it reaches the model.
     */
    public void editGroup(String groupJson, String opType){
        if (model != null && view != null && StringUtils.isNotEmpty(groupJson) && StringUtils.isNotEmpty(opType)) {
            model.editGroup(opType, groupJson, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.editGroup");
        }
    }

    public void createOpenGroupShare(long id){
        if (model != null && view != null){
            model.createOpenGroupShare(id, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.createOpenGroupShare");
        }
    }
    /**
     * total is passed on only so the model can echo it back to the view.
     */
    public void getGroupInfoList(long id, long total){
        if (model != null && view != null){
            model.getGroupInfoList(id, total, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.getGroupInfoList");
        }
    }

    /**
     * Detail refresh and load-more share the model's detailPageIndex and groups, so both must be
     * called with the same group id.
     */
    public void getReflashGroupDetail(long id){
        if (model != null && view != null){
            model.getReflashGroupDetail(id, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.getReflashGroupDetail");
        }
    }

    public void getMoreGroupDetail(long id){
        if (model != null && view != null){
            model.getMoreGroupDetail(id, view);
        }else {
            showError("应用程序内部错误：FightTheGroupPresenter.getMoreGroupDetail");
        }
    }
}
