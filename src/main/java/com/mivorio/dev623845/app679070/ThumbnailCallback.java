/*
 * Pairs an ImageView with the asset path it was asked to show, for AdManager to call once the
 * decode finishes.
 */
package com.mivorio.dev623845.app679070;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Takes an image that arrives after loadBitmap returned, and shows it only while the view still
 * waits for that path (its tag): a recycled view waits for another one.
 */
public final class ThumbnailCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void onBitmapLoaded(BitmapDrawable drawable) {
        // A null tag never matches, so a view that was already served ignores the call; assetPath
        // must not be null.
        if(this.assetPath.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
            this.imageView.setTag(null);
        }
    }
}
