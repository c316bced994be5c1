/*
 * Shows the current user's activity participations in a list, and opens a full-screen preview when
 * a photo in a row's nine-photo grid is tapped. onViewCreated requests the activities on the IO
 * scheduler, handles the result on the main thread, and installs a RvActivityAdapter that is given
 * this fragment. A photo tap arrives through onClickNinePhotoItem, which stores the tapped grid in
 * mCurrentClickNpl before calling photoPreviewWrapper, the only reader of that field.
 */
package com.edu.gteach.fragment

import android.Manifest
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
import com.edu.gteach.adapter.RvActivityAdapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.entity.ActivityBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class UpFragment : baseFragment(), BGANinePhotoLayout.Delegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // MyObserver is built from activity!!, so the fragment must be attached when its view is
        // created.
        RetrofitManger.INSTANCE.obtainRetrofitService().GETMYACTIVITY("activity",getUserId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<ActivityBean>(activity!!) {
                override fun onNext(t: ActivityBean) {
                    val data = t.data
                    val participation = data.participation
                   var participations : ArrayList<ActivityBean.DataBean.ParticipationBean> = participation
                    val rvActivityAdapter = RvActivityAdapter(participations, R.layout.fragment_up_item, this@UpFragment)
                    // The view is looked up when the response arrives, not captured earlier; if
                    // the view is already gone by then, nothing is set.
                    val list = this@UpFragment.view?.findViewById<RecyclerView>(R.id.list) ?: return
                    list.adapter = rvActivityAdapter
                }
            })
    }
    /**
     * Holds the last tapped grid. It is written only in onClickNinePhotoItem, immediately before
     * the preview is built from it.
     */
    private var mCurrentClickNpl: BGANinePhotoLayout? = null

    /**
     * 预览照片
     */
    private fun photoPreviewWrapper() {

        // If no grid has been tapped yet, nothing happens.
        mCurrentClickNpl ?: return

        // The preview opens only when write permission is held. Otherwise the storage group is
        // requested and the tap is not replayed, so the user must tap again after granting it.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val downloadDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload")
            val photoPreviewIntentBuilder = BGAPhotoPreviewActivity.IntentBuilder(activity!!)
                .saveImgDir(downloadDir) // 保存图片的目录，如果传 null，则没有保存图片功能

            // With one photo, only the clicked photo is shown. With more, all photos are passed
            // and the preview starts at the tapped index, so tapping the third of five starts at
            // position 2. With zero photos, neither branch runs and the builder is started with
            // only the save directory set.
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
    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {
        mCurrentClickNpl = ninePhotoLayout
        photoPreviewWrapper()
    }

}
