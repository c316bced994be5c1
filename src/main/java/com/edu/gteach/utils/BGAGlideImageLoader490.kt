package com.edu.gteach.utils

import android.widget.ImageView
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader
import com.bumptech.glide.Glide
import java.io.File

/**
 * Image loader of the photo picker and nine-photo grids, backed by Glide 4; a local path is
 * loaded as a File, anything else as a URL.
 */
class BGAGlideImageLoader490 : BGAImageLoader() {
    override fun display(imageView: ImageView, path: String?) {
        // Only paths starting with "/" become a File. URLs, relative paths and null go to Glide
        // unchanged.
        val model: Any? = if (path != null && path.startsWith("/")) File(path) else path
        Glide.with(imageView.context).load(model).into(imageView)
    }
}
