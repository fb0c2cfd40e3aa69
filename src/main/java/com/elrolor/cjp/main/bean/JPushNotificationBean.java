/*
 * Carries a notification payload between Android components as a Parcelable. It holds five string
 * fields (push, type, option, message, shop_) and a set of string type-code constants.
 * writeToParcel and the Parcel constructor move the fields in the same fixed order, and CREATOR is
 * the entry point Android uses to rebuild instances. Two readers convert the raw strings on
 * demand: getShopId parses shop_ into a long, and getMessageObject parses message as JSON into a
 * YSMessage. Nothing is cached, so each call parses again.
 */
package com.elrolor.cjp.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.utils.StringUtils;

public class JPushNotificationBean implements Parcelable {

    /**
     * 老客户来访
     */
    public static final String TYPE_OLD_CUSTOMER = "1";
    /**
     * 直播
     */
    public static final String TYPE_LIVE = "2";
    /**
     * 网页
     */
    public static final String TYPE_WEB = "3";
    /**
     * 推送商品
     */
    public static final String TYPE_GOODS = "4";
    /**
     * 推送店铺
     */
    public static final String TYPE_SHOP = "5";
    /**
     * 特产市场
     */
    public static final String TYPE_MARKET = "6";
    /**
     * Type codes are strings, so comparing them with getType() needs equals rather than ==. They
     * are declared out of numeric order, and more of them follow CREATOR.
     */
    public static final String TYPE_MESSAGE_CC = "9999";
    /**
     * 以图搜索
     */
    public static final String TYPE_FIND_BY_IMAGE = "26";
    /**
     * 语音搜索
     */
    public static final String TYPE_FIND_BY_VOICE = "27";

    /**
     * 拼团详情
     */
    public static final String TYPE_GROUP_ACTIVITY_DETAIL = "28";

    /**
     * 拼团活动列表
     */
    public static final String TYPE_GROUP_ACTIVITY_LIST = "29";

    /**
     * 样品列表
     */
    public static final String TYPE_SAMPLE_LIST = "31";

    /**
     * 样品详情
     */
    public static final String TYPE_SAMPLE_DETAIL = "30";

    /**
     * IM推送
     */
    public static final String TYPE_CHAT = "100";

    /**
     * All five fields are Strings, shop_ included, and any of them may be null after a round trip
     * through a Parcel, because writeString and readString carry null as null.
     */
    private String push;
    private String type;

    private String option;


    private String message;
    private String shop_;

    /**
     * Returns 0 when shop_ is null and otherwise parses it, so "42" gives 42. An empty or
     * non-numeric shop_ makes Long.parseLong throw NumberFormatException.
     */
    public long getShopId() {
        return shop_ == null ? 0 : Long.parseLong(shop_);
    }


    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOption() {
        return option;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when StringUtils.isEmpty(message) holds. Otherwise Gson builds a new YSMessage
     * from the JSON on every call, matching JSON keys to YSMessage's Java field names (eventType,
     * not the column name event_type). Malformed JSON makes Gson throw JsonSyntaxException.
     */
    public YSMessage getMessageObject() {
        return StringUtils.isEmpty(message) ? null : new Gson().fromJson(message, new TypeToken<YSMessage>() {
        }.getType());
    }

    public void setOption(String option) {
        this.option = option;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors; only strings are written.
        return 0;
    }

    /**
     * A Parcel carries no field names, so the Parcel constructor must read in exactly this order:
     * push, type, option, message, shop_. A new field has to be added at the same position in both
     * places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.push);
        dest.writeString(this.type);
        dest.writeString(this.option);
        dest.writeString(this.message);
        dest.writeString(this.shop_);
    }

    /**
     * Empty instance for code that fills fields through setters. message and shop_ have no
     * setters, so within this class only the Parcel constructor assigns them.
     */
    public JPushNotificationBean() {
    }

    /**
     * Reads back exactly what writeToParcel wrote. It is protected, so other code builds instances
     * from a Parcel through CREATOR.
     */
    protected JPushNotificationBean(Parcel in) {
        this.push = in.readString();
        this.type = in.readString();
        this.option = in.readString();
        this.message = in.readString();
        this.shop_ = in.readString();
    }

    /**
     * Android's Parcelable contract needs this public static field. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<JPushNotificationBean> CREATOR = new Creator<JPushNotificationBean>() {
        @Override
        public JPushNotificationBean createFromParcel(Parcel source) {
            return new JPushNotificationBean(source);
        }

        @Override
        public JPushNotificationBean[] newArray(int size) {
            return new JPushNotificationBean[size];
        }
    };

    /**
     * 我的订单
     */
    public static final String TYPE_MY_ORDER = "20";
    /**
     * 消息中心
     */
    public static final String TYPE_MESSAGE_CENTER = "21";
    /**
     * 扫一扫
     */
    public static final String TYPE_SCAN = "22";
    /**
     * 浏览记录
     */
    public static final String TYPE_BROWSE_HISTORY = "23";
    /**
     * 我的预定
     */
    public static final String TYPE_TAKE_BOOK = "24";
    /**
     * 我的收藏
     */
    public static final String TYPE_FAVORITE = "25";

    /**
     * 专题活动
     */
    public static final String TYPE_SUBJECT_ACTIVITY = "19";

    /**
     * 专区
     */
    public static final String TYPE_SPOT_AREA = "18";
    /**
     * 从卖看买
     */
    public static final String TYPE_VIDEO_LOOK_GOODS = "17";

    /**
     * 今日新款
     */
    public static final String TYPE_TODAY_NEW_GOODS = "16";

    /**
     * 直播预告
     */
    public static final String TYPE_LIVE_FORECAST = "15";
    /**
     * 直播广场
     */
    public static final String TYPE_LIVE_SQUARE = "14";

}
