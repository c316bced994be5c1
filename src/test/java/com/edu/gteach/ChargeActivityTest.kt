/*
 * Drives checkout end to end against StubServer. A signed-in user searches, taps buy on the first
 * result, and ChargeActivity is built from the intent that tap started. The test then checks the
 * order summary and that paying without ticking the terms creates no order. It also checks that
 * paying with them ticked records exactly one unpaid order, and that the terms link and back
 * button behave.
 */
package com.edu.gteach

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.edu.gteach.activity.ChargeActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.activity.XieYiActivity
import com.edu.gteach.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Checkout (ChargeActivity), opened from a course's buy button in the search results. */
@RunWith(RobolectricTestRunner::class)
class ChargeActivityTest : AppTest() {

    @Test
    fun checkoutShowsOrderNeedsTermsCreatesUnpaidOrderAndBackCancels() {
        val me = loginAs("13800100001")
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("SEARCH", 1)).setup().get()
        search.findViewById<EditText>(R.id.et_search)!!.apply { setText("口语日常") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<ListView>(R.id.search_lv)!!
        waitFor { list.adapter != null }
        // Robolectric does not create ListView rows by itself; without this getChildAt(0) would be
        // null.
        shadowOf(list).populateItems()
        list.getChildAt(0).findViewById<View>(R.id.btn_major_item_buy)!!.performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val charge = Robolectric.buildActivity(ChargeActivity::class.java, app.nextStartedActivity).setup().get()
        fun text(id: Int) = charge.findViewById<TextView>(id)!!.text.toString()
        waitFor { text(R.id.tv_lesson_name).isNotEmpty() }
        assertEquals(listOf("口语日常对话", "购物、问路、点餐场景", "Emma", "用户0001", "13800100001", "49.00", "49.00"),
            listOf(R.id.tv_lesson_name, R.id.tv_lesson_intro, R.id.tv_teacher, R.id.tv_username, R.id.tv_phone,
                R.id.tv_order_price, R.id.tv_real_pay).map { text(it) })
        // Filtering by this user's id keeps other users' orders out. As a lambda it reads the
        // server's current list on each call.
        val mine = { StubServer.get().orders.filter { it["user_id"].asString == "$me" } }

        charge.findViewById<View>(R.id.button)!!.performClick()
        expectToast("请查看并勾选同意服务条款")
        assertTrue(mine().isEmpty())

        charge.findViewById<CheckBox>(R.id.cb)!!.isChecked = true
        charge.findViewById<View>(R.id.button)!!.performClick()
        waitFor { mine().isNotEmpty() }
        val order = mine().single()
        assertEquals(listOf("3", "curriculum", "49.00", "alipay", "0"),
            listOf("c_id", "brand_type", "price", "channel", "status").map { order[it].asString })
        // A fixed wait rather than a condition: the test must let time pass to show the activity
        // did not finish and the order stayed at status "0".
        val until = System.currentTimeMillis() + 2000 // the Alipay SDK answers on its own thread
        waitFor { System.currentTimeMillis() > until }
        assertFalse(charge.isFinishing)
        assertEquals("0", order["status"].asString)

        charge.findViewById<View>(R.id.tv_xieyi2)!!.performClick()
        val terms = app.nextStartedActivity
        assertEquals(XieYiActivity::class.java.name, terms.component!!.className)
        assertEquals(2, terms.getIntExtra("1", 0))
        charge.findViewById<View>(R.id.btn_back)!!.performClick()
        assertTrue(charge.isFinishing)
        // Back ends checkout without a result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).resultCode)
    }
}
