/*
 * Marks a no-argument Activity method that MPermission runs through reflection when a request with
 * the code in value ends in refusal.
 */
package com.elrolor.cjp.live.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限申请结果回调：有权限被拒绝时调用（没有 OnMPermissionNeverAskAgain 方法时，也包括不再询问的情况）。value 是申请时的 requestCode。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionDenied {
    int value();
}
