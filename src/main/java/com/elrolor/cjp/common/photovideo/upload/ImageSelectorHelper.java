/*
 * Opens the multi_image_selector picker with the camera entry shown, from either an Activity or a
 * Fragment, and reads the chosen paths back. One pair of methods picks one or several images, with
 * optional clipping. The other pair always picks a single image and passes a target clip width and
 * height. The caller launches a picker with a request code and later passes the returned Intent to
 * getSelectedPaths to read the "select_result" string list.
 */
package com.elrolor.cjp.common.photovideo.upload;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

public class ImageSelectorHelper {

    /**
     * open an image selector
     * @param activity activity
     * @param requestCode requestCode
     * @param maxSelect the max number of images to select
     * @param isClip whether clip the image
     * @param beforeSize the size of selected
     */
    public static void openMultiImageSelector(Activity activity, int requestCode, int maxSelect, boolean isClip,
                                              int beforeSize, int showMode) {
        MultiImageSelector selector = MultiImageSelector.create(activity)
                .showCamera(true)
                .count(1)
                .multi()
                .beforeCount(beforeSize);
        // A maxSelect of 1 switches to single mode; any other value keeps multi mode with that
        // limit, so 9 allows up to nine picks and the earlier count(1) is replaced.
        if (maxSelect == 1) {
            selector.single();
        } else {
            selector.multi().count(maxSelect);
        }
        selector.isClipPhoto(isClip);
        selector.start(activity, requestCode, showMode);
    }

    public static void openMultiImageSelectorFromFragment(Fragment fragment, int requestCode, int maxSelect, boolean isClip, int beforeSize,int showMode){
        // The builder is created from the host Activity, but start below is given the fragment
        // itself together with the same request code and show mode.
        MultiImageSelector selector = MultiImageSelector.create(fragment.getActivity())
                .showCamera(true)
                .count(1)
                .multi()
                .beforeCount(beforeSize);
        if (maxSelect == 1) {
            selector.single();
        } else {
            selector.multi().count(maxSelect);
        }
        selector.isClipPhoto(isClip);
        selector.start(fragment, requestCode, showMode);
    }

    /**
     * 打开单选并可按指定宽高裁剪的图片选择器
     * @param activity activity
     * @param requestCode requestCode
     * @param isClip isClip
     * @param clipW clipW
     * @param clipH clipH
     */
    public static void openCropImageSelector(Activity activity, int requestCode, boolean isClip, int clipW, int clipH,int mode) {

        // Single mode is always used here, and clipW and clipH go to the builder whether or not
        // isClip is true.
        MultiImageSelector selector = MultiImageSelector.create(activity)
                .showCamera(true).clipWidth(clipW).clipHeight(clipH);
        selector.single();
        selector.isClipPhoto(isClip);
        selector.start(activity, requestCode, mode);
    }

    /**
     * 逻辑同openCropImageSelector, 从Fragment启动
     */
    public static void openCropImageSelectorFromFragment(Fragment fragment, int requestCode, boolean isClip, int clipW, int clipH,int mode){

        // Unlike openMultiImageSelectorFromFragment, the builder is created from
        // fragment.getContext() rather than getActivity().
        MultiImageSelector selector = MultiImageSelector.create(fragment.getContext())
                .showCamera(true).clipWidth(clipW).clipHeight(clipH);
        selector.single();
        selector.isClipPhoto(isClip);
        selector.start(fragment, requestCode, mode);
    }

    /**
     * Reads the path list that the picker returns under the "select_result" extra, so pass the
     * Intent received for the request code used at launch.
     */
    public static ArrayList<String> getSelectedPaths(Intent data) {
        return data.getStringArrayListExtra("select_result");
    }
}
