/*
 * Maps mic connection states to integer codes 0 to 4 and back.
 */
package com.elrolor.cjp.live.constant;

public enum MicStateEnum {

    NONE(0),
    WAITING(1),
    CONNECTING(2),
    CONNECTED(3),
    LEAVING(4);

    private int value;

    MicStateEnum(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    public static MicStateEnum typeOfValue(int value){
        for (MicStateEnum mse: MicStateEnum.values()) {
            if(mse.getValue() == value){
                return mse;
            }
        }
        // Unknown codes, such as 7, fall back to NONE instead of null.
        return NONE;
    }
}
