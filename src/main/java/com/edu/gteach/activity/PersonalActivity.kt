/*
 * Lets the user edit their profile's sex, nickname and avatar, starting from the values stored in
 * SPUtils under "U_AVATAR", "U_SEX" and "U_NN". Taps open dialogs or a photo picker, which fill
 * the fields nickname, sexTemp, avatarPath and part and update the labels. Save sends sex,
 * nickname and the multipart part through editorUserInfo on the io scheduler and handles the reply
 * on the main thread. Only a reply with code 0 stores the new values back in SPUtils and returns
 * them in the result intent with RESULT_OK.
 */
package com.edu.gteach.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_personal.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PersonalActivity : BaseActivity(), View.OnClickListener {

    var nickname: String? = null
    var avatarPath: String? = null
    /**
     * 1 stands for "男" and 0 for anything else; this matches the parse in onCreate and the string
     * stored on success.
     */
    var sexTemp: Int = 0
    /**
     * Starts as an empty form part, so saving before a photo is picked still sends a part, just
     * not a headPortrait file.
     */
    var part: MultipartBody.Part = MultipartBody.Part.createFormData("", "")

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_sex -> {
                showSex()
            }
            R.id.tv_nn -> {
                showNickName()
            }
            R.id.img_a -> {
                choicePhotoWrapper()
            }
            R.id.btn_save -> {
                // Save re-reads both labels, so the request carries whatever is displayed; a sex
                // label other than "男" becomes 0.
                nickname = tv_nn.text.toString()

                val sex = tv_sex.text.toString()
                sexTemp = if ("男" == sex) 1 else 0

                request(sexTemp, nickname, part)
            }
            R.id.ibtn_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal)

        val title = findViewById<View>(R.id.inc).findViewById<TextView>(R.id.tv_title)
        val back = findViewById<View>(R.id.inc).findViewById<ImageButton>(R.id.ibtn_back)
        val avUrl = SPUtils.getInstance().getString("U_AVATAR")
        val sex = SPUtils.getInstance().getString("U_SEX")
        val nn = SPUtils.getInstance().getString("U_NN")

        // avatar:
        Glide.with(this).load(avUrl).into(img_a)

        // sex:
        tv_sex.setOnClickListener(this)
        img_a.setOnClickListener(this)

        // nickname:
        tv_nn.setOnClickListener(this)

        btn_save.setOnClickListener(this)

        sexTemp = sex.toInt()
        // A stored "1" shows "男"; any other value shows "女".
        if ("1" == sex) tv_sex.text = "男" else tv_sex.text = "女"
        if (nn != null) tv_nn.text = nn

        title.text = "编辑资料"
        back.visibility = View.VISIBLE
        back.setOnClickListener(this)
    }

    fun request(selectSex: Int, selectNickname: String?, selectPart: MultipartBody.Part) {
        RetrofitManger.INSTANCE.obtainRetrofitService()
                .editorUserInfo(SPUtils.getInstance().getInt("U_ID"), selectSex, selectNickname, selectPart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<NormalSB>(this) {
                    override fun onNext(t: NormalSB) {
                        // With any other code nothing is stored and no result is set.
                        if (t.code == 0) {
                            // Only a nonzero sexTemp rewrites the label; 0 keeps what it already
                            // shows.
                            if (sexTemp != 0) tv_sex.text = if (sexTemp == 1) "男" else "女"
                            if (!avatarPath.isNullOrEmpty()) {
                                Glide.with(this@PersonalActivity).load(avatarPath).into(img_a)
                                // avatarPath is the local picked path, and onCreate later loads
                                // U_AVATAR into Glide, so the next visit shows that file.
                                intent.putExtra("U_AVATAR", avatarPath)
                                SPUtils.getInstance().put("U_AVATAR", avatarPath)
                            }
                            // An empty nickname is neither stored nor returned, though it was
                            // still sent.
                            if (!nickname.isNullOrEmpty()) {
                                tv_nn.text = nickname
                                intent.putExtra("U_NN", nickname)
                                SPUtils.getInstance().put("U_NN", nickname)
                            }
                            SPUtils.getInstance().put("U_SEX", sexTemp.toString())
                            // The result is the activity's own launch intent with the U_AVATAR and
                            // U_NN extras added only when set.
                            setResult(Activity.RESULT_OK, intent)
                        }
                    }
                })
    }

    private val PRC_PHOTO_PICKER = 1
    /**
     * Request code for the picker, matched in onActivityResult.
     */
    private val RC_CHOOSE_PHOTO = 1
    private val RC_PHOTO_PREVIEW = 2
    private val EXTRA_MOMENT = "EXTRA_MOMENT"


    private fun choicePhotoWrapper() {
        // 拍照后照片的存放目录；不传递该参数就没有拍照功能
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            val takePhotoDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto")
            val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this)
                    .cameraFileDir(takePhotoDir)
                    .maxChooseCount(1)
                    .selectedPhotos(null)
                    .pauseOnScroll(false)
                    .build()
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO)
        } else {
            PermissionUtils.permission(Manifest.permission_group.STORAGE, Manifest.permission_group.CAMERA).request()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            // The picker returns paths under "EXTRA_SELECTED_PHOTOS"; the first becomes both the
            // preview and the upload file.
            val imgList = data!!.getStringArrayListExtra("EXTRA_SELECTED_PHOTOS")!!
            avatarPath = imgList[0]
            val file = File(imgList[0])
            // The body is labelled image/png whatever the picked file's format is.
            val requestBody = RequestBody.create("image/png".toMediaTypeOrNull(), file)
            part = if (imgList.size == 0) {
                MultipartBody.Part.createFormData("", "")
            } else {
                // Sent under the field name headPortrait with the file's own name.
                MultipartBody.Part.createFormData("headPortrait", file.name, requestBody)
            }

            // 显示：
            Glide.with(this).load(avatarPath).into(img_a)
        } else if (requestCode == RC_PHOTO_PREVIEW) {

        }
    }

    fun showSex() {
        // Each button only sets sexTemp and the label; nothing is sent until save.
        val builder = AlertDialog.Builder(this).setIcon(R.mipmap.icon)
                .setTitle("性别").setMessage("请选择性别?")
                .setPositiveButton("男") { dialogInterface, _ ->
                    sexTemp = 1
                    tv_sex.text = "男"
                    dialogInterface.dismiss()
                }.setNegativeButton("女") { dialogInterface, _ ->
                    sexTemp = 0
                    tv_sex.text = "女"
                    dialogInterface.dismiss()
                }
        builder.create().show()
    }

    fun showNickName() {
        // Confirming copies the text, even if empty, into nickname and the label; cancel changes
        // neither.
        val editText = EditText(this)
        val builder = AlertDialog.Builder(this).setIcon(R.mipmap.icon)
                .setTitle("昵称").setMessage("请输入昵称?").setView(editText)
                .setPositiveButton("确定") { dialogInterface, _ ->
                    nickname = editText.text.toString()
                    tv_nn.text = nickname
                    dialogInterface.dismiss()
                }.setNegativeButton("取消") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
        builder.create().show()
    }

}
