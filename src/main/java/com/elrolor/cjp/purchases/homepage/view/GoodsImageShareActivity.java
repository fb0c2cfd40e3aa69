/*
 * Shows a goods' images in a three-column grid, where the user can hide or show the price and edit
 * it. On share, every selected image is downloaded off the main thread and scaled to 800x800. If
 * the price is shown, the image is stamped with it, then inserted into MediaStore, and the
 * resulting URIs are shared. goodsImages, mainUrl and the adapter's layout type and price are
 * shared by the grid, the price dialog and the generation pipeline. The inserted images are
 * deleted before each new generation and when the activity is destroyed.
 */
package com.elrolor.cjp.purchases.homepage.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.ShareManager;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.homepage.adapter.GoodsImageShareAdapter;
import com.elrolor.cjp.purchases.homepage.entity.GoodsImageBean;
import com.elrolor.cjp.purchases.homepage.presenter2.GoodsImageSharePresenter;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_goods_image_share)
public class GoodsImageShareActivity extends YellowBaseActivity {
    @Override
    public String getName() {
        return GoodsImageShareActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;

    @ViewInject(R.id.super_recycle_view)
    private SuperRecyclerView recyclerView;

    private GoodsImageShareAdapter adapter;
    /**
     * Price from the launching intent, kept unchanged. The edited price lives in the adapter, and
     * both are recorded on share.
     */
    private double price;
    /**
     * Parsed from the imgsJson extra. It stays null when that extra is empty, and every loop over
     * it checks for null first. Each bean's uri is filled in during generation.
     */
    private List<GoodsImageBean> goodsImages;
    /**
     * Images whose type_ is 2 are loaded from this URL instead of their own url_.
     */
    private String mainUrl = "";
    private String goodsName = "";
    /**
     * Records each completed share with the goods id, layout type and both prices.
     */
    private GoodsImageSharePresenter shareRecorder;
    private WrapHeightGridLayoutManager layoutManager;

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsImageShareActivity.this.finish();
            }
        });

        titleBar.setOnClickRightTxt(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layout type 1 means the price is hidden. The right text is switched to the
                // opposite action: after toggling to type 1 it offers "show price", otherwise
                // "hide price".
                adapter.toggleSelectionMode();
                if (adapter.getLayoutType() == 1) {
                    titleBar.setRightText("显示价格");
                }else {
                    titleBar.setRightText("隐藏价格");
                }
            }
        });
    }

    @Override
    public void initData() {
        // Defaults to 0 when the extra is missing.
        price = getIntent().getDoubleExtra("price", 0);
        String imgsJson = getIntent().getStringExtra("imgsJson");
        mainUrl = getIntent().getStringExtra("mainUrl");
        goodsName = getIntent().getStringExtra("goodsName");
        if (StringUtils.isNotEmpty(imgsJson)){
            // TypeToken carries the generic ArrayList<GoodsImageBean> type, which Gson cannot
            // infer from the class alone.
            goodsImages = new Gson().fromJson(imgsJson, new TypeToken<ArrayList<GoodsImageBean>>() {}.getType());
        }

        shareRecorder = new GoodsImageSharePresenter();

        adapter = new GoodsImageShareAdapter(this, mainUrl);
        adapter.setPrice(price);

        recyclerView.setAdapter(adapter);
        // Three columns per row.
        layoutManager = new WrapHeightGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setDatas(goodsImages);
        adapter.notifyDataSetChanged();
    }

    @Event({R.id.btn_share, R.id.btn_modify_price})
    private void doClick(View v){
        switch (v.getId()) {
            case R.id.btn_share:
                startShare();
                break;
            case R.id.btn_modify_price:
                showModifyPriceDialog("请输入价格");
                break;
            default:
                break;
        }
    }

    private void startShare() {
        // The loading dialog is dismissed by the observer in generateShareImages once the images
        // are emitted or generation fails.
        showLoading("生成中");
        generateShareImages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a loading dialog that may still be showing when the activity comes back to the
        // foreground.
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the images this screen inserted into MediaStore.
        deleteTempImages();
    }

    /**
     * 输入价格对话框
     */
    private void showModifyPriceDialog(String title){
        View vinput = View.inflate(this, R.layout.view_modify_price_input,null);
        ElroLorEditText editText = (ElroLorEditText) vinput.findViewById(R.id.edt_input);
        editText.setType(6);

        DialogManager.getInstance().createBuilder(this).setMessageView(vinput)
                .setLeftText("取消")
                .setRightText("修改")
                .setLeftTextColor(R.color.color_primary_99)
                .setCancelable(true)
                .setTitle(title)
                .setClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button validates the input and applies it. Any other
                        // button just dismisses the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            if (StringUtils.isEmpty((CharSequence) editText.getTextString())){
                                ToastUtil.show("价格不能为空");
                                return;
                            }

                            String priceInput = editText.getTextString();
                            boolean beyond;
                            boolean negative;
                            // The input is checked as a float in the range 0 to 9999999. For
                            // example, "12.5" passes, "-1" fails as negative, and "abc" throws
                            // NumberFormatException, so the same range message is shown. In each
                            // failing case the dialog stays open.
                            try {
                                beyond = Float.parseFloat(priceInput) > 9999999F;
                                negative = Float.parseFloat(priceInput) < 0;
                            } catch (NumberFormatException e) {
                                ToastUtil.show("价格范围必须在0~9999999");
                                return;
                            }
                            if (beyond || negative){
                                ToastUtil.show("价格范围必须在0~9999999");
                                return;
                            }
                            // The value is applied as a double. The next generation stamps it as
                            // the watermark, and it is recorded as the adapter price.
                            adapter.setPrice(Double.parseDouble(priceInput));
                            dialog.dismiss();
                        }else {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }

    /**
     * 生成包含文字的分享图
     */
    private void generateShareImages(){
        // Deletes the images from any earlier share first, so that repeated shares do not pile up
        // images in MediaStore.
        deleteTempImages();
        // The work below runs on an io thread (downloads, scaling, MediaStore inserts). Results
        // are observed on the main thread, where toasts and sharing happen. The beans' uri fields
        // are written on the io thread and read after the list is emitted.
        Observable.create(new Observable.OnSubscribe<List<GoodsImageBean>>() {
            @Override
            public void call(Subscriber<? super List<GoodsImageBean>> subscriber) {
                if (goodsImages != null && goodsImages.size() > 0){
                    String imgUrl;
                    //make bitmaps
                    for (int i = 0; i < goodsImages.size(); i++) {
                        GoodsImageBean imageBean = goodsImages.get(i);
                        // A type_ 2 image is drawn from mainUrl; every other image uses its own
                        // url_.
                        if (imageBean.type_ == 2){
                            imgUrl = mainUrl;
                        }else {
                            imgUrl = imageBean.url_;
                        }
                        if (imageBean != null && StringUtils.isNotEmpty(imgUrl)){

                            // Unselected images are skipped, so only selected beans get a new uri.
                            if ( imageBean.isSelected){

                                //先下载下来
                                Bitmap bitmap = ShareManager.downloadBitmap(ImageUrlUtils.getImageUrl(imgUrl));
                                // Scales to exactly 800x800 with filtering, whatever the source's
                                // aspect ratio.
                                bitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, true);
                                // When the price is shown (any layout type other than 1), the
                                // price is drawn onto the image with two decimals, for example
                                // 12.5 becomes "¥12.50".
                                if (adapter.getLayoutType() != 1){
                                    Bitmap bitmap1 = ImageUrlUtils.addWatermark(GoodsImageShareActivity.this,
                                            bitmap,
                                            String.format("¥%.2f", adapter.getPrice()));
                                    //做完后 插入文件
                                    imageBean.uri =  Uri.parse(
                                            MediaStore.Images.Media.insertImage(GoodsImageShareActivity.this.getContentResolver(),
                                                    bitmap1,
                                                    null,
                                                    null));
                                    //回收
                                    bitmap.recycle();
                                    // Both the scaled source and the watermarked copy are recycled
                                    // once the inserted copy exists.
                                    bitmap1.recycle();
                                }else {
                                    //只插入图文件
                                    imageBean.uri =  Uri.parse(
                                            MediaStore.Images.Media.insertImage(GoodsImageShareActivity.this.getContentResolver(),
                                                    bitmap,
                                                    null,
                                                    null));
                                    bitmap.recycle();
                                }

                            }
                        }
                    }
                }
                // Emits the same list object whose beans now carry their uris.
                subscriber.onNext(goodsImages);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GoodsImageBean>>() {
            @Override
            public void onCompleted() {
                // Dismisses the loading dialog.
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Any exception thrown during generation ends up here, and the user sees a
                // share-failed toast.
                ToastUtil.show("分享失败");
                dismissLoading();
            }

            @Override
            public void onNext(List<GoodsImageBean> imageFiles) {
                //填充文件
                ArrayList<Uri> uriList = new ArrayList<>();
                // Each loop iteration overwrites this value, so it ends up as the goods_ of the
                // last image in the list.
                long goodsId = 0;
                if (goodsImages != null && goodsImages.size() > 0){
                    for (GoodsImageBean bean : imageFiles) {
                        goodsId = bean.goods_;
                        if (bean.isSelected){
                            uriList.add(bean.uri);
                        }
                    }
                }
                // Sharing and recording happen only when at least one image was selected.
                // Otherwise a "no image selected" toast is shown.
                if (uriList.size() > 0){
                    ImageUrlUtils.shareImages(GoodsImageShareActivity.this, goodsName, uriList);
                    // Records the original intent price alongside the possibly edited adapter
                    // price.
                    shareRecorder.addImgShare(goodsId, adapter.getLayoutType(), price, adapter.getPrice());
                } else {
                    ToastUtil.showToastDirect("未选择图片");
                }
                dismissLoading();
            }
        });
    }

    /**
     * For every bean that has a uri, resolves the file path behind that uri and deletes the file.
     */
    public void deleteTempImages(){
        if (goodsImages != null && goodsImages.size() > 0){
            for (GoodsImageBean bean : goodsImages) {
                if (bean.uri != null){
                    String path = ImageUrlUtils.getPathFromUri(this, bean.uri);
                    File photo = new File(path);
                    photo.delete();
                }
            }
        }
    }
}
