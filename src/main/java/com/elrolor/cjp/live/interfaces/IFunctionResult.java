package com.elrolor.cjp.live.interfaces;

import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

import java.util.List;

/**
 * 功能的回调，引用其他模块的Activity OR Fragment 的返回结果
 */

public interface IFunctionResult {

    //返回选择的商品列表
    void onSelectGoods(List<GoodsListBean_S> goodsBeans);

    //返回选择的图片
    void onSelectImage(String picPath);


    //返回当前上下文
    <T> T getThisContext();

}
