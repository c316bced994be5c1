/*
 * Lists forum posts fetched from the server. A tapped post opens IssueActivity, and a tapped image
 * in a post's nine-photo grid opens a photo preview. The same list request runs in onCreateView
 * and again in onResume, and each response replaces the RecyclerView's adapter with a new
 * RvBuzzAdapter that receives this fragment twice. The fragment implements both
 * BGANinePhotoLayout.Delegate and BuzzItemclick. Photo taps pass through onClickNinePhotoItem,
 * which records the grid in mCurrentClickNpl and then calls photoPreviewWrapper.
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
import com.edu.gteach.adapter.RvBuzzAdapter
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
 * A fragment listing forum posts; clicking one opens [IssueActivity].
 */
class BuzzFragment : baseFragment(), BGANinePhotoLayout.Delegate, BuzzItemclick {


        /**
         * IssueActivity receives "num" set to 1 and the tapped HotData under "buzz". putExtra with
         * an object needs HotData to be Serializable or Parcelable.
         */
        override fun onBuzzItemclick(item: HotData) {
            val intent = Intent(activity, IssueActivity::class.java).apply {
                putExtra("num",1)
                putExtra("buzz",item)
            }
            startActivity(intent)
     }

    /**
     * Cleared in onDetach, so no reference to the host remains after detachment.
     */
    private var listener: OnListFragmentInteractionListener? = null
    /**
     * Looked up in the current view on each use; null once the view is gone, and then a late
     * network callback sets nothing.
     */
    val rv: RecyclerView? get() = view?.findViewById(R.id.rv_buzzItemlist)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_buzzitem_list, container, false)
        // This fetches list type 1 with an empty token; onResume repeats the same request, so
        // both normally run when the screen first appears.
        RetrofitManger.INSTANCE.obtainRetrofitService().forumList(1,"").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : MyObserver<HotBean>(activity!!){
                // observeOn posts this to the main thread after onCreateView has returned, so by
                // then rv can find the inflated view through the fragment's view.
                override fun onNext(t: HotBean) {
                    val data: ArrayList<HotData> = t.data
                    val rvMyBuzzAdapter = RvBuzzAdapter(data, this@BuzzFragment,this@BuzzFragment)
                    rv?.adapter = rvMyBuzzAdapter
                }
            })

        return view
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        RetrofitManger.INSTANCE.obtainRetrofitService().forumList(1,"").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : MyObserver<HotBean>(activity!!){
                override fun onNext(t: HotBean) {
                    val data: ArrayList<HotData> = t.data

                    // Every response builds a fresh adapter, so the previous adapter and the
                    // list's place in it are discarded each time the fragment resumes.
                    val rvMyBuzzAdapter = RvBuzzAdapter(data, this@BuzzFragment,this@BuzzFragment)
                    rv?.adapter = rvMyBuzzAdapter
                }


            })
    }
    /**
     * Hosts would implement this to receive a DummyItem, which may be null.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: DummyContent.DummyItem?)
    }

    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
        // The grid must be stored first, because photoPreviewWrapper reads it from the field
        // rather than taking it as an argument.
        mCurrentClickNpl = ninePhotoLayout
        photoPreviewWrapper()
    }

    /**
     * Holds the most recently tapped grid and stays set between taps.
     */
    private var mCurrentClickNpl: BGANinePhotoLayout? = null
    /**
     * 预览照片
     */
    private fun photoPreviewWrapper() {

        // Returns without action until some grid has been tapped.
        mCurrentClickNpl ?: return

        // Without write permission, the storage permission group is requested instead, and the
        // user has to tap the photo again after granting it.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val downloadDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload")
            val photoPreviewIntentBuilder = BGAPhotoPreviewActivity.IntentBuilder(activity!!)
                .saveImgDir(downloadDir) // 保存图片的目录，如果传 null，则没有保存图片功能

            // A single photo previews the clicked item. With several photos, the preview opens on
            // the tapped index, for example position 0 for the first. When itemCount is 0, the
            // activity starts with only the save directory set.
            if (mCurrentClickNpl!!.itemCount == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl!!.currentClickItem)
            } else if (mCurrentClickNpl!!.itemCount > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl!!.data)
                    .currentPosition(mCurrentClickNpl!!.currentClickItemPosition) // 当前预览图片的索引
            }
            startActivity(photoPreviewIntentBuilder.build())
        } else {
            PermissionUtils.permission(Manifest.permission_group.STORAGE).request()
        }
    }
}
