/*
 * Lists courses from a MyData in a RecyclerView, picking one of its three lists once, at
 * construction, from type: 1 gives all, 2 no_free and 3 free. Each row shows title, teacher,
 * watched and total videos, a circular percentage, the study day, a Glide-loaded cover and a paid
 * or free corner label. Binding stores the course in the row's tag, and a single shared click
 * listener reads it back and passes it to the LessonsItemclick listener, if there is one.
 */
package com.edu.gteach.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.customview.CirclePercentView
import com.edu.gteach.entity.MyCurriculum
import com.edu.gteach.entity.MyData
import com.edu.gteach.fragment.lessonsfrags.LessonsItemclick

class RvAllLessonAdapter(private val mValues: MyData,private val mListener: LessonsItemclick?,val type:Int) : RecyclerView.Adapter<RvAllLessonAdapter.ViewHolder>() {
    lateinit var context: Context
    /**
     * Stays null when type is not 1, 2 or 3, and getItemCount then reports no rows.
     */
    var list:ArrayList<MyCurriculum>?=null
    private val mOnClickListener: View.OnClickListener

    init {
        // One listener serves every row because it takes the course from the tag that
        // onBindViewHolder set on the clicked view.
        mOnClickListener = View.OnClickListener { v ->
            var item = v.tag as MyCurriculum
                mListener?.onLessonsItemclick(item)
        }
        when(type){
            1-> list = mValues.all
            2-> list = mValues.no_free
            3-> list = mValues.free
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Kept so that onBindViewHolder can load the corner drawables.
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_item_total_lessons, parent, false)

        return ViewHolder(view)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binding only happens for positions below getItemCount, which is 0 when list is null, so
        // the non-null assertion holds.
        val item = list!![position]
        holder.mTvTitle.text = item.curriculum_title
        holder.mTeacherName.text = item.curriculum_teacher
        // Watched over total, e.g. 3 and 12 show "3/12".
        holder.mTvLessonProgress.text = "${item.look_num}/${item.video_count}"
        // The result is a percentage, so 3 of 12 videos gives 25.0; a course with no videos shows 0.
        holder.mCProgressBar.setPercentage(if (item.video_count == 0) 0f else item.look_num.toFloat()/item.video_count * 100f)
        holder.ksxx.text = "开始学习第${item.look_day}天"
        Glide.with(holder.mView).load(item.curriculum_photo_path).into(holder.mImgLesson)
        // The price is matched as an exact string, so only "0.00" counts as free; "0" or "0.0"
        // would show the paid label.
        if ("0.00" != item.curriculum_price) {
            holder.mTvCorner.background = context.resources.getDrawable(R.drawable.img_be_charge)
            holder.mTvCorner.text = "收费"
        } else {
            holder.mTvCorner.background = context.resources.getDrawable(R.drawable.img_be_free)
            holder.mTvCorner.text = "免费"
        }
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0.
        return when(list==null||list!!.isEmpty()){
            true->0
            false->list!!.size
        }
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mTvTitle: TextView = mView.findViewById(R.id.tv_title)
        val mTeacherName: TextView = mView.findViewById(R.id.tv_teacher_name)
        val mTvLessonProgress: TextView = mView.findViewById(R.id.tv_lesson_progress)
        val mImgLesson:ImageView = mView.findViewById(R.id.img_my_lesson)
        val mTvCorner: TextView = mView.findViewById(R.id.tv_corner)
        val mCProgressBar: CirclePercentView = mView.findViewById(R.id.progressBar)
        val ksxx: TextView = mView.findViewById(R.id.iv_download)
    }
}
