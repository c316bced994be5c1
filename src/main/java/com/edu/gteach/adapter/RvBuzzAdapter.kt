/*
 * Shows forum posts in a RecyclerView, binding each HotData to a row with title, text, author,
 * avatar, photo grid and comment, collect and like counts. A tap on a whole row reaches the
 * BuzzItemclick listener through one shared handler that reads the row's tag. The collect and like
 * checkboxes send an add or cancel request. Only after the server answers do they change the
 * item's count and flag in place and redraw that row.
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
import com.edu.gteach.fragment.chatfrags.BuzzFragment
import com.edu.gteach.fragment.chatfrags.BuzzItemclick
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class RvBuzzAdapter(private val mValues: ArrayList<HotData>,
                    val mFragment:BuzzFragment,val mListener: BuzzItemclick) :
        RecyclerView.Adapter<RvBuzzAdapter.ViewHolder>(){

    /**
     * One listener serves every row. It finds the post from the view's tag, which is reset on each
     * bind, so a recycled row reports the post it currently shows.
     */
    private val mOnClickListener: View.OnClickListener
    init {
        mOnClickListener = View.OnClickListener { v ->
            val item = v.tag as HotData
            mListener.onBuzzItemclick(item)
        }
    }

    /**
     * Each child view is looked up once when the row is created, so binding only assigns values.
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_buzzitem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mTitle.text = item.f_theme
        holder.mContent.text = item.f_content
        holder.mDiscuss.text = item.doComment.toString()
        holder.mCollect.text = item.doCollect.toString()
        holder.mLike.text = item.doGood.toString()
        // The photo grid reports its taps to the fragment, which therefore serves as the grid's
        // delegate.
        holder.mGv.setData(item.f_img)
        holder.mGv.setDelegate(mFragment)
        holder.mNickName.text = item.userName
        holder.mTime.text = item.time
        Glide.with(holder.mView)
                .load(item.headPortrait)
                .into(holder.mAvatar)
        // Checked states come from the server flags, where 1 means set and any other value means
        // unset. Setting them on every bind also clears states left over from a recycled row.
        holder.mCollect.isChecked = item.isCollect == 1
        holder.mLike.isChecked = item.isGood == 1
        // A new listener replaces the old one on each bind and captures this position's item. The
        // checkbox has already toggled when the click fires, so isChecked is the state the user
        // asked for. Type 2 is passed for collect in both the add and the cancel call.
        holder.mCollect.setOnClickListener {
            if (holder.mCollect.isChecked) {
                // The request runs on the IO scheduler and its result on the main thread, where
                // views may be touched. The fragment must still be attached at click time, since
                // its activity is taken with !!.
                RetrofitManger.INSTANCE.obtainRetrofitService()
                        .forumRelation(2, "", "",
                        SPUtils.getInstance().getInt("U_ID"), item.id, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // The item's count becomes its value without this user's collect,
                                // plus one, and its row is redrawn from the item wherever it is now.
                                item.doCollect = item.doCollect - item.isCollect + 1
                                item.isCollect = 1
                                notifyItemChanged(mValues.indexOf(item))
                            }
                        })
            } else {
                RetrofitManger.INSTANCE.obtainRetrofitService()
                        .cancelForumRelation(item.id, SPUtils.getInstance().getInt("U_ID"), 2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // Cancelling keeps the count without this user's collect, which
                                // undoes the plus one.
                                item.doCollect = item.doCollect - item.isCollect
                                item.isCollect = 0
                                notifyItemChanged(mValues.indexOf(item))
                            }
                        })
            }
        }
        // Same flow as collect, with type 1 for like.
        holder.mLike.setOnClickListener {
            if (holder.mLike.isChecked) {
                RetrofitManger.INSTANCE.obtainRetrofitService()
                        .forumRelation(1, "", "",
                        SPUtils.getInstance().getInt("U_ID"), item.id, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // Example: doGood 5 with isGood 0 gives 6. If isGood was already
                                // 1, 5 minus 1 plus 1 stays 5, so a repeated like never counts
                                // twice.
                                item.doGood = item.doGood - item.isGood + 1
                                item.isGood = 1
                                notifyItemChanged(mValues.indexOf(item))
                            }
                        })
            } else {
                RetrofitManger.INSTANCE.obtainRetrofitService()
                        .cancelForumRelation(item.id, SPUtils.getInstance().getInt("U_ID"), 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                            override fun onNext(t: NormalSB) {
                                // Example: doGood 6 with isGood 1 gives 5. With isGood 0 the count
                                // is left as it is.
                                item.doGood = item.doGood - item.isGood
                                item.isGood = 0
                                // The redraw rebuilds the count text and checked state from the
                                // updated item.
                                notifyItemChanged(mValues.indexOf(item))
                            }
                        })
            }
        }
        with(holder.mView) {
            // This tag is what the shared listener casts back to HotData.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    /**
     * An empty list shows no rows.
     */
    override fun getItemCount() = mValues.size
}
