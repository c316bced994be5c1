/*
 * Shows the user's activity postings in a RecyclerView, loaded from the server once the view
 * exists. When an image in a nine-photo grid is tapped, it opens a full-screen photo preview.
 * onViewCreated requests GETMYACTIVITY with the type "activity" and userId, and builds
 * RvActivity2Adapter from the reply, passing this fragment as the grid delegate. A tap stores the
 * tapped grid in mCurrentClickNpl and then calls photoPreviewWrapper, which checks storage
 * permission before it launches the preview.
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
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.RvActivity2Adapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.entity.ActivityBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class DownFragment : baseFragment(), BGANinePhotoLayout.Delegate {
    /**
     * Holds the grid that was tapped last; photoPreviewWrapper reads its photos and its clicked
     * index from here.
     */
    private var mCurrentClickNpl: BGANinePhotoLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_down, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // subscribeOn(io) runs the request off the main thread and observeOn(mainThread) delivers
        // onNext where views can be touched; MyObserver is given the host activity, so the
        // fragment must be attached when this runs.
        RetrofitManger.INSTANCE.obtainRetrofitService()
            .GETMYACTIVITY("activity", userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<ActivityBean>(activity!!) {
                override fun onNext(t: ActivityBean) {
                    // The rows come from t.data.posting. Each row's grid reports taps back to this
                    // fragment through onClickNinePhotoItem.
                    val adapter = RvActivity2Adapter(
                        t.data.posting,
                        R.layout.fragment_down_item, this@DownFragment
                    )
                    // A response that arrives after the view is destroyed sets nothing.
                    val list = this@DownFragment.view?.findViewById<RecyclerView>(R.id.list) ?: return
                    list.adapter = adapter

                }
            })
    }

    /**
     * Without a stored grid there is nothing to preview, so the method returns before checking
     * permissions.
     */
    private fun photoPreviewWrapper() {
        if (mCurrentClickNpl == null) {
            return
        }
        // The preview is given a save directory on external storage, so write permission is
        // checked before it is opened.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val downloadDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload")
            var builder = BGAPhotoPreviewActivity.IntentBuilder(activity!!)
                .saveImgDir(downloadDir) // 保存图片的目录，如果传 null，则没有保存图片功能

        // One photo is previewed alone. With several photos the whole list opens at the tapped
        // index, for example index 3 of 5. An empty grid sets neither, and the builder is started
        // as it is.
        if (mCurrentClickNpl!!.itemCount == 1) {
            // 预览单张图片
            builder.previewPhoto(mCurrentClickNpl!!.getCurrentClickItem())
        } else if (mCurrentClickNpl!!.itemCount > 1) {
            // 预览多张图片
            builder.previewPhotos(mCurrentClickNpl!!.getData())
                .currentPosition(mCurrentClickNpl!!.currentClickItemPosition) // 当前预览图片的索引
        }
            startActivity(builder.build())
        } else {
            // When permission is missing, only the request is made here; the preview opens on a
            // later tap once permission is granted.
            PermissionUtils.permission(PermissionConstants.STORAGE).request()
        }
    }

    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout?,
        view: View?,
        position: Int,
        model: String?,
        models: List<String?>?
    ) {
        // The layout itself carries the clicked index and the photo list, so the other arguments
        // are not needed to build the preview.
        mCurrentClickNpl = ninePhotoLayout
        photoPreviewWrapper()
    }


}
