/*
 * Custom message attachment that carries either a goods item or an order as JSON text.
 * TYPE_FROM_GOOD uses the key "goods" and every other type uses "order", in both parseData and
 * packData. The type given at construction must therefore match the payload being read. getGoods
 * and getOrder parse the same stored string with Gson into the two entity types.
 */
package com.elrolor.cjp.live.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.purchases.order.bean.OrderListBean;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

public class MessageAttachment extends CustomAttachment {
    private String attachmentContent;

    public MessageAttachment(int type) {
        super(type);
    }

    public MessageAttachment(int type, String attachmentContent) {
        super(type);
        this.attachmentContent = attachmentContent;
    }

    @Override
    protected void parseData(Object data) {
        if (type==MsgAttachmentType.TYPE_FROM_GOOD) {
            JSONObject json = (JSONObject) data;
            this.attachmentContent = json.getString("goods");
        }else {
            // Any other type reads "order"; a payload without that key leaves attachmentContent
            // null.
            JSONObject json = (JSONObject) data;
            this.attachmentContent = json.getString("order");
        }
    }

    @Override
    protected Object packData() {
        if(type==MsgAttachmentType.TYPE_FROM_GOOD) {
            JSONObject json = new JSONObject();
            json.put("goods", attachmentContent);
            return json;
        }else{
            JSONObject json = new JSONObject();
            json.put("order",attachmentContent);
            return json;
        }
    }

    public GoodsListBean_S getGoods(){
        GoodsListBean_S goodsInfo=null;
        Gson gson = new Gson();
        try {
            goodsInfo = gson.fromJson(attachmentContent, new TypeToken<GoodsListBean_S>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return goodsInfo;
    }
    /**
     * Reads the same string as getGoods, so only the getter that matches the attachment's type
     * yields a meaningful object.
     */
    public OrderListBean.PdListBean getOrder(){
        OrderListBean.PdListBean goodsInfo=null;
        Gson gson = new Gson();
        try {
            goodsInfo = gson.fromJson(attachmentContent, new TypeToken<OrderListBean.PdListBean>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return goodsInfo;
    }
}
