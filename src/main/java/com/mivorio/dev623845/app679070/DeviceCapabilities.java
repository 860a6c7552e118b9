/*
 * Reports, from the SDK level read once at class load, whether the device lacks wallpaper support.
 */
package com.mivorio.dev623845.app679070;

import android.os.Build;

/** What the device can do, read once when the class loads. */
final class DeviceCapabilities {
    // WallpaperManager arrived in API 5.
    private static final boolean WALLPAPER_UNSUPPORTED = Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;

    private DeviceCapabilities() {
    }

    /**
     * True only below API 5.
     */
    static boolean isWallpaperUnsupported() {
        return WALLPAPER_UNSUPPORTED;
    }
}
