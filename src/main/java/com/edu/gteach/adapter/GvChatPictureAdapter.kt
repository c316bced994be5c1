/*
 * Feeds a RecyclerView with pictures loaded by Glide from a list of strings, one cell per entry.
 * Each holder looks up its ImageView once, and binding loads the entry at that position into it.
 */
package com.edu.gteach.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.edu.gteach.R

import java.util.ArrayList

/**
 * mValues    图片list
 */
class GvChatPictureAdapter(private val mValues: ArrayList<String>?) : androidx.recyclerview.widget.RecyclerView.Adapter<GvChatPictureAdapter.viewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_comment_picture,null)
        return viewHolder(view)
    }

    /**
     * A null list counts as empty, so onBindViewHolder is never reached while mValues is null.
     */
    override fun getItemCount(): Int = mValues?.size ?: 0

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        val image = mValues?.get(position)
        Glide.with(holder.mView)
                .load(image)
                .into(holder.imageView)
        // The tag holds the same string, so code holding the cell can read back which image it
        // shows.
        holder.mView.tag = image
    }

    class viewHolder(val mView: View)
        : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView){
        val imageView: ImageView = mView.findViewById(R.id.comment_picture)
    }

}
