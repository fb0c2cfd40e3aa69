/*
 * Runs two pick flows for a live-stream anchor screen: choosing a cover image and then cropping
 * it, and choosing recommended goods. setCover and setGoods call an inner IAnchorFucntion built in
 * the constructor, which launches screens for result from whatever getThisContext returns, a
 * Fragment or an Activity. The host must pass its activity results on to onActivityReslult, which
 * routes by request code. A picked image goes on to the cropping screen, and the cropped path and
 * the chosen goods list go back through IFunctionResult.
 */
package com.elrolor.cjp.live.model;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.common.photovideo.upload.ImageSelectorHelper;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;
import com.elrolor.cjp.common.photovideo.view.ClipActivity;
import com.elrolor.cjp.live.interfaces.IAnchorFucntion;
import com.elrolor.cjp.live.interfaces.IFunctionResult;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;
import com.elrolor.cjp.supplier.shop.view.GoodsSortActivity;
import com.elrolor.cjp.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AnchorFunctionProxy {

    /**
     * All three request codes share one switch in onActivityReslult, so they must stay distinct.
     * The cover flow uses two of them in turn, pick and then crop.
     */
    private static final int REQUEST_IMAGE2 = 0x11;
    private static final int CLIP_PHOTO = 0x12;
    private static final int REQUEST_SELECT_GOODS = 19;
    /**
     * Supplies the launching context and receives the results. The launch paths call it without a
     * null check, so the constructor needs a non-null one.
     */
    private IFunctionResult mResult;
    private IAnchorFucntion fucntion;



    public AnchorFunctionProxy(IFunctionResult result) {
        mResult = result;
        init();
    }

    private void init() {
        // Fragment is tested before Activity so that a fragment host gets the result in its own
        // onActivityResult. If the context is null or neither type, nothing is launched and no
        // callback ever follows.
        fucntion = new IAnchorFucntion() {
            @Override
            public void onAddCover() {
                if (mResult.getThisContext() != null && mResult.getThisContext() instanceof Fragment) {
                    ImageSelectorHelper.openCropImageSelectorFromFragment( (Fragment) mResult.getThisContext(),REQUEST_IMAGE2, false,  800, 300, 1);
                } else if (mResult.getThisContext() != null && mResult.getThisContext() instanceof Activity) {
                    ImageSelectorHelper.openCropImageSelector( (Activity) mResult.getThisContext(),REQUEST_IMAGE2, false,  800, 300, 1);
                }
            }

            @Override
            public void onAddGood( List<GoodsListBean_S> currentGoods) {
                if (mResult.getThisContext() != null && mResult.getThisContext() instanceof Fragment) {
                    Intent i = new Intent(((Fragment) mResult.getThisContext()).getContext(), GoodsSortActivity.class);
                    i.putExtra("from","LIVE");
                    // Goods already chosen are sent as a JSON array under "data". A null or empty
                    // list adds no extra.
                    if (currentGoods != null && currentGoods.size() > 0) {
                        i.putExtra("data", new Gson().toJson(currentGoods));
                    }
                ( (Fragment) mResult.getThisContext()).startActivityForResult(i,REQUEST_SELECT_GOODS);
                } else if (mResult.getThisContext() != null && mResult.getThisContext() instanceof Activity) {
                    Intent i = new Intent(((Activity) mResult.getThisContext()), GoodsSortActivity.class);
                    i.putExtra("from","LIVE");
                    if (currentGoods != null && currentGoods.size() > 0) {
                        i.putExtra("data", new Gson().toJson(currentGoods));
                    }
                   ( (Activity) mResult.getThisContext()).startActivityForResult(i,REQUEST_SELECT_GOODS);
                }
            }
        };
    }

    /**
     * Must be called from the host's own result handler, whichever of Fragment or Activity
     * launched the screen. Other request codes are ignored.
     */
    public void onActivityReslult(int requestCode, int resultCode, Intent data){
        if(requestCode == REQUEST_IMAGE2){
            // A cancel or missing data ends the flow with no callback.
            if(resultCode == Activity.RESULT_OK && data != null){
                if (mResult.getThisContext() != null && mResult.getThisContext() instanceof Fragment) {
                    Intent i = new Intent(((Fragment) mResult.getThisContext()).getContext(), ClipActivity.class);
                    // 选中图片的本地路径
                    i.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));

                    // 裁剪框宽高比例 16:9
                    i.putExtra("scale", 16f / 9f);

                    ((Fragment) mResult.getThisContext()).startActivityForResult(i, CLIP_PHOTO);
                } else if (mResult.getThisContext() != null && mResult.getThisContext() instanceof Activity) {
                    Intent i = new Intent(((Activity) mResult.getThisContext()), ClipActivity.class);
                    // 选中图片的本地路径
                    i.putExtra("data", ImageSelectorHelper.getSelectedPaths(data));

                    // 裁剪框宽高比例 16:9
                    i.putExtra("scale", 16f / 9f);

                   ( (Activity) mResult.getThisContext()).startActivityForResult(i, CLIP_PHOTO);
                }
            }
        }else if(requestCode == CLIP_PHOTO) {
            if(resultCode == Activity.RESULT_OK && data != null){
                // The crop screen returns UploadFileBean items under "result". Only the first
                // item's path is reported.
                ArrayList<UploadFileBean> result = data.getParcelableArrayListExtra("result");

                if(result != null && mResult != null){
                    mResult.onSelectImage(result.get(0).getPath());
                }
            }
        } else  if(requestCode == REQUEST_SELECT_GOODS && resultCode == Activity.RESULT_OK && data != null){
            // The goods screen returns the selection as a JSON string. The TypeToken makes Gson
            // build GoodsListBean_S elements rather than generic maps, and an empty or missing
            // string sends no callback.
            String resultStr = data.getStringExtra("result");
            if (StringUtils.isNotEmpty(resultStr)) {
                Type jsonType = new TypeToken<List<GoodsListBean_S>>() {
                }.getType();
                List<GoodsListBean_S> list = new Gson().fromJson(resultStr, jsonType);
                if (mResult != null) {
                    mResult.onSelectGoods(list);
                }
            }
        }
    }

    //添加封面图
    public void setCover(){
        // Only starts the flow; the image path arrives later through onActivityReslult and
        // onSelectImage.
        fucntion.onAddCover();
    };

    //添加推荐商品
    public void setGoods( List<GoodsListBean_S> goodsList){
        // The given list preselects goods; the final choice arrives later through onSelectGoods.
        fucntion.onAddGood(goodsList);
    };


}
