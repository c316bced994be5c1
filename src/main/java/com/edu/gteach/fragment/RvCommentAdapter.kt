/*
 * Shows a list of Comments as RecyclerView rows. onCreateViewHolder inflates a comment item,
 * ViewHolder looks up its four views once, and onBindViewHolder copies the name, time, content and
 * avatar into them. Each row carries its Comments item as its tag and shares a single click
 * listener that does nothing.
 */
package com.edu.gteach.fragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.entity.Comments
import com.edu.gteach.fragment.firstfrags.CommentFragment

class RvCommentAdapter(
    private val mValues: ArrayList<Comments>?,private val mListener: CommentFragment.OnListFragmentInteractionListener?) : RecyclerView.Adapter<RvCommentAdapter.ViewHolder>() {

    private val mOnClickListener: View.OnClickListener

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Stored in the view field, so the field always holds the most recently inflated row,
        // which onBindViewHolder passes to Glide.
        view=
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_comment_item, parent, false)
        return ViewHolder(view)
    }

    lateinit var view:View

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item=mValues?.get(position)
        holder.mName.text=item?.name
        holder.mTime.text=item?.time
        holder.mContent.text=item?.r_content
        // Glide is tied to the last inflated row held in view, not to this holder's own view.
        Glide.with(view).load(item?.head_portrait).into(holder.mImgAvatar)

        with(holder.mView) {
            // Tagging the row with its Comments item lets a click handler read which comment was
            // tapped.
            tag = item
            setOnClickListener(mOnClickListener)
        }

    }

    override fun getItemCount(): Int = mValues!!.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {

        val mName:TextView= mView.findViewById(R.id.tv_name)
        val mTime:TextView= mView.findViewById(R.id.tv_time)
        val mContent:TextView= mView.findViewById(R.id.tv_content)
        val mImgAvatar:ImageView= mView.findViewById(R.id.img_avatar)

    }

    init {

        // Item clicks are currently ignored
        mOnClickListener = View.OnClickListener { }
    }
}
