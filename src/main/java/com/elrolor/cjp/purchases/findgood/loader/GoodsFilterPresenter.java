/*
 * Supplies one category of filter options to a FlagPriceView, chosen by the type given to the
 * constructor: 0 GoodsTypeBean, 1 GoodsStyleBean, 2 GoodsSpaceBean, 3 GoodsPriceBean, 4
 * GoodsCallBean. loadData first fills the inherited datas list from the local database and shows
 * it. For the list-backed types it then requests fresh values from the API, and on success it
 * replaces both the database table and datas before showing them again. Prices are never fetched
 * or stored; they are a fixed set of eight ranges built in memory. The same datas list object goes
 * to the view every time, so a later refresh clears and refills the list the view was given.
 */
package com.elrolor.cjp.purchases.findgood.loader;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.view.FlagPriceView;
import com.elrolor.cjp.purchases.findgood.entity.GoodsCallBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsPriceBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsSpaceBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsStyleBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsTypeBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GoodsFilterPresenter extends BaseModel {
    /**
     * Category selector fixed at construction; a value outside 0 to 4 matches no case, so nothing
     * is loaded locally and nothing is requested.
     */
    private int type;

    public GoodsFilterPresenter(int type) {
        this.type = type;
    }

    // Fills datas from the local cache; prices (type 3) are fixed ranges
    private void loadLocalData(){
        // Cleared first so repeated calls do not append duplicates.
        datas.clear();
        switch (type){
            case 0:
                List typeList = mMDBManager.findAll(GoodsTypeBean.class);
                if(typeList != null && typeList.size() > 0) datas.addAll(typeList);
                break;
            case 1:
                List styleList = mMDBManager.findAll(GoodsStyleBean.class);
                if(styleList != null && styleList.size() > 0) datas.addAll(styleList);
                break;
            case 2:
                List spaceList = mMDBManager.findAll(GoodsSpaceBean.class);
                if(spaceList != null && spaceList.size() > 0) datas.addAll(spaceList);
                break;
            case 3:
                // Eight contiguous buckets; the second argument is a low-high string, and the
                // open-ended top bucket uses 9999999 as its upper bound.
                GoodsPriceBean price_zero_hundred = new GoodsPriceBean("100元以下","0-100");
                GoodsPriceBean price_hundred_thousand = new GoodsPriceBean("100-200元","100-200");
                GoodsPriceBean price_thousand_second = new GoodsPriceBean("200-1000元","200-1000");
                GoodsPriceBean price_second_third = new GoodsPriceBean("1000-2000元","1000-2000");
                GoodsPriceBean price_third_quart = new GoodsPriceBean("2000-3000元","2000-3000");
                GoodsPriceBean price_quart_fifth = new GoodsPriceBean("3000-4000元","3000-4000");
                GoodsPriceBean price_fifth_half = new GoodsPriceBean("4000-5000元","4000-5000");
                GoodsPriceBean price_over_half = new GoodsPriceBean("5000元以上","5000-9999999");
                datas.add(price_zero_hundred);
                datas.add(price_hundred_thousand);
                datas.add(price_thousand_second);
                datas.add(price_second_third);
                datas.add(price_third_quart);
                datas.add(price_quart_fifth);
                datas.add(price_fifth_half);
                datas.add(price_over_half);
                break;
            case 4:
                List callList = mMDBManager.findAll(GoodsCallBean.class);
                if(callList != null && callList.size() > 0) datas.addAll(callList);
                break;
        }
    }

    /**
     * The table is emptied before saving, so a successful response with a null or empty list wipes
     * the cache and leaves datas empty, and the next offline load shows nothing for this category.
     * The other save methods take the same steps for their own bean type.
     */
    private void saveTypes(List<GoodsTypeBean> types){
        datas.clear();
        mMDBManager.deleteTable(GoodsTypeBean.class);
        if(types != null && types.size()> 0){
            mMDBManager.saveAll(types);
            datas.addAll(types);
        }
    }

    private void saveStyles(List<GoodsStyleBean> list){
        datas.clear();
        mMDBManager.deleteTable(GoodsStyleBean.class);
        if(list != null && list.size()> 0){
            mMDBManager.saveAll(list);
            datas.addAll(list);
        }
    }

    private void saveSpaces(List<GoodsSpaceBean> list){
        datas.clear();
        mMDBManager.deleteTable(GoodsSpaceBean.class);
        if(list != null && list.size()> 0){
            mMDBManager.saveAll(list);
            datas.addAll(list);
        }
    }

    private void saveCalls(List<GoodsCallBean> list){
        datas.clear();
        mMDBManager.deleteTable(GoodsCallBean.class);
        if(list != null && list.size()> 0){
            mMDBManager.saveAll(list);
            datas.addAll(list);
        }
    }

    public void loadData(final FlagPriceView view){
        loadLocalData();

        // Cached values are shown before any request so the view has data while the call runs;
        // with no cache this first call passes an empty list.
        view.showFlags(true, datas);

        if (mApi != null) {
            switch (type) {
                case 0:
                    mApi.listTagsType().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {

                            @Override
                            public void call(Object object) {
                                onResult((CJPResult<List<GoodsTypeBean>>) object);
                            }

                            public void onResult(CJPResult<List<GoodsTypeBean>> cjpResult) {
                                if(cjpResult.status == CJPResult.SUCCESS){
                                    saveTypes(cjpResult.data);
                                    view.showFlags(true, datas);
                                }else {
                                    // On a non-success status datas still holds the cached values
                                    // loaded above, so the view gets them with a false flag.
                                    view.showFlags(false, datas);
                                }
                            }
                        }, new ErrorSubscriber(view));
                    break;
                case 1:
                    mApi.listTagsStyle().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {

                                @Override
                                public void call(Object object) {
                                    onResult((CJPResult<List<GoodsStyleBean>>) object);
                                }

                                public void onResult(CJPResult<List<GoodsStyleBean>> cjpResult) {
                                    if(cjpResult.status == CJPResult.SUCCESS){
                                        saveStyles(cjpResult.data);
                                        view.showFlags(true, datas);
                                    }else {
                                        view.showFlags(false, datas);
                                    }
                                }
                            }, new ErrorSubscriber(view));
                    break;
                case 2:
                    // Category 2 takes its list from listTagsZone and stores it through saveSpaces
                    // as GoodsSpaceBean rows.
                    mApi.listTagsZone().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {

                                @Override
                                public void call(Object object) {
                                    onResult((CJPResult<List<GoodsSpaceBean>>) object);
                                }

                                public void onResult(CJPResult<List<GoodsSpaceBean>> cjpResult) {
                                    if(cjpResult.status == CJPResult.SUCCESS){
                                        saveSpaces(cjpResult.data);
                                        view.showFlags(true, datas);
                                    }else {
                                        view.showFlags(false, datas);
                                    }
                                }
                            }, new ErrorSubscriber(view));
                    break;
                case 3:
                    // showFlags has already received the price ranges above; showPrices follows at
                    // once with the same list, and no request is made.
                    view.showPrices(true, datas);
                    break;
                case 4:
                    // Category 4 takes its list from listTagsTitle and stores it through saveCalls
                    // as GoodsCallBean rows.
                    mApi.listTagsTitle().subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {

                                @Override
                                public void call(Object object) {
                                    onResult((CJPResult<List<GoodsCallBean>>) object);
                                }

                                public void onResult(CJPResult<List<GoodsCallBean>> cjpResult) {
                                    if(cjpResult.status == CJPResult.SUCCESS){
                                        saveCalls(cjpResult.data);
                                        view.showFlags(true, datas);
                                    }else {
                                        view.showFlags(false, datas);
                                    }
                                }
                            }, new ErrorSubscriber(view));
                    break;
            }
        } else {
            // Without an API client the failure goes through the callback that matches the
            // category, still passing the locally loaded datas.
            if(type == 3)
            	view.showPrices(false, datas);
            else
                view.showFlags(false, datas);
        }
    }
}
