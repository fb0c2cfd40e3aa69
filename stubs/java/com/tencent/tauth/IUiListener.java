// Stand-in for the Tencent QQ connect SDK (com.tencent.tauth, not served by any registry): listener of QQ's answer to a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
