/*
 * Validates the supplier's goods form, fills one AddGoodsBean from the view, uploads files and
 * then submits the bean as JSON to create or update the goods. addGoods and editGoods both reset
 * the shared counters and run validateForm before they copy form fields, tags and classifies into
 * the bean. uploadAll then starts a chain: goods images upload first, description images second,
 * and the add or update request goes last, with each stage started from the previous stage's
 * onAllComplete callback. The counters, the uploaded image list, the description items and
 * goodsBean are fields read and written by those callbacks. loadGoods and loadBatchNumber fetch
 * data that the view uses to fill the form.
 */
package com.elrolor.cjp.supplier.goods.presenter;

import com.google.gson.Gson;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.BasePresenter;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.goods.bean.AddGoodsBean;
import com.elrolor.cjp.supplier.goods.bean.FormatPriceBean;
import com.elrolor.cjp.supplier.goods.bean.GetTagResultBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsClassifyBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsImageUploadBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsTagBean;
import com.elrolor.cjp.supplier.goods.view.GoodsEditView;
import com.elrolor.cjp.utils.FileUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import richtexteditor.GoodsDescriptionData;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddGoodsPresenter extends BasePresenter<GoodsEditView>{
    /**
     * Kept next to the base class's view; every callback in this presenter reports through it.
     */
    private GoodsEditView addView;
    /**
     * Built fresh by each add or edit and filled in stages: form fields before uploads, the image
     * list and main image during the photo upload, and introduce_ after the description images;
     * the submit methods serialize it as it stands at that point.
     */
    private AddGoodsBean goodsBean;
    private ApiService goodsApi;
    private Gson gson;

    private int uploadTotal;//要上传的图片总数
    /**
     * Shared by both upload stages and only shown in the success toast; a failed file never stops
     * the submit.
     */
    private int failedCount;//上传失败的图片数
    private int uploadedCount;//已开始上传的图片数
    /**
     * Goods images read from the view; photo onComplete overwrites each entry's path with the
     * uploaded URL.
     */
    private ArrayList<UploadFileBean> photos;
    /**
     * Image entries taken from descriptionItems, each carrying its index in that list as sort.
     */
    private ArrayList<UploadFileBean> descriptionImages;
    /**
     * Kept as a field so description uploads can rewrite image contents in place before the whole
     * list is serialized into introduce_.
     */
    private List<GoodsDescriptionData> descriptionItems;
    /**
     * Filled by photo onComplete with one entry per finished goods file, in completion order, with
     * sort_ set to the file's position.
     */
    private List<GoodsImageUploadBean> uploadedImages;


    /**
     * Builds one Gson and one ApiService that every submit and load in this presenter reuses.
     */
    public AddGoodsPresenter(GoodsEditView view) {
        super(view);
        this.addView = view;
        gson=new Gson();
        goodsApi = ApiClient.getService(ApiService.class);
    }

    /**
     * Same flow as addGoods, but the bean carries the id so the chain ends in updateGoods. Tag and
     * classify fields come from ready-made strings in the view when present, and are rebuilt from
     * the selection lists otherwise.
     */
    public void editGoods(long id,boolean sale){
        // showUploading runs before validation; a failed check is reported through onSubmitFailed
        // with code 1 and nothing is uploaded.
        addView.showUploading();
        int putaway = 1;
        // putaway 0 puts the goods on sale and 1 keeps it off the shelf, the same coding that
        // batchPutaway receives in the list presenter.
        if (sale)putaway = 0;
        resetState();

        goodsBean=new AddGoodsBean();
        goodsBean.setId_(id);
        if (validateForm()){
            // When getTagValues() is non-null, its eight slots are read in pairs as id/name
            // strings: 0-1 call, 2-3 space, 4-5 style. Slot 6 is type and slot 7 is type name.
            // Otherwise the tags are rebuilt from getTag().
            if (addView.getTagValues()!=null){
                goodsBean.setCall_(addView.getTagValues()[0]);
                goodsBean.setCall_names_(addView.getTagValues()[1]);
                goodsBean.setSpace_(addView.getTagValues()[2]);
                goodsBean.setSpace_names_(addView.getTagValues()[3]);
                goodsBean.setStyle_(addView.getTagValues()[4]);
                goodsBean.setStyle_names_(addView.getTagValues()[5]);
                try {
                    // A non-numeric slot 6 makes parseInt throw; the catch then leaves type_ null
                    // instead of ending the edit.
                    goodsBean.setType_(addView.getTagValues()[6]==null?null:Integer.parseInt(addView.getTagValues()[6]));
                } catch (Exception e) {
                    goodsBean.setType_(null);
                    e.printStackTrace();
                }
                goodsBean.setType_name_(addView.getTagValues()[7]);
            }else{
                fillTagFields();
            }
            // A non-empty getClassifyIds() is used directly as classify_, with getClassifyNames() as
            // classify_names_. Only when it is empty are the ids and names joined from
            // getClassifies().
            if (StringUtils.isNotEmpty(addView.getClassifyIds())){
                goodsBean.setClassify_(addView.getClassifyIds());
                goodsBean.setClassify_names_(addView.getClassifyNames());
            }else{
                fillClassifyTags();
            }
            fillGoodsFields(putaway);

            // isEdit true makes the final step submitEditRequest.
            uploadAll(putaway,true);
        }
    }

    /**
     * Creates a new goods item: a fresh bean with no id, all tags and classifies rebuilt from the
     * view's selection lists, then the upload chain ending in submitAddRequest.
     */
    public void addGoods(boolean sale){
        addView.showUploading();
        int putaway=1;
        if(sale)putaway=0;
        resetState();

        goodsBean=new AddGoodsBean();
        if(validateForm()){
            fillGoodsFields(putaway);
            fillTagFields();
            fillClassifyTags();
            uploadAll(putaway,false);
        }
    }

    //先上传图片,再上传描述,最后提交
    private void uploadAll(int putaway,boolean isEdit){
        descriptionItems = addView.getDescriptions();
        photos = addView.getImages();
        descriptionImages = extractDescriptionImages(descriptionItems);
        // The count covers both stages, e.g. 3 goods images + 2 description images = 5. It is the
        // denominator for the progress value passed to setUploadProgress.
        uploadTotal = (photos==null?0:photos.size())+(descriptionImages==null?0:descriptionImages.size());//上传图片总数
        // With an empty or null photo list the chain starts directly at the description stage.
        if (photos!=null&&photos.size()>0){
            uploadPhotos(photos,putaway,isEdit);
        }else{
            uploadDescriptionImages(descriptionImages,isEdit);
        }
    }

    /**
     * Checks run in order and only the first failing rule is reported, with code 1. A price or
     * stock of exactly 0 is rejected. getBatchNumber() must be greater than 0.
     */
    private boolean validateForm() {
        boolean isValid = false;
        if (StringUtils.isEmpty(addView.getGoodsName())) {
            addView.onSubmitFailed(1, "请输入商品的名称");
        }else if (addView.getImages()==null||addView.getImages().size()==0) {
            addView.onSubmitFailed(1, "请至少添加一张商品图");
        }else if (addView.getMinPrice()==0){
            addView.onSubmitFailed(1, "请输入有效的批发价");
        }else if (addView.getStock()==0){
            addView.onSubmitFailed(1, "请输入有效的库存");
        }else if (addView.getBatchNumber()<=0) {
            addView.onSubmitFailed(1, "请输入大于0的起批数量");
        }else{
            isValid = true;
        }
        return isValid;
    }

    /**
     * Must run before uploadAll: uploadedImages gets a new list so images from an earlier submit
     * are not sent again, and the counters restart for progress and the failure toast.
     */
    private void resetState() {
        uploadTotal = 0;
        failedCount = 0;
        uploadedCount = 0;
        uploadedImages = new ArrayList<>();
    }

    /**
     * Returns null for a null or empty list, otherwise a possibly empty list of the type-2
     * entries. sort keeps the index in the full list: items [text, image, text, image] give two
     * files with sort 1 and 3, which onComplete uses later to find the entry to rewrite.
     */
    private ArrayList<UploadFileBean> extractDescriptionImages(List<GoodsDescriptionData> items) {
        ArrayList<UploadFileBean> photos = null;
        if (items==null||items.size()<=0){
            return photos;
        }else{
            photos = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            GoodsDescriptionData item = items.get(i);
            if (item.getType()==2){//图片
                UploadFileBean fileBean = new UploadFileBean(1, item.getContent());
                fileBean.setSort(i);//记录商品描述中图片类型的数据的排序(在商品描述中正确的顺序)
                photos.add(fileBean);
            }
        }
        return photos;
    }

    /**
     * 上传图片
     */
    private void uploadPhotos(ArrayList<UploadFileBean> images,int sale,final boolean isEdit) {
        // Moves on to the description stage, so a submit still follows when there are no goods
        // images.
        if(images==null||images.size()==0){//没有图片
            uploadDescriptionImages(descriptionImages,isEdit);
            return;
        }
        UploadManagerHelper.getInstance().uploadFiles(images, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onAllComplete(List<BaseUrlBean> data) {
                // The chain continues only when the helper returns a non-empty list; a null or
                // empty one stops it with code 2 and nothing is submitted.
                if (data != null&&data.size()>0) {
                    // Hands over the list filled by onComplete, so it holds only the files that
                    // completed.
                    goodsBean.setGoodsImgList(uploadedImages);
                    uploadDescriptionImages(descriptionImages,isEdit);
                } else {
                    ToastUtil.show("上传图片失败，请重试");
                    addView.onSubmitFailed(2, "上传图片失败，请重试");
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Only a ConnectException is reported, with code 2; other errors reach no view
                // callback here.
                if (ex instanceof ConnectException){
                    ToastUtil.show("没有网络!");
                    addView.onSubmitFailed(2,"没有网络!");
                }
            }

            @Override
            public void onUploading(int position, double progress) {
                // Progress is uploadedCount times this file's progress over uploadTotal: 2 files
                // started, progress 0.5 and 5 files in total give 0.2.
                addView.setUploadProgress(uploadedCount * progress / uploadTotal);
            }

            @Override
            public void onComplete(int position, String result) {
                // position indexes the list passed to uploadFiles, which here is the photos field.
                photos.get(position).setPath(result);
                GoodsImageUploadBean goodsImage=new GoodsImageUploadBean();
                // sort_ is the position in the picked image list, not the order in which files
                // completed.
                goodsImage.setSort_(position);
                goodsImage.setType_(photos.get(position).getType_());
                goodsImage.setUrl_(result);
                uploadedImages.add(goodsImage);
                //第一张商品图设为主图
                if (position==0&&!result.endsWith(".mp4")) {//判断第0张是图片(而不是视频)
                    LogUtils.logDebug("AddGoodsPresenter","setMain_img_ : "+result);
                    goodsBean.setMain_img_(result);//第一张图片设为主图
                } else if (position==0){
                    goodsBean.setMain_img_(null);//视频不作为主图
                }
                // Local files flagged isFinishDelete are removed once their upload completes.
                if (photos.get(position).isFinishDelete()) {
                    FileUtils.deletePath(photos.get(position).getForderPath());
                    FileUtils.deletePath(photos.get(position).getPath());
                }
            }

            @Override
            public void onUploadFail(int position, int responseCode) {
                // A failed file is counted, but the chain goes on.
                failedCount++;
            }

            @Override
            public void onStart(int i) {
                uploadedCount++;
            }
        });
    }

    /**
     * The photos parameter shadows the field of the same name; inside this method it is the
     * description image list.
     */
    private void uploadDescriptionImages(ArrayList<UploadFileBean> photos,final boolean isEdit){
        if (photos!=null&&photos.size()>0){
            UploadManagerHelper.getInstance().uploadFiles(photos, new UploadManagerHelper.UploadCallback() {
                @Override
                public void onAllComplete(List<BaseUrlBean> data) {
                    LogUtils.logDebug("AddGoodsPresenter","description image onAllComplete:"+data);
                    // introduce_ is written whatever data holds, with the image contents already
                    // replaced by the uploaded URLs in onComplete.
                    goodsBean.setIntroduce_(gson.toJson(descriptionItems));
                    if (isEdit){
                        submitEditRequest();
                    } else {
                        submitAddRequest();
                    }
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onUploading(int position, double v) {
                    // uploadedCount carries over from the photo stage: with 3 photos and 1 of 2
                    // description images started, it is 4 of a total of 5.
                    addView.setUploadProgress(uploadedCount * v / uploadTotal);
                }

                @Override
                public void onComplete(int position, String s) {
                    LogUtils.logDebug("AddGoodsPresenter","description image onComplete:"+s);
                    //描述中的图片替换为网络路径
                    try {
                        // sort maps the file back to its entry in descriptionItems; any failure in
                        // this lookup is printed, and that entry keeps its local content.
                        int sort = photos.get(position).getSort();
                        GoodsDescriptionData descriptionData = descriptionItems.get(sort);
                        descriptionData.setContent(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUploadFail(int position, int i1) {
                    failedCount++;
                }

                @Override
                public void onStart(int i) {
                    uploadedCount++;
                }
            });
        } else {
            // With no description images, introduce_ is set only when description items exist;
            // otherwise the bean is submitted without it.
            if (descriptionItems!=null&&descriptionItems.size()>0) {
                goodsBean.setIntroduce_(gson.toJson(descriptionItems));
            }
            if (isEdit){
                submitEditRequest();
            } else {
                submitAddRequest();
            }
        }
    }

    /**
     * Sends the whole bean as one JSON string on the io scheduler and handles the reply on the
     * main thread. A non-success status reports code 3 with the server message, and errors go to
     * ErrorSubscriber.
     */
    private void submitAddRequest() {
        goodsApi.addGoods(gson.toJson(goodsBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<AddGoodsBean>)o);
                    }

                    public void handleResult(CJPResult<AddGoodsBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // failedCount here covers both upload stages.
                            if (failedCount>0){
                                ToastUtil.show("添加成功 "+failedCount+"张图片上传失败");
                            } else {
                                ToastUtil.show("添加成功");
                            }
                            addView.onGoodsSaved();
                            addView.finishThis();
                        } else {
                            addView.onSubmitFailed(3, result.message);
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(addView));
    }

    /**
     * Same handling as submitAddRequest, but it calls updateGoods and uses the edit wording.
     */
    private void submitEditRequest(){
        goodsApi.updateGoods(gson.toJson(goodsBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<AddGoodsBean>)o);
                    }

                    public void handleResult(CJPResult<AddGoodsBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            if (failedCount>0){
                                ToastUtil.show("修改成功 "+failedCount+"张图片上传失败");
                            } else {
                                ToastUtil.show("修改成功");
                            }
                            addView.onGoodsSaved();
                            addView.finishThis();
                        } else {
                            addView.onSubmitFailed(3, result.message);
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(addView));
    }
    /**
     * 设置商品属性(基本信息部分)
     */
    private void fillGoodsFields(int putaway){
        goodsBean.setName_(addView.getGoodsName());
        goodsBean.setFormatList1(addView.getFormatList1());
        goodsBean.setFormatList2(addView.getFormatList2());
        // The two property names are copied only when a format template exists.
        if(addView.getFormatTemplate()!=null){
            goodsBean.setProperty1_(addView.getFormatTemplate().getProperty1_());
            goodsBean.setProperty2_(addView.getFormatTemplate().getProperty2_());

        }
        goodsBean.setPrice_(addView.getMinPrice());
        goodsBean.setStock_(addView.getStock());
        goodsBean.setSingle_price_(addView.getSalePrice());
        // ship_ is always set to the fixed freight-collect text.
        goodsBean.setShip_("运费到付");
        goodsBean.setIs_often_(addView.isOldCustomersOnly());
        goodsBean.setIs_notice_(addView.isNotifyCustomers());
        goodsBean.setIs_public_(addView.isPublic());
        goodsBean.setIs_being_(addView.isInStock());
        goodsBean.setPutaway_(putaway);
        // shop_ comes from the saved store id, not from the view.
        goodsBean.setShop_(UserPrefs.getInstance().getStoreId());
        goodsBean.setProductList(buildProductList());
        // batch_number_ is filled from getBatchNumber(), the same value validateForm requires to be
        // greater than 0.
        goodsBean.setBatch_number_(addView.getBatchNumber());
    }

    private List<FormatPriceBean> buildProductList() {
        // Returns the view's list as it is.
        return addView.getFormatPrices();
    }

    /**
     * 设置商品的分类
     */
    private void fillClassifyTags(){
        // Joins ids and names with commas and drops the trailing comma, so classifies 3 and 7 give
        // "3,7". A null or empty list leaves both fields unset.
        List<GoodsClassifyBean> list=addView.getClassifies();
        if (list!=null&&list.size()>0){
            String classify_="";
            String classify_name_="";
            for(GoodsClassifyBean bean:list){
                classify_+=bean.getId_()+",";
                classify_name_+=bean.getName_()+",";
            }
            if (StringUtils.isNotEmpty(classify_)){
                classify_=classify_.substring(0,classify_.length()-1);
                goodsBean.setClassify_(classify_);
            }
            if (StringUtils.isNotEmpty(classify_name_)){
                classify_name_=classify_name_.substring(0,classify_name_.length()-1);
                goodsBean.setClassify_names_(classify_name_);
            }
        }
    }
    /**
     * 设置商品属性(标签)
     */
    private void fillTagFields(){
        GetTagResultBean tag=addView.getTag();
        // A null tag result leaves every tag field unset.
        if (tag!=null){
            fillCallTags(tag);
            fillSpaceTags(tag);
            fillStyleTags(tag);
            fillTypeTag(tag);
        }
    }

    private void fillCallTags(GetTagResultBean tag) {
        if (tag.getTitleList()!=null&&tag.getTitleList().size()>0){
            String call_="";
            String call_names_="";
            for (GoodsTagBean bean:tag.getTitleList()){
                // Only selected tags are joined. Selected ids 2 and 5 give "2,5"; with none
                // selected the strings stay empty and the fields are not set.
                if(bean.is_select_()) {
                    call_+=bean.getId_()+",";
                    call_names_+=bean.getName_()+",";
                }
            }
            if (StringUtils.isNotEmpty(call_)){
                call_=call_.substring(0,call_.length()-1);
                goodsBean.setCall_(call_);
            }
            if (StringUtils.isNotEmpty(call_names_)){
                call_names_=call_names_.substring(0,call_names_.length()-1);
                goodsBean.setCall_names_(call_names_);
            }
        }
    }

    private void fillSpaceTags(GetTagResultBean tag) {
        if (tag.getZoneList()!=null&&tag.getZoneList().size()>0){
            String space_="";
            String space_names_="";
            for (GoodsTagBean bean:tag.getZoneList()){
                // Same joining as fillCallTags, applied to the zone list.
                if(bean.is_select_()) {
                    space_+=bean.getId_()+",";
                    space_names_+=bean.getName_()+",";
                }
            }
            if (StringUtils.isNotEmpty(space_)){
                space_=space_.substring(0,space_.length()-1);
                goodsBean.setSpace_(space_);
            }
            if (StringUtils.isNotEmpty(space_names_)){
                space_names_=space_names_.substring(0,space_names_.length()-1);
                goodsBean.setSpace_names_(space_names_);
            }

        }
    }

    private void fillStyleTags(GetTagResultBean tag) {
        if (tag.getStyleList()!=null&&tag.getStyleList().size()>0){
            String style_="";
            String style_names_="";
            for (GoodsTagBean bean:tag.getStyleList()){
                // Same joining as fillCallTags, applied to the style list.
                if(bean.is_select_()) {
                    style_+=bean.getId_()+",";
                    style_names_+=bean.getName_()+",";
                }
            }
            if (StringUtils.isNotEmpty(style_)){
                style_=style_.substring(0,style_.length()-1);
                goodsBean.setStyle_(style_);
            }
            if (StringUtils.isNotEmpty(style_names_)){
                style_names_=style_names_.substring(0,style_names_.length()-1);
                goodsBean.setStyle_names_(style_names_);
            }

        }
    }

    private void fillTypeTag(GetTagResultBean tag) {
        if (tag.getTypeList()!=null&&tag.getTypeList().size()>0){
            for (GoodsTagBean bean:tag.getTypeList()){
                // Each selected entry overwrites the previous one, so when several are selected
                // the last one wins; the id is cast to int.
                if(bean.is_select_()) {
                    goodsBean.setType_((int)bean.getId_());
                    goodsBean.setType_name_(bean.getName_());
                }
            }
        }
    }
    /**
     * 加载商品
     */
    public void loadGoods(long productId){
        // Bound until DESTROY, so a reply that arrives after the screen is destroyed is not
        // delivered; a success hands the bean to fillGoods.
        goodsApi.getSupplyGoodsDetail(productId)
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
                            addView.fillGoods(result.data);
                        } else {
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(addView));
    }

    public void loadBatchNumber(){
        // Builds a new ApiService here rather than reusing goodsApi, and unlike loadGoods this
        // request is not bound to the activity lifecycle.
        long storeId = UserPrefs.getInstance().getStoreId();
        ApiClient.getService(ApiService.class).getShopById(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((CJPResult<StoreBean>) o);
                    }

                    public void handleResult(CJPResult<StoreBean> result) {
                        if (result.status==CJPResult.SUCCESS){
                            addView.setBatchNumber(result.data.getBatch_number_());
                        } else {
                            addView.setBatchNumber(1);//请求失败时默认为1
                        }
                    }
                }, new ErrorSubscriber(addView));
    }
}
