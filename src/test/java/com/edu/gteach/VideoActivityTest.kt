/*
 * Tests the course page the way a user reaches it. open() searches courses by title, taps the
 * first result and builds VideoActivity from the intent the search started. row() finds rows of
 * the arrangement and practice tabs by fragment type. Play reports, comments and payments are
 * checked against the stub server's plays, relations and paid state. offline() points the Retrofit
 * service at a closed port so a failing request can be exercised, then puts the online service
 * back and starts the stub server again.
 */
package com.edu.gteach

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.edu.gteach.activity.ChargeActivity
import com.edu.gteach.activity.JzvdStdSpeed
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.activity.VideoActivity
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.fragment.firstfrags.ArrangeFragment
import com.edu.gteach.fragment.firstfrags.CommentFragment
import com.edu.gteach.fragment.firstfrags.PracticeFragment
import com.edu.gteach.server.StubServer
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.net.ServerSocket

/** The course page (VideoActivity), opened from a course search as a user opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h780dp") // a phone tall enough to show the rows of each tab
class VideoActivityTest : AppTest() {

    private fun open(title: String): VideoActivity {
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("SEARCH", 1)).setup().get()
        search.findViewById<EditText>(R.id.et_search)!!.apply { setText(title) }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.findViewById<ListView>(R.id.search_lv)!!
        waitFor { list.adapter != null }
        // Makes the ListView create its rows so the first result can be tapped.
        shadowOf(list).populateItems()
        list.getChildAt(0).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The course page is started only after the row tap's work completes, so the application's
        // queue is polled.
        waitFor { app.peekNextStartedActivity() != null }
        shadowOf(search).nextStartedActivityForResult // the course page is started once, not for a result
        return Robolectric.buildActivity(VideoActivity::class.java, app.nextStartedActivity).setup().get()
    }

    private inline fun <reified F> row(activity: VideoActivity, index: Int): View {
        // The first fragment of type F is used, and its root view is taken as its RecyclerView.
        val rv = activity.supportFragmentManager.fragments.first { it is F }.view as RecyclerView
        // Waits until the row at index exists, since rows appear after loading.
        waitFor { rv.childCount > index }
        return rv.getChildAt(index)
    }

    /** Runs [block] with the app's requests sent to a port where nothing listens, as without a network. */
    private fun offline(block: () -> Unit) {
        // The private service field is opened by reflection so the cached service can be swapped
        // and restored.
        val field = RetrofitManger::class.java.getDeclaredField("service").apply { isAccessible = true }
        val online = RetrofitManger.INSTANCE.obtainRetrofitService()
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there. The property is set before a new RetrofitManger builds the replacement
        // service.
        System.setProperty("gteach.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        field.set(RetrofitManger.INSTANCE, RetrofitManger().obtainRetrofitService())
        // finally restores the online service even when block fails, then runs StubServer.start()
        // again.
        try { block() } finally { field.set(RetrofitManger.INSTANCE, online); StubServer.start() }
    }

    /**
     * True when the server recorded a play of video by user me.
     */
    private fun played(me: Int, video: Int) = StubServer.get().plays.any { it["user_id"].asInt == me && it["video_id"].asInt == video }

    /**
     * Checks that the latest alert dialog is the buy prompt by its title and message, and returns
     * it so a button can be tapped.
     */
    private fun buyPrompt(): AlertDialog {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("未购买", shadowOf(dialog).title.toString())
        assertEquals("是否要去购买?", shadowOf(dialog).message.toString())
        return dialog
    }

    @Test
    fun freeCourseShowsDetailsAndPlaysTappedVideoAndReportsIt() {
        val me = loginAs("13800090001")
        val activity = open("基础语法")
        assertEquals("基础语法", activity.findViewById<android.widget.TextView>(R.id.tv_title)!!.text.toString())
        assertTrue(texts(activity.window.decorView).containsAll(listOf("时态与句子结构", "王老师", "购买人数  75",
            "0.00金币购买此课程", "课程安排", "习题练习", "评价", "一般现在时", "一般过去时")))
        // Row 1 of the arrangement is video 42, so its play report and the URL base +
        // "video/42.mp4" are expected.
        row<ArrangeFragment>(activity, 1).performClick()
        waitFor { played(me, 42) }
        assertTrue(played(me, 42))
        val player = activity.findViewById<JzvdStdSpeed>(R.id.JZVD)!!
        assertEquals(StubServer.get().base + "video/42.mp4", player.jzDataSource.currentUrl)
        // The player has been started and is preparing the chosen URL.
        assertEquals(Jzvd.STATE_PREPARING, player.state)
        // a play report that cannot be sent is dropped: the video still starts
        val held = holdRequests()
        offline {
            row<ArrangeFragment>(activity, 0).performClick()
            held.triggerActions()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // Row 0 is video 41, which still loads although its report could not be sent.
        assertEquals(StubServer.get().base + "video/41.mp4", player.jzDataSource.currentUrl)
    }

    @Test
    fun unboughtCourseAsksToBuyFromVideosExercisesAndPlayerAndPromptOpensCheckout() {
        val me = loginAs("13800090002")
        val activity = open("四级词汇精讲")
        // A video row, an exercise row and the player's start button each show the same prompt.
        // Declining the first two starts nothing.
        row<ArrangeFragment>(activity, 1).performClick()
        buyPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        row<PracticeFragment>(activity, 0).performClick()
        buyPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        activity.findViewById<JzvdStdSpeed>(R.id.JZVD)!!.startButton.performClick()
        buyPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Accepting starts checkout for a result, for course 2 with "curriculum" as brand_type.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val checkout = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ChargeActivity::class.java.name, checkout.intent.component!!.className)
        assertEquals(2, checkout.intent.getIntExtra("c_id", 0))
        assertEquals("curriculum", checkout.intent.getStringExtra("brand_type"))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The same checkout is also the application's next started activity.
        assertEquals(ChargeActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertTrue(!played(me, 22) && app.nextStartedActivity == null) // the taps before opened nothing
    }

    /** The checkout result: cancelled keeps the course locked, paid (RESULT_OK) unlocks videos and exercises. */
    @Test
    fun onlyPaidCheckoutResultUnlocksPlayerAndExercises() {
        val me = loginAs("13800090003")
        val activity = open("口语日常对话")
        activity.findViewById<JzvdStdSpeed>(R.id.JZVD)!!.startButton.performClick()
        buyPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val checkout = shadowOf(activity).nextStartedActivityForResult
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Removes the checkout from the application's queue so the later check sees only the
        // exercise screen.
        app.nextStartedActivity
        // After a cancelled checkout a video row still prompts to buy.
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_CANCELED, null)
        row<ArrangeFragment>(activity, 1).performClick()
        buyPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        // The server is marked paid before RESULT_OK arrives, and both come before the taps that
        // must now play and open exercises.
        StubServer.get().markPaidFor(me, 3, "curriculum")
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, null)
        row<ArrangeFragment>(activity, 1).performClick()
        // Row 1 of course 3 is video 32.
        waitFor { played(me, 32) }
        assertTrue(played(me, 32))
        assertEquals(Jzvd.STATE_PREPARING, activity.findViewById<JzvdStdSpeed>(R.id.JZVD)!!.state)
        row<PracticeFragment>(activity, 0).performClick()
        waitFor { app.peekNextStartedActivity() != null }
        assertEquals(RichActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun commentTabShowsBarAndSentCommentIsListed() {
        val me = loginAs("13800090004")
        // Each triple holds a course title, its course id and how many comments it already lists:
        // 0 for course 3 and 2 for course 1. The list must grow to before + 1.
        for ((title, id, before) in listOf(Triple("口语日常对话", 3, 0), Triple("英语音标入门", 1, 2))) {
            val activity = open(title)
            val bar = activity.findViewById<View>(R.id.ln)!!
            // The comment bar stays hidden until the third tab, index 2, is selected.
            assertEquals(View.GONE, bar.visibility)
            activity.findViewById<TabLayout>(R.id.SpecificTab)!!.getTabAt(2)!!.select()
            assertEquals(View.VISIBLE, bar.visibility)
            activity.findViewById<EditText>(R.id.et_comment)!!.setText("讲得好 $id")
            activity.findViewById<View>(R.id.btn_send_comment)!!.performClick()
            val rv = activity.supportFragmentManager.fragments.first { it is CommentFragment }.view as RecyclerView
            waitFor { rv.childCount == before + 1 }
            // The new comment may land at any position, so every row up to before is searched.
            assertTrue((0..before).any { texts(rv.getChildAt(it)).contains("讲得好 $id") })
            // A sent comment is stored as an r_type 3 relation carrying the course id, the user
            // and the text.
            assertTrue(StubServer.get().relations.any {
                it["r_type"].asInt == 3 && it["c_id"].asInt == id && it["r_user_id"].asInt == me && it["r_content"].asString == "讲得好 $id"
            })
        }
    }
}
