/*
 * Loads pages of sample-center entries of a given type into the shared datas list and reports them
 * through showSampleActivities. refresh resets page to 1 and replaces the list, while loadMore
 * advances page first and appends. Every failure path calls restorePage so that a failed loadMore
 * does not skip a page.
 */
package com.elrolor.cjp.purchases.homepage.presenter;

import com.elrolor.cjp.common.base.BaseModel;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.purchases.homepage.entity.SampleCenterPageData;
import com.elrolor.cjp.purchases.homepage.interfaces.SampleActivityView;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SampleCenterRequest extends BaseModel {

    private static int pageSize = 10;

    private int page = 1;

    public void refresh(final int sampleType, final SampleActivityView view){
        page = 1;

        requestPage(sampleType, true, view);

    }

    public void loadMore(final int sampleType, final SampleActivityView view){
        ++page;

        requestPage(sampleType, false, view);

    }

    private void requestPage(final int sampleType, final boolean clear, final SampleActivityView view){
        // Captured so the callbacks know which page this request moved to, even if page changes
        // again before the response arrives.
        final int requestedPage = page;
        if(mApi != null){
            // Created up front so the error callback below can roll back the page before passing
            // the error on to it.
            final ErrorSubscriber errorSubscriber = new ErrorSubscriber(view);
            mApi.searchSampleCenterList(SampleCenterRequest.pageSize, page, null, null, null, sampleType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CJPResult<SampleCenterPageData>>() {
                          @Override
                          public void call(final CJPResult<SampleCenterPageData> sampleCenterPageDataCJPResult) {
                              onResult(sampleCenterPageDataCJPResult);
                          }

                          public void onResult(CJPResult<SampleCenterPageData> result){
                              if (result.status == CJPResult.SUCCESS){
                                  if (clear){
                                      datas.clear();
                                  }
                                  // An empty or null page leaves the list as it is, after the
                                  // clear in the case of a refresh.
                                  if (result.data.pdList != null && result.data.pdList.size() > 0){
                                      datas.addAll(result.data.pdList);
                                  }
                                  view.showSampleActivities(true, result.data.totalResult, datas);
                              }
                              else {
                                  restorePage(clear, requestedPage);
                                  view.showSampleActivities(false, datas.size(), datas);
                              }
                          }

                      }
                            , new Action1<Throwable>() {
                                @Override
                                public void call(final Throwable throwable) {
                                    restorePage(clear, requestedPage);
                                    errorSubscriber.call(throwable);
                                }
                            }
                    );
        }
        else {
            restorePage(clear, requestedPage);
            view.showSampleActivities(false, datas.size(), datas);
        }
    }

    /**
     * Rolls back only a loadMore (clear false), and only while page still equals the page it asked
     * for. For example, page goes from 2 to 3, the request fails and page is still 3, so it
     * returns to 2; if a refresh has set page to 1 meanwhile, 1 differs from 3 and page is left
     * alone.
     */
    private void restorePage(final boolean clear, final int requestedPage){
        if (!clear && page == requestedPage){
            page = requestedPage - 1;
        }
    }

}
