// Stand-in for the Phoenix library's ImageLoader: how the picker's screens would load images.
package com.guoxiaoxing.phoenix.core.listener;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(Context context, ImageView imageView, String url, int type);
}
