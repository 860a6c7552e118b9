/*
 * Static checks for the wallpaper actions, plus the launch of the system wallpaper picker.
 */
package com.mivorio.dev623845.app679070;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

/**
 * The wallpaper actions' checks for devices before API 9, and the system's wallpaper picker that
 * such a device offers when no app takes ATTACH_DATA. From API 9 on, that case gets the direct
 * WallpaperManager write instead.
 */
final class WallpaperFallback {
    private WallpaperFallback() {
    }

    /** The chooser path first saves the photo under Pictures, which needs mounted storage. */
    static boolean isChooserSupported() {
        // False while storage is mounted read-only or not at all, since only MEDIA_MOUNTED
        // matches.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    static boolean hasFallback() {
        // GINGERBREAD is API 9, so this is true on API 8 and below.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD;
    }

    static void showFallback(Activity activity) {
        Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Wrapped in a chooser, so the user always picks from a list under the
        // set_as_chooser_title text, even when only one picker exists.
        activity.startActivity(Intent.createChooser(picker, activity.getString(R.string.set_as_chooser_title)));
    }
}
