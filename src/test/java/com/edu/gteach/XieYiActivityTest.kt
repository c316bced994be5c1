package com.edu.gteach

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ScrollView
import com.edu.gteach.activity.ChargeActivity
import com.edu.gteach.activity.LoginActivity
import com.edu.gteach.activity.XieYiActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XieYiActivityTest : AppTest() {

    /** Taps [link] on [from], opens the agreement it starts and returns the texts of its visible scroll views. */
    private fun agreementFrom(from: Activity, link: Int): List<String> {
        from.findViewById<View>(link)!!.performClick()
        val xieYi = Robolectric.buildActivity(XieYiActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val shown = listOf(R.id.sv1, R.id.sv2, R.id.sv3).map { xieYi.findViewById<ScrollView>(it)!! }.flatMap { texts(it) }
        xieYi.findViewById<View>(R.id.btn_back)!!.performClick()
        assertTrue(xieYi.isFinishing)
        return shown
    }

    @Test
    fun loginAndCheckoutOpenTheirAgreements() {
        loginAs("13800004001")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val user = agreementFrom(login, R.id.btn_xieyi1)
        assertEquals(1, user.size)
        assertTrue(user[0].startsWith("用户协议"))
        val charge = Robolectric.buildActivity(ChargeActivity::class.java,
            Intent().putExtra("c_id", 2).putExtra("brand_type", "curriculum")).setup().get()
        val paid = agreementFrom(charge, R.id.tv_xieyi2)
        assertEquals(1, paid.size)
        assertTrue(paid[0].startsWith("付费服务协议"))
    }
}
