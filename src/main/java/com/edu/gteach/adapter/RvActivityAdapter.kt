/*
 * Binds forum participation entries into list rows, showing each entry's theme, user, time,
 * content and counts, and turning two checkboxes into server requests. Checking the star box sends
 * forumRelation with kind 2, and unchecking it sends cancelForumRelation with the same kind; the
 * goods box does the same with kind 3. Every request runs on the io scheduler and is observed on
 * the main thread through a MyObserver built from the fragment's activity. The picture grid gets
 * the entry's images, and the fragment acts as its delegate.
 */
package com.edu.gteach.adapter

import androidx.fragment.app.Fragment

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.entity.ActivityBean.DataBean.ParticipationBean
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.fragment.UpFragment
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * mValues is the same list handed to the base adapter as its data, so both see the same entries;
 * mFragment supplies the activity for every observer and is cast to UpFragment when a row is
 * bound.
 */
class RvActivityAdapter(
    private val mValues: ArrayList<ParticipationBean>,
    layoutResId: Int,
    val mFragment: Fragment
) : BaseQuickAdapter<ParticipationBean, BaseViewHolder>(layoutResId, mValues) {

    /**
     * The checked state is set while no checked-change listener is attached, so binding a
     * recycled row with a new item's state sends no relation or cancel request.
     */
    override fun convert(helper: BaseViewHolder, item: ParticipationBean) {
        helper.setText(R.id.tv_active_title, item.f_theme)
            .setText(R.id.tv_people, item.userName)
            .setText(R.id.tv_time, item.time)
            .setText(R.id.tv_active_content, item.f_content)
            .setText(R.id.cb_star, item.doCollect.toString())
            .setOnCheckedChangeListener(R.id.cb_star, null).setOnCheckedChangeListener(R.id.cb_goods, null)
            .setChecked(R.id.cb_goods, item.isGood == 1)
            .setChecked(R.id.cb_star, item.isCollect == 1)
            .setOnCheckedChangeListener(R.id.cb_star) { _, isChecked ->
                if (isChecked) {
                    // Kind 2 marks the star relation; item.id names the forum entry, and the two
                    // empty strings and the null are sent as they are.
                    RetrofitManger.INSTANCE.obtainRetrofitService().forumRelation(
                        2,
                        "", "", SPUtils.getInstance().getInt("U_ID"),
                        item.id, null
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            // The reply is not read, so the checkbox keeps the state the user gave
                            // it and the count text shown is not changed.
                            override fun onNext(t: NormalSB) {
                            }
                        })
                } else {
                    // Both calls identify the user by the int stored under "U_ID" in SPUtils.
                    RetrofitManger.INSTANCE.obtainRetrofitService().cancelForumRelation(
                        item.id,
                        SPUtils.getInstance().getInt("U_ID"),
                        2
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {

                            }
                        })
                }
            }
            .setText(R.id.cb_comment, item.doComment.toString())
            .addOnClickListener(R.id.cb_comment)
            .setText(R.id.cb_goods, item.doGood.toString())
            .setOnCheckedChangeListener(R.id.cb_goods){ _, isChecked ->
                if (isChecked) {
                    // Kind 3 marks the goods relation, and the cancel branch must pass the same
                    // number so it undoes the same relation.
                    RetrofitManger.INSTANCE.obtainRetrofitService().forumRelation(
                        3,
                        "", "", SPUtils.getInstance().getInt("U_ID"),
                        item.id, null
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                            }
                        })
                } else {
                    // Mirrors the star cancel call with kind 3, keyed by the entry id and the
                    // stored user id.
                    RetrofitManger.INSTANCE.obtainRetrofitService().cancelForumRelation(
                        item.id,
                        SPUtils.getInstance().getInt("U_ID"),
                        3
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {

                            }
                        })
                }
            }
        if (mValues.size == 4) {

        }
        // The grid shows whatever f_img holds for this entry, replacing the images of the item the
        // recycled row showed before.
        helper.getView<BGANinePhotoLayout>(R.id.grv_all_buzz_picture).data = item.f_img
        // The cast needs the fragment given to the constructor to be an UpFragment; any other
        // fragment makes binding throw ClassCastException.
        helper.getView<BGANinePhotoLayout>(R.id.grv_all_buzz_picture).setDelegate(mFragment as UpFragment)

    }
}
