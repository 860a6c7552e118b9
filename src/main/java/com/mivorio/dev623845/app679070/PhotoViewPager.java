/*
 * A plain ViewPager subclass for the viewer's layout, carrying one extra field.
 */
package com.mivorio.dev623845.app679070;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The ViewPager of R.layout.photo_main. */
public class PhotoViewPager extends ViewPager {
    /** Per-page state that the viewer drops when another page is selected; nothing here fills it. */
    Object e;

    /**
     * Layout inflation calls this two-argument constructor; without it the XML tag cannot be
     * built.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
