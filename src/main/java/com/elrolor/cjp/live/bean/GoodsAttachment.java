/*
 * Carries a goods item as a custom message attachment, keeping it as JSON text in bean_s. The type
 * chosen at construction decides the payload shape: TYPE_GOODS wraps the text in a fastjson object
 * under "goods", while any other type is a plain string. getGoods parses bean_s back into a
 * GoodsListBean_S with Gson.
 */
package com.elrolor.cjp.live.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.live.constant.MsgAttachmentType;
import com.elrolor.cjp.supplier.goods.bean.GoodsListBean_S;

public class GoodsAttachment extends CustomAttachment {
    private String bean_s;
    public GoodsAttachment(GoodsListBean_S goods) {
        super(MsgAttachmentType.TYPE_GOODS);
        bean_s = new Gson().toJson(goods);
    }
    /**
     * Uses TYPE_GO_BUY, so packData sends a fixed text and the given string stays only in this
     * object.
     */
    public GoodsAttachment(String bean){
        super(MsgAttachmentType.TYPE_GO_BUY);
        this.bean_s = bean;
    }
    public GoodsAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(Object data) {
        if(type==MsgAttachmentType.TYPE_GOODS) {
            JSONObject json = (JSONObject) data;
            this.bean_s = json.getString("goods");
        }else {
            // For non-goods types the payload must be a String, or this cast throws
            // ClassCastException.
            this.bean_s = (String) data;
        }
    }

    @Override
    protected Object packData() {
        if(type==MsgAttachmentType.TYPE_GOODS) {
            JSONObject json = new JSONObject();
            json.put("goods", bean_s);
            return json;
        }else {
            return "正在去购买的路上...";
        }
    }

    public GoodsListBean_S getGoods(){
        GoodsListBean_S goodsInfo=null;
        Gson gson = new Gson();
        goodsInfo = gson.fromJson(bean_s, new TypeToken<GoodsListBean_S>() {}.getType());
        return goodsInfo;
    }
}
