// Stand-in for multi_image_selector (me.nereo, not served by any registry): builder that opens MultiImageSelectorActivity. The picked
// paths come back in the result's "select_result" string-list extra.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class MultiImageSelector {
    private boolean showCamera = true;
    private int count = 9;
    private boolean multi = true;
    private int beforeCount;
    private boolean clipPhoto;
    private int clipWidth;
    private int clipHeight;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** Most images to pick in all (the beforeCount already picked elsewhere included). */
    public MultiImageSelector count(int max) {
        count = max;
        return this;
    }

    public MultiImageSelector single() {
        multi = false;
        return this;
    }

    public MultiImageSelector multi() {
        multi = true;
        return this;
    }

    /** Images the caller already holds; they use up part of count. */
    public MultiImageSelector beforeCount(int before) {
        beforeCount = before;
        return this;
    }

    /** Kept with the request; the callers crop in their own ClipActivity. */
    public MultiImageSelector isClipPhoto(boolean clip) {
        clipPhoto = clip;
        return this;
    }

    public MultiImageSelector clipWidth(int width) {
        clipWidth = width;
        return this;
    }

    public MultiImageSelector clipHeight(int height) {
        clipHeight = height;
        return this;
    }

    public void start(Activity activity, int requestCode, int mode) {
        activity.startActivityForResult(intent(activity, mode), requestCode);
    }

    public void start(Fragment fragment, int requestCode, int mode) {
        fragment.startActivityForResult(intent(fragment.getContext(), mode), requestCode);
    }

    private Intent intent(Context context, int mode) {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, multi ? Math.max(count - beforeCount, 0) : 1);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, multi ? MultiImageSelectorActivity.MODE_MULTI
                : MultiImageSelectorActivity.MODE_SINGLE);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_CLIP, clipPhoto);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_CLIP_WIDTH, clipWidth);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_CLIP_HEIGHT, clipHeight);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_MODE, mode);
        return intent;
    }
}
