/*
 * Intercepts every request sent through the shared client. It stamps the app version and, when one
 * is stored, the saved token as headers. It refuses login-only URLs when no token is stored, and
 * asks TokenValidator whether the token is still usable, which may refresh it in place. Network
 * exceptions are rethrown with user-facing messages. Responses with code 401 or 498 become
 * AuthException, some after posting a relogin or error event on RxBus, while all other responses
 * are read fully, logged and returned with a fresh copy of their body.
 */
package com.elrolor.cjp.network;

import android.os.Handler;

import com.elrolor.cjp.ElroLorApplication;
import com.elrolor.cjp.common.entity.MessageContent;
import com.elrolor.cjp.common.entity.SubscriptionBean;
import com.elrolor.cjp.common.manager.RxBus;
import com.elrolor.cjp.common.manager.UserPrefs;
import com.elrolor.cjp.common.exception.ApiException;
import com.elrolor.cjp.common.exception.AuthException;
import com.elrolor.cjp.utils.DisplayUtils;
import com.elrolor.cjp.utils.LogUtils;
import com.elrolor.cjp.utils.StringUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

public class AuthInterceptor implements Interceptor {

    /**
     * Shared across calls: the latest message built by handleErrorCode, which the runnable it
     * posts reads later.
     */
    static MessageContent lastMessage;

    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that first
     * initializes this class; handleErrorCode delivers its events through it.
     */
    private static Handler mainHandler = new Handler() {
    };
    private long lastRequestTime = 0;


    @Override
    public Response intercept(Chain chain) throws IOException {
        // This first copy serves logging, the URL checks and the rebuilt response; the request
        // that is actually sent is rebuilt after the token checks.
        Request request = addAuthHeaders(chain);
        long t1 = System.nanoTime();

        logRequestHeaders(chain, request);

        Response response;
        try {
            //进行过滤，判断是否包含即将过滤的链接
            if (UrlFilter.shouldFilter(request.url().toString())) {
                //如果包含，则进行是否登录的判断
                if (StringUtils.isEmpty(UserPrefs.getInstance().getString(ElroLorApplication.instance, "token"))) {
                    RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.RE_LOGIN, "您还没有登录，请登录后再试"));
                    throw new AuthException("您还没有登录，请登录后再试");
                }
            }
            // With type 0, unfiltered URLs pass straight through; for the others an expired token
            // triggers a synchronous refresh, and true means no usable token could be obtained.
            if (TokenValidator.checkPermission(request.url().toString(), 0)) {
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.RE_LOGIN, "您的登录已经过期，请重新登录"));
                throw new AuthException("您的登录已经过期，请重新登录");
            }
            // Headers are built again here because checkPermission may just have saved a refreshed
            // token, and reusing request would send the old one.
            response = chain.proceed(addAuthHeaders(chain));
        } catch (ConnectException ce) {
            // Each network failure is replaced by an exception with a user-facing message;
            // ConnectException keeps its type and the others become ApiException.
            throw new ConnectException("连接服务器失败!");
        } catch (ConnectTimeoutException cte) {
            throw new ApiException("请求服务器超时了!");
        } catch (SocketTimeoutException ste) {
            throw new ApiException("服务器响应超时了!");
        } catch (UnknownHostException uth) {
            throw new ApiException("无法连接到服务器!");
        } catch (SocketException se) {
            throw new ApiException("服务器响应超时了!");
        }
        long t2 = System.nanoTime();

        // Example: t2 - t1 of 12,345,678 ns divided by 1e6 is logged as 12.3ms.
        LogUtils.logDebug("OkHttpManager", String.format("Received response for %s in %.1fms", response.request().url(), (t2 - t1) / 1e6d));

        if (response.code() == 401) {
            final String url = request.url().toString();
            // These two endpoints turn a 401 into AuthException("402") without calling
            // handleErrorCode, so no error event is posted for them.
            if (url.contains("/buyer/mine/getMainInfo") || url.contains("buyer/mine/checkBuyerQuality")) {
                throw new AuthException("402");
            } else {
                // Builds lastMessage from the response's code header and posts it as an ERROR_401
                // event before the exception is thrown.
                handleErrorCode(response);
                throw new AuthException("401");
            }
        } else if (response.code() == 498) {
            RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.RE_LOGIN, "权限发生变动，请重新登录"));
            throw new AuthException("权限发生变动，请重新登录");
        }

        // Reached only for codes other than 401 and 498.
        ResponseBody body = toResponseBody(response);
        return rebuildResponse(request, response, body);
    }

    /**
     * Maps the code header values 0, 1, 2, 3, 4, 5, 7 and 8 to messages, and code 4 takes its text
     * from the message header. For a missing or other code, lastMessage keeps its previous value,
     * or stays null if none was built yet, and that value is posted.
     */
    private static MessageContent handleErrorCode(final Response response) throws IOException {
        if (StringUtils.isContentEqual(response.header("code"), "3")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "3";
            lastMessage.content_ = "您的账号已在其他设备登录\n如果不是本人操作，请尽快修改密码";
        } else if (StringUtils.isContentEqual(response.header("code"), "4")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "4";
            lastMessage.content_ = response.header("message");
        } else if (StringUtils.isContentEqual(response.header("code"), "5")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "5";
            lastMessage.content_ = "您的登录已经过期，请重新登录";
        } else if (StringUtils.isContentEqual(response.header("code"), "0")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "0";
            lastMessage.content_ = "您还未登录，请先登录再进行操作";
        } else if (StringUtils.isContentEqual(response.header("code"), "1")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "1";
            lastMessage.content_ = "您还未登录，请先登录再进行操作";
        } else if (StringUtils.isContentEqual(response.header("code"), "2")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "2";
            lastMessage.content_ = "token类型不对，可能是刷新类型的token";
        }else if (StringUtils.isContentEqual(response.header("code"), "8")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "8";
            lastMessage.content_ = "店铺已失效";
        }else if (StringUtils.isContentEqual(response.header("code"), "7")) {
            lastMessage = new MessageContent();
            lastMessage.type_ = "7";
            lastMessage.content_ = "已被移除管理员权限";
        }

        // The runnable reads lastMessage when it runs on the handler's thread, not when it is
        // posted, so it sees whatever the field holds at that moment.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post(SubscriptionBean.createSendBean(SubscriptionBean.ERROR_401, lastMessage));
            }
        });

        return lastMessage;
    }

    /**
     * elrolor_token is sent only when a token is stored; app_version is always sent.
     */
    private Request addAuthHeaders(Chain chain) {
        // Read from preferences on every call, so a token saved by refreshToken is used the next
        // time headers are built.
        String token = UserPrefs.getInstance().getString(ElroLorApplication.instance, "token");
        if (StringUtils.isEmpty(token)) {
            return chain.request().newBuilder()
                    .header("app_version", "Android_" + DisplayUtils.getVersionName(ElroLorApplication.getInstance()))
                    .build();
        } else {
            return chain.request().newBuilder()
                    .header("elrolor_token", token)
                    .header("app_version", "Android_" + DisplayUtils.getVersionName(ElroLorApplication.getInstance()))
                    .build();
        }
    }

    private Response rebuildResponse(Request request, Response response, ResponseBody body) {
        // Copies status, message, headers, protocol and handshake from the received response, but
        // attaches the request built at the start of intercept and the replacement body.
        return new Response.Builder()
                .body(body)
                .code(response.code())
                .message(response.message())
                .headers(response.headers())
                .request(request)
                .protocol(response.protocol())
                .handshake(response.handshake())
                .build();
    }

    private void logRequestHeaders(Chain chain, Request request) {
        LogUtils.logDebug("OkHttpManager", String.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        // Only form bodies have their fields logged. Any other body type fails the cast, which the
        // catch turns into a log line, and a null body skips the loop.
        try {
            FormBody formBody = (FormBody) request.body();
            if (formBody != null) {
                int count = formBody.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        LogUtils.logDebug("OkHttpManager", "===key: " + formBody.name(i) + ",value: " + formBody.value(i) + "===");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug("OkHttpManager", "OkHttpManager Exception msg=" + e.getMessage());
        }
    }

    
    private static ResponseBody toResponseBody(Response response) {
        try {
            ResponseBody body = response.body();

            // A ResponseBody can be read only once, so after bytes() consumes it a new body
            // holding the same text is created for the caller.
            byte[] pass = body.bytes();
            // Decoded with the platform default charset; ResponseBody.create with a null media
            // type encodes the text as UTF-8, and the new body carries no content type of its own.
            String newString = new String(pass);
            LogUtils.logWarnDefaultTag(newString);
            body = ResponseBody.create(null, newString);
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when reading failed; the original body object is returned.
        return response.body();
    }

}
