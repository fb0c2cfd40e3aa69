package com.elrolor.cjp.main.callback;

public interface ResultCallback {
    /**
     * Reports a successful login with the user's site id, site name and shop id.
     */
    void onLoggedIn(long siteId, String siteName, long shopId);
}
