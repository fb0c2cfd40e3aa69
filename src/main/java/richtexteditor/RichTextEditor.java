/*
 * Keeps every block as a child of one vertical LinearLayout inside the scroll view, so child order
 * is document order. lastFocusEdit is the anchor for the insert methods: each text block's focus
 * listener sets it, and so do the add and insert methods. Images are DataImageViews loaded through
 * Glide, and a long press removes one. getEditData walks the children once to build the saved
 * blocks.
 */
package richtexteditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Description editor: a column of text blocks and images. Text goes into the focused block or a
 * new one; images are placed after the focused block (insert...) or at the end (add...).
 * getEditData / getContentData give the blocks as GoodsDescriptionData (type 1 text, 2 image),
 * empty text blocks left out.
 */
public class RichTextEditor extends ScrollView {
    private final LinearLayout container;
    /**
     * If this is no longer a child of container, indexAfterFocus falls back to the end, so inserts
     * still succeed.
     */
    private EditText lastFocusEdit;
    private boolean intercept;
    private String placeholder;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The editor always starts with one empty text block, which is also the anchor for the
        // first insert.
        lastFocusEdit = createEditText();
        container.addView(lastFocusEdit);
    }

    private EditText createEditText() {
        final DeletableEditText edit = new DeletableEditText(getContext());
        edit.setBackground(null);
        edit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Blocks made before setPlaceholder get the hint from its loop; blocks made later get it
        // here.
        if (placeholder != null) edit.setHint(placeholder);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus moves the anchor, and losing focus leaves it in place, so the
                // last focused block stays the insert point.
                if (hasFocus) lastFocusEdit = edit;
            }
        });
        return edit;
    }

    private DataImageView createImageView(String path) {
        final DataImageView image = new DataImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 10, 0, 10);
        image.setLayoutParams(lp);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The path is kept on the view because getEditData reads it back as the block's content;
        // the loaded picture itself is never saved.
        image.setAbsolutePath(path);
        Glide.with(getContext()).load(path).into(image);
        // A long press removes the image.
        image.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Removing an image can leave two text blocks next to each other; they are not
                // merged.
                container.removeView(image);
                return true;
            }
        });
        return image;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When intercept is true the scroll view takes every touch, so the blocks get no touch
        // events.
        return intercept || super.onInterceptTouchEvent(ev);
    }

    /**
     * Hint of the text blocks while they are empty.
     */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Overwrites any hint that showHint set on a single block.
            if (container.getChildAt(i) instanceof EditText) ((EditText) container.getChildAt(i)).setHint(placeholder);
        }
    }

    public void showHint(String hint) {
        // Only the anchor block gets this hint, and a later setPlaceholder call replaces it.
        if (lastFocusEdit != null) lastFocusEdit.setHint(hint);
    }

    /**
     * A new empty text block at the end, focused.
     */
    public void addEditText() {
        EditText edit = createEditText();
        container.addView(edit);
        // Assigning the anchor directly keeps it right even if the focus request does not succeed.
        edit.requestFocus();
        lastFocusEdit = edit;
    }

    public void addText(String text) {
        // Reuses a trailing empty block instead of stacking empty ones. For example, children
        // [text "a", image, empty] put the text into the last block, while [text "a", image] get a
        // new block appended.
        EditText last = lastEmptyEnd();
        if (last != null) {
            // The anchor is not moved here, so a later insert still goes after the block that had
            // focus before.
            last.setText(text);
        } else {
            EditText edit = createEditText();
            edit.setText(text);
            container.addView(edit);
            lastFocusEdit = edit;
        }
    }

    public void addImage(String path) {
        // Appended after everything with no text block after it, unlike insertImage, and the
        // anchor does not move.
        container.addView(createImageView(path));
    }

    public void insertText(String text) {
        // An empty anchor is filled in place; otherwise the text becomes a new block just after
        // it. For example, with children [A, image] and A focused and holding text, the new block
        // goes to index 1, before the image, and becomes the anchor.
        if (lastFocusEdit != null && TextUtils.isEmpty(lastFocusEdit.getText())) {
            lastFocusEdit.setText(text);
        } else {
            EditText edit = createEditText();
            edit.setText(text);
            container.addView(edit, indexAfterFocus());
            lastFocusEdit = edit;
        }
    }

    public void insertImage(String path) {
        int index = indexAfterFocus();
        // For example, with focus on the only block at index 0, the image goes to 1 and a new text
        // block to 2. That block becomes the anchor without taking focus.
        container.addView(createImageView(path), index);
        // A text block follows the image so typing can go on below it.
        EditText edit = createEditText();
        container.addView(edit, index + 1);
        lastFocusEdit = edit;
    }

    private int indexAfterFocus() {
        // indexOfChild gives -1 when the anchor is not a child; that case and a null anchor both
        // send inserts to the end.
        int i = lastFocusEdit == null ? -1 : container.indexOfChild(lastFocusEdit);
        return i < 0 ? container.getChildCount() : i + 1;
    }

    private EditText lastEmptyEnd() {
        int n = container.getChildCount();
        // Only the very last child is checked, so an empty block earlier in the list is never
        // reused.
        if (n > 0 && container.getChildAt(n - 1) instanceof EditText
                && TextUtils.isEmpty(((EditText) container.getChildAt(n - 1)).getText())) {
            return (EditText) container.getChildAt(n - 1);
        }
        return null;
    }

    public List<GoodsDescriptionData> getEditData() {
        List<GoodsDescriptionData> list = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            GoodsDescriptionData data = null;
            if (child instanceof DataImageView) {
                data = new GoodsDescriptionData();
                data.setType(2);
                data.setContent(((DataImageView) child).getAbsolutePath());
            } else if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                // Empty and whitespace-only blocks are skipped, but kept text is stored untrimmed.
                if (text.trim().length() > 0) {
                    data = new GoodsDescriptionData();
                    data.setType(1);
                    data.setContent(text);
                }
            }
            if (data != null) {
                // sort counts only the blocks that are kept, so it runs 0, 1, 2 without gaps; for
                // example, [text, blank, image] gives the text sort 0 and the image sort 1.
                data.setSort(list.size());
                list.add(data);
            }
        }
        return list;
    }

    public List<GoodsDescriptionData> getContentData() {
        // Same result as getEditData, with new objects built on each call.
        return getEditData();
    }
}
