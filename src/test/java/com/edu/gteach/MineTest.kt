/*
 * Robolectric tests for the mine tab and the screens its rows start: profile editing, orders,
 * downloads, feedback, VIP and about pages. mine signs in and shows the tab, and row finds views
 * inside the mine fragment. open taps a row, checks the started class and builds that activity
 * from the same intent, so extras arrive as they would in the app. tap and press idle the main
 * looper after each click, so posted work and dialog callbacks have run before the next assertion.
 * Effects on the server are checked on StubServer's users, orders and feedback records.
 */
package com.edu.gteach

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.activity.AboutUsActivity
import com.edu.gteach.activity.BuyVipActivity
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.MyActivityActivity
import com.edu.gteach.activity.MyClassActivity
import com.edu.gteach.activity.MyDownloadActivity
import com.edu.gteach.activity.MyOrderDetailActivity
import com.edu.gteach.activity.MyOrdersActivity
import com.edu.gteach.activity.MyTreasureActivity
import com.edu.gteach.activity.PersonalActivity
import com.edu.gteach.activity.ReportActivity
import com.edu.gteach.activity.SplashActivity
import com.edu.gteach.activity.XieYiActivity
import com.edu.gteach.server.StubServer
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The mine tab and the screens its rows open. */
@RunWith(RobolectricTestRunner::class)
class MineTest : AppTest() {

    /** Signs [phone] in, starts the main screen and switches to the mine tab. */
    private fun mine(phone: String): MainActivity {
        loginAs(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbtn_mine)!!.performClick()
        // Idling lets the posted tab switch finish before rows are looked up in mineFragment.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * !! fails the test if the mine fragment has no view or lacks the id.
     */
    private fun MainActivity.row(id: Int): View = mineFragment.view!!.findViewById(id)!!

    /** Taps the mine row [id], checks it starts [cls] and launches that intent. */
    private fun <T : Activity> MainActivity.open(id: Int, cls: Class<T>): T {
        row(id).performClick()
        // nextStartedActivity consumes the intent, so each open sees only the start caused by its
        // own tap.
        val next = shadowOf(this).nextStartedActivity
        assertEquals(cls.name, next.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun press(button: Int) {
        // Clicks a button of the most recent AlertDialog, so the dialog must already be shown when
        // press is called.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun mineHeaderRowsAndLogout() {
        val main = mine("13800003001")
        assertEquals(listOf("用户3001", "13800003001"), listOf(R.id.tv_username, R.id.tv_phone).map { (main.row(it) as TextView).text.toString() })
        val rows = mapOf(R.id.imv to PersonalActivity::class.java, R.id.btn_my_study to MyClassActivity::class.java,
            R.id.btn_my_activity to MyActivityActivity::class.java, R.id.btn_my_treasure to MyTreasureActivity::class.java,
            R.id.btn_my_order to MyOrdersActivity::class.java, R.id.btn_my_download to MyDownloadActivity::class.java,
            R.id.tv_vip to BuyVipActivity::class.java, R.id.btn_report to ReportActivity::class.java,
            R.id.btn_about_us to AboutUsActivity::class.java)
        // Each start is consumed right after its click, so the check for one row cannot see
        // another row's intent.
        for ((id, cls) in rows) {
            main.row(id).performClick()
            assertEquals(cls.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // Logout resets U_ID to the default 0 and U_NN to empty, then starts SplashActivity.
        main.row(R.id.btn_logout).performClick()
        assertEquals(0, SPUtils.getInstance().getInt("U_ID", 0))
        assertEquals("", SPUtils.getInstance().getString("U_NN"))
        val relaunch = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, relaunch.component!!.className)
        // Infix and binds tighter than !=, so this reads as (flags and FLAG_ACTIVITY_CLEAR_TASK)
        // != 0.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun editProfileSavesAtServerAndUpdatesMineHeader() {
        val main = mine("13800003002")
        val uid = SPUtils.getInstance().getInt("U_ID")
        main.row(R.id.imv).performClick()
        // The avatar row starts PersonalActivity for a result. The request is kept so its intent
        // can be matched when the result is handed back below.
        val request = shadowOf(main).nextStartedActivityForResult
        val personal = Robolectric.buildActivity(PersonalActivity::class.java, request.intent).setup().get()
        assertEquals("女", personal.text(R.id.tv_sex))
        personal.tap(R.id.tv_sex)
        // Positive in the sex dialog ends up as "1" at the server and in U_SEX, while negative
        // gives "0" in the next test. The label maps "1" to 男 and "0" to 女.
        press(AlertDialog.BUTTON_POSITIVE)
        personal.tap(R.id.tv_nn)
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("小明")
        press(AlertDialog.BUTTON_POSITIVE)
        // Both permissions are granted before the avatar tap, so the photo picker is started
        // rather than a permission request.
        shadowOf(personal.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        personal.tap(R.id.img_a)
        val picker = shadowOf(personal).nextStartedActivityForResult
        assertEquals(BGAPhotoPickerActivity::class.java.name, picker.intent.component!!.className)
        val photo = File(personal.cacheDir, "me.png")
        // An 8 by 8 PNG is written to the cache directory and returned through
        // EXTRA_SELECTED_PHOTOS as the picker's result.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(personal).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", arrayListOf(photo.path)))
        personal.tap(R.id.btn_save)
        // The save is complete once PersonalActivity sets RESULT_OK. The stub's record then holds
        // the new name, sex "1" and a head_portrait path containing upload.
        waitFor { shadowOf(personal).resultCode == Activity.RESULT_OK }
        val user = StubServer.get().users[uid]!!
        assertEquals("小明", user["nick_name"].asString)
        assertEquals("1", user["sex"].asString)
        assertTrue(user["head_portrait"].asString.contains("upload"))
        assertEquals("1", SPUtils.getInstance().getString("U_SEX"))
        personal.findViewById<View>(R.id.inc)!!.findViewById<View>(R.id.ibtn_back)!!.performClick()
        assertTrue(personal.isFinishing)
        // Robolectric does not carry results between activities by itself. PersonalActivity's
        // result code and intent are delivered to main's pending request, after which the header
        // shows the new name.
        shadowOf(main).receiveResult(request.intent, shadowOf(personal).resultCode, shadowOf(personal).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("小明", (main.row(R.id.tv_username) as TextView).text.toString())
    }

    @Test
    fun sexLabelRoundTripsThroughSave() {
        val uid = loginAs("13800003003")
        // U_SEX is set before PersonalActivity is built, because the label is read at start: "1"
        // shows 男.
        SPUtils.getInstance().put("U_SEX", "1")
        val personal = Robolectric.buildActivity(PersonalActivity::class.java).setup().get()
        assertEquals("男", personal.text(R.id.tv_sex))
        personal.tap(R.id.tv_sex)
        press(AlertDialog.BUTTON_NEGATIVE)
        personal.tap(R.id.btn_save)
        waitFor { shadowOf(personal).resultCode == Activity.RESULT_OK }
        assertEquals("0", StubServer.get().users[uid]!!["sex"].asString)
        // A new PersonalActivity shows the value that was saved, and "0" reads 女.
        assertEquals("女", Robolectric.buildActivity(PersonalActivity::class.java).setup().get().text(R.id.tv_sex))
    }

    @Test
    fun ordersListAndDetail() {
        val main = mine("13800003004")
        val uid = SPUtils.getInstance().getInt("U_ID")
        // A curriculum payment for c_id 2 through alipay creates the single order listed below,
        // and code 0 is the stub's success.
        assertEquals(0, get("api/payment?user_id=$uid&brand_type=curriculum&c_id=2&pay_type=alipay")["code"].asInt)
        val orders = main.open(R.id.btn_my_order, MyOrdersActivity::class.java)
        val list = orders.findViewById<ListView>(R.id.list)!!
        waitFor { list.adapter?.count == 1 }
        // populateItems makes the ListView create its item views, so getChildAt(0) is not null.
        shadowOf(list).populateItems()
        assertEquals(listOf("四级词汇精讲", "李老师", "29.90"), texts(list.getChildAt(0)))
        shadowOf(list).performItemClick(0)
        val next = shadowOf(orders).nextStartedActivity
        // The detail screen is built from the intent of the item click, so it receives whatever
        // extras the list put on it.
        val detail = Robolectric.buildActivity(MyOrderDetailActivity::class.java, next).setup().get()
        // Waits for tv_status to become non-empty before any field of the loaded detail is read.
        waitFor { detail.text(R.id.tv_status).isNotEmpty() }
        assertEquals("四级词汇精讲", detail.text(R.id.tv_order_title))
        assertEquals("李老师", detail.text(R.id.tv_order_content))
        assertEquals("29.90", detail.text(R.id.tv_order_price))
        assertEquals("支付宝", detail.text(R.id.tv_pay_way))
        assertEquals("未付款", detail.text(R.id.tv_status))
        // The order number shown must equal that of the newest stub order, the one the payment
        // above created.
        assertEquals(StubServer.get().orders.last()["order_no"].asString, detail.text(R.id.tv_order_num))
    }

    @Test
    fun orderStatusShowsPaidOnceTheServerHasItPaid() {
        val uid = loginAs("13800003005")
        // markPaidFor gives the id of a curriculum order for course 3 that the stub already holds
        // as paid, so the status reads 已付款 rather than the 未付款 above.
        val id = StubServer.get().markPaidFor(uid, 3, "curriculum")
        val detail = Robolectric.buildActivity(MyOrderDetailActivity::class.java, Intent().putExtra("id", id)).setup().get()
        waitFor { detail.text(R.id.tv_status).isNotEmpty() }
        assertEquals("已付款", detail.text(R.id.tv_status))
    }

    @Test
    fun downloadsListSelectAllOpenAndDelete() {
        // Files are placed in GTeach under external storage before the screen opens, so the first
        // listing includes them.
        val dir = File(Environment.getExternalStorageDirectory(), "GTeach").apply { mkdirs() }
        // setLength makes a 2,500,000-byte file without writing data. It shows as 2M and the
        // 10-byte files as 0M, so sizes show whole megabytes rounded down.
        val big = File(dir, "lesson1.mp4").apply { RandomAccessFile(this, "rw").use { it.setLength(2_500_000) } }
        val small = File(dir, "lesson2.mp4").apply { writeBytes(ByteArray(10)) }
        val kept = File(dir, "lesson3.mp4").apply { writeBytes(ByteArray(10)) }
        val main = mine("13800003006")
        val downloads = main.open(R.id.btn_my_download, MyDownloadActivity::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        val rv = downloads.findViewById<RecyclerView>(R.id.rv)!!
        val rows = (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
        // Rows are compared as a set with empty texts removed, because File listing order is not
        // fixed.
        assertEquals(setOf(listOf("lesson1.mp4", "2M"), listOf("lesson2.mp4", "0M"), listOf("lesson3.mp4", "0M")), rows.map { it.filter { t -> t.isNotEmpty() } }.toSet())
        rv.getChildAt(0).performClick()
        val view = shadowOf(downloads).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("com.edu.gteach.fileprovider", view.data!!.authority)
        assertEquals("video/*", view.type)
        downloads.tap(R.id.btn_select_all)
        assertTrue((0 until rv.childCount).all { rv.getChildAt(it).findViewById<CheckBox>(R.id.checkBox)!!.isChecked })
        // one unticked after select all stays
        (0 until rv.childCount).map { rv.getChildAt(it) }.single { texts(it).contains("lesson3.mp4") }
            .findViewById<CheckBox>(R.id.checkBox)!!.performClick()
        // Delete removes only the ticked files: lesson1 and lesson2 go, lesson3 stays, and the
        // adapter is left with one row.
        downloads.tap(R.id.btn_delete)
        expectToast("删除成功")
        assertFalse(big.exists() || small.exists())
        assertTrue(kept.exists())
        assertEquals(1, rv.adapter!!.itemCount)
    }

    @Test
    fun feedbackNeedsTextThenReachesServerAndCloses() {
        val main = mine("13800003007")
        val report = main.open(R.id.btn_report, ReportActivity::class.java)
        // Empty text is refused with a toast, and the screen stays open.
        report.tap(R.id.btn_send_report)
        expectToast("请输入内容后反馈!")
        assertFalse(report.isFinishing)
        report.findViewById<EditText>(R.id.et_report)!!.setText("视频加载有点慢")
        report.tap(R.id.btn_send_report)
        // Sending finishes the screen. The last stub feedback record holds the text and the
        // signed-in user's U_ID.
        waitFor { report.isFinishing }
        assertTrue(report.isFinishing)
        val last = StubServer.get().feedback.last()
        assertEquals("视频加载有点慢", last["content"].asString)
        assertEquals(SPUtils.getInstance().getInt("U_ID"), last["user_id"].asInt)
    }

    @Test
    fun vipBuyToastsAndCloseButtonCloses() {
        val main = mine("13800003008")
        val vip = main.open(R.id.tv_vip, BuyVipActivity::class.java)
        vip.tap(R.id.btn_buy_vip)
        expectToast("啊哈")
        // btn_buy_vip only shows a toast, while btn_no_buy finishes the screen.
        vip.tap(R.id.btn_no_buy)
        assertTrue(vip.isFinishing)
    }

    @Test
    fun aboutUsLinksOpenPrivacyAndUserAgreements() {
        val main = mine("13800003009")
        val about = main.open(R.id.btn_about_us, AboutUsActivity::class.java)
        assertEquals("关于我们", about.findViewById<View>(R.id.include7)!!.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        // Each link opens XieYiActivity with one of three panels visible: textViewFF shows sv3 and
        // textView45 shows sv1, and sv2 stays hidden in both.
        for ((id, shown) in listOf(R.id.textViewFF to R.id.sv3, R.id.textView45 to R.id.sv1)) {
            about.tap(id)
            val xieYi = Robolectric.buildActivity(XieYiActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
            // Expected and shown visibility are compared per panel. For textViewFF both lists must
            // read [false, false, true].
            assertEquals(listOf(R.id.sv1, R.id.sv2, R.id.sv3).map { it == shown },
                listOf(R.id.sv1, R.id.sv2, R.id.sv3).map { xieYi.findViewById<View>(it)!!.visibility == View.VISIBLE })
        }
        about.findViewById<View>(R.id.include7)!!.findViewById<View>(R.id.btn_back)!!.performClick()
        assertTrue(about.isFinishing)
    }
}
