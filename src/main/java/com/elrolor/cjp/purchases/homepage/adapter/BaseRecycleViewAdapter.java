/*
 * Gives RecyclerView adapters one shared row list that subclasses read when binding rows; setDatas
 * stores the caller's list object as given.
 */
package com.elrolor.cjp.purchases.homepage.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter that holds its rows in {@link #datas}. setDatas only stores the list; the
 * caller (or the subclass) redraws.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Null until setDatas is called, so subclasses must check it before counting rows.
     */
    protected List<T> datas;

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
