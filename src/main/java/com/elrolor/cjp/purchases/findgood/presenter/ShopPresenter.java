/*
 * Connects a ShopHomeView to a ShopGoodsPresenter model, which the constructor creates. Most
 * public methods check that model and view exist, report an internal error through the inherited
 * showError if not, and otherwise forward to the model along with the view so results reach it.
 * The purchase-book methods instead call ApiService through ApiClient, running the request on the
 * io scheduler and handling the result on the Android main thread. Adding goods to a book runs
 * addGoodsToBook, then submitAddGoodsToBook, then sendAddBookRequest.
 */
package com.elrolor.cjp.purchases.findgood.presenter;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorPresenter;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.findgood.entity.ShopNewGoodsBean;
import com.elrolor.cjp.purchases.findgood.loader.ShopGoodsPresenter;
import com.elrolor.cjp.purchases.findgood.view.ShopHomeView;
import com.elrolor.cjp.purchases.homepage.entity.BaseTodayGoodsBean;
import com.elrolor.cjp.purchases.homepage.entity.CommentConfig;
import com.elrolor.cjp.purchases.homepage.entity.GoodsComentBean;
import com.elrolor.cjp.purchases.homepage.entity.GoodsFormatBean;
import com.elrolor.cjp.purchases.mine.bean.AddGoodsToBookBean;
import com.elrolor.cjp.purchases.mine.bean.GetBookListResultBean;
import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShopPresenter extends ErrorPresenter {
    private ShopGoodsPresenter model;
    private ShopHomeView view;

    /**
     * The view given here receives every model callback. If it is null, the guarded methods show
     * an error instead of reaching the model.
     */
    public ShopPresenter(ShopHomeView view){
        this.view = view;
        this.model = new ShopGoodsPresenter();
    }

    /**
     * Type 1 loads and type 2 loads more, both by shopId. Type 3 re-delivers the loaded data with
     * serverCount. Any other type does nothing.
     */
    public void loadShopHomeData(int type,long shopId,long serverCount){

        // Same guard as the other forwarding methods: nothing is loaded unless both model and view
        // exist.
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.ShopHomeData");
        }else{
            switch (type){
                case 1:
                    model.loadShopHome(shopId,view);
                    break;
                case 2:
                    model.loadMoreHotGoods(shopId,view);
                    break;
                case 3:
                    model.deliverHome(serverCount,view);
                    break;
            }
        }

    }

    /**
     * Same type scheme as loadShopHomeData: 1 and 2 use shopId, 3 uses serverCount, and other
     * values are ignored.
     */
    public void loadShopNewGoods(int type,long shopId,long serverCount){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.loadShopNewGoodsData");
        }else{
            switch (type){
                case 1:
                    model.loadNewGoods(shopId,view);
                    break;
                case 2:
                    model.loadMoreNewGoods(shopId,view);
                    break;
                case 3:
                    model.deliverNewGoods(serverCount,view);
                    break;

            }
        }
    }


    public void loadShopNotice(){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.loadShopNotice");
        }else{
            // Takes no shop id; it hands the view the model's cached home data.
            model.deliverCachedHome(view);
        }
    }


    /**
     * Type 3 is the only case that uses customerState and serverCount; shopId is ignored for it.
     * The error label is shared with loadShopHomeData.
     */
    public void loadShopGoodsByType(int type,int customerState,long shopId,long serverCount){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.ShopHomeData");
        }else{
            switch (type){
                case 1:
                    model.loadOldCustomers(shopId,view);
                    break;
                case 2:
                    model.loadMoreOldCustomers(shopId,view);
                    break;
                case 3:
                    model.loadOldCustomerGoods(customerState,serverCount,view);
                    break;
            }
        }

    }


    /**
     * Needs no model, so only the view is checked.
     */
    public void refreshView(){
        if(view != null){
            view.refreshView();
        }
    }

    /**
     * Rejects a null bean, empty content or null config before building anything. The comment is
     * attached to bean.id_, the goods id.
     */
    public void addGoodsComment(ShopNewGoodsBean bean,String content, CommentConfig config){
        if(model == null || view == null){
            showError("应用程序内部错误：TodayNewGoodsPresenter.addGoodsComments");
        }else if(bean == null || !StringUtils.isNotEmpty(content) || config == null){
            showError("应用程序内部错误：ShopPresenter.addGoodsComments");
        }else {
            GoodsComentBean gbean = new GoodsComentBean();
            gbean.content_ = content;
            gbean.goods_ = bean.id_;
            // PUBLIC leaves parent_ and replyname_ null, so the comment is top level. REPLY points
            // parent_ at the replied user. Any other type sets neither.
            if(config.commentType == CommentConfig.Type.PUBLIC){
                gbean.parent_ = null;
                gbean.replyname_ = null;
            }else if(config.commentType == CommentConfig.Type.REPLY){
                gbean.parent_ = config.reply_user_id;
                gbean.replyname_ = config.replyName;
            }
            model.postComment(gbean,view);
        }
    }

    public void deleteGoodsComment(GoodsComentBean bean){
        if(model == null || view == null || bean == null){
            showError("应用程序内部错误：ShopPresenter.delNewGoodsComments");
        }else{
            model.deleteComment(bean,view);
        }
    }

    /**
     * Forwards the config to the view unchanged.
     */
    public void showCommentDialog(CommentConfig config){
        if(view != null)
            view.showCommentConfig(0,config);
    }

    /**
     * Hides by bean.shop_, so the whole shop is hidden, not just this goods item.
     */
    public void ignoreShop(ShopNewGoodsBean bean){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.ingoreTa");
        }else{
            if(bean == null){
                showError("应用程序内部错误：ShopPresenter.ingoreTa");
            }else{
                model.hideShop(bean.shop_,view);
            }
        }
    }


    /**
     * The current is_focus_ picks the call: true cancels focus and false focuses. A null bean goes
     * to the error branch.
     */
    public void toggleConcern(ShopNewGoodsBean bean){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.concernOrNot");
        }else{
            if(bean != null && bean.is_focus_){
                model.cancelFocus(bean.shop_,view);
            }else if(bean != null && !bean.is_focus_){
                model.focusShop(bean.shop_,view);
            }else{
                showError("应用程序内部错误：ShopPresenter.concernOrNot");
            }
        }
    }

    /**
     * Sends the opposite of the current flag. For example, is_like_ true sends false to unlike the
     * goods.
     */
    public void toggleLike(ShopNewGoodsBean bean){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.likeOrNotLike");
        }else{
            if(bean != null){
                model.likeGoods(bean.id_,!bean.is_like_,view);
            }else{
                showError("应用程序内部错误：ShopPresenter.likeOrNotLike");
            }
        }
    }


    /**
     * The bean is passed through as is, even if it is null.
     */
    public void showAddToBookWindow(ShopNewGoodsBean bean){
        if(view != null){
            view.showAddToBookWindow(bean);
        }
    }


    public void addShopFav(long shopId){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.addShopFav");
        }else{
            model.favoriteShop(shopId,view);
        }
    }

    public void removeShopFav(long shopId){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.delShopFav");
        }else{
            model.unfavoriteShop(shopId, view);
        }
    }
    /**
     * Returns 0 when there is no model.
     */
    public int getBuyerQuality(){
        return model != null?model.getBuyerQuality():0;
    }

    public void applyOldCustomer(long shopId){
        if(model == null || view == null){
            showError("应用程序内部错误：ShopPresenter.applyShopOldCustomer");
        }else{
            model.applyOldCustomer(shopId,view);
        }
    }

    /**
     * Asks for Integer.MAX_VALUE rows per page so that one page holds every book. On success,
     * pageNum, isAdding and goods go back to the view unchanged alongside the list. A non-success
     * status shows the server message, and transport errors go to the ErrorSubscriber.
     */
    public void chooseBookForGoods(final int pageNum, final boolean isAdding, final BaseTodayGoodsBean goods){
        ApiClient.getService(ApiService.class)
                .listBook(true, pageNum, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<GetBookListResultBean>>() {
                    @Override
                    public void call(CJPResult<GetBookListResultBean> getBookListResultBeanCJPResult) {
                        if(getBookListResultBeanCJPResult.status == CJPResult.SUCCESS){
                            view.showBookList(pageNum,getBookListResultBeanCJPResult.data.getPdList(),isAdding,goods);
                        }else{
                            showError("加入拿货簿失败了" + getBookListResultBeanCJPResult.message + ",请稍后重试");
                        }
                    }
                },new ErrorSubscriber());
    }

    /**
     * Book id 0 is refused. A valid id is wrapped in a one-element list for the shared submit
     * path.
     */
    public void addGoodsToBook(final long bookId, final long goodsId, final long shopId ,List<GoodsFormatBean> goodsFormatBeen,final String bookName){
        if(bookId == 0){
            showError("加入拿货簿失败了，不是合法的拿货簿");
            return;
        }
        List<Long> bids = new ArrayList<>();
        bids.add(bookId);
        submitAddGoodsToBook(bids,goodsId,shopId,goodsFormatBeen,bookName);
    }
    /**
     * Only formats with num above 0 become entries; nums 2, 0, 3 give two entries with counts 2
     * and 3. One template bean is filled, then cloned once per book id, and the list is serialized
     * as a JSON array. Only the first book id and bookName are passed on for the result callback.
     */
    private void submitAddGoodsToBook(List<Long> bookIds, final long goodsId, final long shopId , List<GoodsFormatBean> goodsFormatBeen, final String bookName){
        if(bookIds == null || bookIds.size() == 0){
            showError("加入拿货簿失败了，未选择任何拿货簿");
            return;
        }
        if(goodsFormatBeen == null || goodsFormatBeen.size()==0){
            showError("加入拿货簿失败了，商品不是标准的商品");
            return;
        }

        List<AddGoodsToBookBean> addBooks = new ArrayList<>();
        List<AddGoodsToBookBean.AddBookFormatBean> formatAddBooks = new ArrayList<>();
        final AddGoodsToBookBean addGoodsToBookBean = new AddGoodsToBookBean();
        for(GoodsFormatBean goodsFormat : goodsFormatBeen){
            if(goodsFormat.num>0){
                AddGoodsToBookBean.AddBookFormatBean f = new AddGoodsToBookBean.AddBookFormatBean();
                f.count_ = goodsFormat.num;
                f.product_ = goodsFormat.id_;
                formatAddBooks.add(f);
            }
        }
        // Every format had num 0 or less, so there is nothing to send.
        if(formatAddBooks.size() == 0){
            showError("您还未选择任何规格的商品");
            return;
        }

        addGoodsToBookBean.setGoods_(goodsId);
        addGoodsToBookBean.setShop_(shopId);
        addGoodsToBookBean.setProductList(formatAddBooks);
        for(Long bookId : bookIds){
            AddGoodsToBookBean clone = addGoodsToBookBean.clone(bookId);
            addBooks.add(clone);
        }
        final String json = new Gson().toJson(addBooks);
        sendAddBookRequest(json,bookIds.get(0),bookName);
    }
    /**
     * Success and failure both hand back the same json, bookId and bookName, so the view can tie
     * the result to its request.
     */
    public void sendAddBookRequest(final String json, final long bookId, final String bookName){
        // A non-success status still reaches the view, with false. Network or parsing errors go to
        // ErrorSubscriber(view) instead, and onAddToBookResult is not called for them.
        ApiClient.getService(ApiService.class)
                .addBookItems(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> objectCJPResult) {
                        if(objectCJPResult.status == CJPResult.SUCCESS){
                            view.onAddToBookResult(true,json,bookId,bookName);
                        }else{
                            view.onAddToBookResult(false,json,bookId,bookName);
                        }
                    }
                },new ErrorSubscriber(view));
    }

    /**
     * Forwards the share request for shopId after the usual model and view check.
     */
    public void loadShopDetailShare(long shopId){
        if(model ==null || view == null){
            showError("应用程序内部错误：HomePresenter.getShopShare");
        }else{
            model.shareShop(shopId,view);
        }
    }
}
