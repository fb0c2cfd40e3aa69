/*
 * Subclass of GoodsBean that xUtils maps to the video_goods table.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import org.xutils.db.annotation.Table;

@Table(name = "video_goods")
public class VideoGoodsBean extends GoodsBean {
}
