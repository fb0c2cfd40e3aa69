// Stand-in for the NetEase NIM SDK (not served by any registry): login and logout of the account.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NimCloud;

/**
 * Calls stay in process through NimCloud here, while the SDK's AuthService is an interface that
 * reaches the server.
 */
public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return NimCloud.login(info);
    }

    public void logout() {
        NimCloud.logout();
    }
}
