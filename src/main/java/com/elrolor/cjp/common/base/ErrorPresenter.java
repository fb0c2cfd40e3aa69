package com.elrolor.cjp.common.base;

import com.elrolor.cjp.utils.ToastUtil;

public class ErrorPresenter {
    /**
     * 请求错误处理
     */
    public void showError(String content) {
        // Shows the text through ToastUtil.show; no other handling happens here.
        ToastUtil.show(content);
    }

}
