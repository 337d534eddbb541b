/*
 * Collects device and app descriptors once, in the constructor. The model and OS release come from
 * android.os.Build, the app version comes from VersionInfo, and the device id is whatever
 * LocaleTag returns for the context. All fields are final and are only read afterwards, so every
 * getter returns construction-time values.
 */
package com.jaldalor.wallet.user.client.binary;

import android.content.Context;
import android.os.Build;

import com.jaldalor.wallet.user.client.shell.about.VersionInfo;
import com.jaldalor.wallet.user.client.util.LocaleTag;

class DeviceInfo {
    private final String model;
    private final String appName;
    private final String platform;
    private final String osVersion;
    private final String appVersion;
    private final String deviceId;
    final ServiceClient owner;

    public DeviceInfo(final ServiceClient owner, Context context) {
        this.owner = owner;
        model = Build.MODEL;
        appName = "Android User Client";
        platform = "Android";
        osVersion = Build.VERSION.RELEASE;
        appVersion = VersionInfo.getVersionString(context);
        deviceId = LocaleTag.getLocaleTag(context);
    }

    public String getModel() {
        return model;
    }

    public String getAppName() {
        // Returns the literal, not the appName field. Both hold the same text, so changing only
        // the constructor would not change what callers see.
        return "Android User Client";
    }

    public String getPlatform() {
        // Returns the literal, not the platform field, just as getAppName does.
        return "Android";
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
