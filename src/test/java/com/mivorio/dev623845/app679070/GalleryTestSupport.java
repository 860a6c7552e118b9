/*
 * Static helpers that the two screen tests share. settle and pickFromLongPress drive the paused
 * main looper, and noAppForTheImage and wallpaperChanged set up the device. The rest read bytes,
 * unwrap choosers, and fake MediaStore rows or resources.
 */
package com.mivorio.dev623845.app679070;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting as the main thread would, menus, choosers and bytes. */
final class GalleryTestSupport {
    /**
     * The photos' asset folder, with a trailing slash so that a file name appends directly.
     */
    static final String PHOTOS = "Gallery176694/gallery_679070_623845_176694/";
    /**
     * The permission that the wallpaper export needs before it writes.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private GalleryTestSupport() {
    }

    /** Runs the main looper, for ten seconds at most, until what Glide decodes on its own threads is shown. */
    static void settle(BooleanSupplier shown) throws InterruptedException {
        // Checks the condition before each round and gives up after 10000 ms without failing; the
        // caller's own asserts then report what never arrived.
        for(long end = System.currentTimeMillis() + 10000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // idle runs what was posted to the main thread, where Glide hands over its results;
            // the sleep lets the decode threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Long-presses the view and picks the context menu's item at that row. */
    static void pickFromLongPress(View view, int row) {
        assertTrue(view.performLongClick());
        // The idle shows the menu, which the test reads as an AlertDialog; the tests use row 0 for
        // wallpaper and row 1 for share.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Storage is granted, and no app takes ATTACH_DATA: the screen writes the wallpaper itself. */
    static void noAppForTheImage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        // With this on, starting an intent that no activity resolves fails, as on a device,
        // instead of being recorded.
        shadowOf(app).checkActivities(true);
    }

    /** What the system broadcasts after any wallpaper change. */
    static void wallpaperChanged() {
        // Sent by hand, so each test decides when, or whether, the change arrives; the idle
        // delivers it to receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that a started chooser offers. */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the offered intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File exported(String name) {
        // Pictures/Owl Wallpapers/<name>; with an empty name this is the folder itself.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Owl Wallpapers/" + name);
    }

    static byte[] asset(Context context, String file) throws IOException {
        return read(context.getAssets().open(PHOTOS + file));
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and closes it, so callers pass a fresh
     * stream.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for(int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A MediaStore answer that already holds a row with this id. */
    static BaseCursor rowWithId(final int id) {
        // moveToFirst always succeeds, every column reads index 0 and every int is the id, so a
        // lookup by any column finds the row; close does nothing, so the cursor stays readable.
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public int getInt(int column) {
                return id;
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * The app's resources, but with a photo list that holds an empty entry, a new string as
     * resources give it and not the literal, and a name with no extension.
     */
    static Resources withOddPhotoFiles(Resources given) {
        return new Resources(given.getAssets(), given.getDisplayMetrics(), given.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                // Only the photo list is replaced; every other id comes from the app's resources.
                return id == R.array.Gallery176694_photo_files ? new String[]{new String(""), "red_owl"} : super.getStringArray(id);
            }
        };
    }
}
