package com.miberel.ringoffire.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.miberel.ringoffire.RingOfFireApp;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads deck and card images for GifImageViews.
 */
public class GifDrawableHelper {

    /**
     * A path (decks made in NewDeckActivity keep their image file's path) gives that file's image.
     * Any other name is a drawable resource: a GifDrawable when it holds a GIF, otherwise the
     * plain drawable.
     */
    public static Drawable GetGifDrawable(String name) {
        if (name.contains("/"))
            return Drawable.createFromPath(name);

        Resources res = RingOfFireApp.getContext().getResources();
        int resourceId = ResourceUtil.GetResourceIdForDrawable(name);
        try {
            return new GifDrawable(res, resourceId);
        } catch (IOException e) {
            return res.getDrawable(resourceId);
        }
    }
}
