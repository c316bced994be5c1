/*
 * Binds a list of HotData forum posts into RecyclerView rows that show text, counts, an avatar
 * loaded with Glide and a nine-photo grid. Each row's collect and like checkboxes send a relation
 * or cancel request through RetrofitManger on the io scheduler. On success, on the main thread,
 * the handler adjusts the item's count and flag and calls notifyItemChanged, so onBindViewHolder
 * redraws the row from the updated item. Clicking the row passes its HotData to the BuzzItemclick
 * listener through a tag set during binding. The fragment must still have an activity when a
 * checkbox is clicked, since the observer is built with activity!!.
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

import com.bumptech.glide.Glide
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.gteach.R
import com.edu.gteach.entity.HotData
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.fragment.chatfrags.BuzzItemclick
import com.edu.gteach.fragment.chatfrags.TopicFragment
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class RvTopicAdapter(
    private val mValues: ArrayList<HotData>,
    val mFragment: TopicFragment,
    val mListener: BuzzItemclick) : RecyclerView.Adapter<RvTopicAdapter.ViewHolder>() {

    /**
     * One listener serves all rows. It reads the item from the clicked view's tag, so it relies on
     * onBindViewHolder having stored a HotData there first.
     */
    private val mOnClickListener = View.OnClickListener { v ->
        val item = v.tag as HotData
        mListener.onBuzzItemclick(item)
    }


    /**
     * Rows are inflated with attachToRoot false so that the RecyclerView, not the inflater, adds
     * them to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_buzzitem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mTitle.text= item.f_theme
        holder.mContent.text= item.f_content
        holder.mDiscuss.text = item.doComment.toString()
        holder.mCollect.text= item.doCollect.toString()
        holder.mLike.text = item.doGood.toString()
        // The photo grid reports its events to the fragment, which therefore acts as the grid's
        // delegate.
        holder.mGv.setData(item.f_img)
        holder.mGv.setDelegate(mFragment)
        holder.mNickName.text= item.userName
        holder.mTime.text= item.time
        Glide.with(holder.mView).load(item.headPortrait).into(holder.mAvatar)
        // Checked states come from the item's flags. Any value other than 1 shows as unchecked.
        holder.mCollect.isChecked = item.isCollect==1
        holder.mLike.isChecked = item.isGood==1
        // A new listener is set on every bind, replacing the one for the row's previous item, so a
        // click always acts on the item currently bound. By the time onClick runs the CheckBox has
        // already toggled, so isChecked is the state the user asked for.
        holder.mCollect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (holder.mCollect.isChecked) {
                    // The first argument picks the relation kind: 2 for collect here and 1 for
                    // like below, and cancelForumRelation takes the same code as its last
                    // argument. The user id is read from SPUtils under the key U_ID.
                    RetrofitManger.INSTANCE.obtainRetrofitService().forumRelation(2,"", "", SPUtils.getInstance().getInt("U_ID"), item.id, null).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // The count is derived from the bound value and stored back into
                                // item. With doCollect = 5, it shows 6 after collecting and 5
                                // after cancelling; a rebind shows the same.
                                item.doCollect = item.doCollect - item.isCollect + 1
                                item.isCollect = 1
                                // indexOf finds the item's current position by equality rather
                                // than using the bind-time position, which may be stale by the
                                // time the response arrives.
                                notifyItemChanged(mValues.indexOf(item))
                            }
                        })
                } else {
                    RetrofitManger.INSTANCE.obtainRetrofitService().cancelForumRelation(item.id, SPUtils.getInstance().getInt("U_ID"), 2).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // Subtracting the flag rather than 1 lowers the count only if the
                                // item was collected. For example, doCollect 6 with isCollect 1
                                // becomes 5, but with isCollect 0 it stays 6.
                                item.doCollect = item.doCollect - item.isCollect
                                item.isCollect = 0
                                notifyItemChanged(mValues.indexOf(item))
                            }
                        })
                }
            }

        })
        holder.mLike.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                if (holder.mLike.isChecked) {
                    RetrofitManger.INSTANCE.obtainRetrofitService().forumRelation(1,"", "", SPUtils.getInstance().getInt("U_ID"), item.id, null).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // This uses the same arithmetic as collecting. doGood 3 with
                                // isGood 0 becomes 4, and with isGood 1 it stays 3, so a repeated
                                // success never counts twice.
                                item.doGood = item.doGood - item.isGood + 1
                                item.isGood = 1
                                notifyItemChanged(mValues.indexOf(item))
                            }
                        })
                } else {
                    RetrofitManger.INSTANCE.obtainRetrofitService().cancelForumRelation(item.id, SPUtils.getInstance().getInt("U_ID"), 1).subscribeOn(
                        Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // This mirrors the collect cancel: doGood drops by 1 only when
                                // isGood was 1.
                                item.doGood = item.doGood - item.isGood
                                item.isGood = 0
                                notifyItemChanged(mValues.indexOf(item))
                            }

                        })
                }
            }
        })
        // The tag ties the row view to its item for the shared click listener, and it is refreshed
        // on every bind.
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Each child view is looked up once when the holder is created, so binding does not repeat
     * findViewById.
     */
    inner class ViewHolder(val mView: View) :BaseViewHolder(mView) {
        val mTitle: TextView = mView.findViewById(R.id.tv_all_buzz_title)
        val mContent: TextView =  mView.findViewById(R.id.tv_all_buzz_content)
        val mAvatar: ImageView =  mView.findViewById(R.id.img_all_buzz_avatar)
        val mNickName: TextView =  mView.findViewById(R.id.tv_all_buzz_name)
        val mTime: TextView =  mView.findViewById(R.id.tv_all_buzz_time)
        val mDiscuss: TextView =  mView.findViewById(R.id.btn_all_buzz_comment)
        val mCollect: CheckBox =  mView.findViewById(R.id.btn_all_buzz_collect)
        val mLike: CheckBox =  mView.findViewById(R.id.btn_all_buzz_like)
        val mGv: BGANinePhotoLayout =  mView.findViewById(R.id.grv_all_buzz_picture)
    }
}
