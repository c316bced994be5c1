/*
 * Checks the splash screen's paths: without the stored isOOK flag it shows a consent dialog, and
 * with it the dialog is skipped. The main looper is advanced by hand to pin the three-second delay
 * before the next screen. tap() finds a dialog view by its exact text in the view tree, clicks it
 * and idles the looper so the click's results can be checked.
 */
package com.edu.gteach

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.activity.LoginActivity
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.SplashActivity
import com.edu.gteach.activity.XieYiActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun firstLaunchConsentDialogAgreeStoresConsentAndOpensLoginAfterThreeSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = texts(dialog.window!!.decorView)
        assertTrue(texts.containsAll(listOf("暂不使用", "同意", "隐私政策")))
        // Besides the exact 隐私政策 link, one more text starts with those words, so the count must be
        // 2.
        assertEquals(2, texts.count { it.startsWith("隐私政策") })
        tap(dialog, "同意")
        assertFalse(dialog.isShowing)
        // Agreeing stores consent under isOOK.
        assertTrue(SPUtils.getInstance().getBoolean("isOOK"))
        // 2900 ms and then 100 more: nothing is started just before three seconds, and the login
        // screen is started at three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // The login screen is built from the started intent to check that it renders its login
        // options.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        assertTrue(texts(login.window.decorView).containsAll(listOf("手机号登录", "获取验证码", "微信登录")))
    }

    @Test
    fun storedConsentSkipsDialogAndStoredUserGoesToMain() {
        // Stored consent plus a stored U_ID lead to MainActivity instead of login.
        SPUtils.getInstance().put("isOOK", true)
        SPUtils.getInstance().put("U_ID", 7)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun policyOpensPrivacyAgreementAndDeclineClosesWithoutConsent() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        tap(dialog, "隐私政策")
        val policy = shadowOf(splash).nextStartedActivity
        assertEquals(XieYiActivity::class.java.name, policy.component!!.className)
        val xieYi = Robolectric.buildActivity(XieYiActivity::class.java, policy).setup().get()
        // The intent from the policy link makes XieYiActivity show its sv3 section.
        assertEquals(View.VISIBLE, xieYi.findViewById<View>(R.id.sv3)!!.visibility)
        // Opening the policy leaves the consent dialog up.
        assertTrue(dialog.isShowing)
        tap(dialog, "暂不使用")
        assertTrue(splash.isFinishing)
        // Declining stores no consent.
        assertFalse(SPUtils.getInstance().getBoolean("isOOK"))
    }

    /** Taps the dialog's view showing exactly [text]. */
    private fun tap(dialog: Dialog, text: String) {
        // Depth-first search that returns the first TextView whose text equals text exactly, or
        // null when no descendant matches.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // The !! fails the test when no view shows the text.
        find(dialog.window!!.decorView)!!.performClick()
        // Idling runs work the click posted to the main thread before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
