/*
 * Loads asset images as BitmapDrawables and keeps each one by its asset path in one process-wide
 * instance. A caller asks loadBitmap for a path. On a hit it gets the drawable at once. On a miss
 * a Glide load starts and null comes back, and the decoded drawable later goes both into the map
 * and to the caller's ThumbnailCallback.
 */
package com.mivorio.dev623845.app679070;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's image loader: decodes asset images through Glide, in the format that
 * GlideConfiguration sets, and keeps each one for later requests.
 */
public final class AdManager {
    private static AdManager instance;
    private final Context context;
    /**
     * Keyed by the path relative to the assets folder; entries are only added, never removed, in
     * this code.
     */
    private final Map<String, BitmapDrawable> loaded = new HashMap<String, BitmapDrawable>();

    private AdManager(Context context) {
        this.context = context;
    }

    public static synchronized AdManager getInstance(Context context) {
        if(instance == null) {
            // The application context, so the process-long instance holds no screen; later calls
            // ignore their argument.
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Answers at once with the image when it is already loaded. Otherwise returns null, and the
     * callback gets the image once Glide has decoded it.
     */
    public BitmapDrawable loadBitmap(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable drawable = this.loaded.get(assetPath);
        if(drawable != null) {
            return drawable;
        }

        Glide.with(this.context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable result = new BitmapDrawable(AdManager.this.context.getResources(), bitmap);
                AdManager.this.loaded.put(assetPath, result);
                callback.onBitmapLoaded(result);
            }
        });
        return null;
    }
}
