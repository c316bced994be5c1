/*
 * Covers the home tab in one long test. The signed-in user's MainActivity is compared field by
 * field with what api/get-index-info returns. Like, collect and navigation taps are then checked
 * against StubServer and the started intents. Two scenarios change the server's data, adding an
 * exercise set with no questions and removing all posts, and restore it in finally blocks so a
 * failed assertion does not leave the server changed. It ends by checking that the 全部 buttons
 * switch MainActivity's tabs.
 */
package com.edu.gteach

import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import com.edu.gteach.activity.IssueActivity
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.activity.VideoActivity
import com.edu.gteach.entity.CurriculumBean
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.entity.HotData
import com.edu.gteach.server.StubServer
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home tab (FirstFragment hosting TotalFragment) of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    @Test
    fun homeShowsIndexInfoAndItsButtonsWork() {
        val me = loginAs("13800060001")
        // Expected values come from the same server the app reads, so the assertions follow its
        // data rather than copies of it.
        val index = get("api/get-index-info").getAsJsonObject("data")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val home = main.firstFragment.view!!
        fun text(id: Int) = home.findViewById<TextView>(id)!!.text.toString()
        // A non-empty course title is the sign that the index response has been bound.
        waitFor { text(R.id.tv_all_lessons_title).isNotEmpty() }

        val course = index.getAsJsonObject("day_curriculum")
        val word = index.getAsJsonObject("day_words")
        val hot = index.getAsJsonObject("hot_forum")
        val price = course["curriculum_price"].asString
        assertEquals(course["curriculum_title"].asString, text(R.id.tv_all_lessons_title))
        // "0.00" shows as 免费, any other price gets a ￥ prefix; e.g. "49.00" becomes "￥49.00".
        assertEquals(if (price == "0.00") "免费" else "￥$price", text(R.id.btn_all_lessons_buy))
        assertEquals("￥9.90", text(R.id.btn_all_practises_start))
        assertEquals("语法专项", text(R.id.tv_all_practises_title))
        assertEquals(word["name"].asString, text(R.id.tv_day_word))
        // Every translation line ends in a newline, so ["a","b"] shows as "a\nb\n".
        assertEquals(word["translate"].asJsonArray.joinToString("") { it.asString + "\n" }, text(R.id.tv_day_word_translate))
        // Only the first example sentence is shown.
        assertEquals(word["example"].asJsonArray[0].asString, text(R.id.tv_day_word_example))
        assertEquals(hot["f_theme"].asString, text(R.id.tv_all_buzz_title))
        val likes = hot["relation"].asJsonObject["doGood"].asInt
        assertEquals("$likes", text(R.id.btn_all_buzz_like))

        // like, then unlike: the server records and removes the relation, the count moves by one
        val like = home.findViewById<CheckBox>(R.id.btn_all_buzz_like)!!
        // Counts this user's relations of any type on the hot post. After like, unlike and
        // collect, the collect is the single one left.
        val mine = { StubServer.get().relations.count { it["r_user_id"].asInt == me && it["r_f_id"].asInt == hot["id"].asInt } }
        like.performClick()
        waitFor { text(R.id.btn_all_buzz_like) == "${likes + 1}" }
        assertEquals(1, mine())
        like.performClick()
        waitFor { text(R.id.btn_all_buzz_like) == "$likes" }
        assertEquals(0, mine())
        val collects = hot["relation"].asJsonObject["doCollect"].asInt
        home.findViewById<CheckBox>(R.id.btn_all_buzz_collect)!!.performClick()
        waitFor { text(R.id.btn_all_buzz_collect) == "${collects + 1}" }
        assertEquals("${collects + 1}", text(R.id.btn_all_buzz_collect))
        assertEquals(1, mine())

        // course → course page with the day's course; exercise → exercises; post text → post page
        val app = shadowOf(RuntimeEnvironment.getApplication())
        home.findViewById<View>(R.id.btn_all_lessons_buy)!!.performClick()
        // The course and exercise taps start their screens only after a request answers, hence the
        // wait. The post text tap below starts its screen at once.
        waitFor { app.peekNextStartedActivity() != null }
        var next = app.nextStartedActivity
        assertEquals(VideoActivity::class.java.name, next.component!!.className)
        assertEquals(course["id"].asInt, next.getParcelableExtra<CurriculumBean>("detail")!!.data.curriculum.id)
        home.findViewById<View>(R.id.btn_all_practises_start)!!.performClick()
        waitFor { app.peekNextStartedActivity() != null }
        next = app.nextStartedActivity
        assertEquals(RichActivity::class.java.name, next.component!!.className)
        // The exercise set passed on carries 4 questions.
        assertEquals(4, next.getParcelableExtra<ExerciseListBean>("rich")!!.data.list.size)
        home.findViewById<View>(R.id.tv_all_buzz_content)!!.performClick()
        next = app.nextStartedActivity
        assertEquals(IssueActivity::class.java.name, next.component!!.className)
        assertEquals(hot["id"].asInt, next.getParcelableExtra<HotData>("buzz")!!.id)
        main.findViewById<View>(R.id.search_bar)!!.performClick()
        next = app.nextStartedActivity
        assertEquals(SearchActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("SEARCH", 0))

        // an exercise set without questions: toast 没有习题, nothing opens
        val empty = JsonParser.parseString("""{"id":99,"name":"空","et_price":"0.00","content":"","pic_path":"","created_at":"2099-01-01 00:00:00","questions":[]}""").asJsonObject
        StubServer.get().sets.add(empty)
        try {
            // Pausing and resuming makes the home page fetch index info again. The wait on the
            // title 空 shows it now presents the added set.
            controller.pause().resume()
            waitFor { text(R.id.tv_all_practises_title) == "空" }
            assertEquals("免费", text(R.id.btn_all_practises_start)) // price "0.00"
            home.findViewById<View>(R.id.btn_all_practises_start)!!.performClick()
            expectToast("没有习题")
            // null means the tap started no activity.
            assertEquals(null, app.nextStartedActivity)
        } finally {
            StubServer.get().sets.remove(empty)
        }

        // no post to show as the hot one: the rest of the page still loads
        val posts = StubServer.get().posts
        // The copy and the clear run as one step under the StubServer object's lock, the same lock
        // the restore below takes.
        val saved = synchronized(StubServer.get()) { posts.toList().also { posts.clear() } }
        try {
            controller.pause().resume()
            waitFor { text(R.id.tv_all_buzz_title).isEmpty() }
            // With no hot post, the content is empty and the like count shows the text "null". The
            // unchanged course title shows the rest of the page still loaded.
            assertEquals(listOf("", "null"), listOf(text(R.id.tv_all_buzz_content), text(R.id.btn_all_buzz_like)))
            assertEquals(course["curriculum_title"].asString, text(R.id.tv_all_lessons_title))
        } finally {
            synchronized(StubServer.get()) { posts.addAll(saved) }
        }

        // 全部 buttons switch the tabs
        val tabs = main.findViewById<RadioGroup>(R.id.radioGroup)!!
        home.findViewById<View>(R.id.btn_all_buzz)!!.performClick()
        assertEquals(R.id.rbtn_chat, tabs.checkedRadioButtonId)
        // The Buzz 全部 button hides the home fragment and shows the chat fragment, not just
        // checking the radio button.
        assertTrue(main.chatFragment.isVisible && main.firstFragment.isHidden)
        home.findViewById<View>(R.id.btn_all_practises)!!.performClick()
        assertEquals(R.id.rbtn_lesson, tabs.checkedRadioButtonId)
        // The exercise 全部 button also selects rbtn_right inside the lesson fragment.
        assertEquals(R.id.rbtn_right, main.lessonFragment.radioGroup.checkedRadioButtonId)
    }
}
