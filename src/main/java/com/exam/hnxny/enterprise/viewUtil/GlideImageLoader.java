/*
 * Banner image loader that hands each image model and target view straight to Glide.
 */
package com.exam.hnxny.enterprise.viewUtil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {


    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // path is passed through untouched, so it can be any model Glide's load accepts.
        Glide.with(context).load(path).into(imageView);
    }
}
