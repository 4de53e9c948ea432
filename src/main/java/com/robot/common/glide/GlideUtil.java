package com.robot.common.glide;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.robot.common.R;

/**
 * Loads images into ImageViews with Glide. Requests run on the application context, so a page
 * that closes does not cancel them.
 */
public class GlideUtil {

    /**
     * With the application context the request is not bound to the page's lifecycle. It is not
     * cancelled or paused when the page stops. into(imageView) still replaces any earlier request
     * on the same view.
     */
    private static RequestManager with(ImageView imageView) {
        return Glide.with(imageView.getContext().getApplicationContext());
    }

    /**
     * One colour serves while loading and on failure, so a bad URL looks the same as a slot still
     * waiting for its image.
     */
    public static void load(String url, ImageView imageView) {
        with(imageView).load(url)
                .placeholder(R.color.glide_placeholder)
                .error(R.color.glide_placeholder)
                .into(imageView);
    }

    /**
     * Scenic photos, with their own placeholder colour.
     */
    public static void load4Scenic(String url, ImageView imageView) {
        with(imageView).load(url)
                .placeholder(R.color.glide_scenic_placeholder)
                .error(R.color.glide_scenic_placeholder)
                .into(imageView);
    }

    /**
     * No placeholder, no error drawable, and no fade: the image appears at once when ready.
     */
    public static void loadNoPlaceholder(String url, ImageView imageView) {
        with(imageView).load(url)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * A local drawable, so no placeholder or error state is set.
     */
    public static void loadRes(@DrawableRes int resId, ImageView imageView) {
        with(imageView).load(resId)
                .into(imageView);
    }

    /**
     * placeholder is a drawable or colour resource, shown while loading and on failure.
     */
    public static void loadWithPlaceholder(String url, ImageView imageView, int placeholder) {
        with(imageView).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Like loadWithPlaceholder, but the image is fetched again each time: neither the memory nor
     * the disk cache is used.
     */
    public static void loadWithPlaceholderAndNoCache(String url, ImageView imageView, int placeholder) {
        // Both switches are needed. With only one of them, the other cache could still serve the
        // old image.
        with(imageView).load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
