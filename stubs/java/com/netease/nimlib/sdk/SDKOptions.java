// Stand-in for the NetEase NIM SDK (not served by any registry): options passed to NIMClient.init (the stand-in has none to set).
package com.netease.nimlib.sdk;

/**
 * No option fields here, unlike the SDK class, which carries the settings given to init.
 */
public class SDKOptions {
}
