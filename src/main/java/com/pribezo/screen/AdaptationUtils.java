/*
 * Answers yes/no questions about the running device. One check reads Build.MANUFACTURER directly.
 * The other three ask the DeviceinfoUtils singleton for a named system property and report true
 * only when the value comes back non-empty.
 */
package com.pribezo.screen;

import android.os.Build;
import android.text.TextUtils;

public class AdaptationUtils {

    private static AdaptationUtils instance;


    /**
     * Creates the shared instance on the first call and returns it after that. The class keeps no
     * state of its own, so every instance behaves the same.
     */
    public static AdaptationUtils getInstance() {
        if (instance == null) {
            synchronized (AdaptationUtils.class) {
                instance = new AdaptationUtils();
            }
        }
        return instance;
    }


    // 是否为华为设备
    public final boolean isHuaWei() {
        String manufacturer = Build.MANUFACTURER;
        // The contains test is case-sensitive, so a manufacturer written as "Huawei" gives false.
        // A null or empty manufacturer is rejected before contains runs.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI");
    }

    // 是否为 miui 系统
    public final boolean isMiui() {
        String propName = "ro.miui.ui.version.name";
        String line = getProperty(propName);
        return !TextUtils.isEmpty(line);
    }

    // ro.product.brand 属性不为空
    public final boolean isOppo() {
        String propName = "ro.product.brand";
        String line = getProperty(propName);
        return !TextUtils.isEmpty(line);
    }

    // 是否为 vivo 系统
    public final boolean isVivo() {
        String propName = "ro.vivo.os.name";
        String line = getProperty(propName);
        return !TextUtils.isEmpty(line);
    }


    /**
     * DeviceinfoUtils returns "" for a null key, a missing getter or any failure, so each check
     * here is false whenever the property cannot be read.
     */
    private String getProperty(String property) {
        return DeviceinfoUtils.getInstance().getProperty(property);
    }

}
