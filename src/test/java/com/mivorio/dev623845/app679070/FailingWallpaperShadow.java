/*
 * Makes every wallpaper write throw, so the screens' failure path runs.
 */
package com.mivorio.dev623845.app679070;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/** A device whose wallpaper write fails. */
@Implements(WallpaperManager.class)
public class FailingWallpaperShadow extends DeviceWallpaperShadow {
    /**
     * Extends DeviceWallpaperShadow so tests that extract that type still work; wallpaper then
     * stays null.
     */
    @Implementation
    @Override
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        throw new IOException("no room for the wallpaper");
    }
}
