/*
 * Covers both search modes of SearchActivity, picked by the SEARCH extra. search() enters the
 * words and fires the search editor action. rows() waits for the adapter, makes the ListView
 * create its rows and checks their count. Course rows are checked for their texts and for the
 * intents their buy button and row tap start. Post rows are checked for the post intent, and a
 * search without a match for its toast and an unset adapter.
 */
package com.edu.gteach

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import com.edu.gteach.activity.ChargeActivity
import com.edu.gteach.activity.IssueActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.activity.VideoActivity
import com.edu.gteach.entity.CurriculumBean
import com.edu.gteach.entity.HotData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** SearchActivity, courses (SEARCH 1) and posts (SEARCH 2). */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : AppTest() {

    private fun search(type: Int, words: String): SearchActivity {
        val activity = Robolectric.buildActivity(SearchActivity::class.java, Intent().putExtra("SEARCH", type)).setup().get()
        val field = activity.findViewById<EditText>(R.id.et_search)!!
        field.setText(words)
        // Sends the search the way the keyboard's search key does, through the field's editor
        // action.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return activity
    }

    private fun rows(activity: SearchActivity, count: Int): List<View> {
        val list = activity.findViewById<ListView>(R.id.search_lv)!!
        waitFor { list.adapter != null }
        // Under Robolectric the ListView has no children until populateItems() lays them out, so
        // getChildAt would return null without it.
        shadowOf(list).populateItems()
        assertEquals(count, list.childCount)
        return (0 until count).map { list.getChildAt(it) }
    }

    @Test
    fun courseSearchListsPricesAndOpensCourseAndCheckout() {
        loginAs("13800070001")
        val activity = search(1, "老师")
        val rows = rows(activity, 3)
        // A course without a price shows 免费, while a priced one shows two decimals, e.g. 29.90.
        assertEquals(listOf("英语音标入门", "48个国际音标逐个讲解", "王老师", "免费"), texts(rows[0]))
        assertEquals(listOf("四级词汇精讲", "高频词汇与词根词缀", "李老师", "29.90"), texts(rows[1]))

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The row's buy button goes to checkout with the course id as c_id and "curriculum" as
        // brand_type.
        rows[1].findViewById<View>(R.id.btn_major_item_buy)!!.performClick()
        val charge = app.nextStartedActivity
        assertEquals(ChargeActivity::class.java.name, charge.component!!.className)
        assertEquals(2, charge.getIntExtra("c_id", 0))
        assertEquals("curriculum", charge.getStringExtra("brand_type"))

        rows[1].performClick()
        // Finishing follows the row tap only after its work completes, so it is polled. The course
        // then arrives at VideoActivity as a CurriculumBean under detail.
        waitFor { activity.isFinishing }
        val video = app.nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals("四级词汇精讲", video.getParcelableExtra<CurriculumBean>("detail")!!.data.curriculum.curriculum_title)
    }

    @Test
    fun postSearchListsPostsAndOpensPostPage() {
        loginAs("13800070002")
        val activity = search(2, "口语练习")
        val row = rows(activity, 1)[0]
        assertTrue(texts(row).containsAll(listOf("口语练习心得", "每天跟读十分钟，坚持一个月", "Amy")))
        row.performClick()
        val post = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(IssueActivity::class.java.name, post.component!!.className)
        // The post is passed whole as a HotData under buzz, and the search screen closes.
        assertEquals(2, post.getParcelableExtra<HotData>("buzz")!!.id)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchWithoutMatchToastsServerMessage() {
        loginAs("13800070003")
        for (type in 1..2) {
            val activity = search(type, "zzqq")
            // The toast count grows by one per loop pass, so waiting for type toasts (1, then 2)
            // makes sure this pass's toast has shown.
            waitFor { ShadowToast.shownToastCount() == type }
            expectToast("没有找到相关内容")
            // No adapter is set when nothing matches.
            assertEquals(null, activity.findViewById<ListView>(R.id.search_lv)!!.adapter)
        }
    }
}
