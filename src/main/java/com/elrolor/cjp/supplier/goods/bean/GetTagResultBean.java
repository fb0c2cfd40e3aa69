/*
 * Carries four GoodsTagBean lists (style, title, type and zone) and edits their selection flags in
 * place. isNotNull asks whether any tag in any list is selected, reset clears every flag, and
 * fromOther marks the tags whose id appears in the matching list of another instance. fromOther
 * only ever sets flags to true, so calling reset first, as in reset().fromOther(other), makes the
 * selection mirror the ids in other. reset and fromOther both return this to allow that chaining.
 */
package com.elrolor.cjp.supplier.goods.bean;

import java.util.List;

public class GetTagResultBean {

    /**
     * The lists are public and may be null; every method below skips a null or empty list.
     */
    public List<GoodsTagBean> styleList;
    public List<GoodsTagBean> titleList;
    public List<GoodsTagBean> typeList;
    public List<GoodsTagBean> zoneList;

    public List<GoodsTagBean> getStyleList() {
        return styleList;
    }

    public List<GoodsTagBean> getTitleList() {
        return titleList;
    }

    public List<GoodsTagBean> getTypeList() {
        return typeList;
    }

    public List<GoodsTagBean> getZoneList() {
        return zoneList;
    }

    /**
     * Checks style, title, type and zone in that order and stops at the first selected tag, so a
     * true result says nothing about which list holds it.
     */
    public boolean isNotNull(){
        boolean isNotNull=false;

        if(styleList!=null&&styleList.size()>0){
            for (GoodsTagBean tagBean:styleList){
                if(tagBean.is_select_()){
                    isNotNull=true;
                    break;
                }
            }

        }

        if(!isNotNull){
            if(titleList!=null&&titleList.size()>0){
                for (GoodsTagBean tagBean:titleList){
                    if(tagBean.is_select_()){
                        isNotNull=true;
                        break;
                    }
                }

            }
        }

        if(!isNotNull){
            if(typeList!=null&&typeList.size()>0){
                for (GoodsTagBean tagBean:typeList){
                    if(tagBean.is_select_()){
                        isNotNull=true;
                        break;
                    }
                }

            }
        }

        if(!isNotNull){
            if(zoneList!=null&&zoneList.size()>0){
                for (GoodsTagBean tagBean:zoneList){
                    if(tagBean.is_select_()){
                        isNotNull=true;
                        break;
                    }
                }

            }
        }
        return isNotNull;
    }


    /**
     * Unselects every tag in all four lists and returns this, so isNotNull is false right after.
     */
    public GetTagResultBean reset()
    {
        if(getTypeList()!=null&&getTypeList().size()>0){
            for (GoodsTagBean tagBean:getTypeList()) {
                tagBean.setIs_select_(false);
            }
        }

        if(getStyleList()!=null&&getStyleList().size()>0){
            for (GoodsTagBean tagBean:getStyleList()) {
                tagBean.setIs_select_(false);
            }
        }


        if(getTitleList()!=null&&getTitleList().size()>0){
            for (GoodsTagBean tagBean:getTitleList()) {
                tagBean.setIs_select_(false);
            }
        }

        if(getZoneList()!=null&&getZoneList().size()>0){
            for (GoodsTagBean tagBean:getZoneList()) {
                tagBean.setIs_select_(false);
            }
        }

        return  this;
    }


    /**
     * Matching is by id only, against the same-named list of the other bean; whether the other tag
     * is selected is not checked. Each local tag is compared against the whole other list, so the
     * cost for each list is the product of the two sizes. The argument must be non-null whenever
     * this bean has a non-empty list.
     */
    public GetTagResultBean fromOther(GetTagResultBean getTagResultBean)
    {
        if(getTypeList()!=null&&getTypeList().size()>0){
            for (GoodsTagBean tagBean:getTypeList()) {
                if(getTagResultBean.getTypeList()!=null&&getTagResultBean.getTypeList().size()>0){
                    for (GoodsTagBean tagBean1:getTagResultBean.getTypeList()) {
                        // Primitive long ids, so == compares values.
                        if(tagBean1.getId_()==tagBean.getId_()){
                            tagBean.setIs_select_(true);
                        }
                    }
                }
            }
        }

        if(getStyleList()!=null&&getStyleList().size()>0){
            for (GoodsTagBean tagBean:getStyleList()) {
                if(getTagResultBean.getStyleList()!=null&&getTagResultBean.getStyleList().size()>0){
                    for (GoodsTagBean tagBean1:getTagResultBean.getStyleList()) {
                        if(tagBean1.getId_()==tagBean.getId_()){
                            tagBean.setIs_select_(true);
                        }
                    }
                }
            }
        }

        if(getTitleList()!=null&&getTitleList().size()>0){
            for (GoodsTagBean tagBean:getTitleList()) {
                if(getTagResultBean.getTitleList()!=null&&getTagResultBean.getTitleList().size()>0){
                    for (GoodsTagBean tagBean1:getTagResultBean.getTitleList()) {
                        if(tagBean1.getId_()==tagBean.getId_()){
                            tagBean.setIs_select_(true);
                        }
                    }
                }
            }
        }

        if(getZoneList()!=null&&getZoneList().size()>0){
            for (GoodsTagBean tagBean:getZoneList()) {
                if(getTagResultBean.getZoneList()!=null&&getTagResultBean.getZoneList().size()>0){
                    for (GoodsTagBean tagBean1:getTagResultBean.getZoneList()) {
                        if(tagBean1.getId_()==tagBean.getId_()){
                            tagBean.setIs_select_(true);
                        }
                    }
                }
            }
        }


        // Flags that were already true before the call stay true.
        return this;
    }
}
