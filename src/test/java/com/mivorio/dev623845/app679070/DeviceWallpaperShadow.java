/*
 * Replaces WallpaperManager in the tests and keeps the last wallpaper written, decoded, for the
 * tests to inspect.
 */
package com.mivorio.dev623845.app679070;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The device's wallpaper for the tests (named in robolectric.properties): Robolectric 4.18.1's own
 * WallpaperManager shadow names a class of SDK 36 and cannot load on SDK 35.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaperShadow {
    Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        // Decoded so that tests can compare pixels with the photo; a stream that does not decode
        // leaves null.
        this.wallpaper = BitmapFactory.decodeStream(stream);
        return 1;
    }
}
