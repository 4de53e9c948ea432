// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: an image given as a resource id or
// as a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }

    public UMImage(Context context, String url) {
        super(url);
        this.resourceId = 0;
    }

}
