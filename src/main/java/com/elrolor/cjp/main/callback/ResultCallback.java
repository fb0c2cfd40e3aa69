package com.elrolor.cjp.main.callback;

public interface ResultCallback {
    /**
     * Reports one finished upload. This interface does not fix the units of duration or size.
     */
    void onResult(long duration, String uploadInfo, long size);
}
