/*
 * Pages through the goods of one subject, together with the subject's name and image, and fetches
 * its share data. refresh and loadMore both go through requestPage. On success it records that
 * page number, stores the name and image, and either replaces or extends the shared datas list
 * before calling showOriginalGoodsList. loadShareInfo is independent and reports through
 * showOriginalGoodsShare.
 */
package com.elrolor.cjp.purchases.homepage.presenter;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.OriginPageData;
import com.elrolor.cjp.purchases.homepage.entity.OriginalGoodsShareBean;
import com.elrolor.cjp.purchases.homepage.interfaces.OriginalGoodsShareView;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OriginalGoodsRequest extends BaseModel {

    /**
     * Goods per page in every getSubjectByPage request.
     */
    private static int pageSize = 10;

    /**
     * Last page that loaded successfully, assigned inside requestPage's success branch.
     */
    private int page = 1;

    /**
     * Subject image and name from the last successful page, starting as empty strings; failures
     * report these last known values again.
     */
    private String imageUrl = "";

    private String name = "";

    public void refresh(long subjectId, final OriginalGoodsShareView view){
        // Reset at once as well as on success, so a loadMore issued before this refresh returns
        // asks for page 2.
        page = 1;

        requestPage(subjectId, true, view, 1);

    }

    public void loadMore(long subjectId, final OriginalGoodsShareView view){
        // Requests the next page, so the first loadMore after refresh requests page 2.
        // The page field advances only once that page loads successfully.
        requestPage(subjectId, false, view, page + 1);

    }

    /**
     * clear is true only for refresh, so the first page replaces the list while later pages
     * append; a null or empty goods list leaves the list as the clear, or the earlier pages, left
     * it.
     */
    private void updateGoods(boolean clear, List<GoodsBean> goods){
        if (clear){
            datas.clear();
        }
        if (goods != null && goods.size() > 0){
            datas.addAll(goods);
        }
    }

    /**
     * The page parameter shadows the field, and the field is assigned from it only on success, so
     * a failed loadMore needs no rollback.
     */
    private void requestPage(final long subjectId, final boolean clear, final OriginalGoodsShareView view, final int page){
        if(mApi != null){
            mApi.getSubjectByPage(OriginalGoodsRequest.pageSize, page, null, null, null, subjectId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<OriginPageData>>() {
                          @Override
                          public void call(final CJPResult<OriginPageData> generalGoodListPagingResponseData) {
                              onResult(generalGoodListPagingResponseData);
                          }

                          public void onResult(CJPResult<OriginPageData> result) {
                              if (result.status == CJPResult.SUCCESS){
                                  // For example, with the field at 2, loadMore requests page 3,
                                  // and only here does the field become 3.
                                  OriginalGoodsRequest.this.page = page;
                                  imageUrl = result.data.img_;
                                  name = result.data.name_;
                                  updateGoods(clear, result.data.pdList);
                                  view.showOriginalGoodsList(true, result.data.totalResult, datas, name, imageUrl);
                              }
                              else {
                                  // A non-success status leaves the page, name, image and list
                                  // untouched.
                                  view.showOriginalGoodsList(false, datas.size(), datas, name, imageUrl);
                              }
                          }

                      }
                            , new ErrorSubscriber(view)
                    );
        }
        else {
            view.showOriginalGoodsList(false, datas.size(), datas, name, imageUrl);
        }
    }

    public void loadShareInfo(final long subjectId, final OriginalGoodsShareView view){
        if(mApi != null){
            // The second argument is a fixed string sent unchanged with every share request.
            mApi.createSubjectShare(subjectId, "J")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<OriginalGoodsShareBean>>() {
                          @Override
                          public void call(CJPResult<OriginalGoodsShareBean> originalGoodsShareBeanCJPResult) {
                              onResult(originalGoodsShareBeanCJPResult);
                          }

                          public void onResult(CJPResult<OriginalGoodsShareBean> result){
                              if (result.status == CJPResult.SUCCESS){
                                  view.showOriginalGoodsShare(true, result.data);
                              }
                              else {
                                  // Failure passes null in place of share data, so the view must
                                  // check the flag before using it.
                                  view.showOriginalGoodsShare(false, null);
                              }
                          }

                      }
                            , new ErrorSubscriber(view)
                    );
        }
        else {
            view.showOriginalGoodsShare(false, null);
        }
    }
}
