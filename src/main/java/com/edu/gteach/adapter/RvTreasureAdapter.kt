/*
 * Binds forum post entries to RecyclerView rows, filling title, content, counts, name and time,
 * loading the avatar with Glide and showing the image grid with the activity as its delegate. Each
 * row's collect and like checkboxes send a network request on click, creating or cancelling a
 * relation for the user id stored under "U_ID" in SPUtils. Requests run on the io scheduler and
 * deliver to a MyObserver bound to the activity on the main thread. A tap on the row hands its
 * entry to the listener.
 */
package com.edu.gteach.adapter

import android.annotation.SuppressLint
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
import com.edu.gteach.activity.MyTreasureActivity
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.entity.TreasureBean
import com.edu.gteach.fragment.chatfrags.TreasureItemclick
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Description:广场帖子item
 */
class RvTreasureAdapter(private val mValues: ArrayList<TreasureBean.DataBean>, val activity: MyTreasureActivity, val mListener: TreasureItemclick) : RecyclerView.Adapter<RvTreasureAdapter.ViewHolder>() {
    /**
     * One listener is shared by every row; it finds the entry through the view tag, so it relies
     * on onBindViewHolder having set that tag first.
     */
    private val mOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val item = v.tag as TreasureBean.DataBean
            mListener.onTreasureItemclick(item)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_buzzitem, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    @SuppressLint("RestrictedApi", "CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        with(holder) {
            mTitle.text = item.f_theme
            mContent.text = item.f_content
            mDiscuss.text = item.doComment.toString()
            mCollect.text = item.doCollect.toString()
            mLike.text = item.doGood.toString()
            // The cast requires f_img to be a non-null ArrayList; a null or a different list type
            // makes it throw.
            mGv.setData(item.f_img as ArrayList<String>)
            mGv.setDelegate(activity)
            mNickName.text = item.userName
            mTime.text = item.time
            Glide.with(mView).load(item.headPortrait).into(mAvatar)
            // Checked state is reset from the entry on every bind because holders are reused; only
            // the value 1 means checked.
            mCollect.isChecked=item.isCollect==1
            mLike.isChecked=item.isGood==1
            // relation type 2: collect
            mCollect.setOnClickListener(View.OnClickListener {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state: checked creates the relation and unchecked cancels it.
                if (mCollect.isChecked) {
                    // Relation type 2 is sent with two empty strings, the user id, the post id and
                    // null; onNext ignores the reply, so the count text is not refreshed here.
                    RetrofitManger.INSTANCE.obtainRetrofitService().forumRelation(2, "", "", SPUtils.getInstance().getInt("U_ID"),item.id,null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(activity){
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }else{
                    // Cancelling takes the post id before the user id, the reverse of the order in
                    // forumRelation, and then the relation type.
                    RetrofitManger.INSTANCE.obtainRetrofitService().cancelForumRelation(item.id,SPUtils.getInstance().getInt("U_ID"),2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :MyObserver<NormalSB>(activity){
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }
            })

            // relation type 3: like
            mLike.setOnClickListener(View.OnClickListener {
                // Same create-or-cancel choice as collect, made from the like box's state after
                // the toggle.
                if (mLike.isChecked) {
                    // Relation type 3 is created with the same argument order as collect.
                    RetrofitManger.INSTANCE.obtainRetrofitService().forumRelation(3, "", "",SPUtils.getInstance().getInt("U_ID"), item.id,null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(activity){
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }else{
                    // Cancels relation type 3 with the post id, then the user id.
                    RetrofitManger.INSTANCE.obtainRetrofitService().cancelForumRelation(item.id,SPUtils.getInstance().getInt("U_ID"),3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :MyObserver<NormalSB>(activity){
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }
            })

            // The tag is rewritten on each bind so the shared listener reports the entry now
            // shown, not one from an earlier position.
            with(mView) {
                tag = item
                setOnClickListener(mOnClickListener)
            }
        }
    }

    /**
     * Views are looked up once when the holder is created, so binds reuse these references instead
     * of searching the layout again.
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
