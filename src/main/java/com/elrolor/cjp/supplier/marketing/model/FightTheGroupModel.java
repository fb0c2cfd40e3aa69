/*
 * Backs the supplier group-buy screens: each request method starts one api call on the io
 * scheduler, handles its CJPResult on the Android main thread, updates in-memory lists and reports
 * to a FightTheGroupView callback. Two paged lists are kept: the group list in the inherited datas
 * with pageIndex, and the opened groups of one group in groups with detailPageIndex, plus that
 * group's header in groupDetail. endGroup and startGroup remove rows from datas, and
 * getGroupInfoList fills attendUsers on entries already in groups, so it only has an effect after
 * a detail page has loaded. When mApi is null, each request method calls the view at once with a
 * failure result.
 */
package com.elrolor.cjp.supplier.marketing.model;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.ShareBean;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListBean;
import com.elrolor.cjp.supplier.marketing.entity.FightTheGroupListPageData;
import com.elrolor.cjp.supplier.marketing.entity.GoodsAttendGroupUserBean;
import com.elrolor.cjp.supplier.marketing.entity.GoodsOpenGroupBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupDetailBaseBean;
import com.elrolor.cjp.supplier.marketing.entity.GroupInfoPageData;
import com.elrolor.cjp.supplier.marketing.interfaces.FightTheGroupView;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FightTheGroupModel extends BaseModel {

    /**
     * Rows per page for both the group list and the detail list; being static, it is shared by
     * every instance.
     */
    private static int pageSize = 10;

    /**
     * Opened groups of the detail being viewed. requestGroupDetail appends to it page by page, and
     * getGroupInfoList adds attendUsers to its entries; the same list object is handed to the view
     * each time.
     */
    private List<GoodsOpenGroupBean> groups;
    /**
     * Last page of the group list that loaded successfully; it starts at 1, so a "more" call
     * before any refresh asks for page 2.
     */
    private long pageIndex;
    /**
     * Plays the same role as pageIndex but for the detail list, and is kept separately so that
     * paging one list does not move the other.
     */
    private long detailPageIndex;
    /**
     * Header fields of the last successful detail page; it is null until then and is passed to the
     * view as null while no page has loaded.
     */
    private GroupDetailBaseBean groupDetail;

    public FightTheGroupModel(){
        pageIndex = 1;
        detailPageIndex = 1;
        groups = new ArrayList<>();
        groupDetail = null;
    }

    /**
     * Empties only the group list in datas; pageIndex, groups, detailPageIndex and groupDetail
     * keep their values, so a later "more" request continues from the last loaded page number.
     */
    public void clear(){
        datas.clear();
    }

    /**
     * The api call takes groupJson first and opType second, the reverse of this method's parameters. On
     * status 1 the view gets data as its message, otherwise the server message. Without an api it
     * gets false and a null message.
     */
    public void handleGroup(final String opType, final String groupJson, final FightTheGroupView view){
        if (mApi != null){
            mApi.handleGroup(groupJson,opType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        // Action1 is raw here, so the result arrives as Object and is cast to
                        // CJPResult before the typed handler runs; the generic data type is not
                        // checked at runtime.
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<String> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                view.onMessageResult(true, cjpResult.data);
                            }else {
                                view.onMessageResult(false, cjpResult.message);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onMessageResult(false, (String)null);
        }
    }

    /**
     * Pull-to-refresh entry: reloads page 1 and replaces the rows in datas with it.
     */
    public void getReflashFightTheGroupList(Boolean isSale,Boolean isWaiting,Boolean isDone,FightTheGroupView view){
        requestFightTheGroupList(isSale,isWaiting,isDone,true,view);
    }

    /**
     * Load-more entry: appends the page after pageIndex to datas.
     */
    public void getMoreFightTheGroupList(Boolean isSale,Boolean isWaiting,Boolean isDone,FightTheGroupView view){
        requestFightTheGroupList(isSale,isWaiting,isDone,false,view);
    }

    /**
     * A refresh asks for page 1 and loading more asks for pageIndex + 1. pageIndex takes the
     * requested page only once the request succeeds.
     * Example: after a refresh and two "more" calls, the last request asks for page 3 with 10
     * rows.
     */
    private void requestFightTheGroupList(Boolean isSale,Boolean isWaiting,Boolean isDone,final Boolean isRefresh,final FightTheGroupView view){
        if (mApi != null){
            final long requestPage = isRefresh ? 1 : pageIndex + 1;

            // Only the page number and the three flags vary between calls; the three nulls are
            // passed every time.
            mApi.getGroupListByParam(pageSize, requestPage, null, null, null, isSale, isWaiting, isDone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<FightTheGroupListPageData> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                // pageIndex changes only here, so a failed "more" request leaves
                                // it unchanged and a retry asks for the same page; e.g. with
                                // pageIndex 2, a failure keeps 2 and the next call again requests
                                // page 3.
                                pageIndex = requestPage;
                                if (isRefresh){
                                    // On refresh the old rows are removed before the new page is
                                    // added, so page 1 never appears twice in datas.
                                    datas.clear();
                                }
                                datas.addAll(cjpResult.data.pdList);
                                // The total passed is the server's totalResult rather than the
                                // number of rows now in datas.
                                view.onGroupListPageLoaded(false, cjpResult.data.totalResult, datas);
                            }else {
                                // On failure datas is left untouched and its current size is sent
                                // as the total, so the view gets back the rows it already had.
                                view.onGroupListPageLoaded(false, datas.size(), datas);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onGroupListPageLoaded(false, datas.size(), datas);
        }
    }

    /**
     * Ends a group on the server and, on success, drops its row from datas so the view can redraw
     * from the returned list without reloading the page.
     */
    public void endGroup(final long id,final FightTheGroupView view){
        if (mApi != null){
            mApi.endGroup(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<FightTheGroupListBean> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                // The scan stops at the first row whose id_ matches. When none
                                // matches, datas stays as it is but the view is still told the end
                                // succeeded. Each row is cast to FightTheGroupListBean, so datas
                                // must hold only those.
                                if (datas != null && datas.size() > 0){
                                    int idx = -1;
                                    for (int i = 0;i < datas.size();i++){
                                        if (((FightTheGroupListBean) datas.get(i)).id_ == id){
                                            idx = i;
                                            break;
                                        }
                                    }
                                    if (idx != -1){
                                        datas.remove(idx);
                                    }
                                }
                                view.onGroupEnded(true, datas);
                            }else {
                                // Failure passes a null list, so the view has to keep its own rows
                                // rather than use this argument.
                                view.onGroupEnded(false, (List<FightTheGroupListBean>) null);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onGroupEnded(false, (List<FightTheGroupListBean>) null);
        }
    }

    /**
     * pos is handed back unchanged so the view can find the row, and datas is not touched here.
     * Without an api the failure goes to onMessageResult with a fixed text, not to onGroupDeleted.
     */
    public void deleteGroup(final long id, final FightTheGroupView view, final int pos){
        if (mApi != null){
            mApi.deleteGroupList(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<String> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                view.onGroupDeleted(true, pos);
                            }else {
                                view.onGroupDeleted(false, pos);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onMessageResult(false, "删除失败");
        }
    }

    /**
     * Starts a group, and on success removes its row from datas exactly as endGroup does, but
     * reports through onOperationResult, which receives neither the list nor the id.
     */
    public void startGroup(final long id, final FightTheGroupView view){
        if (mApi != null){
            mApi.startGroup(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<FightTheGroupListBean> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                if (datas != null && datas.size() > 0){
                                    int idx = -1;
                                    for (int i = 0;i < datas.size();i++){
                                        if (((FightTheGroupListBean) datas.get(i)).id_ == id){
                                            idx = i;
                                            break;
                                        }
                                    }
                                    if (idx != -1){
                                        datas.remove(idx);
                                    }
                                }
                                view.onOperationResult(true, (Object) null);
                            }else {
                                // Here the failure carries the server message, unlike endGroup,
                                // whose failure carries only a null list.
                                view.onOperationResult(false, (Object) cjpResult.message);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onOperationResult(false, (Object) null);
        }
    }

    /**
     * As in handleGroup, the api receives groupJson before opType. Success and failure both pass on the
     * server message.
     */
    public void editGroup(final String opType, final String groupJson, final FightTheGroupView view){
        if (mApi != null){
            mApi.editGroup(groupJson,opType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<FightTheGroupListBean> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                view.onMessageResult(true, cjpResult.message);
                            }else {
                                view.onMessageResult(false, cjpResult.message);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onMessageResult(false, (String)null);
        }
    }

    /**
     * Asks the server for share data for one opened group and hands back the ShareBean; a
     * non-success status and a missing api both yield a null bean.
     */
    public void createOpenGroupShare(final long id, final FightTheGroupView view){
        if (mApi != null){
            mApi.createOpenGroupShare(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<ShareBean> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                view.onShareInfoLoaded(true, cjpResult.data);
                            }else {
                                view.onShareInfoLoaded(false, (ShareBean)null);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onShareInfoLoaded(false, (ShareBean)null);
        }
    }

    /**
     * total is not sent with the request. It is only passed through to the view. The view is called
     * the same way whether the request succeeds or fails.
     */
    public void getGroupInfoList(final long id, final long total, final FightTheGroupView view){
        if (mApi != null){
            mApi.getGroupInfoList(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<List<GoodsAttendGroupUserBean>> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                // Only groups already loaded by requestGroupDetail can receive
                                // attendUsers; a null or empty reply, or an empty groups list,
                                // changes nothing. The loop has no break, so every loaded group
                                // with this id_ gets the same list.
                                if (cjpResult.data != null && cjpResult.data.size() > 0 && groups != null && groups.size() > 0) {
                                    for (GoodsOpenGroupBean opengroup : groups) {
                                        if (opengroup.id_ == id) {
                                            opengroup.attendUsers = cjpResult.data;
                                        }
                                    }
                                }
                                // The view gets the whole groups list and the cached groupDetail
                                // rather than the attend list itself, so it reads attendUsers from
                                // the matching entry.
                                view.onGroupDetailLoaded(false, groupDetail, total, groups);
                            }else {
                                view.onGroupDetailLoaded(false, groupDetail, total, groups);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onGroupDetailLoaded(false, groupDetail, total, groups);
        }
    }

    /**
     * Reloads page 1 of one group's detail and replaces the entries in groups with it.
     */
    public void getReflashGroupDetail(long id,FightTheGroupView view){
        requestGroupDetail(id,true,view);
    }

    /**
     * Appends the detail page after detailPageIndex. The id is not stored, so the caller must pass
     * the same id as the refresh, or rows of two groups end up together in groups.
     */
    public void getMoreGroupDetail(long id,FightTheGroupView view){
        requestGroupDetail(id,false,view);
    }

    private void requestGroupDetail(long id,final boolean isRefresh,final FightTheGroupView view){
        if (mApi != null){
            // Example: after a refresh detailPageIndex is 1, so the next "more" call requests page
            // 2 with 10 rows, and detailPageIndex becomes 2 only when that page succeeds.
            final long requestPage = isRefresh ? 1 : detailPageIndex + 1;

            mApi.getGroupDetailList(pageSize, requestPage, null, null, null,id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object cjpResult) {
                            handleResult((CJPResult) cjpResult);
                        }

                        public void handleResult(CJPResult<GroupInfoPageData> cjpResult) {
                            if (cjpResult.status == CJPResult.SUCCESS){
                                detailPageIndex = requestPage;
                                // A new header bean is built on each successful page, refresh or
                                // not, so groupDetail mirrors the latest reply and the view
                                // receives a new object each time.
                                groupDetail = new GroupDetailBaseBean();

                                groupDetail.all_count_ = cjpResult.data.all_count_;
                                groupDetail.attend_count_ = cjpResult.data.attend_count_;
                                groupDetail.finish_count_ = cjpResult.data.finish_count_;
                                groupDetail.goods_code_ = cjpResult.data.goods_code_;
                                groupDetail.goods_main_img_ = cjpResult.data.goods_main_img_;
                                groupDetail.goods_name_ = cjpResult.data.goods_name_;
                                groupDetail.goods_price_ = cjpResult.data.goods_price_;
                                groupDetail.goods_single_price_ = cjpResult.data.goods_single_price_;
                                groupDetail.group_num_ = cjpResult.data.group_num_;

                                // Clearing before adding makes a refresh replace the list, while a
                                // "more" call appends to it.
                                if (isRefresh){
                                    groups.clear();
                                }
                                groups.addAll(cjpResult.data.pdList);
                                view.onGroupDetailLoaded(false, groupDetail, cjpResult.data.totalResult, groups);
                            }else {
                                // On failure groups and groupDetail stay as they were and
                                // groups.size() is given as the total; groupDetail is still null
                                // if no detail page has ever loaded.
                                view.onGroupDetailLoaded(false, groupDetail, groups.size(), groups);
                            }
                        }
                    },new ErrorSubscriber(view));
        }else {
            view.onGroupDetailLoaded(false, groupDetail, groups.size(), groups);
        }
    }
}
