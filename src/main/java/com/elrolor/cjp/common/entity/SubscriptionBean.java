/*
 * Integer event codes for messages posted on an Rx event bus, plus RxBusSendBean, the envelope
 * that pairs one code with an optional payload. Receivers tell events apart only by the integer
 * type field, since the codes are plain ints rather than an enum. createSendBean builds an
 * envelope from a code and a payload.
 */
package com.elrolor.cjp.common.entity;

/**
 * 消息订阅 rxbus
 */

public class SubscriptionBean {


    /**
     * Codes 94 to 99 cover token, login and permission states, and 100 onward cover login success,
     * profile changes and list refreshes.
     */
    public static final int NO_TOKEN = 94;
    //登录信息异常
    public static final int HAVE_TOKEN_NO = 95;
    //错误的token信息
    public static final int TOKEN_TYPE_ERROR = 96;
    //退出登录
    public static final int EXIT_TOKEN = 97;
    //登录过期
    public static final int LOGIN_OUT_DATE = 98;
    //供应商操作权限不足
    public static final int FINISH_SUPPLIER = 99;
    //登录成功
    public static final int LOGIN_SUCCESS = 100;
    //帐号被修改，请重新登陆
    public static final int RE_LOGIN = 103;

    public static final int UP_PHOTOS = 105;

    public static final int UP_NAME = 106;
    public static final int UP_PRODUCT = 107;

    public static final int ADRESS = 108;

    public static final int LINK_WAY = 109;

    public static final int ADMIN_LIST = 110;//店铺管理员
    public static final int ADD_ADMIN_LIST = 111;//店铺管理员

    /**
     * 刷新商品列表
     */
    public static final int REFRESH_ONSALE_GOODS_S = 112;
    /**
     * One code per goods list, next to REFRESH_ONSALE_GOODS_S, so each list can be refreshed on
     * its own.
     */
    public static final int REFRESH_ONHOUSE_GOODS_S = 113;
    public static final int REFRESH_SALEOUT_GOODS_S = 114;

    public static final int REFRESH_BOOK_LIST = 115;
    public static final int REFRESH_GROUP_GOODS = 116;

    /**
     * 退出公司
     */
    public static final int EXIT = 117;

    /**
     * 提交审核
     */
    public static final int HAVE_COMMIT1 = 118;
    public static final int HAVE_COMMIT = 119;

    /**
     * 刷新地址列表
     */
    public static final int REFRESH_ADDRESS_LIST = 120;
    /**
     * 刷新采购帐号 我的 界面待支付  待发货  待收货  待评价  已完成   一系列
     */
    public static final int REFRESH_MINE_ORDER_COUNT = 121;//采购端 提交订单之后 //订单已删除
    /**
     * Separate from REFRESH_MINE_ORDER_COUNT, so the order list and the order counts can be
     * refreshed independently.
     */
    public static final int REFRESH_ORDER_LIST = 122;//个人中心  订单状体  刷新状态
    public static final int REFRESH_ORDER_LIST_2 = 123;

    /**
     * 刷新店铺是否开放
     */
    public static final int IS_PUBLIC = 124;

    /**
     * 注销登录
     */
    public static final int HAVE_LOGIN = 125;

    public static final int CHANGE_NAME = 126;//供应商 个人中心 用户头像 名字更新

    public static final int CHANGE = 127;//切换身份

    /**
     * 重置登录
     */
    public static final int RESETLOGIN = 128;
    /**
     * 重置登录
     */
    public static final int RESETLOGINS = 129;
    /**
     * 是否是首次登录
     */
    public static final int ISFIRST = 130;
    /**
     * 重新登录云信
     */
    public static final int LOGIN_YUNXIN = 131;
    /**
     * 返回到采购商界面
     */
    public static final int CHANGE_PAGE_TO_MARKET = 132;


    /**
     * Token and company codes here use values below the login codes that start at 94.
     */
    public static final int SUB_TYPE_TOKEN_OVERDUE = 91;   //s_token过期

    public static final int SUB_TYPE_EXIT_COMPANY = 92;

    public static final int SUB_TYPE_BE_QUIT_BY_OTHER = 93; //别人公司踢出当前人登录

    public static final int SUB_TYPE_TURN_PAGE = 133;

    public static final int ERROR_401 = 88;   //token过期

    public static final int FINISH_PURCHASE = 133;  //切换身份


    public static final int SHOP_ID_CHANGE = 199;

    /**
     * Envelope posted on the bus: type holds one of the codes above, and content holds an optional
     * payload of any type.
     */
    public static class RxBusSendBean<T> {
        public int type;

        public T content;
    }

    /**
     * Builds the envelope as a raw RxBusSendBean, so the payload's generic type is lost and
     * receivers must cast content themselves. For example, createSendBean(REFRESH_ORDER_LIST,
     * null) yields type 122 with null content.
     */
    public static <T> RxBusSendBean createSendBean(int type, T content) {
        RxBusSendBean bean = new RxBusSendBean();
        bean.type = type;
        bean.content = content;
        return bean;
    }
}
