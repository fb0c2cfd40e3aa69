// Stand-in for the NetEase NIM SDK (not served by any registry): profiles of accounts, answered from what was stored in NimCloud (NimCloud.putUser).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserService {
    /** The stored profile, or null when none is known. */
    public NimUserInfo getUserInfo(String account) {
        return NimCloud.getUser(account);
    }

    /** The stored profiles of those accounts that have one. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return NimCloud.fetchUsers(accounts);
    }
}
