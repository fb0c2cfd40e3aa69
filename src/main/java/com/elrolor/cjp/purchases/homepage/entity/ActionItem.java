package com.elrolor.cjp.purchases.homepage.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 */
public class ActionItem {
    /** Action icon */
    public Drawable mDrawable;
    /** Action title */
    public CharSequence mTitle;


    /**
     * Constructor
     *
     * @param drawable Drawable icon
     * @param title Action title
     */
    public ActionItem(Drawable drawable, CharSequence title) {
        // Stores both values as given.
        this.mDrawable = drawable;
        this.mTitle = title;
    }
    /**
     * Constructor
     *
     * @param title Action title
     */
    public ActionItem( CharSequence title) {
        // Creates an entry with text only and no icon.
        this.mDrawable = null;
        this.mTitle = title;
    }

    /**
     * Constructor
     *
     * @param context Context
     * @param titleId Action title resource id
     * @param drawableId Drawable icon resource id
     */
    public ActionItem(Context context, int titleId, int drawableId) {
        // Resolves both resources at construction time, so the context must not be null and both
        // ids must exist.
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
    /**
     * Constructor
     *
     * @param context Context
     * @param title Action title
     * @param drawableId Drawable icon resource id
     */
    public ActionItem(Context context, CharSequence title, int drawableId) {
        // The title is used as given and only the icon is loaded from resources.
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
    public void setItemTv(CharSequence title){
        this.mTitle = title;
    }
}
