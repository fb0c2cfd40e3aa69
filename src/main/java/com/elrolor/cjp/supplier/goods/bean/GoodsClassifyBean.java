/*
 * Describes one goods classification with a selection flag, and converts between lists of these
 * beans and comma-separated id strings. getIds joins the ids of the selected beans.
 * createClassifyList parses such a string back into beans that carry only an id, with isSelected
 * false, so passing its result straight to getIds gives an empty string.
 */
package com.elrolor.cjp.supplier.goods.bean;

import com.elrolor.cjp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassifyBean {

    /**
     *  是否选中
     */
    private boolean isSelected;
    private String create_time_;
    private int goods_count_;
    private long id_;
    private String name_;
    private long shop_;
    private int sort_;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(String create_time_) {
        this.create_time_ = create_time_;
    }

    public int getGoods_count_() {
        return goods_count_;
    }

    public void setGoods_count_(int goods_count_) {
        this.goods_count_ = goods_count_;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public long getShop_() {
        return shop_;
    }

    public void setShop_(long shop_) {
        this.shop_ = shop_;
    }

    public int getSort_() {
        return sort_;
    }

    public void setSort_(int sort_) {
        this.sort_ = sort_;
    }


    /**
     * A null or empty list gives null; otherwise the ids of the selected beans are joined by
     * commas with the trailing comma removed. Ids 3 and 7 selected give 3,7, and a list with none
     * selected gives an empty string.
     */
    public static String getIds(List<GoodsClassifyBean> classifyBeans)
    {
        String ids=null;
        if(classifyBeans!=null&&classifyBeans.size()>0){

            StringBuilder  sb=new StringBuilder();
            for (GoodsClassifyBean classifyBean:classifyBeans) {

                if(classifyBean.isSelected()){
                    sb.append(classifyBean.getId_()+",");
                }
            }
            // With nothing selected there is no trailing comma to delete, so the length check is
            // needed.
            if(sb.length()>0){
                sb.deleteCharAt(sb.length()-1);
            }
            ids=sb.toString();
        }

        return ids;
    }

    /**
     * 获取商品分类bean
     */
    public static List<GoodsClassifyBean> createClassifyList(String n){
        List<GoodsClassifyBean> classifyBeans=new ArrayList<>();
        if(StringUtils.isNotEmpty(n)){
            String[] ids=n.split(",");
            if(ids.length>0){
                for (String one:ids) {
                    // A piece that fails Long.parseLong, such as x, an empty piece between two
                    // commas, or one with spaces, is skipped after its stack trace is printed, so
                    // 3,x,7 yields beans 3 and 7.
                    try {
                        GoodsClassifyBean classifyBean=new GoodsClassifyBean();
                        classifyBean.setId_(Long.parseLong(one));
                        classifyBeans.add(classifyBean);
                    }catch (NumberFormatException e1){
                        e1.printStackTrace();
                    }
                }
            }
        }
        return classifyBeans;
    }
}
