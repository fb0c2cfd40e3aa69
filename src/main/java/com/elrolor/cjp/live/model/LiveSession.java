/*
 * Gives the live screens the account id of the current user, read from the account saved in
 * UserPrefs.
 */
package com.elrolor.cjp.live.model;

import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.live.bean.YunXinUser;

/**
 * 直播间里当前用户的身份
 */
public class LiveSession {

    /**
     * 当前登录的云信账号，没有保存账号时为 null
     */
    public static String getAudienceAcount() {
        YunXinUser user = UserPrefs.getInstance().getAccount();
        return user == null ? null : user.acc_id;
    }
}
