// Stand-in for the NetEase NIM SDK (not served by any registry): result codes of requests.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** wrong account or token */
    public static final int RES_EUIDPASS = 302;
    /** no permission for the operation */
    public static final int RES_FORBIDDEN = 403;
    /** the object (chat room) does not exist */
    public static final int RES_ENONEXIST = 404;
    /** not logged in */
    public static final int RES_UNLOGIN = 1000;
    /** the request threw */
    public static final int RES_EXCEPTION = 1001;
    /** the chat room is closed */
    public static final int RES_CHATROOM_CLOSED = 13002;
    /** the sender is muted in the chat room */
    public static final int RES_CHATROOM_MUTED = 13004;
    /** the account is not in the chat room */
    public static final int RES_CHATROOM_NOT_IN = 13006;
}
