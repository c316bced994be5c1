/*
 * Shows the news section of the forum list. forumList is queried with section 2 when the view is
 * created and again on every resume, and each reply replaces the RecyclerView adapter with a new
 * RvNewsAdapter that reports clicks back to this fragment. Row clicks open IssueActivity. Photo
 * clicks store the clicked grid and hand off to photoPreviewWrapper, which opens the preview only
 * if storage write permission is already granted.
 */
package com.edu.gteach.fragment.chatfrags

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.blankj.utilcode.util.PermissionUtils
import com.edu.gteach.R
import com.edu.gteach.activity.IssueActivity
import com.edu.gteach.adapter.RvNewsAdapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.entity.HotBean
import com.edu.gteach.entity.HotData
import com.edu.gteach.fragment.chatfrags.dummy.DummyContent
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * A fragment representing a list of Items.
 */
class NewsFragment : baseFragment(), BGANinePhotoLayout.Delegate,BuzzItemclick {


    /**
     * Looked up in the current view on each use; null once the view is gone, and then a late
     * network callback sets nothing.
     */
    val rv: RecyclerView? get() = view?.findViewById(R.id.rv_buzzItemlist)

    private var listener: OnListFragmentInteractionListener? = null
    override fun onBuzzItemclick(item: HotData) {
        // IssueActivity reads "num" 2 as the news section and the item under "news".
        Intent(activity, IssueActivity::class.java).apply{
           putExtra("num",2)
            putExtra("news",item)
        }.run { startActivity(this) }
    }

    /**
     * Last grid whose photo was clicked; photoPreviewWrapper reads the item, the data and the
     * clicked position from it, not from the callback arguments.
     */
    private var mCurrentClickNpl: BGANinePhotoLayout? = null
    /**
     * The view, position and model arguments go unused because the stored layout already tracks
     * which item was clicked.
     */
    override fun onClickNinePhotoItem(ninePhotoLayout: BGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        mCurrentClickNpl = ninePhotoLayout

        photoPreviewWrapper()
    }

    /**
     * The grid's item count picks the preview mode. With one photo only the clicked item is shown;
     * with more, say four, all four are passed and the preview opens at the clicked index. Images
     * saved from the preview go to BGAPhotoPickerDownload under external storage.
     */
    private fun photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return
        }
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val downloadDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload")
            val photoPreviewIntentBuilder = BGAPhotoPreviewActivity.IntentBuilder(activity!!)
                    .saveImgDir(downloadDir) // 保存图片的目录
            if (mCurrentClickNpl!!.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl!!.getCurrentClickItem())
            } else if (mCurrentClickNpl!!.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl!!.getData())
                        .currentPosition(mCurrentClickNpl!!.getCurrentClickItemPosition()) // 当前预览图片的下标
            }
            startActivity(photoPreviewIntentBuilder.build())
        } else {
            // Only the permission request is made here; the preview does not open afterwards, so
            // the user must click the photo again.
            PermissionUtils.permission(Manifest.permission_group.STORAGE).request()
        }
    }

    var stubDatas =  ArrayList<HotData>()
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_buzzitem_list, container, false)

            // Together with the load in onResume, a fresh display sends two requests, and
            // whichever reply comes last supplies the adapter.
            RetrofitManger.INSTANCE.obtainRetrofitService()
                    .forumList(2, "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : MyObserver<HotBean>(activity!!) {
                        override fun onNext(t: HotBean) {
                            rv?.adapter = RvNewsAdapter(t.data, this@NewsFragment,this@NewsFragment)
                        }
                    })

        return view
    }
    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    /**
     * Every resume, including a return from IssueActivity or the photo preview, fetches section 2
     * again and installs a new adapter instead of updating the old one.
     */
    override fun onResume() {
        super.onResume()
        RetrofitManger.INSTANCE.obtainRetrofitService()
                .forumList(2, "")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<HotBean>(activity!!) {
                    override fun onNext(t: HotBean) {
                        rv?.adapter = RvNewsAdapter(t.data, this@NewsFragment,this@NewsFragment)
                    }
                })
    }
    interface OnListFragmentInteractionListener {

        fun onListFragmentInteraction(item: DummyContent.DummyItem?)
    }


}
