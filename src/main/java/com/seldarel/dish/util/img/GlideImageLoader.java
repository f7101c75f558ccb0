/*
 * Loads each banner image with Glide for the Banner library's ImageLoader, showing the banner
 * drawable while loading and on failure, scaled to fit inside the view.
 */
package com.seldarel.dish.util.img;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldarel.dish.R;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Log.e("ADS-PATH****", path.toString());
        Glide.with(context).load(path)
                .placeholder(R.drawable.banner)
                .error(R.drawable.banner)
                .fitCenter()
                .into(imageView);
    }

}
