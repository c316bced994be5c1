/*
 * Turns course search results into list rows showing title, intro, teacher, a price button and a
 * cover image. Each row view keeps its child views in a holder stored in the view's tag. Tapping
 * the price button opens ChargeActivity for that course. Tapping elsewhere on the row loads the
 * course details on an IO thread, then on the main thread opens VideoActivity and closes the
 * search screen, so mContext must be a SearchActivity.
 */
package com.edu.gteach.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.activity.ChargeActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.activity.VideoActivity
import com.edu.gteach.entity.CurriculumBean
import com.edu.gteach.entity.FirstSearchBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchOneLvAdapter(var mContext: Context,var datas: List<FirstSearchBean.DataBean>) :
    BaseAdapter() {
    /**
     * Reuses convertView when the list passes one back, so a recycled row only has its texts,
     * image and listeners rebound for the new position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: viewHolder
        if (convertView == null) {
            // With a null parent the item root's layout_ attributes are not applied, because no
            // parent layout params exist to build them from.
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_major_item, null)
            holder = viewHolder(view)
            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as viewHolder
        }

        holder.title.text = datas[position].curriculum_title
        holder.intro.text = datas[position].curriculum_text
        holder.teacher.text = datas[position].curriculum_teacher

        // A price of "0.00" marks a free course
        val price = datas[position].curriculum_price
        // This is an exact string match, so "0" or "0.0" would still show as a price with the paid
        // background.
        if (price == "0.00") {
            holder.buy.text = "免费"
            holder.buy.setBackgroundResource(R.drawable.btn_free_bg)
        } else {
            holder.buy.text = price
            holder.buy.setBackgroundResource(R.drawable.btn_money_bg)
        }

        Glide.with(mContext).load(datas[position].curriculum_photo_path).into(holder.img)

        // The listener is set again on every bind, so the captured position always matches the
        // course this row now shows.
        view.findViewById<TextView>(R.id.btn_major_item_buy).setOnClickListener {
            mContext.startActivity(
                Intent(
                    mContext,
                    ChargeActivity::class.java
                ).putExtra("c_id", datas[position].id)
                    .putExtra("brand_type", "curriculum")
            )
        }

        // Load the course details, then open the video screen and close the search screen
        view.setOnClickListener {
            // The user id comes from the preferences key "U_ID", and the third argument is an
            // empty string.
            RetrofitManger.INSTANCE.obtainRetrofitService().details(
                    datas[position].id,
                    SPUtils.getInstance().getInt("U_ID"),
                    ""
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<CurriculumBean>(mContext as SearchActivity) {
                    override fun onNext(t: CurriculumBean) {
                        // The whole CurriculumBean goes into the "detail" extra, so it must be a
                        // type an Intent can carry.
                        mActivity.startActivity(Intent(mActivity, VideoActivity::class.java).putExtra("detail",t))
                        (mContext as SearchActivity).finish()
                    }
                })
        }

        return view
    }

    /**
     * Holds the row's child views so each bind sets them without searching the view tree.
     */
    class viewHolder(view: View) {
        var title: TextView = view.findViewById(R.id.tv_major_item_title)
        var intro: TextView = view.findViewById(R.id.tv_major_item_intro)
        var teacher: TextView = view.findViewById(R.id.tv_major_item_teacher)
        var img: ImageView = view.findViewById(R.id.img_major_item)
        var buy: TextView = view.findViewById(R.id.btn_major_item_buy)
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, not the course id.
        return position.toLong()
    }

    override fun getCount(): Int {
        return datas.size
    }
}
