/*
 * Holds the state of a goods search: four Boolean flags, five text filters plus a keyword, a
 * keyType, and five show_select_* strings kept apart from the filters. Constructors or direct
 * public field writes fill it. hasFilter reports whether any text filter or the keyword is set.
 * The *Same methods compare a candidate value with the stored one, so a caller can tell whether a
 * new choice changes the search. reset clears the text filters and show values in one step.
 */
package com.elrolor.cjp.purchases.findgood.entity;

import com.elrolor.cjp.utils.StringUtils;

public class GoodsSearchParam {

    /**
     * Boxed, so null is a third state. The no-arg and six-argument constructors leave these null,
     * and reset never touches them.
     */
    public  Boolean isHot;
    public  Boolean isNew;
    public  Boolean isVideo;
    public  Boolean isHasStock;

    public String types;
    public String styles;
    public String spaces;
    public String calls;
    public String prices;
    public String keyWords;

    public Integer keyType;//搜索类型

    /**
     * Within this class the show_select_* fields are written only by initShowValue and cleared by
     * reset. hasFilter and the *Same checks never read them.
     */
    public String show_select_type;
    public String show_select_style;
    public String show_select_space;
    public String show_select_price;
    public String show_select_call;

    /**
     * True when any one of the six text fields passes StringUtils.isNotEmpty. The four Boolean
     * flags and keyType play no part, so a search with only isHot set counts as having no filter.
     */
    public boolean hasFilter() {
        return StringUtils.isNotEmpty(keyWords)
                || StringUtils.isNotEmpty(types)
                || StringUtils.isNotEmpty(styles)
                || StringUtils.isNotEmpty(spaces)
                || StringUtils.isNotEmpty(calls)
                || StringUtils.isNotEmpty(prices);
    }

    public GoodsSearchParam() {
        isHot=null;
        isNew=null;
        isVideo=null;
        isHasStock=null;
        types = null;
        styles = null;
        spaces = null;
        calls = null;
        prices = null;
        keyWords=null;
    }

    public GoodsSearchParam( Boolean isHot,  Boolean isNew, Boolean isVideo, Boolean isHasStock,  String types, String styles,
                     String spaces, String calls, String prices, String keyWords) {
        this.isHot = isHot;
        this.isNew = isNew;
        this.isVideo = isVideo;
        this.isHasStock = isHasStock;
        this.types = types;
        this.styles = styles;
        this.spaces = spaces;
        this.calls = calls;
        this.prices = prices;
        this.keyWords = keyWords;
    }

    /**
     * Leaves the four flags, keyType and the show values at null.
     */
    public GoodsSearchParam(String types, String styles, String spaces, String calls, String prices,String keyWords) {
        this.types = types;
        this.styles = styles;
        this.spaces = spaces;
        this.calls = calls;
        this.prices = prices;
        this.keyWords=keyWords;
    }

    /**
     * Clears the six text filters and all five show values together. isHot, isNew, isVideo,
     * isHasStock and keyType keep whatever they held.
     */
    public void reset() {
        this.types = null;
        this.styles = null;
        this.spaces = null;
        this.calls = null;
        this.prices = null;
        this.keyWords=null;

        this.show_select_call=null;
        this.show_select_price=null;
        this.show_select_type=null;
        this.show_select_space=null;
        this.show_select_style=null;
    }

    /**
     * The parameter order is type, style, space, price, call, while the constructors take calls
     * before prices. Swapping the last two arguments would store each value in the other field.
     */
    public void initShowValue(String show_select_type,String show_select_style,String show_select_space,String show_select_price,
                              String show_select_call){
        this.show_select_call=show_select_call;
        this.show_select_price=show_select_price;
        this.show_select_type=show_select_type;
        this.show_select_space=show_select_space;
        this.show_select_style=show_select_style;
    }

    /**
     * Two nulls count as the same. Otherwise both values must pass StringUtils.isNotEmpty and be
     * equal, so null and a non-null value never match. The four checks below follow the same rule.
     */
    public boolean isTypeSame(String type) {
        return (type == null && types == null) || (StringUtils.isNotEmpty(types) && StringUtils.isNotEmpty(type) && types.equals(type));
    }

    public boolean isStyleSame(String style) {
        return (style == null && styles == null) || (StringUtils.isNotEmpty(styles) && StringUtils.isNotEmpty(style) && styles.equals(style));
    }

    public boolean isSpaceSame(String space) {
        return (space == null && spaces == null) || (StringUtils.isNotEmpty(spaces) && StringUtils.isNotEmpty(space) && spaces.equals(space));
    }

    public boolean isPriceSame(String price) {
        return (price == null && prices == null) || (StringUtils.isNotEmpty(prices) && StringUtils.isNotEmpty(price) && prices.equals(price));
    }

    public boolean isCallSame(String call) {
        return (call == null && calls == null) || (StringUtils.isNotEmpty(calls) && StringUtils.isNotEmpty(call) && calls.equals(call));
    }

    /**
     * Applies the same two-branch test as the checks above to the keyword. The parameter shadows
     * the field, so the stored value is read as this.keyWords.
     */
    public boolean isSameKeyWords(String keyWords){
        return (keyWords==null&&this.keyWords==null)||(StringUtils.isNotEmpty(this.keyWords)&&StringUtils.isNotEmpty(keyWords)&&this.keyWords.equals(keyWords));
    }
}
