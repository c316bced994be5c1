package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

/**
 * Stand-in for the cn.bingoogolapple.photopicker library (not served by any registry): only the
 * members this app calls. Loads one image (a URL or a local file path) into an ImageView.
 */
public abstract class BGAImageLoader {
    public abstract void display(ImageView imageView, String path);
}
