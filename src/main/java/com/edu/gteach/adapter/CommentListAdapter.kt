package com.edu.gteach.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.entity.Comments

/**
 * The post page's comment list: name, time, text and avatar of each comment.
 */
class CommentListAdapter(private val comments: ArrayList<Comments>, private val context: Context) :
    RecyclerView.Adapter<CommentListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_comment_item, parent, false))

    override fun getItemCount(): Int = comments.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = comments[position]
        holder.mName.text = item.name
        holder.mTime.text = item.time
        holder.mContent.text = item.r_content
        Glide.with(context).load(item.head_portrait).into(holder.mImgAvatar)
    }

    class ViewHolder(mView: View) : RecyclerView.ViewHolder(mView) {
        val mName: TextView = mView.findViewById<TextView>(R.id.tv_name)!!
        val mTime: TextView = mView.findViewById<TextView>(R.id.tv_time)!!
        val mContent: TextView = mView.findViewById<TextView>(R.id.tv_content)!!
        val mImgAvatar: ImageView = mView.findViewById<ImageView>(R.id.img_avatar)!!
    }
}
