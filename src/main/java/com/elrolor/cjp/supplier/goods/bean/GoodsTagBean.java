/*
 * A selectable named tag with a numeric id; selectedCount counts the selected tags in a list and
 * gives 0 for a null or empty list.
 */
package com.elrolor.cjp.supplier.goods.bean;

import java.util.List;

public class GoodsTagBean extends BaseNameSelectBean {

    private long id_;

    public long getId_() {
        return id_;
    }

    public static int selectedCount(List<GoodsTagBean> tagBeans){
        int count=0;
        if(tagBeans!=null&&tagBeans.size()>0){

            for (GoodsTagBean tag:tagBeans) {
                if(tag.is_select_()){
                    count+=1;
                }
            }

        }
        return count;
    }
}
