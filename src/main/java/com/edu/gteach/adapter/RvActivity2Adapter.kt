/*
 * Binds forum postings into list rows and turns the good and collect checkboxes into server
 * requests. convert fills the texts and resets both checkbox listeners, then restores the checked
 * states from the item. After that it attaches listeners that send a relation request when a box
 * is checked and a cancel request when it is unchecked. The fragment passed in supplies the
 * activity for each request observer, and it must be a DownFragment, which receives the photo
 * grid's callbacks. The comment box is wired only as a child click for the adapter's listener.
 */
package com.edu.gteach.adapter

import android.widget.CompoundButton

import androidx.fragment.app.Fragment

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.edu.gteach.R
import com.edu.gteach.entity.ActivityBean
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.fragment.DownFragment
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RvActivity2Adapter(private val mValues: ArrayList<ActivityBean.DataBean.PostingBean>,
                         layoutResId: Int,val mFragment: Fragment)
    : BaseQuickAdapter<ActivityBean.DataBean.PostingBean, BaseViewHolder>(layoutResId, mValues) {
    /**
     * Called for each row as it is bound. Because rows are recycled, every listener set here
     * replaces one left by an earlier item.
     */
    override fun convert(helper: BaseViewHolder, item: ActivityBean.DataBean.PostingBean) {
        val theme = item.f_theme
        val username = item.userName
        val time = item.time
        val content = item.f_content
        val docollect = item.doCollect
        val docomment = item.doComment
        val dogood = item.doGood
        helper.setText(R.id.sjc_T,theme)
        helper.setText(R.id.sjc_tv_name,username)
        helper.setText(R.id.sjc_tv_time,time)
        helper.setText(R.id.sjc_tv_content,content)
        helper.setText(R.id.sjc_cb2,"$docollect")

        // The checked state is set while no listener is attached, so binding sends no request;
        // isGood and isCollect of 1 mean checked.
        helper.setOnCheckedChangeListener(R.id.sjc_cb, null).setOnCheckedChangeListener(R.id.sjc_cb2, null)
        helper.setChecked(R.id.sjc_cb, item.isGood == 1)
        helper.setChecked(R.id.sjc_cb2, item.isCollect == 1)
        // Checking sends forumRelation with type 2 for the stored U_ID user and this posting's id,
        // and unchecking sends cancelForumRelation with the same type. Both run on the IO
        // scheduler and deliver on the main thread. onNext ignores the reply, so the box stays as
        // the user left it whatever the server answers.
        helper.setOnCheckedChangeListener(R.id.sjc_cb2, object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    RetrofitManger.INSTANCE
                            .obtainRetrofitService()
                            .forumRelation(2, "", "",SPUtils.getInstance().getInt("U_ID"),item.id,null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }else{
                    RetrofitManger.INSTANCE
                            .obtainRetrofitService()
                            .cancelForumRelation(item.id, SPUtils.getInstance().getInt("U_ID"), 2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!){
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }
            }

        })
        helper.setText(R.id.sjc_cb3,"$docomment")
        // Taps on the comment box reach the adapter's item-child click listener rather than a
        // handler here.
        helper.addOnClickListener(R.id.sjc_cb3)
        helper.setText(R.id.sjc_cb,"$dogood")
        // Follows the same pattern as the collect box, with type 3. Neither listener changes the
        // item's counts or flags, so the label text stays as bound until the row is bound again.
        helper.setOnCheckedChangeListener(R.id.sjc_cb,object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked){
                    RetrofitManger.INSTANCE
                            .obtainRetrofitService()
                            .forumRelation(3, "", "",SPUtils.getInstance().getInt("U_ID"),item.id, null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }else{
                    RetrofitManger.INSTANCE
                            .obtainRetrofitService()
                            .cancelForumRelation(item.id, SPUtils.getInstance().getInt("U_ID"), 3)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : MyObserver<NormalSB>(mFragment.activity!!) {
                                override fun onNext(t: NormalSB) {

                                }
                            })
                }
            }

        })
        val img = item.f_img

        if(mValues.size==4){

        }
        // The nine-photo grid shows f_img. The cast throws ClassCastException unless the fragment
        // given to the constructor is a DownFragment.
        val view = helper.getView<BGANinePhotoLayout>(R.id.grv_all_buzz_picture)
        view.data = img
        view.setDelegate(mFragment as DownFragment)

    }

}
