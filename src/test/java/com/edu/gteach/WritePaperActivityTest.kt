package com.edu.gteach

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.WritePaperActivity
import com.edu.gteach.fragment.ChatFragment
import com.edu.gteach.fragment.chatfrags.BuzzFragment
import com.edu.gteach.server.StubServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WritePaperActivityTest : AppTest() {

    private fun write(activity: Activity, theme: String, content: String) {
        activity.findViewById<EditText>(R.id.et_theme)!!.setText(theme)
        activity.findViewById<EditText>(R.id.et_content)!!.setText(content)
        activity.findViewById<View>(R.id.btn_publish)!!.performClick()
    }

    @Test
    fun newPostWithPickedPhotosIsSentAndListedInTheCommunity() {
        val me = loginAs("13800018001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<RadioButton>(R.id.rbtn_chat)!!.performClick()
        main.get().findViewById<View>(R.id.btn_float)!!.performClick()
        val writer = Robolectric.buildActivity(WritePaperActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()

        // photos chosen in the picker come back to the writer and are shown
        shadowOf(writer.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        writer.findViewById<View>(R.id.btn_add_photo)!!.performClick()
        val picker = shadowOf(writer).nextStartedActivity
        assertEquals(BGAPhotoPickerActivity::class.java.name, picker.component!!.className)
        val photos = listOf("a", "b").map { n -> File(writer.cacheDir, "picked$n.png").apply { writeBytes(byteArrayOf(1, 2, n[0].code.toByte())) } }
        shadowOf(writer).receiveResult(picker, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", ArrayList(photos.map { it.path })))
        assertEquals(2, writer.findViewById<RecyclerView>(R.id.rv_photos)!!.adapter!!.itemCount)

        write(writer, "newTheme", "newContent")
        waitFor { writer.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(writer).resultCode)
        val post = StubServer.get().posts.last()
        assertEquals(listOf("newTheme", "newContent", "$me", "1"), listOf("f_theme", "f_content", "f_user_id", "type").map { post[it].asString })
        assertEquals(2, post["f_img"].asJsonArray.size())

        // back on the community tab the new post heads the Buzz list with its photos
        val chat = main.get().supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        val buzz = chat.childFragmentManager.fragments.filterIsInstance<BuzzFragment>().single().rv!!
        val old = buzz.adapter
        main.pause().resume()
        waitFor { buzz.adapter !== old && buzz.childCount > 0 }
        val row = laidOutRows(buzz).first()
        assertTrue(texts(row).containsAll(listOf("newTheme", "newContent", "用户8001")))
        assertEquals(2, row.findViewById<BGANinePhotoLayout>(R.id.grv_all_buzz_picture)!!.childCount)
    }

    @Test
    fun emptyTextIsRefusedAndAServerRefusalIsToasted() {
        loginAs("13800018002")
        val posts = StubServer.get().posts.size
        val relations = StubServer.get().relations.size
        val writer = Robolectric.buildActivity(WritePaperActivity::class.java).setup().get()
        write(writer, "newTheme", " ")
        expectToast("请输入内容")
        ShadowToast.reset()
        write(writer, "", "newContent")
        expectToast("请输入内容")
        // a comment without text is refused too
        val comment = Robolectric.buildActivity(WritePaperActivity::class.java,
            Intent().putExtra("iscomment", true).putExtra("tieziid", 1)).setup().get()
        ShadowToast.reset()
        write(comment, "", "")
        expectToast("请输入内容")
        assertEquals(listOf(posts, relations), listOf(StubServer.get().posts.size, StubServer.get().relations.size))
        assertFalse(writer.isFinishing || comment.isFinishing)

        // signed out: the server's refusal is shown and the writer stays open
        SPUtils.getInstance().remove("U_ID")
        write(writer, "newTheme", "newContent")
        expectToast("请先登录")
        assertFalse(writer.isFinishing)
        assertEquals(posts, StubServer.get().posts.size)
    }
}
