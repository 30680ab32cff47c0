/*
 * Persists the flash lamp on/off state as a boolean in KvStore. isOn reads back whatever turnOn or
 * turnOff last wrote.
 */
package com.galnera.ui.setting;

import com.galnera.common.util.KvStore;

/**
 * 闪光灯开关
 */
public class FlashLampSwitch {

    public static void turnOn() {
        KvStore.getInstance().put("um_flash_lamp_switch", true);
    }

    public static void turnOff() {
        KvStore.getInstance().put("um_flash_lamp_switch", false);
    }

    public static boolean isOn() {
        return KvStore.getInstance().getBoolean("um_flash_lamp_switch");
    }

}
