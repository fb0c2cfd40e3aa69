/*
 * Generic response envelope holding a status code, a message and a typed data payload.
 */
package com.elrolor.cjp.common.entity;

/**
 * 网络请求返回结构
 */

public class CJPResult<T> {

    //请求结果
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;
    public int status;
    public String message;
    public T data;

}
