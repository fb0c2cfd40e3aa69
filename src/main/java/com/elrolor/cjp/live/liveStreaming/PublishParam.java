/*
 * Plain serializable settings, so the object fits in an Intent extra. Every flag defaults to
 * false, and the controller treats any definition other than HD or LD as SD.
 */
package com.elrolor.cjp.live.liveStreaming;

import java.io.Serializable;

/**
 * 主播推流参数，经 Intent 的 "extra_params" 传给主播界面，由 CapturePreviewController.handleIntent 读取
 */
public class PublishParam implements Serializable {

    public String pushUrl;//推流地址
    public String definition;//清晰度：HD 高清、SD 标清、LD 流畅
    public boolean openVideo;//是否推视频
    public boolean openAudio;//是否推音频
    public boolean useFilter;//是否使用滤镜
    public boolean faceBeauty;//是否开启美颜
}
