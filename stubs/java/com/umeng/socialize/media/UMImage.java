// Stand-in for com.umeng.socialize.media.UMImage (share SDK, an outside service): an image to share
// and its title.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;
    private String title;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
