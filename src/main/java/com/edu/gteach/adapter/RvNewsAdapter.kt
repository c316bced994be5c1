/*
 * Shows a list of forum posts as RecyclerView rows, each with a title, content, comment, collect
 * and like counts, a nine-picture grid, and the author's avatar, name and time. onCreateViewHolder
 * inflates a row and ViewHolder finds its child views once. onBindViewHolder fills those views
 * from mValues and wires the collect and like check boxes to network requests. Each request runs
 * on the IO scheduler and reports back on the main thread, where onNext changes the shared HotData
 * in mValues and redraws its row. A tap on the row itself reaches mListener with the item read
 * from the view's tag.
 */
package com.edu.gteach.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.gteach.R
import com.edu.gteach.entity.HotData
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.fragment.chatfrags.BuzzItemclick
import com.edu.gteach.fragment.chatfrags.NewsFragment
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RvNewsAdapter(
    private val mValues: ArrayList<HotData>,
    val mFragment: NewsFragment,
    val mListener: BuzzItemclick
) : RecyclerView.Adapter<RvNewsAdapter.ViewHolder>() {
    /**
     * One listener is shared by every row; it finds its item through the view tag set in
     * onBindViewHolder, so every bound row carries a HotData tag.
     */
    private val mOnClickListener: View.OnClickListener

    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as HotData
            mListener.onBuzzItemclick(item)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_buzzitem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mTitle.text = item.f_theme
        holder.mContent.text = item.f_content
        holder.mDiscuss.text = "${item.doComment}"
        holder.mCollect.text = "${item.doCollect}"
        holder.mLike.text = "${item.doGood}"
        holder.mGv.setData(item.f_img)
        // The fragment is the grid's delegate, so picture taps are handled by NewsFragment rather
        // than by this adapter.
        holder.mGv.setDelegate(mFragment)
        holder.mNickName.text = item.userName
        holder.mTime.text = item.time
        Glide.with(holder.mView)
            .load(item.headPortrait)
            .into(holder.mAvatar)
        // These set the boxes from the item, which the click handlers below keep up to date.
        holder.mCollect.isChecked = item.isCollect == 1
        holder.mLike.isChecked = item.isGood == 1

        //添加点赞、收藏事件
        holder.mCollect.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(it: View?) {
                    // CompoundButton toggles itself before calling the click listener, so
                    // isChecked already holds the wanted state: checked sends a collect request,
                    // unchecked sends a cancel.
                    if (holder.mCollect.isChecked) {
                        // Relation type 2 is used for collecting, and the user id is read from
                        // SPUtils under "U_ID". If the request ends in an error, onNext does not
                        // run, so the item keeps its old flag and count.
                        RetrofitManger.INSTANCE.obtainRetrofitService()
                            .forumRelation(
                                2,
                                "",
                                "",
                                SPUtils.getInstance().getInt("U_ID"),
                                item.id,
                                null
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(
                                mFragment.activity!!
                            ) {
                                override fun onNext(t: NormalSB) {
                                    // The count is worked out from the bound item, which keeps it.
                                    // For example, doCollect 5 shows 6 after collecting and 5 again
                                    // after cancelling; a rebind shows the same.
                                    item.doCollect = item.doCollect - item.isCollect + 1
                                    item.isCollect = 1
                                    // The position is looked up again rather than taken from
                                    // onBindViewHolder, because the item may have moved while the
                                    // request was running.
                                    notifyItemChanged(mValues.indexOf(item))
                                }
                            })
                    } else {
                        RetrofitManger.INSTANCE.obtainRetrofitService()
                            .cancelForumRelation(
                                item.id, SPUtils.getInstance().getInt(
                                    "U_ID"
                                ), 2
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(
                                mFragment.activity!!
                            ) {
                                override fun onNext(t: NormalSB) {
                                    // Subtracting isCollect rather than 1 keeps a repeated cancel
                                    // from lowering the count twice: doCollect 6 with isCollect 1
                                    // gives 5, and a second cancel with isCollect 0 leaves 5.
                                    item.doCollect = item.doCollect - item.isCollect
                                    item.isCollect = 0
                                    notifyItemChanged(mValues.indexOf(item))
                                }
                            })
                    }
                }
            }
        )
        // The like box follows the same steps as collect, but uses relation type 1 and the doGood
        // and isGood fields.
        holder.mLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (holder.mLike.isChecked) {
                    RetrofitManger.INSTANCE.obtainRetrofitService()
                        .forumRelation(
                            1,
                            "",
                            "",
                            SPUtils.getInstance().getInt("U_ID"),
                            item.id,
                            null
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(
                            mFragment.activity!!
                        ) {
                            override fun onNext(t: NormalSB) {
                                // With doGood 3 and isGood 0 this shows 4; if isGood is already 1,
                                // the count stays 3.
                                item.doGood = item.doGood - item.isGood + 1
                                item.isGood = 1
                                notifyItemChanged(mValues.indexOf(item))
                            }

                        })
                } else {
                    RetrofitManger.INSTANCE.obtainRetrofitService()
                        .cancelForumRelation(
                            item.id, SPUtils.getInstance().getInt(
                                "U_ID"
                            ), 1
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(
                            mFragment.activity!!
                        ) {
                            override fun onNext(t: NormalSB) {
                                item.doGood = item.doGood - item.isGood
                                item.isGood = 0
                                notifyItemChanged(mValues.indexOf(item))
                            }

                        })
                }
            }

        })

        // Each bind replaces the tag, so a recycled row hands the shared listener the item it now
        // shows, not the one it showed before.
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int {
        // The count follows mValues directly, so any change made to that list elsewhere must be
        // followed by a notify call before the next layout.
        return mValues.size
    }

    /**
     * The child views are looked up once for each inflated row, so that binding a recycled row
     * does not search the view tree again.
     */
    inner class ViewHolder(val mView: View) : BaseViewHolder(mView) {
        val mTitle: TextView = mView.findViewById(R.id.tv_all_buzz_title)
        val mContent: TextView = mView.findViewById(R.id.tv_all_buzz_content)
        val mAvatar: ImageView = mView.findViewById(R.id.img_all_buzz_avatar)
        val mNickName: TextView = mView.findViewById(R.id.tv_all_buzz_name)
        val mTime: TextView = mView.findViewById(R.id.tv_all_buzz_time)
        val mDiscuss: TextView = mView.findViewById(R.id.btn_all_buzz_comment)
        val mCollect: CheckBox = mView.findViewById(R.id.btn_all_buzz_collect)
        val mLike: CheckBox = mView.findViewById(R.id.btn_all_buzz_like)
        val mGv: BGANinePhotoLayout = mView.findViewById(R.id.grv_all_buzz_picture)
    }
}
