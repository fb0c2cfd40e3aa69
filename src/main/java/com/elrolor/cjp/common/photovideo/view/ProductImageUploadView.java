/*
 * Builds a horizontal strip of 80dp tiles from the data list, and refresh rebuilds every view
 * whenever the list, the maximum count or the main-image flag changes. Each tile gets a hidden
 * state label, kept in stateViews at the same index as its data item. The upload calls
 * setUploadStart, setProcess, setUploadResult and setAllReady write into those labels. Clicks on a
 * tile, on its delete mark and on the add tile go to the ImageActionListener. Because refresh
 * creates new labels, any upload state on screen is lost each time the strip is rebuilt.
 */
package com.elrolor.cjp.common.photovideo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolor.cjp.common.photovideo.bean.UploadFileBean;

import java.util.ArrayList;

/**
 * Row of selected images/videos with upload state, a delete mark on each and an add tile while
 * fewer than maxCount are chosen. The first one is marked as main image when haveMainImage is set.
 */
public class ProductImageUploadView extends HorizontalScrollView {

    /**
     * Positions passed to these callbacks are indexes into data as it was at the last refresh.
     */
    public interface ImageActionListener {
        void onAddMoreClick();

        void onItemClick(int position);

        void onItemDelete(int position);

        void onItemPositionChange();
    }

    private final LinearLayout row;
    /**
     * Holds the list given to setData itself, so removals made here without a listener also change
     * the caller's list.
     */
    private ArrayList<UploadFileBean> data = new ArrayList<>();
    /**
     * Holds one label per data item, in the same order; refresh rebuilds it, so its indexes match
     * data only until the next change.
     */
    private final ArrayList<TextView> stateViews = new ArrayList<>();
    /**
     * The add tile shows only while data.size() is below this value; with the default of 9, a list
     * of 9 items has no add tile.
     */
    private int maxCount = 9;
    private boolean haveMainImage;
    private ImageActionListener listener;
    /**
     * Index of the label that setProcess writes to; -1 means none, and setAllReady sets it back to
     * -1.
     */
    private int uploadingIndex = -1;

    public ProductImageUploadView(Context context) {
        this(context, null);
    }

    public ProductImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        // The first build shows only the add tile, because data starts empty and maxCount is 9.
        refresh();
    }

    private int dp(int v) {
        // Converts dp to pixels for the current screen and truncates to int; at a density of 2.0,
        // dp(80) gives 160.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnActionListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        // Every setter rebuilds the whole row, which also clears any upload state marks.
        refresh();
    }

    public void setHaveMainImage(boolean haveMainImage) {
        this.haveMainImage = haveMainImage;
        refresh();
    }

    public void setData(ArrayList<UploadFileBean> data) {
        // A null list becomes an empty one, so refresh can call size() without checks.
        this.data = data == null ? new ArrayList<UploadFileBean>() : data;
        refresh();
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public void setUploadStart(int position) {
        uploadingIndex = position;
        // Shows "uploading" on this tile and makes it the target of later progress updates.
        setState(position, "上传中");
    }

    public void setProcess(double progress) {
        // Progress is a fraction and the cast truncates, so 0.375 is shown as 37%. Nothing is
        // shown before setUploadStart has set an index.
        if (uploadingIndex >= 0) setState(uploadingIndex, (int) (progress * 100) + "%");
    }

    public void setUploadResult(int position, boolean success) {
        // Success hides the label through its empty text; failure shows "upload failed", which
        // stays until the next state change or rebuild.
        setState(position, success ? "" : "上传失败");
    }

    /**
     * All count files are uploaded: clear every state mark.
     */
    public void setAllReady(int count) {
        uploadingIndex = -1;
        // The loop stops at both count and the number of labels, so a count larger than the row
        // never goes out of range.
        for (int i = 0; i < count && i < stateViews.size(); i++) setState(i, "");
    }

    private void setState(int position, String text) {
        // Positions out of range, including -1, are ignored.
        if (position >= 0 && position < stateViews.size()) {
            TextView tv = stateViews.get(position);
            tv.setText(text);
            // Empty text means hidden, so a caller clears a mark by passing "".
            tv.setVisibility(text.length() == 0 ? GONE : VISIBLE);
        }
    }

    private void refresh() {
        // Old tiles and labels are removed first, so indexes start again at 0 and line up with
        // data.
        row.removeAllViews();
        stateViews.clear();
        int size = dp(80);
        for (int i = 0; i < data.size(); i++) {
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            FrameLayout item = new FrameLayout(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            // A null item or a null path still gets a grey tile and keeps its index in the row.
            if (data.get(i) != null && data.get(i).getPath() != null) {
                Glide.with(getContext()).load(data.get(i).getPath()).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position);
                }
            });
            item.addView(image, new FrameLayout.LayoutParams(size, size));
            // Only the first tile gets the "main image" badge, so reordering the list changes
            // which image is the main one.
            if (haveMainImage && i == 0) {
                TextView main = new TextView(getContext());
                main.setText("主图");
                main.setTextColor(Color.WHITE);
                main.setBackgroundColor(Color.argb(120, 0, 0, 0));
                item.addView(main, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            }
            TextView state = new TextView(getContext());
            state.setTextColor(Color.WHITE);
            state.setBackgroundColor(Color.argb(120, 0, 0, 0));
            state.setVisibility(GONE);
            item.addView(state, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Labels are added in loop order, so stateViews.get(i) is always the label of data
            // item i.
            stateViews.add(state);
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(Color.RED);
            delete.setGravity(Gravity.CENTER);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The owner removes the item from its list and sets the data again.
                    if (listener != null) {
                        listener.onItemDelete(position);
                    } else if (position < data.size()) {
                        data.remove(position);
                        refresh();
                    }
                }
            });
            item.addView(delete, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.TOP | Gravity.END));
            row.addView(item, lp);
        }
        // With maxCount 9, eight items still show the add tile and nine do not.
        if (data.size() < maxCount) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.parseColor("#eeeeee"));
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAddMoreClick();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(dp(4), dp(4), dp(4), dp(4));
            row.addView(add, lp);
        }
    }
}
