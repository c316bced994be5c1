package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

/**
 * Stand-in for the cn.bingoogolapple.photopicker library (not served by any registry): only the
 * members this app calls. Holds the loader the application registers; the stand-in's views load
 * their images through it.
 */
public class BGAImage {
    private static BGAImageLoader sImageLoader;

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    /** Does nothing until a loader has been registered. */
    public static void display(ImageView imageView, String path) {
        if (sImageLoader != null) sImageLoader.display(imageView, path);
    }
}
