/*
 * Lets the user edit a store's picture, name, main product and market/floor, starting from values
 * passed in the launching Intent. Name and product are picked in child screens opened with
 * startActivityForResult, and onActivityResult routes their answers back by request code. The
 * picture is picked and cropped, previewed locally, uploaded through UploadManagerHelper, and its
 * URL is handed to the presenter. Market and floor come from a lazily built AddressPickerDialog
 * whose callback calls the presenter directly. The presenter answers through showStatus, which
 * reads the shared fields product, mark, region and floor, so these are set before each presenter
 * call.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.supplier.mine.view.ChooseLocation;
import com.elrolor.cjp.supplier.shop.listener.ShopStatusView;
import com.elrolor.cjp.supplier.shop.presenter.StoreEditPresenter;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.NormalNameValueItem;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.AddressPickerDialog;
import com.elrolor.cjp.widget.CircleCropTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Screen for editing a store's image, name, main product and market/floor. Changes go to the
 * presenter and are broadcast through RxBus with codes 105 (image URL), 106 (name)
 * and 107 (product, floor, market).
 */
@ContentView(R.layout.activity_store_base_inof)
public class StoreBaseInofActivity extends BlackBaseActivity implements ShopStatusView {

    @ViewInject(R.id.ll_choose)
    private LinearLayout chooseLayout;

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.tv_shop_mall)
    private TextView shopMallText;

    @ViewInject(R.id.tv_floot)
    private TextView floorText;


    @ViewInject(R.id.ll_edit_photos)
    private LinearLayout editPhotosLayout;

    @ViewInject(R.id.nn_store_name)
    private NormalNameValueItem storeNameItem;

    @ViewInject(R.id.nn_store_product)
    private NormalNameValueItem storeProductItem;

    @ViewInject(R.id.iv_img)
    private ImageView imageView;

    private StoreEditPresenter presenter;

    /**
     * Decoded copy of the picked file, assigned only when the file exists on disk.
     */
    private Bitmap bitmap;

    /**
     * Rebuilt with a single entry each time a photo is picked, just before the upload starts.
     */
    private List<UploadFileBean> uploadFiles;

    private AddressPickerDialog locationDialog;

    private String imagePath;

    /**
     * Request codes tell onActivityResult which child screen answered, so each must stay distinct
     * from the others.
     */
    private int photoRequestCode = 1;
    private int reserveRequestCode = 2;
    private int locationRequestCode =4;
    private int nameRequestCode = 3;

    /**
     * Region picked in the dialog; it stays null until the first pick, and in that case the zero
     * branch of showStatus falls back to floor.
     */
    private String region ;
    /**
     * Shown in the market and floor texts; initViews overwrites these empty defaults with the
     * intent extras, which are null when absent.
     */
    private String mark = "";
    private String floor = "";

    /**
     * Station id from the intent; it reaches the picker dialog only when the dialog is first
     * built.
     */
    private long stationId = 0;

    /**
     * Store id read from UserPrefs key store_id, 0 when unset; it is passed to all three presenter
     * calls and to the product chooser.
     */
    private long storeId=0;

    private String imageUrl;

    private String storeName;
    private String product;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        presenter = new StoreEditPresenter(this);
        // Reads the extras url, name, product, mark, floor and station; station defaults to 0 when
        // missing.
        if(getIntent()!=null) {
            imageUrl = getIntent().getStringExtra("url");
            storeName = getIntent().getStringExtra("name");
            product = getIntent().getStringExtra("product");
            mark = getIntent().getStringExtra("mark");
            floor = getIntent().getStringExtra("floor");
            stationId = getIntent().getLongExtra("station",0L);

            shopMallText.setText(mark);
            floorText.setText(floor);

            // A stored URL is resolved by ImageUrlUtils and circle-cropped, with the default store
            // icon shown while it loads; with no URL the icon is set directly.
            if (StringUtils.isNotEmpty(imageUrl)) {
                Glide.with(this).load(ImageUrlUtils.getImageUrl(imageUrl)).asBitmap().placeholder(R.drawable.common_icon_store_default2x).transform(new BitmapTransformation[]{new CircleCropTransformation(this)}).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.common_icon_store_default2x);
            }

            storeNameItem.setContent(storeName);
            storeProductItem.setContent(product);
        }


        storeId = UserPrefs.getInstance().getLong(this, "store_id", 0);

    }

    @Override
    public void bindEvents() {

        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog(stationId);
            }
        });


        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        storeNameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor gets the current name and answers with a name extra under
                // nameRequestCode.
                Intent intent = new Intent(StoreBaseInofActivity.this,StoreEditName.class);
                intent.putExtra("name",storeName);
                startActivityForResult(intent,nameRequestCode);
            }
        });

        editPhotosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector answers under photoRequestCode with a select_result path list, read
                // in onActivityResult.
                ImageSelectorHelper.openCropImageSelector(StoreBaseInofActivity.this, photoRequestCode, true, 500, 500, 1);
            }
        });

        storeProductItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product row reuses ChooseLocation, passing the store id and request code 4
                // as the title extra; the picked name comes back under locationRequestCode.
                Intent intent = new Intent(StoreBaseInofActivity.this, ChooseLocation.class);
                intent.putExtra("Id", storeId);
                intent.putExtra("title",locationRequestCode);
                startActivityForResult(intent, locationRequestCode);
            }
        });
    }

    @Override
    public void initData() {
    }



    /**
     * The dialog is built once and reused on later calls, so the mark, region and station id given
     * here apply only on the first call. A pick stores mark and region on the activity before
     * asking the presenter to save them, because showStatus reads those fields.
     */
    public void showLocationDialog(long stationId) {
        if (locationDialog == null) {
            locationDialog = new AddressPickerDialog(this ,mark,region,stationId);
            locationDialog.setSiteListener(new AddressPickerDialog.SiteSelectListener() {
                @Override
                public void site(String mark, String region) {
                    StoreBaseInofActivity.this.mark = mark ;
                    StoreBaseInofActivity.this.region = region;
                    presenter.updateMarketFloor(storeId,mark,region);
                }
            });
        }
        locationDialog.show();
    }


    /**
     * Uploads uploadFiles, which onActivityResult fills just before calling here; onAllComplete,
     * onError, onComplete and onUploadFail each dismiss the loading dialog that the caller opened.
     */
    public void uploadImages(){
        UploadManagerHelper.getInstance().uploadFiles(uploadFiles, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onAllComplete(List<BaseUrlBean> list) {
                LogUtils.logWarnDefaultTag("onAllComplete");
                ToastUtil.show("上传成功");
                LoadingDialog.dismissLoading();

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logWarnDefaultTag("onError "+e.getMessage());
                ToastUtil.show("上传出错");
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onUploading(int position, double progress) {
                LogUtils.logWarnDefaultTag("onUploading "+progress);
            }

            @Override
            public void onComplete(int position, String url) {
                LogUtils.logWarnDefaultTag("onComplete "+position+",path : "+url);
                LoadingDialog.dismissLoading();
                // Each finished file's URL is saved for the store through the presenter and posted
                // on RxBus as UP_PHOTOS.
                presenter.uploadHeaderImg(url, storeId);
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.UP_PHOTOS,url));
            }

            @Override
            public void onUploadFail(int position, int errorCode) {
                LogUtils.logWarnDefaultTag("onUploading "+position+",what : "+errorCode);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onStart(int position) {
                LogUtils.logWarnDefaultTag("onStart : "+position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == photoRequestCode) {
            if (data != null) {
                // Only the first selected path is used, so the returned list must hold at least
                // one entry.
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
                uploadFiles = new ArrayList<>();

                UploadFileBean bean = new UploadFileBean();
                imagePath = stringArrayListExtra.get(0);
                bean.setPath(imagePath);
                bean.setType(1);
                uploadFiles.add(bean);
                // Glide shows a circle-cropped preview from the path; when the file exists, the
                // decoded bitmap is also set directly on the view.
                Glide.with(this).load(imagePath).transform(new BitmapTransformation[]{new CircleCropTransformation(this)}).into(imageView);
                if (new File(imagePath).exists()) {
                    bitmap = BitmapFactory.decodeFile(imagePath);
                    imageView.setImageBitmap(bitmap);
                }

                imageView.setImageBitmap(bitmap);
                // This loading dialog is closed by the upload callbacks.
                LoadingDialog.create(this).setMessage("正在上传").show();
                uploadImages();
            }
        } else if(requestCode == locationRequestCode){
            if(data!=null){
                // product is stored before the presenter call because showStatus reads it when the
                // presenter answers.
                product = data.getStringExtra("name");
                presenter.updateMainSale(data.getStringExtra("name"),storeId);
            }
        } else if(requestCode == nameRequestCode){
            if(data!=null){
                // The name change is shown and broadcast at once, with no presenter call.
                storeName =data.getStringExtra("name");
                storeNameItem.setContent(storeName);
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.UP_NAME,storeName));
            }
        }
    }

    @Override
    public void showStatus(int what) {
        // Status 0 refreshes the product row and posts product%place%mark, where place is region
        // once it has been picked and floor otherwise: product shoes, region null, floor 3F and
        // mark A give shoes%3F%A. Any other status posts region as it is and refreshes the market
        // and floor texts from mark and region.
        if(what==0){
            storeProductItem.setContent(product);
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.UP_PRODUCT,product+"%"+(region != null ? region : floor)+"%"+mark));

        } else {

            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.UP_PRODUCT,product+"%"+region+"%"+mark));

            shopMallText.setText(mark);
            floorText.setText(region);
        }
    }

    @Override
    public void cjpError(int what) {

    }
}
