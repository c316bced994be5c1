/*
 * Starts two screens straight from intents rather than through the app's navigation. The practice
 * test fetches a details response from the stub server through the app's own Retrofit service. It
 * passes the response's list to UnderStandActivity as the list extra and follows a row tap into
 * the exercise screen. The purchase-done test only checks the texts of FinishBuyActivity's layout.
 */
package com.edu.gteach

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.edu.gteach.activity.FinishBuyActivity
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.activity.UnderStandActivity
import com.edu.gteach.retrofit.RetrofitManger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The practice list and the purchase-done screen, both started by intent. */
@RunWith(RobolectricTestRunner::class)
class UnderStandActivityTest : AppTest() {

    @Test
    fun practiceListOpensTheVideoExercises() {
        val uid = loginAs("13800003141")
        // blockingFirst() waits for the first response, so the list is ready before the intent is
        // built.
        val videos = RetrofitManger.INSTANCE.obtainRetrofitService().details(1, uid, "").blockingFirst().data.list
        val intent = Intent(RuntimeEnvironment.getApplication(), UnderStandActivity::class.java).putParcelableArrayListExtra("list", videos)
        val list = Robolectric.buildActivity(UnderStandActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_understand)!!
        // Each video row gives its title and two empty texts.
        assertEquals(listOf("习题练习", "元音", "", "", "辅音", "", ""), texts(list.window.decorView))
        rv.getChildAt(1).performClick()
        // The exercise screen is started only after the tap's work completes, so it is polled.
        waitFor { shadowOf(list).peekNextStartedActivity() != null }
        val rich = Robolectric.buildActivity(RichActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The second row's exercises open at 1/3 with their first question and three options.
        assertEquals(listOf("习题练习", "1/3", "Which word starts with /θ/?", "选择填空", "this", "think", "sink", "下一题"),
            texts(rich.window.decorView).map { it.trim() })
    }

    @Test
    fun purchaseDoneShowsItsLayout() {
        val done = Robolectric.buildActivity(FinishBuyActivity::class.java).setup().get()
        assertEquals(listOf("购买成功", "课程已加入我的学习，快去学习吧"), texts(done.window.decorView))
    }
}
