/*
 * Shows one photo page. newInstance packs the file, title, caption and caption visibility into the
 * arguments, and onCreateView fills the page from them and asks AdManager for the image.
 * setCaptionsVisible changes the visibility both on screen and in the arguments. The photo reaches
 * the view either at once from the loader's map or later through ThumbnailCallback, which the
 * ImageView's tag ties to this page's file.
 */
package com.mivorio.dev623845.app679070;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: the photo, with its title and caption over it. */
public final class PhotoViewerFragment extends Fragment {
    private static final String FILE = "file";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";
    /**
     * Not kept in the arguments, so a fragment that the system re-creates starts with this null.
     */
    private AdManager imageLoader;
    private View captionArea;

    public static PhotoViewerFragment newInstance(String file, String title, String caption, boolean captionsVisible, AdManager imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(FILE, file);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(arguments);
        // Set directly, because a Bundle cannot carry an arbitrary object; onCreateView covers the
        // case where it is lost.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView)view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        ((TextView)view.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));
        this.captionArea = view.findViewById(R.id.captionArea);
        // INVISIBLE rather than GONE keeps the caption area's space, and setCaptionsVisible
        // compares against VISIBLE alone.
        this.captionArea.setVisibility(arguments.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        // A fragment that the pager restores after a rotation was made without the loader.
        if(this.imageLoader == null) {
            this.imageLoader = AdManager.getInstance(this.getActivity());
        }
        String file = arguments.getString(FILE);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be in place before loadBitmap, since the callback shows the image only
        // while the tag equals this file.
        photo.setTag(file);
        BitmapDrawable drawable = this.imageLoader.loadBitmap(file, new ThumbnailCallback(photo, file));
        if(drawable != null) {
            photo.setImageDrawable(drawable);
            // A drawable from the map needs no callback, so the view stops waiting.
            photo.setTag(null);
        }
        // A long press on the photo opens the viewer's context menu.
        this.getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Kept in the arguments, so a page whose view is made later, or restored, shows the same
     * state. Animated, the caption fades in or out.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        this.getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        // Before onCreateView, captionArea is null and only the argument changes; a page already
        // in the wanted state is left alone, so no fade replays.
        if(this.captionArea != null && (this.captionArea.getVisibility() == View.VISIBLE) != visible) {
            this.captionArea.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if(animate) {
                // Showing fades alpha from 0 to 1, hiding from 1 to 0; the visibility is already
                // final, and the animation only shows the change.
                AlphaAnimation fade = new AlphaAnimation(visible ? 0.0F : 1.0F, visible ? 1.0F : 0.0F);
                fade.setDuration(this.getResources().getInteger(android.R.integer.config_shortAnimTime));
                this.captionArea.startAnimation(fade);
            }
        }
    }
}
