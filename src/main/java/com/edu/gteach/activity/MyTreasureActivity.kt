/*
 * Shows the user's saved items and opens a full-screen preview of their photos. onCreate requests
 * the items for the "U_ID" user and binds them to a RecyclerView through RvTreasureAdapter. It
 * passes this activity, which acts as both the nine-photo delegate and the item-click handler.
 * Tapping a photo stores the tapped layout in mCurrentClickNpl and calls photoPreviewWrapper,
 * which builds the preview intent from that layout. The preview starts only when external-storage
 * write permission is already granted.
 */
package com.edu.gteach.activity

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.RvTreasureAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.TreasureBean
import com.edu.gteach.fragment.chatfrags.TreasureItemclick
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * @Describe:我的收藏
 */
class MyTreasureActivity : BaseActivity(), View.OnClickListener, BGANinePhotoLayout.Delegate,
    TreasureItemclick {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_treasure)
        findViewById<TextView>(R.id.tv_title).text = "我的收藏"
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)

        RetrofitManger.INSTANCE.obtainRetrofitService()
            .GETMYTREASURE(SPUtils.getInstance().getInt("U_ID"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : MyObserver<TreasureBean>(this) {
                    // Builds the adapter from every response without checking its code.
                    override fun onNext(t: TreasureBean) {
                        // The activity fills two adapter parameters, since it implements both
                        // BGANinePhotoLayout.Delegate and TreasureItemclick.
                        val rvTreasureAdapter = RvTreasureAdapter(
                            t.data,
                            this@MyTreasureActivity,
                            this@MyTreasureActivity

                        )
                        findViewById<RecyclerView>(R.id.rv).adapter = rvTreasureAdapter

                    }
                }
            )

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
        }
    }


    override fun onClickNinePhotoItem(
        ninePhotoLayout: BGANinePhotoLayout,
        view: View?,
        position: Int,
        model: String?,
        models: MutableList<String>?
    ) {

        // The layout is kept in a field instead of being passed on. The preview reads the tapped
        // item and position from it rather than from the position and models arguments.
        mCurrentClickNpl = ninePhotoLayout
        photoPreviewWrapper()
    }

    private var mCurrentClickNpl: BGANinePhotoLayout? = null

    private fun photoPreviewWrapper() {

        if (mCurrentClickNpl == null) {
            return
        }


        // Without the permission, storage access is requested and no preview starts on this tap.
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val downloadDir =
                File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload")
            val builder =
                BGAPhotoPreviewActivity.IntentBuilder(this).saveImgDir(downloadDir) // 保存图片的目录

            // One photo is previewed alone. With more, the whole list opens at the tapped
            // position; e.g. tapping the third of five opens the list at index 2. With zero items
            // neither branch runs, and the intent carries only the save directory.
            if (mCurrentClickNpl!!.itemCount == 1) {
                // 预览单张图片
                builder.previewPhoto(mCurrentClickNpl!!.currentClickItem)
            } else if (mCurrentClickNpl!!.itemCount > 1) {
                // 预览多张图片
                builder.previewPhotos(mCurrentClickNpl!!.data)
                    .currentPosition(mCurrentClickNpl!!.currentClickItemPosition)
            }

            startActivity(builder.build())

        } else {
            PermissionUtils.permission(Manifest.permission_group.STORAGE).request()
        }

    }

    override fun onTreasureItemclick(item: TreasureBean.DataBean) {
        //点击收藏


    }
}
