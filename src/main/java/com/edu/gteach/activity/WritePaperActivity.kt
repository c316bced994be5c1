package com.edu.gteach.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.GvChatPictureAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Writes a community post (theme, content, up to 9 photos) or, with "iscomment", a comment on the
 * post "tieziid". Sets RESULT_OK and closes once the server takes it.
 */
class WritePaperActivity : BaseActivity(), View.OnClickListener {
    private val RC_CHOOSE_PHOTO = 1
    private var isComment = false
    private val photos = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_paper)
        isComment = intent.getBooleanExtra("iscomment", false)
        findViewById<TextView>(R.id.tv_title)!!.text = if (isComment) "评论" else "发帖"
        findViewById<View>(R.id.btn_back)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.btn_back)!!.setOnClickListener(this)
        findViewById<View>(R.id.btn_publish)!!.setOnClickListener(this)
        val rvPhotos = findViewById<RecyclerView>(R.id.rv_photos)!!
        rvPhotos.layoutManager = GridLayoutManager(this, 3)
        rvPhotos.adapter = GvChatPictureAdapter(photos)
        if (isComment) {
            // The post being answered stands in the theme field and cannot be edited; no photos.
            findViewById<EditText>(R.id.et_theme)!!.setText(intent.getCharSequenceExtra("commenttitle"))
            findViewById<EditText>(R.id.et_theme)!!.isEnabled = false
            findViewById<View>(R.id.btn_add_photo)!!.visibility = View.GONE
        } else {
            findViewById<View>(R.id.btn_add_photo)!!.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
            R.id.btn_add_photo -> choosePhotos()
            R.id.btn_publish -> publish()
        }
    }

    private fun choosePhotos() {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            val intent = BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto"))
                .maxChooseCount(9)
                .selectedPhotos(ArrayList(photos))
                .pauseOnScroll(false)
                .build()
            startActivityForResult(intent, RC_CHOOSE_PHOTO)
        } else {
            // As on the profile screen: only asks; the user taps again once allowed.
            PermissionUtils.permission(Manifest.permission_group.STORAGE, Manifest.permission_group.CAMERA).request()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The picker returns the whole choice, so it replaces the photos shown.
            photos.clear()
            photos.addAll(data?.getStringArrayListExtra("EXTRA_SELECTED_PHOTOS") ?: arrayListOf())
            findViewById<RecyclerView>(R.id.rv_photos)!!.adapter!!.notifyDataSetChanged()
        }
    }

    private fun publish() {
        val theme = findViewById<EditText>(R.id.et_theme)!!.text.toString().trim()
        val content = findViewById<EditText>(R.id.et_content)!!.text.toString().trim()
        if (content.isEmpty() || !isComment && theme.isEmpty()) {
            ToastUtils.showShort("请输入内容")
            return
        }
        val userId = SPUtils.getInstance().getInt("U_ID")
        val service = RetrofitManger.INSTANCE.obtainRetrofitService()
        val request: Observable<NormalSB> = if (isComment) {
            service.forumRelation(3, content, null, userId, intent.getIntExtra("tieziid", 0), null)
        } else {
            val text = "text/plain".toMediaTypeOrNull()
            val map = HashMap<String, RequestBody>()
            map["fTheme"] = theme.toRequestBody(text)
            map["fContent"] = content.toRequestBody(text)
            map["fUserId"] = userId.toString().toRequestBody(text)
            map["fType"] = "1".toRequestBody(text)
            // Each photo is one "fImg" part carrying the file.
            val parts = ArrayList(photos.map {
                val file = File(it)
                MultipartBody.Part.createFormData("fImg", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
            })
            service.doForum(map, parts)
        }
        request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<NormalSB>(this) {
                override fun onNext(t: NormalSB) {
                    if (t.code == 0) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        ToastUtils.showShort(t.msg)
                    }
                }
            })
    }
}
