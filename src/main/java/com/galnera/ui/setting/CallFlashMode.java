/*
 * Stores the call-flash mode as an int under a single KvStore key, with video and flash lamp as
 * the two values that are written.
 */
package com.galnera.ui.setting;

import com.galnera.common.util.KvStore;

public class CallFlashMode {

    public static void enableVideoMode() {
        KvStore.getInstance().put("um_call_flash_switch_new", 2);  // 2代表视频
    }

    public static void enableFlashMode() {
        KvStore.getInstance().put("um_call_flash_switch_new", 1);  // 1代表闪光灯
    }

    public static boolean isVideoMode() {
        return KvStore.getInstance().getInt("um_call_flash_switch_new") == 2;
    }

    /**
     * @return true 刚安装好的时候（没有值） 或者 选的是视频模式的时候
     */
    public static boolean isVideoModeOrDefault(){
        // 刚安装的时候  没有值
        int callFlashSwitchNew = KvStore.getInstance().getInt("um_call_flash_switch_new");
        // An unset key reads as 0 and counts as video. Values other than 0 and 2, such as the
        // flash value 1, return false.
        return callFlashSwitchNew == 0 || callFlashSwitchNew == 2;
    }
}
