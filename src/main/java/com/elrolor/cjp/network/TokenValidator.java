/*
 * Decides whether a request may proceed by checking the stored access token's expiry and, when it
 * has expired, trading the stored refresh token for a new pair. Tokens live in UserPrefs under
 * "token" and "refesh_token". refreshToken overwrites both on success and removes both when the
 * server rejects the refresh or its reply cannot be handled. isTokenExpired decodes the token as a
 * JWT and compares startTime plus expires_in with the current clock, and counts an empty or
 * undecodable token as expired. AuthInterceptor calls checkPermission with type 0 before each
 * request.
 */
package com.elrolor.cjp.network;

import com.auth0.jwt.JWTVerifyException;
import com.auth0.jwt.internal.org.apache.commons.codec.binary.Base64;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.CJPResult;
import com.elrolor.cjp.common.entity.TokenBean;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.config.UrlConstants;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TokenValidator {

    /**
     * 检查当前的调用具不具备访问指定url的权限
     *
     * @param url 请求的地址url
     * @param type   0: 不需要权限的url直接放行    2: 令牌过期时不再尝试刷新
     * @return : true : 需要异常  false：不需要异常
     * Synchronized: parallel calls with an expired token wait for one refresh instead of each
     * spending the same (single-use) refresh token.
     */
    public static synchronized boolean checkPermission(String url, int type) {
        // With type 0, a non-empty URL that UrlFilter does not mark as login-only skips all token
        // checks; an empty URL, type 2 or any other type always goes on to the check.
        if (type == 0 && StringUtils.isNotEmpty(url) && !UrlFilter.shouldFilter(url)) {
            LogUtils.logWarnDefaultTag("不需要权限的请求");
        } else {
            LogUtils.logWarnDefaultTag("需要权限的请求");
            String token = UserPrefs.getInstance().getString(ElroLorApplication.instance, "token");
            String retoken = UserPrefs.getInstance().getString(ElroLorApplication.instance, "refesh_token");

            // A valid access token returns false without reading or using the refresh token's
            // expiry.
            if (isTokenExpired(token)) {
                switch (type) {
                    case 2: {
                        return true;
                    }
                    default: {
                        // Default path: a missing or expired refresh token fails at once;
                        // otherwise a refresh is attempted and its failure also yields true, while
                        // success falls through to false.
                        if (isTokenExpired(retoken) || !refreshToken()) return true;
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 当权限的令牌过期的时候，需要使用刷新令牌重新去刷新权限令牌
     *
     * @return boolean
     */
    public static synchronized boolean refreshToken() {
        // With no refresh token stored, return false without any request and leave the stored
        // tokens as they are.
        String retoken = UserPrefs.getInstance().getString(ElroLorApplication.instance, "refesh_token");
        if (StringUtils.isEmpty(retoken)) return false;
        String url = UrlConstants.serverUrl + "/v1/account/refreshToken";
        Gson gson = new Gson();
        boolean flag = false;
        // A separate client without AuthInterceptor, so this call does not re-enter
        // checkPermission or get the access-token header added; its connect timeout is 10 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        Response response2;
        Request request2 = new Request.Builder()
                .url(HttpUrl.parse(url))
                .header("elrolor_token", UserPrefs.getInstance().getString(ElroLorApplication.instance, "refesh_token"))
                .post(new FormBody.Builder().build())
                .build();
        try {
            response2 = client.newCall(request2).execute();
            String str = new String(response2.body().bytes());
            LogUtils.logWarnDefaultTag("refresh token response received");
            if (response2 != null) {
                CJPResult<TokenBean> result = gson.fromJson(str, new TypeToken<CJPResult<TokenBean>>() {
                }.getType());
                // A success status with no data still counts as success but leaves the stored
                // tokens unchanged.
                if (result.status == CJPResult.SUCCESS) {
                    if (result.data != null) {
                        LogUtils.logWarnDefaultTag("refresh token success");
                        // Saved before returning, so the interceptor's second addAuthHeaders call
                        // sends the new access token.
                        UserPrefs.getInstance().saveString(ElroLorApplication.instance, "refesh_token", result.data.getRefresh_token_());
                        UserPrefs.getInstance().saveString(ElroLorApplication.instance, "token", result.data.getToken_());
                        flag = true;
                    } else {
                        flag = true;
                    }
                } else {
                    if (result.message != null && result.message.contains("")) {
                        LogUtils.logWarnDefaultTag("refresh token fail");
                    }
                    // A non-success status ends the session: both tokens are removed and false is
                    // returned.
                    UserPrefs.getInstance().remove(ElroLorApplication.instance, "token");
                    UserPrefs.getInstance().remove(ElroLorApplication.instance, "refesh_token");
                }
            }else{
                LogUtils.logWarnDefaultTag("refresh token fail");
                UserPrefs.getInstance().remove(ElroLorApplication.instance, "token");
                UserPrefs.getInstance().remove(ElroLorApplication.instance, "refesh_token");
            }
        } catch (IOException e) {
            // A network failure keeps both tokens so a later call can try the refresh again.
            e.printStackTrace();
        } catch (Exception e) {
            try {
                throw new IOException("");
            } catch (IOException e1) {
                e1.printStackTrace();
                e.printStackTrace();
                // Any other failure, such as a parse error, also clears both tokens and returns
                // false.
                UserPrefs.getInstance().remove(ElroLorApplication.instance, "token");
                UserPrefs.getInstance().remove(ElroLorApplication.instance, "refesh_token");
            }
        }
        return flag;
    }

    /**
     * 判断token是否已经过期了
     */
    public static boolean isTokenExpired(final String token) {
        boolean isExpired = false;
        // Empty or null counts as expired, so a user with no token always fails the check.
        if (StringUtils.isEmpty(token)) {
            isExpired = true;
            LogUtils.logWarnDefaultTag("权限值为空");
            return isExpired;
        }
        try {
            new Base64(true);
            byte[] key = Base64.decodeBase64("base64-encoded");
            JwtDecoder jwtDecoder = new JwtDecoder(key, "Claims");
            // The decoded claims must carry expires_in and startTime for the expiry computation
            // below.
            Map<String, Object> result = jwtDecoder.decode(token);
            // expires_in is in seconds and startTime in milliseconds. Example: startTime 1000000
            // and expires_in 3600 give an expiry of 1000000 + 3600000 = 4600000.
            // long: a lifetime of more than 24.8 days in milliseconds overflows an int.
            long expires = ((Number) result.get("expires_in")).longValue();
            expires*=1000;//秒转换成毫秒
            LogUtils.logWarnDefaultTag("权限有效时长"+expires);
            long nowTime = (long) result.get("startTime");
            LogUtils.logWarnDefaultTag("权限生成时间"+nowTime);
            LogUtils.logWarnDefaultTag("过期时间"+(nowTime+expires));
            LogUtils.logWarnDefaultTag("当前时间"+Long.valueOf(System.currentTimeMillis()));
            // Strict comparison, so an expiry exactly equal to the current time still counts as
            // valid. Example: expiry 4600000 checked at 4600001 is expired.
            if((nowTime+expires)<System.currentTimeMillis()){
                LogUtils.logWarnDefaultTag("权限token过期");
                return true;
            }
            return false;
        } catch (SignatureException e) {
            System.err.println("Invalid signature!");
        } catch (IllegalStateException e) {
            System.err.println("Invalid Token! " + e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JWTVerifyException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any of the caught decode or verification failures ends here and reports the token as
        // expired.
        isExpired = true;
        return isExpired;
    }
}
