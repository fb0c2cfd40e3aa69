/*
 * Decides which request URLs need a logged-in user, using one regex built at class load from a
 * list of path prefixes, with three endpoints excepted by substring.
 */
package com.elrolor.cjp.network;

import com.elrolor.cjp.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UrlFilter {

    public static String filterRegex = ".*";
    public static Pattern filterPattern = Pattern.compile(filterRegex);

    public static List<String> filterPaths = new ArrayList<String>();
    private static StringBuilder ruleBuilder = new StringBuilder();

    static {
        filterPaths.add("/v1/supply/");
        filterPaths.add("/v1/buyer/favorite/");
        filterPaths.add("/v1/buyer/book/");
        filterPaths.add("/v1/buyer/order/");
        filterPaths.add("/v1/buyer/aftersale/");
        filterPaths.add("/v1/buyer/address/");
        filterPaths.add("/v1/buyer/mine/");

        //正则替换api版本号，如"/v1/"替换为"/v[0-9_]+/"
        for (String filterPath : filterPaths) {
            // Each path's version segment is widened to any version, e.g. /v1/supply/ becomes
            // (/v[0-9_]+/supply/), and the groups are joined with |.
            ruleBuilder.append("(" + filterPath.replaceAll("/v[0-9]+/", "/v[0-9_]+/") + ")|");
        }
        // Drops the trailing | left by the loop.
        ruleBuilder.delete(ruleBuilder.length() - 1, ruleBuilder.length());

        LogUtils.logDebug("FilterUrl", ruleBuilder.toString());
        //正则表达式
        filterRegex = ".*(" + ruleBuilder + ").*";
        LogUtils.logDebug("FilterUrl", "rule:" + filterRegex);
        filterPattern = Pattern.compile(filterRegex);
    }

    public static boolean shouldFilter(String url) {
        //用正则表达式判断url是否属于需要登录的接口，个别接口除外
        boolean isNeed2Filter = filterPattern.matcher(url).matches();
        LogUtils.logDebug("FilterUrl","is need to filter " + isNeed2Filter);
        // These endpoints fall under filtered prefixes but are let through without a login.
        if(isNeed2Filter && (url.contains("/supply/goodsClassify/getGoodsClassifyList") || url.contains("buyer/mine/checkBuyerQuality") || url.contains("/buyer/mine/getMainInfo")) ) {
            return false;
        }
        return isNeed2Filter;
    }
}
