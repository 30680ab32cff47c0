/*
 * Persists the vibrate on/off state as a boolean under its own KvStore key, which isOn reads back.
 */
package com.galnera.ui.setting;

import com.galnera.common.util.KvStore;

public class VibrateSwitch {

    public static void turnOn() {
        KvStore.getInstance().put("um_vribate_switch", true);
    }

    public static void turnOff() {
        KvStore.getInstance().put("um_vribate_switch", false);
    }

    public static boolean isOn() {
        return KvStore.getInstance().getBoolean("um_vribate_switch");
    }
}
