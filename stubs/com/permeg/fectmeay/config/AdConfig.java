// Stand-in for the ad SDK's AdConfig, which no registry serves: the native ad refresh interval,
// in seconds, from the system property ad.native.refresh.seconds (30 when unset).
package com.permeg.fectmeay.config;

public final class AdConfig {

    public static String getNativeRefreshSeconds() {
        return System.getProperty("ad.native.refresh.seconds", "30");
    }
}
