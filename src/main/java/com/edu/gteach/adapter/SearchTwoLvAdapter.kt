/*
 * Turns hot post search results into list rows showing theme, author, time, content, comment,
 * collect and like counts, a nine-photo grid and an avatar. Each row view keeps its child views in
 * a holder stored in the view's tag. Tapping a row opens IssueActivity with the whole post and
 * then finishes the search screen, so mContext must be a SearchActivity.
 */
package com.edu.gteach.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.activity.IssueActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.entity.HotData

class SearchTwoLvAdapter(var mContext: Context,var datas: MutableList<HotData>) :
    BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: viewHolder
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_two, null)
            holder = viewHolder(view)
            view.tag=holder
        } else {
            view = convertView
            holder = view.tag as viewHolder
        }

        holder.title.text = datas[position].f_theme
        holder.name.text = datas[position].userName
        holder.time.text = datas[position].time
        holder.content.text = datas[position].f_content
        // Counts are numbers, so they are turned into strings before going into the views.
        holder.comment.text = datas[position].doComment.toString()
        holder.collect.text = datas[position].doCollect.toString()
        holder.like.text = datas[position].doGood.toString()
        // Once these views are not clickable, tapping a counter does not toggle its checkbox, and
        // the row's own click listener gets the tap.
        holder.comment.isClickable=false
        holder.collect.isClickable=false
        holder.like.isClickable=false

        // Only a flag of 1 shows as checked; 0 or any other value leaves the box unchecked.
        holder.collect.isChecked=datas[position].isCollect==1
        holder.like.isChecked=datas[position].isGood==1

        // The grid gets the post's f_img list directly.
        holder.npl.setData(datas[position].f_img)
        Glide.with(mContext).load(datas[position].headPortrait).into(holder.avatar)

        // Set again on every bind so the captured position matches the post now shown.
        view.setOnClickListener {
            mContext.startActivity(Intent(mContext, IssueActivity::class.java).apply {
                // Passes "num" as 1 together with the full HotData item under "buzz", so HotData
                // must be a type an Intent can carry.
                putExtra("num", 1)
                putExtra("buzz", datas[position])
            })
            (mContext as SearchActivity).finish()
        }
        return view
    }

    /**
     * Holds the row's child views so each bind sets them without searching the view tree.
     */
    class viewHolder(view: View){
        var content: TextView = view.findViewById(R.id.tv_buzz_content)
        var name: TextView = view.findViewById(R.id.tv_buzz_name)
        var time: TextView = view.findViewById(R.id.tv_buzz_time)
        var title: TextView = view.findViewById(R.id.tv_buzz_title)
        var avatar: ImageView = view.findViewById(R.id.img_buzz_avatar)
        var comment: TextView = view.findViewById(R.id.cb_buzz_comment)
        var collect: CheckBox = view.findViewById(R.id.cb_buzz_collect)
        var like:CheckBox=view.findViewById(R.id.cb_buzz_like)
        var npl: BGANinePhotoLayout = view.findViewById(R.id.npl_buzz_pic)
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the row position, not a post id.
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }
}
