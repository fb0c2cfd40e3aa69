package com.elrolor.cjp.live.constant;

/**
 * Constants carry no explicit value; reordering them changes their ordinal().
 */
public enum NetStateType {

    //网络状态

    //流畅
    SMOOTH ,
    //普通
    COMMON,
    //差
    POOR,
    //最差
    BAD;
}
