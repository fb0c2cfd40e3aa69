/*
 * Process-wide singleton over UserPrefs. saveUserInfo writes the login result under fixed keys,
 * small getters and setters read or change single keys, and the authority checks test the stored
 * authority string for a keyword. Most calls take a Context for UserPrefs, while clearToken,
 * getStationId and getStationName use the application instance instead.
 */
package com.elrolor.cjp.main;

import android.content.Context;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.main.bean.UserInfoBean;
import com.elrolor.cjp.utils.StringUtils;

/**
 * 用户Session管理，存储登录用户信息并判断用户权限
 */
public class UserSessionManager {

    private static UserSessionManager instance;

    private UserSessionManager() {
    }

    /**
     * 获取UserSessionManager实例对象
     */
    public static synchronized UserSessionManager getInstance() {
        if (instance == null)
            instance = new UserSessionManager();
        return instance;
    }

    /**
     * 存储用户基础信息
     *
     * @param context  上下文
     * @param userInfo 用户信息
     */
    public void saveUserInfo(Context context, UserInfoBean userInfo) {
        UserPrefs userPrefs = UserPrefs.getInstance();
        userPrefs.saveString(context, "token", userInfo.getToken_());
        // The key is spelled "refesh_token"; anything reading the refresh token must use this
        // exact key.
        userPrefs.saveString(context, "refesh_token", userInfo.getRefresh_token_());
        userPrefs.saveString(context, "nick_name", userInfo.getNickname_());
        userPrefs.saveString(context, "phone", userInfo.getPhone_());
        userPrefs.saveLong(context, "user_id", userInfo.getId_());
        userPrefs.saveLong(context, "station_id", userInfo.getSite_id_());
        userPrefs.saveString(context, "station_name", userInfo.getSite_name_());
        userPrefs.saveString(context, "shop_host", userInfo.getmShopHost_());
        userPrefs.saveString(context, "authority_", userInfo.getAuthority_());
        userPrefs.saveLong(context, "buyer_quality", userInfo.getBuyer_quality_());

        // Besides storing the raw token, UserPrefs is also handed the token to derive account data
        // from the JWT.
        userPrefs.saveAccountFromJwt(userInfo.getToken_());
    }

    public void saveAuthority(Context context, String authority) {
        UserPrefs userPrefs = UserPrefs.getInstance();
        userPrefs.saveString(context, "authority_", authority);
    }

    public void clearToken() {
        // Only the token key is removed; the refresh token, user and station keys stay stored.
        UserPrefs.getInstance().remove(ElroLorApplication.getInstance(), "token");
    }

    public long getStationId() {
        // Returns 0 when no station id has been stored.
        return UserPrefs.getInstance().getLong(ElroLorApplication.instance, "station_id", 0);
    }

    public String getStationName() {
        return UserPrefs.getInstance().getString(ElroLorApplication.instance, "station_name");
    }

    public void saveStoreId(Context context, long storeId) {
        UserPrefs userPrefs = UserPrefs.getInstance();
        userPrefs.saveLong(context, "store_id", storeId);
    }

    //是否拥有shop权限
    public boolean hasShopAuthority(Context context){
        UserPrefs userPrefs = UserPrefs.getInstance();
        // The authority string is written by saveUserInfo or saveAuthority.
        String authority_str = userPrefs.getString(context,"authority_");
        // Null or empty means no permissions at all, so the check returns false before contains is
        // called.
        if(StringUtils.isEmpty(authority_str)){
            return false;
        }

        // A plain substring test: for "shop,goods" this check and hasGoodsAuthority return true
        // and hasOrderAuthority returns false. Any string containing "shop" anywhere matches.
        return authority_str.contains("shop");
    }

    //是否拥有货品权限
    public boolean hasGoodsAuthority(Context context){
        UserPrefs userPrefs = UserPrefs.getInstance();
        String authority_str = userPrefs.getString(context,"authority_");
        if(StringUtils.isEmpty(authority_str)){
            return false;
        }

        return authority_str.contains("goods");
    }

    //是否拥有订单权限
    public boolean hasOrderAuthority(Context context){
        UserPrefs userPrefs = UserPrefs.getInstance();
        String authority_str = userPrefs.getString(context,"authority_");
        if(StringUtils.isEmpty(authority_str)){
            return false;
        }

        return authority_str.contains("order");
    }

    //是否拥有业绩权限
    public boolean hasPerformanceAuthority(Context context){
        UserPrefs userPrefs = UserPrefs.getInstance();
        String authority_str = userPrefs.getString(context,"authority_");
        if(StringUtils.isEmpty(authority_str)){
            return false;
        }

        return authority_str.contains("performance");
    }

    //是否拥有财务权限
    public boolean hasFinancialAuthority(Context context){
        UserPrefs userPrefs = UserPrefs.getInstance();
        String authority_str = userPrefs.getString(context,"authority_");
        if(StringUtils.isEmpty(authority_str)){
            return false;
        }

        return authority_str.contains("financial");
    }

    //是否拥有客户权限
    public boolean hasClientAuthority(Context context){
        UserPrefs userPrefs = UserPrefs.getInstance();
        String authority_str = userPrefs.getString(context,"authority_");
        if(StringUtils.isEmpty(authority_str)){
            return false;
        }

        // Same substring rule as the other checks; "client" also matches inside a longer word in
        // the stored string.
        return authority_str.contains("client");
    }



}
