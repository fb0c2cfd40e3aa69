/*
 * Marks a no-argument Activity method that MPermission runs through reflection when every
 * permission of the request with this code is held.
 */
package com.elrolor.cjp.live.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限申请结果回调：全部权限都已授予时调用。value 是申请时的 requestCode。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnMPermissionGranted {
    int value();
}
