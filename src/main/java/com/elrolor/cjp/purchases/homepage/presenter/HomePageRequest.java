/*
 * Loads the home page's banners, live entries and paged hot goods, keeping them in in-memory lists
 * that mirror database tables. refresh first pushes whatever the database holds to the view, then
 * fetches the first screen from the network and, on success, replaces both lists and tables before
 * calling showHomeData again. loadMore appends further hot-goods pages to the shared datas list
 * and the database. The page counter is shared: refresh resets it to 1, and loadMore advances it
 * before each request and steps it back when that request fails. Every outcome is reported through
 * HomePageView.showHomeData.
 */
package com.elrolor.cjp.purchases.homepage.presenter;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.homepage.entity.BannerBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeHotGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.HomeHotGoodsPageData;
import com.elrolor.cjp.purchases.homepage.entity.HomeLiveBean;
import com.elrolor.cjp.purchases.homepage.interfaces.HomePageView;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomePageRequest extends BaseModel {

    /**
     * Number of hot goods asked for per request, used both for the first screen and for each later
     * page.
     */
    private static int pageSize = 10;

    /**
     * Last hot-goods page loaded; 1 means only the first screen from getHome.
     */
    private int page = 1;

    private List<BannerBean> banners = new ArrayList<>();

    private List<HomeLiveBean> lives = new ArrayList<>();

    // Reloads banners, lives and hot goods from the local database
    private void loadCache(){
        banners.clear();
        List<BannerBean> hBanners = mMDBManager.findAll(BannerBean.class);
        if (hBanners != null){
            banners.addAll(hBanners);
        }
        lives.clear();
        List<HomeLiveBean> hLives = mMDBManager.findAll(HomeLiveBean.class);
        if (hLives != null){
            lives.addAll(hLives);
        }
        datas.clear();
        List<HomeHotGoodsBean> hGoods = mMDBManager.findAll(HomeHotGoodsBean.class);
        if (hGoods != null){
            datas.addAll(hGoods);
        }
    }

    public void loadCachedData(final HomePageView view){
        loadCache();
        // The total passed here is just the number of cached goods, because no server total is
        // known yet.
        view.showHomeData(true, banners, lives, datas.size(), datas);
    }

    // Replaces the cached home data with the given data, or clears it when none is given
    private void cacheHomeData(HomeBean homeBean){
        // Each part is cleared in memory and its table deleted before saving, so an empty or null
        // part in the response leaves that part empty rather than keeping old rows.
        if (homeBean != null){
            banners.clear();
            mMDBManager.deleteTable(BannerBean.class);
            if (homeBean.banner != null && homeBean.banner.size() > 0){
                mMDBManager.saveAll(homeBean.banner);
                banners.addAll(homeBean.banner);
            }
            lives.clear();
            mMDBManager.deleteTable(HomeLiveBean.class);
            if (homeBean.liveList != null && homeBean.liveList.size() > 0){
                mMDBManager.saveAll(homeBean.liveList);
                lives.addAll(homeBean.liveList);
            }
            datas.clear();
            mMDBManager.deleteTable(HomeHotGoodsBean.class);
            if (homeBean.hotGoodsList != null && homeBean.hotGoodsList.size() > 0){
                mMDBManager.saveAll(homeBean.hotGoodsList);
                datas.addAll(homeBean.hotGoodsList);
            }
        }
        else {
            banners.clear();
            mMDBManager.deleteTable(BannerBean.class);
            lives.clear();
            mMDBManager.deleteTable(HomeLiveBean.class);
            datas.clear();
            mMDBManager.deleteTable(HomeHotGoodsBean.class);
        }
    }

    /**
     * Appends only: earlier pages stay in memory and in the database, and an empty or null page
     * changes nothing.
     */
    private void cacheGoods(List<HomeHotGoodsBean> goods){
        if (goods != null && goods.size() > 0){
            mMDBManager.saveAll(goods);
            datas.addAll(goods);
        }
    }

    public void refresh(final HomePageView view){
        // Cached data is shown at once so the screen has content while the network request runs,
        // flagged true as usable data.
        page = 1;
        loadCache();
        view.showHomeData(true, banners, lives, datas.size(), datas);

        if(mApi != null){
            mApi.getHome(HomePageRequest.pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<HomeBean>>() {
                          @Override
                          public void call(final CJPResult<HomeBean> homeBeanCJPResult) {
                              onResult(homeBeanCJPResult);
                          }

                          public void onResult(CJPResult<HomeBean> result){
                              if (result.status == CJPResult.SUCCESS){
                                  cacheHomeData(result.data);
                                  // The total passed is the server's hot-goods count, not
                                  // datas.size(), so the view can compare the two to tell whether
                                  // more pages remain.
                                  view.showHomeData(true, banners, lives, result.data.hotGoodsCount_, datas);
                              }
                              else {
                                  // On a non-success status the view gets the lists as they were,
                                  // flagged false.
                                  view.showHomeData(false, banners, lives, datas.size(), datas);
                              }
                          }

                      }
                    ,new ErrorSubscriber(view)
                    );
        }
        else {
            view.showHomeData(false, banners, lives, datas.size(), datas);
        }
    }

    public void loadMore(final HomePageView view){
        // The counter moves before the request. For example, after refresh page is 1, so this asks
        // for page 2, and any failure below sets it back to 1 so the same page is asked for next
        // time.
        page++;

        if(mApi != null){
            // Only page size, page number and the fixed true flag are set; every other filter is
            // passed as null.
            mApi.searchHomeHotGoodsList(HomePageRequest.pageSize, page, null, null, null, null, null, true, null, null, null, null, null, null, null, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                          @Override
                          public void call(Throwable throwable) {
                              // Rolls back the page advance on a stream error; the ErrorSubscriber
                              // still receives the error afterwards.
                              page--;
                          }
                      })
                    .subscribe(new Action1<CJPResult<HomeHotGoodsPageData>>() {
                          @Override
                          public void call(final CJPResult<HomeHotGoodsPageData> homeGoodsPageResult) {
                              onResult(homeGoodsPageResult);
                          }

                          public void onResult(CJPResult<HomeHotGoodsPageData> result) {
                              if (result.status == CJPResult.SUCCESS) {
                                  cacheGoods(result.data.pdList);
                                  // Uses the server's totalResult as the total, which the view can
                                  // compare with datas.size().
                                  view.showHomeData(true, banners, lives, result.data.totalResult, datas);
                              } else {
                                  page--;
                                  view.showHomeData(false, banners, lives, datas.size(), datas);
                              }
                          }

                      }
                            , new ErrorSubscriber(view)
                    );
        }
        else {
            // Without an API instance there is no request, so the advance is undone at once.
            page--;
            view.showHomeData(false, banners, lives, datas.size(), datas);
        }
    }
}
