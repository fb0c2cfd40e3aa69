/*
 * Shows a shop's card: header image, name and a QR code for a URL taken from the intent. Save and
 * share both compose a poster from the QR bitmap, the shop name and a door bitmap, so both need
 * those two bitmaps. The door bitmap comes from the loaded header image or, failing that, a
 * default drawable. Save writes the poster to the gallery on an IO thread. Share inserts it into
 * MediaStore and remembers the resulting Uri, whose file onDestroy deletes.
 */
package com.elrolor.cjp.purchases.findgood.view2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.purchases.findgood.entity.ShopHomeBean;
import com.elrolor.cjp.utils.ImageUrlUtils;
import com.elrolor.cjp.utils.MediaUtils;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@ContentView(R.layout.layout_activity_shop_card)
public class ShopCardActivity extends YellowBaseActivity {

    @ViewInject(R.id.ttl_about_bar)
    private TitlePanelLayout titleBar;
    @ViewInject(R.id.iv_code)
    private ImageView codeImage;
    @ViewInject(R.id.et_open_account)
    private TextView shopNameText;
    @ViewInject(R.id.iv_head)
    private ImageView headImage;
    @ViewInject(R.id.btn_save)
    private Button saveButton;
    @ViewInject(R.id.btn_share)
    private Button shareButton;


    /**
     * Taken from the "shop" serializable extra; without it initData closes the screen.
     */
    private ShopHomeBean shop;
    private String url;
    /**
     * Stays null if QR creation throws, and save and share then report failure.
     */
    private Bitmap qrBitmap;
    /**
     * Set when the header image finishes loading; save and share decode the default door drawable
     * if it is still null.
     */
    private Bitmap doorBitmap;

    /**
     * The MediaStore entry created by the most recent share; each share overwrites it.
     */
    private Uri imageUri;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindEvents() {
        titleBar.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (doorBitmap == null) {
                    doorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shop_normal_door);
                }
                if (qrBitmap == null || doorBitmap == null) {
                    ToastUtil.show("保存失败");
                    return;
                }

                showLoading("正在保存");
                // The poster is composed on the main thread; only the gallery write runs on the IO
                // scheduler.
                final Bitmap addNameBitmap = ImageUrlUtils.createPosterBitmap(ShopCardActivity.this, qrBitmap, shop.name_, doorBitmap);
                // Emits the single Boolean from saveImageToGallery on an IO thread. The result is
                // observed on the main thread so the loading dialog can be dismissed and a toast
                // shown.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> sub) {
                        sub.onNext(MediaUtils.saveImageToGallery(ShopCardActivity.this, addNameBitmap));
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean success) {
                                dismissLoading();
                                if (success) {
                                    ToastUtil.show("保存成功");
                                } else {
                                    ToastUtil.show("保存失败");
                                }
                            }
                        });

            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    @Override
    public void initData() {
        shop = (ShopHomeBean) getIntent().getSerializableExtra("shop");
        url = getIntent().getStringExtra("url");

        if (shop != null) {
            if (StringUtils.isNotEmpty(shop.header_)) {
                // Loaded as a Bitmap into a SimpleTarget, so the same bitmap is both displayed and
                // kept for the poster.
                Glide.with(this)
                        .load(shop.header_)
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.shop_normal_door)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                                doorBitmap = bitmap;
                                headImage.setImageBitmap(bitmap);
                            }
                        });
            }
            shopNameText.setText(shop.name_);
            // An empty or missing "url" extra is replaced by a fixed default before the QR code is
            // built.
            if (StringUtils.isEmpty(url)) {
                url = "http://www.shopcard.example";
            }
            loadQrCode(url);
        } else {
            ToastUtil.show("获取店铺名片信息失败，请重试!");
            finish();
        }
    }

    /**
     * Any exception from QR creation is swallowed; the image view stays blank and qrBitmap stays
     * null.
     */
    private void loadQrCode(String url) {
        try {
            this.qrBitmap = ImageUrlUtils.createQrCode(this, url);
            codeImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            // the QR code image is left empty
        }
    }

    private void share() {
        if (doorBitmap == null) {
            doorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shop_normal_door);
        }
        if (qrBitmap == null || doorBitmap == null) {
            ToastUtil.show("分享失败!");
            return;
        }

        Bitmap addNameBitmap = ImageUrlUtils.createPosterBitmap(this, qrBitmap, shop.name_, doorBitmap);

        // insertImage returns the new entry's content URL as a string, or null when the insert
        // fails.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), addNameBitmap, null, null);
        if (path == null) {
            ToastUtil.show("分享失败!");
            return;
        }
        imageUri = Uri.parse(path);

        ArrayList<Uri> imageUris = new ArrayList<>();
        imageUris.add(imageUri);

        // The shop name and a one-element Uri list go to the shared share helper.
        ImageUrlUtils.shareImages(this, shop.name_, imageUris);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteTempImage();
    }

    /**
     * Resolves the stored content Uri to a file path through ImageUrlUtils and deletes that file;
     * nothing happens if no share ran.
     */
    public void deleteTempImage() {
        if (imageUri != null) {
            String path = ImageUrlUtils.getPathFromUri(this, imageUri);
            File file = new File(path);
            file.delete();
        }
    }

}
