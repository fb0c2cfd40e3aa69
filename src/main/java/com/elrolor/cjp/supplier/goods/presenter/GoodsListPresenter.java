/*
 * Loads and changes the supplier's goods lists for three tabs: on sale, in the warehouse and sold
 * out. Each search method turns the classify id string into an optional filter and calls
 * loadGoodsList with one of the isSale, isHouse or isOver flags set, plus a type number that
 * decides which view page method gets the result. Delete, shelf and reclassify requests carry a
 * SaleState, so their success callback refreshes the tab the action came from. Every request runs
 * on the io scheduler, is handled on the main thread, is bound until the activity's DESTROY event
 * and sends errors to ErrorSubscriber.
 */
package com.elrolor.cjp.supplier.goods.presenter;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.supplier.goods.bean.AddGoodsBean;
import com.elrolor.cjp.supplier.goods.bean.GetGoodsListResutlBean_S;
import com.elrolor.cjp.supplier.goods.view.GoodsListView;
import com.elrolor.cjp.utils.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsListPresenter extends BasePresenter<GoodsListView>{
    /**
     * One service built in the constructor and shared by every request.
     */
    private ApiService api;

    /**
     * Tells the delete, shelf and reclassify callbacks which tab's view method to call; a null
     * value calls none of them after the success toast.
     */
    public enum SaleState{
        ON_SALE,
        ON_HOUSE,
        SALE_OUT
    }

    public GoodsListPresenter(GoodsListView v) {
        super(v);
        api = ApiClient.getService(ApiService.class);
    }

    /**
     * type picks the view callback: 1 on-sale page, 2 sale-out page, 3 on-house page. Any other
     * type is ignored. The page size is fixed at 15.
     */
    private void loadGoodsList(final int pageNum, Boolean isSale,Boolean isOver,Boolean isHouse,String classifyId,final int type){
        // With a store id of 0 no request is sent; only a login prompt toast is shown.
        if (UserPrefs.getInstance().getStoreId() != 0) {
            // Flags not in use are passed as null, not false, and the last argument is always null
            // here.
            api.searchGoodsList(pageNum,UserPrefs.getInstance().getStoreId(),isSale,isOver, isHouse,classifyId,15,null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResult((CJPResult<GetGoodsListResutlBean_S>)o);
                        }

                        public void handleResult(CJPResult<GetGoodsListResutlBean_S> result) {
                            if (result.status==CJPResult.SUCCESS){
                                // A success with null data reaches no page method, so nothing is
                                // shown for that page.
                                if (type==1&&result.data!=null) {
                                    mView.showOnSalePage(result.data.getTotalResult(),result.data.getPdList());
                                } else if (type==2&&result.data!=null){
                                    mView.showSaleOutPage(result.data.getTotalResult(),result.data.getPdList());
                                } else if (type==3&&result.data!=null){
                                    mView.showOnHousePage(result.data.getTotalResult(),result.data.getPdList());
                                }
                            }else{
                                // A non-success status shows the server message and calls no page
                                // method.
                                ToastUtil.show(result.message);
                            }
                        }
                    }, new ErrorSubscriber(mView));
        } else {
            ToastUtil.show("您还没有登录，请先登录!");
        }
    }
    /**
     * 上架商品搜索
     */
    public void searchOnSale(int page,String classifyId) {
        // classifyId is sent as a filter only if it parses as a long other than 0 or -1. For example,
        // "1024" is sent, while "0", "-1", "" or "abc" run the query without a classify id.
        try {
            // Long.parseLong also throws NumberFormatException for null, so a null classifyId ends
            // up in the catch and runs the unfiltered query.
            long id = Long.parseLong(classifyId);
            if (id==0||id==-1){//转换有默认值(0或-1)时
                // On-sale goods query with isSale=true and type 1.
                loadGoodsList(page,true,null,null,null,1);
            }else{
                loadGoodsList(page,true,null,null,classifyId,1);
            }
        } catch (NumberFormatException e) {//转换异常(非法输入),不带条件查询
            loadGoodsList(page,true,null,null,null,1);
            e.printStackTrace();
        }
    }
    /**
     * 仓库中的商品搜索
     */
    public void searchOnHouse(int page,String classifyId) {
        try {
            // Same classify parsing as searchOnSale, including null and blank input.
            long id = Long.parseLong(classifyId);
            if (id==0||id==-1){//转换有默认值(0或-1)时
                // Warehouse goods query with isHouse=true. Type 3 hands the page to the on-house
                // tab.
                loadGoodsList(page,null,null,true,null,3);
            }else{
                loadGoodsList(page,null,null,true,classifyId,3);
            }
        } catch (NumberFormatException e) {//转换异常(非法输入),不带条件查询
            loadGoodsList(page,null,null,true,null,3);
            e.printStackTrace();
        }
    }
    /**
     * 售罄商品搜索
     */
    public void searchSaleOut(int page,String classifyId) {
        try {
            // Same classify parsing as searchOnSale.
            long id = Long.parseLong(classifyId);
            if (id==0||id==-1) {//转换有默认值(0或-1)时
                // Sold-out goods query with isOver=true and type 2, handed to the sale-out tab.
                loadGoodsList(page,null,true,null,null,2);
            } else {
                loadGoodsList(page,null,true,null,classifyId,2);
            }
        } catch (NumberFormatException e) {//转换异常(非法输入),不带条件查询
            loadGoodsList(page,null,true,null,null,2);
            e.printStackTrace();
        }
    }
    /**
     * 删除
     */
    public void deleteGoods(String productIds,final SaleState saleState){
        // productIds is sent unchanged; on success the SaleState picks which tab is told to
        // refresh.
        api.batchDeleteGoods(productIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<AddGoodsBean>) o);
                    }

                    public void handleResult(CJPResult<AddGoodsBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("删除成功");
                            if (saleState==SaleState.ON_HOUSE){
                                mView.onOnHouseGoodsDeleted(true);//更新界面
                            } else if (saleState==SaleState.ON_SALE){
                                mView.onOnSaleGoodsDeleted(true);
                            } else if (saleState==SaleState.SALE_OUT){
                                mView.onSaleOutGoodsDeleted(true);
                            }
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
    /**
     * 上架/下架
     */
    public void changeShelfStatus(String productId,final boolean on_sale,final SaleState saleState){
        // on_sale true sends putaway 0 and false sends 1, and the same flag is handed back with
        // the tab callback.
        api.batchPutaway(productId,on_sale?0:1)//putaway:0上架
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<Object>) o);
                    }

                    public void handleResult(CJPResult<Object> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("设置成功");
                            if (saleState==SaleState.ON_HOUSE){
                                mView.onOnHouseShelfChanged(true,on_sale);//更新界面
                            } else if (saleState==SaleState.ON_SALE){
                                mView.onOnSaleShelfChanged(true,on_sale);//更新界面
                            } else if (saleState==SaleState.SALE_OUT){
                                mView.onSaleOutShelfChanged(true,on_sale);//更新界面
                            }
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
    /**
     * 修改商品分类
     */
    public void updateGoodsInfo(String productId,String classifyIds,final SaleState state){
        // productId and classifyIds are sent unchanged; on success a toast is shown and the
        // reclassified method of the tab named by state is called.
        api.batchClassify(productId,classifyIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(getActivityLifecycleProvider().bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<Object>) o);
                    }

                    public void handleResult(CJPResult<Object> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("修改成功");
                            if (state==SaleState.ON_HOUSE){
                                mView.onOnHouseGoodsReclassified(true);//更新界面
                            } else if (state==SaleState.ON_SALE){
                                mView.onOnSaleGoodsReclassified(true);
                            } else if (state==SaleState.SALE_OUT){
                                mView.onSaleOutGoodsReclassified(true);
                            }
                        }else{
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(mView));
    }
}
