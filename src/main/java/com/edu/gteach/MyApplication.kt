/*
 * Sets up the application process at start: it installs MultiDex, then registers a Glide-based
 * image loader with the BGA photo picker.
 */
package com.edu.gteach

import android.app.Application

import androidx.multidex.MultiDex

import cn.bingoogolapple.photopicker.imageloader.BGAImage

import com.edu.gteach.utils.BGAGlideImageLoader490

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        BGAImage.setImageLoader(BGAGlideImageLoader490())
    }
}
