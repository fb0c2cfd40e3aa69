/*
 * Shows a shop's photo album in a two-column grid and lets the user add, view and delete photos on
 * the server. start() passes the photo list and shop id, which initData loads into the photos list
 * and the adapter. Adding runs the image selector, uploads each picked file and appends a bean for
 * each finished upload. It then saves the whole list as JSON and reads the album back from the
 * server to pick up ids. Deleting asks for confirmation and removes the photo on the server before
 * removing it locally, and a failed save drops the entries that never got an id.
 */
package com.elrolor.cjp.supplier.shop.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elrolor.cjp.R;
import com.elrolor.cjp.network.ApiClient;
import com.elrolor.cjp.common.adapter.SuperItemDecoration;
import com.elrolor.cjp.common.base.ApiService;
import com.elrolor.cjp.common.base.ErrorListener;
import com.elrolor.cjp.common.entity.BaseUrlBean;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.manager.DialogManager;
import com.elrolor.cjp.common.manager.ErrorSubscriber;
import com.elrolor.cjp.common.manager.WrapHeightGridLayoutManager;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.upload.UploadManagerHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.LookPhotoActivity;
import com.elrolor.cjp.common.view.BlackBaseActivity;
import com.elrolor.cjp.purchases.market.bean.StoreBean;
import com.elrolor.cjp.supplier.shop.adapter.StoreAlbumAdapter;
import com.elrolor.cjp.supplier.shop.entity.StorePhotoBean;
import com.elrolor.cjp.utils.ToastUtil;
import com.elrolor.cjp.widget.LoadingDialog;
import com.elrolor.cjp.widget.TitlePanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 店铺相册管理页面
 */
@ContentView(R.layout.layout_activity_store_album)
public class StoreAlbumActivity extends BlackBaseActivity {


    @ViewInject(R.id.recv_album)
    private RecyclerView recyclerView;

    @ViewInject(R.id.tv_add_photo)
    private TextView addPhotoButton;

    @ViewInject(R.id.title)
    private TitlePanelLayout titlePanel;

    private StoreAlbumAdapter adapter;
    /**
     * The list given to the adapter. Upload and removeEmptyPhotos change it, deletePhoto removes
     * from it, and reloadPhotos replaces it, each followed by an adapter refresh.
     */
    private ArrayList<StorePhotoBean> photos;
    /**
     * Read from the intent with a default of 0. It is stamped onto each new photo and used to
     * reload the album.
     */
    private long storeId;

    @Override
    public String getName() {
        return StoreAlbumActivity.class.getName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {

        recyclerView.setLayoutManager(new WrapHeightGridLayoutManager(this, 2));
        adapter = new StoreAlbumAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SuperItemDecoration.Builder()
                .spacing(11.5f)
                .build()
        );
    }

    @Override
    public void bindEvents() {


        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Request code 16 is the one onActivityResult checks for. The current item count
                // is passed along with the other selector settings.
                ImageSelectorHelper.openMultiImageSelector(StoreAlbumActivity.this, 16, 30, false, adapter.getItemCount(), 1);

            }
        });

        adapter.setOnItemClickListener(new StoreAlbumAdapter.OnPhotoClickListener() {
            @Override
            public void onLongClick(final int position) {

                DialogManager.getInstance().createBuilder(StoreAlbumActivity.this)
                        .setTitle("删除相片")
                        .setCancelable(true)
                        .setMessage((CharSequence) "你确定删除该图片吗？")
                        .setLeftText("取消")
                        .setRightText("删除")
                        .setClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The dialog closes for either button, but only the positive one
                                // deletes.
                                if (i == DialogInterface.BUTTON_POSITIVE) {
                                    // The position comes from the long-press, before the dialog
                                    // was shown.
                                    deletePhoto(position);
                                }
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onClick(int position) {

                Intent intent = new Intent(StoreAlbumActivity.this, LookPhotoActivity.class);
                // The paths are built from photos in the same order, so index points at the tapped
                // photo.
                intent.putExtra("paths", buildUploadList());
                intent.putExtra("delete", true);
                intent.putExtra("index", position);
                startActivity(intent);

            }
        });
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private ArrayList<UploadFileBean> buildUploadList() {

        ArrayList<UploadFileBean> beans = new ArrayList<>();
        for (StorePhotoBean photo : photos) {
            // Each photo is wrapped with type 1 and its URL only; ids are not passed.
            beans.add(new UploadFileBean(1, photo.getUrl_()));
        }
        return beans;
    }

    private void deletePhoto(final int position) {

        StorePhotoBean bean = photos.get(position);

        ApiClient.getService(ApiService.class)
                .deleteShopGallery(bean.getId_())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {

                        if (result.status == CJPResult.SUCCESS) {

                            // The item is removed locally only after the server succeeds. Position
                            // is the one captured at the long-press, so it refers to the right
                            // photo only if the list has not shifted since.
                            photos.remove(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            // On a non-success status the list is left untouched and the server's
                            // message is shown.
                            ToastUtil.show(result.message);
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    // The error listener is empty, so a failed request leaves the list as it was.
                    @Override
                    public void cjpError(int errorCode) {

                    }
                }));
    }

    public static void start(Context context, long shop_id, ArrayList<StorePhotoBean> photos) {

        Intent intent = new Intent(context, StoreAlbumActivity.class);
        intent.putExtra("photos", photos);
        intent.putExtra("store_id", shop_id);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

        if (getIntent() != null) {

            // If the activity was launched without "photos", the list is null until an upload
            // creates one.
            photos = getIntent().getParcelableArrayListExtra("photos");
            storeId = getIntent().getLongExtra("store_id", 0);
            adapter.setPhotos(photos);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request code 16 with RESULT_OK are handled; a cancelled selection
        // changes nothing.
        if (requestCode == 16 && resultCode == RESULT_OK) {

            if (intent == null) {
                return;
            }

            List<UploadFileBean> pathList = new ArrayList<>();
            // A null selection leaves pathList empty, and the size check below then skips the
            // upload.
            if (ImageSelectorHelper.getSelectedPaths(intent) != null)
                pathList.addAll(UploadFileBean.create(ImageSelectorHelper.getSelectedPaths(intent)));
            if (pathList.size() > 0) {
                uploadPhotos(pathList);
            }
        }
    }

    private void uploadPhotos(final List<UploadFileBean> pathList) {
        // This loading dialog is dismissed by savePhotos' handlers or by an upload error.
        LoadingDialog.create(StoreAlbumActivity.this).setText("上传中").show();

        UploadManagerHelper.getInstance().uploadFiles(pathList, new UploadManagerHelper.UploadCallback() {
            @Override
            public void onComplete(int pos, String url) {
                // Covers an activity started without a photo list, so the first upload has
                // somewhere to go.
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                StorePhotoBean bean = new StorePhotoBean();
                // New photos are numbered after the existing ones. With 3 present, two uploads get
                // sort 3 and 4. No id is set here, and removeEmptyPhotos treats id 0 as unsaved;
                // reloadPhotos reads the ids back after a save.
                bean.setSort_(photos.size());
                bean.setUrl_(url);
                bean.setShop_(storeId);

                // Appended right away, before the server has saved it. This is why
                // removeEmptyPhotos has to undo it on failure.
                photos.add(bean);
            }

            @Override
            public void onAllComplete(List<BaseUrlBean> success) {

                // Saves the whole photos list, old and new together, not just the success list
                // passed in.
                savePhotos(photos);
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingDialog.dismissLoading();
                ToastUtil.show("上传失败");
            }

            @Override
            public void onUploading(int pos, double percent) {

            }

            @Override
            public void onUploadFail(int index, int code) {

            }

            @Override
            public void onStart(int index) {

            }
        });

    }

    private void savePhotos(final ArrayList<StorePhotoBean> photos) {

        // With nothing to save, no request is made.
        if (photos == null || photos.size() == 0)
            return;
        Gson gson = new Gson();
        // Serializes the whole list: existing photos carry their ids, and new ones have no id set.
        String json = gson.toJson(photos);
        ApiClient.getService(ApiService.class)
                .updateGallery(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<Object>>() {
                    @Override
                    public void call(CJPResult<Object> result) {

                        // The loading dialog from uploadPhotos is closed here on both outcomes.
                        LoadingDialog.dismissLoading();
                        if (result.status == CJPResult.SUCCESS) {
                            ToastUtil.show("设置成功");
                            adapter.setPhotos(photos);
                            // The adapter is refreshed with the local list first, then refreshed
                            // again once the server copy arrives.
                            reloadPhotos();
                        } else {
                            // A rejected save drops the just-uploaded entries so the grid matches
                            // what the server holds.
                            removeEmptyPhotos();
                        }
                    }
                }, new ErrorSubscriber(new ErrorListener() {
                    @Override
                    public void cjpError(int errorCode) {

                        LoadingDialog.dismissLoading();
                        // A failed request is treated like a rejected save: the dialog closes and
                        // unsaved entries are dropped.
                        removeEmptyPhotos();
                    }
                }));


    }

    /**
     * Reads the album back after a save, so the new photos get the server ids that deletePhoto and
     * removeEmptyPhotos rely on.
     */
    private void reloadPhotos() {
        ApiClient.getService(ApiService.class)
                .getShopById(storeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CJPResult<StoreBean>>() {
                    @Override
                    public void call(CJPResult<StoreBean> result) {
                        if (result.status == CJPResult.SUCCESS) {
                            // Replaces the local list with the server's copy. If this fetch fails,
                            // the local list stays and the new photos keep an id of 0.
                            photos = result.data.getGalleryList();
                            adapter.setPhotos(photos);
                        }
                    }
                }, new ErrorSubscriber(null));
    }

    private void removeEmptyPhotos() {

        if (photos != null && photos.size() > 0) {
            // The index advances only when nothing is removed, because remove shifts later items
            // down. With ids [5,0,0,7], i stays at 1 for two removals, then keeps 7, leaving
            // [5,7].
            for (int i = 0; i < photos.size(); ) {
                if (photos.get(i).getId_() == 0L) {
                    photos.remove(i);
                } else {
                    i++;
                }

            }
        }
        // The adapter is refreshed even when nothing was removed or the list is null.
        adapter.setPhotos(photos);
    }


}
