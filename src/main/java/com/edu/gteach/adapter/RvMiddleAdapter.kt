/*
 * Binds RemData entries into rows of a BaseQuickAdapter: the name, the word count, counts for the
 * mastered, fuzzy and unfamiliar statuses, a cover image and a progress bar. Clicks on the
 * start-practice and wrong-words buttons are registered as child clicks, so the handler set on the
 * adapter receives them along with the position.
 */
package com.edu.gteach.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.gteach.R
import com.edu.gteach.entity.RemData

import java.util.ArrayList

class RvMiddleAdapter(val mValues:ArrayList<RemData>,layoutResId:Int):
        BaseQuickAdapter<RemData,BaseViewHolder>(layoutResId,mValues) {
    override fun convert(helper: BaseViewHolder, item: RemData?) {
        helper.setText(R.id.tv_middle_tile,item?.name)
        helper.setText(R.id.tv_middle_intro,"词汇量:"+item?.words_count)
        helper.setText(R.id.tv_status_z,"掌握 "+item?.words_status_z)
        helper.setText(R.id.tv_status_h,"模糊 "+item?.words_status_h)
        helper.setText(R.id.tv_status_m,"陌生 "+item?.words_status_m)
        // The placeholder shows while the image loads.
        Glide.with(mContext).load(item?.pic_path)
                .placeholder(R.drawable.img_holder).into(helper.getView<ImageView>(R.id.imageView8))
        // item!! makes a null item throw here. The bar's maximum is words_count and its progress
        // is words_wrong_count, so 10 of 40 fills a quarter.
        helper.setProgress(R.id.pb_understand,item!!.words_wrong_count,item.words_count)
        helper.addOnClickListener(R.id.btn_start_practise)
        helper.addOnClickListener(R.id.btn_wrong)
    }
}
