/*
 * Live-stream record that xUtils maps onto table live_bean through the @Table and @Column
 * annotations. local_id is the local key, kept beside the remote id_. It extends BaseLiveBean, and
 * getLiveStatu turns the inherited status_ and STATUS_ constants into a display label. goods_list_
 * has no @Column, so it is not one of the table's columns.
 */
package com.elrolor.cjp.purchases.homepage.entity;

import com.elrolor.cjp.live.bean.BaseLiveBean;
import com.elrolor.cjp.purchases.findgood.entity.GoodsBean;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 问题描述：直播，包括：首页轮播直播数据，列表数据，用于数据库存本地
 */
@Table(name = "live_bean")
public class LiveBean extends BaseLiveBean implements Serializable {

    //商品
    public List<GoodsBean> goods_list_;
    //本地ID主键
    @Column(name = "id", isId = true)
    public int local_id;
    /**
     * id_ holds the remote id as an ordinary column. The identity of a row in the local table
     * comes from local_id alone.
     */
    @Column(name = "id_")
    public long id_;

    //商店ID
    @Column(name = "shop_")
    public long shop_;

    //用户Id
    @Column(name = "user_")
    public long user_;
    //标题
    @Column(name = "title_")
    public String title_;

    //回放地址
    @Column(name = "replay_url_ ")
    public String replay_url_;
    //开始时间
    @Column(name = "begin_time_")
    public String begin_time_;

    //结束时间
    @Column(name = "end_time_")
    public String end_time_;

    //开启时间
    @Column(name = "live_time_")
    public String live_time_;

    //封面地址
    @Column(name = "cover_")
    public String cover_;

    //回放状态 0-不可播1-播放
    @Column(name = "replay_status_")
    public int replay_status_;

    //房间ID
    @Column(name = "room_id_")
    public String room_id_;

    //用户名称
    @Column(name = "user_name_")
    public String user_name_;
    //店铺名称
    @Column(name = "shop_name_")
    public String shop_name_;
    @Column(name = "channle_info_")
    public String channle_info_;
    //排序
    @Column(name = "sort_")
    public int sort_;
    /**
     * is_show_square_, is_tip_ and is_horizontal_ are stored as boolean columns. The last one uses
     * the column name is_erect_, so queries on it must use that name rather than the field name.
     */
    @Column(name = "is_show_square_")
    public boolean is_show_square_;
    //创建时间
    @Column(name = "create_time_")
    public String create_time_;
    //观看人数
    @Column(name = "view_count_")
    public int view_count_;
    //店铺头像
    @Column(name = "shop_img_")
    public String shop_img_;
    //是否可预约
    @Column(name = "is_tip_")
    public boolean is_tip_;
    //直播画面是否横版
    @Column(name = "is_erect_")
    public boolean is_horizontal_;


    /**
     * Compares the inherited status_ against the STATUS_ constants and returns a fixed Chinese
     * label. A value that matches none of them reaches default and yields the same 无效 text the
     * variable starts with.
     */
    public String getLiveStatu() {
        String statuString = "无效";
        switch (status_) {
            case STATUS_PRE:
                statuString = "直播预告";
                break;
            case STATUS_LIVING:
                statuString = "直播中";
                break;
            case STATUS_FINISH:
                statuString = "直播结束";
                break;

            case STATUS_BUILDING_REPLAY:
                statuString = "转码中...";
                break;
            case STATUS_REPLAY:
                statuString = "回放";
                break;
            case STATUS_PAUSE:
                statuString = "主播离开";
                break;

            default:
                statuString = "无效";
                break;

        }
        return statuString;

    }

}
