/*
 * Connects the today goods list view to a TodayGoodsPresenter that does the actual work, checking
 * inputs first and reporting bad ones through showError. Most actions confirm that model and view
 * exist, then pass ids and flags from a TodayGoodsBean to the model, with the view for callbacks.
 * The add-to-book flow first loads the book list over the network for a selector. It then builds
 * one request bean per chosen book from the formats whose num is above zero. showCommentBox,
 * refreshTodayGoods and showAddToBookWindow only forward to the view.
 */
package com.elrolor.cjp.purchases.homepage.presenter2;

import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.homepage.entity.TodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.interfaces.TodayGoodsListView;
import com.elrolor.cjp.purchases.homepage.presenter.TodayGoodsPresenter;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.GetBookListResultBean;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TodayNewGoodsPresenter extends ErrorPresenter {
    private TodayGoodsListView view;
    private TodayGoodsPresenter model;


    public TodayNewGoodsPresenter(TodayGoodsListView view) {
        this.view = view;
        model = new TodayGoodsPresenter();
    }


    /**
     * Type 1 refreshes the list and type 2 loads more; any other value does nothing and shows no
     * error.
     */
    public void loadData(int type) {
        if(model == null || view == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.loadData");
            return;
        }
        switch (type) {
            case 1:
                model.refresh(view);
                break;
            case 2:
                model.loadMore(view);
                break;
        }
    }

    public void concernOrNot(TodayGoodsBean bean) {
        if(model == null || view == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.concernOrNot");
            return;
        }
        // The current is_focus_ decides the direction: a followed shop is unfollowed and an
        // unfollowed one is followed. A null bean falls through to the error branch.
        if(bean != null && bean.is_focus_){
            model.cancelFollowShop(bean.shop_, view);
        }else if(bean!=null && !bean.is_focus_){
            model.followShop(bean.shop_, view);
        }else{
            showError("应用程序内部错误：TodayNewGoodsPresenter.concernOrNot");
        }
    }

    public void likeOrNotLike(TodayGoodsBean bean) {
        if(model == null || view == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.likeOrNotLike");
            return;
        }
        if(bean != null){
            // Sends the inverse of is_like_, so a liked item (true) is sent false.
            model.setGoodsLike(bean.id_, !bean.is_like_, view);
        }else{
            showError("应用程序内部错误：TodayNewGoodsPresenter.likeOrNotLike");
        }

    }

    public void addGoodsComments(TodayGoodsBean bean, String content_, CommentConfig config) {
        if(model == null || view == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.addGoodsComments");
            return;
        }
        // Rejects a null bean or config, and content that StringUtils.isNotEmpty does not accept.
        if(bean == null || !StringUtils.isNotEmpty(content_) ||
                config == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.addGoodsComments");
            return;
        }
        GoodsComentBean bean1 = new GoodsComentBean();
        bean1.content_ = content_;
        bean1.goods_ = bean.id_;
        // A PUBLIC comment gets no parent or reply name, while a REPLY takes reply_user_id as
        // parent_ and replyName as replyname_. A null commentType matches neither branch and
        // leaves both fields null.
        if(config.commentType == CommentConfig.Type.PUBLIC){
            bean1.parent_ = null;
            bean1.replyname_ = null;
        }else if(config.commentType == CommentConfig.Type.REPLY){
            bean1.parent_ = config.reply_user_id;
            bean1.replyname_ = config.replyName;
        }
        model.publishComment(bean1, view);
    }

    public void delGoodsComments(GoodsComentBean bean) {
        if(model == null || view == null || bean == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.delNewGoodsComments");
            return;
        }
        model.deleteComment(bean, view);
    }

    public void showCommentBox(CommentConfig config) {
        if(view != null){
            // The first argument is always 0 here, and config is passed on unchanged.
            view.showCommentDialog(0, config);
        }
    }

    public void ignoreTa(TodayGoodsBean bean) {
        if(model==null || view == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.ingoreTa");
            return;
        }
        if(bean!=null){
            model.blockShopGoods(bean.shop_, view);
        }else{
            showError("应用程序内部错误：TodayNewGoodsPresenter.ingoreTa");
        }

    }

    public void refreshTodayGoods() {
        if(view!=null){
            view.refreshTodayGoods();
        }

    }

    public void showAddToBookWindow(TodayGoodsBean bean) {
        if(view!=null){
            view.showAddToBookWindow(bean);
        }
    }

    public void loadBooksForGoods(final int page, final boolean selected, final TodayGoodsBean bean) {
        // The request runs on an io thread and its result is handled on the Android main thread.
        // Stream errors go to ErrorSubscriber.
        ApiClient.getService(ApiService.class)
                .listBook(true, page, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object getBookListResultBeanCJPResult) {
                        // The raw Action1 receives an Object, so it is cast to
                        // CJPResult<GetBookListResultBean> before use.
                        handleResult((CJPResult<GetBookListResultBean>) getBookListResultBeanCJPResult);
                    }

                    public void handleResult(CJPResult<GetBookListResultBean> result){
                        // On success, the book list goes to the view's selector together with the
                        // original page, selected flag and bean. Otherwise the result message is
                        // shown.
                        if (result.status == CJPResult.SUCCESS) {
                            view.showBookSelector(page, result.data.getPdList(), selected, bean);
                        } else {
                            showError("加入拿货簿失败了"+result.message+",请稍后重试");
                        }
                    }
                }, new ErrorSubscriber());

    }

    public void addGoodsFormatsToBook(long bookId, long goodsId, long shopId, List<GoodsFormatBean> formats, String bookName) {
        // A bookId of 0 is rejected; any other id is wrapped in a one-element list.
        if(bookId == 0){
            showError("加入拿货簿失败了，不是合法的拿货簿");
            return;
        }
        List<Long> bookIds = new ArrayList<>();
        bookIds.add(bookId);
        submitGoodsToBooks(bookIds, goodsId, shopId, formats, bookName);
    }

    private void submitGoodsToBooks(List<Long> bookIds, long goodsId, long shopId, List<GoodsFormatBean> formats, String bookName){
        if(bookIds == null || bookIds.size() ==0){
            showError("加入拿货簿失败了，未选择任何拿货簿");
            return;
        }
        if(formats == null || formats.size() ==0){
            showError("加入拿货簿失败了，商品不是标准的商品");
            return;
        }
        List<AddGoodsToBookBean> bookBeans = new ArrayList<>();
        List<AddGoodsToBookBean.AddBookFormatBean> formatBeans = new ArrayList<>();
        AddGoodsToBookBean template = new AddGoodsToBookBean();

        // Only formats with num above 0 become entries, with count_ taken from num and product_
        // from the format's id_. For example, nums [2, 0, 1] give two entries, with counts 2 and
        // 1.
        for (GoodsFormatBean format : formats) {
            if (format.num > 0) {
                AddGoodsToBookBean.AddBookFormatBean formatBean = new AddGoodsToBookBean.AddBookFormatBean();
                formatBean.count_ = format.num;
                formatBean.product_ = format.id_;
                formatBeans.add(formatBean);
            }
        }
        if (formatBeans.size() == 0) {
            showError("您还未选择任何规格的商品");
            return;
        }
        template.setGoods_(goodsId);
        template.setShop_(shopId);
        template.setProductList(formatBeans);

        // One bean is added per book id, each produced by template.clone with that id. The model
        // also receives the first id and bookName.
        for(Long bookId : bookIds){
            bookBeans.add(template.clone(bookId));
        }
        model.addGoodsToBook(bookBeans, view, bookIds.get(0), bookName);
    }

    /**
     * Sends prepared beans straight to the model, without the checks that submitGoodsToBooks
     * applies.
     */
    public void submitBookGoods(List<AddGoodsToBookBean> beans, long bookId, String bookName){
        model.addGoodsToBook(beans, view, bookId, bookName);
    }

    public int getBuyerQuality(){
        // Returns 0 when there is no model.
        return model!=null ? model.getBuyerQuality() : 0;
    }
}
