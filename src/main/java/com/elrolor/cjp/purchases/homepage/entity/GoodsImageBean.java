package com.elrolor.cjp.purchases.homepage.entity;

import android.net.Uri;

import java.io.Serializable;

/**
 * Describes one goods image. It is Serializable, but uri is transient, so it is not written out
 * and comes back null after deserialization.
 */
public class GoodsImageBean implements Serializable{
    public String url_;
    public String create_time_;
    public long goods_;
    public long id_;
    public int sort_;
    public int type_;
    public int w;
    public int h;
    public transient Uri uri;
    public boolean isSelected;
}
