/*
 * Exercises MainActivity's community tab against StubServer. communityLists opens the tab and
 * returns the Buzz, News and Topic RecyclerViews. row finds a post's row by its text, and
 * relations reads the relation types the server holds for one post and user. The first test checks
 * each section's contents and the screens its taps open. The second checks that ticking and
 * unticking like and collect stay consistent across rebinds and reloads. Each test creates its own
 * posts through the server's doForum API, so it has rows no other test touches.
 */
package com.edu.gteach

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.edu.gteach.activity.IssueActivity
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.activity.WritePaperActivity
import com.edu.gteach.entity.HotData
import com.edu.gteach.fragment.ChatFragment
import com.edu.gteach.fragment.chatfrags.BuzzFragment
import com.edu.gteach.fragment.chatfrags.NewsFragment
import com.edu.gteach.fragment.chatfrags.TopicFragment
import com.edu.gteach.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest : AppTest() {

    /**
     * Kept as the controller, not only the activity, so reload can drive pause and resume.
     */
    private lateinit var main: ActivityController<MainActivity>

    /** Opens the community tab as a user does; returns the Buzz, News and Topic lists once loaded. */
    private fun communityLists(): List<RecyclerView> {
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<RadioButton>(R.id.rbtn_chat)!!.performClick()
        val chat = main.get().supportFragmentManager.fragments.filterIsInstance<ChatFragment>().single()
        // ChatFragment adds its three pages after the tab is shown. Each page's rv is read only
        // after this wait, and the !! assumes every list exists by then.
        waitFor { chat.childFragmentManager.fragments.size == 3 }
        val pages = chat.childFragmentManager.fragments
        val lists = listOf(pages.filterIsInstance<BuzzFragment>().single().rv!!,
            pages.filterIsInstance<NewsFragment>().single().rv!!, pages.filterIsInstance<TopicFragment>().single().rv!!)
        // Rows appear only once each list's request answers, so a nonzero child count in all three
        // means every section has loaded.
        waitFor { lists.all { it.childCount > 0 } }
        return lists
    }

    /** Reloads the lists as coming back to the screen does, waiting for the new adapters. */
    private fun reload(lists: List<RecyclerView>) {
        val old = lists.map { it.adapter }
        // Resuming makes the lists fetch again. The wait compares adapters by identity, so an old
        // adapter that still has rows does not satisfy it.
        main.pause().resume()
        waitFor { lists.indices.all { lists[it].adapter !== old[it] && lists[it].childCount > 0 } }
    }

    /**
     * single fails when the title is in no row or in several, so titles used here must be unique
     * within that list.
     */
    private fun row(rv: RecyclerView, title: String) = laidOutRows(rv).single { texts(it).contains(title) }

    private fun themes(rv: RecyclerView) = laidOutRows(rv).map { it.findViewById<TextView>(R.id.tv_all_buzz_title)!!.text.toString() }

    private fun box(row: View, id: Int) = row.findViewById<CheckBox>(id)!!

    /**
     * Types 1, 2 and 3 land in lists 0, 1 and 2 (Buzz, News, Topic), as the tests' lookups show.
     * Returns the new post's id from the reply's data field.
     */
    private fun post(me: Int, type: Int, theme: String) =
        get("api/doForum?fUserId=$me&fType=$type&fTheme=$theme&fContent=$theme-text")["data"].asInt

    /**
     * Sorted so the comparison ignores creation order. The tests treat type 1 as a like and type 2
     * as a collect.
     */
    private fun relations(post: Int, me: Int) = StubServer.get().relations
        .filter { it["r_f_id"].asInt == post && it["r_user_id"].asInt == me }.map { it["r_type"].asInt }.sorted()

    @Test
    fun communityTabListsThreeSectionsTogglesAndOpensScreens() {
        val me = loginAs("13800016001")
        val id = post(me, 2, "myNews")
        val lists = communityLists()
        // each section lists its own type, with photos and counts
        assertTrue(themes(lists[0]).containsAll(listOf("打卡第一天", "口语练习心得", "音标小技巧")))
        // The post made just before loading comes first in News, ahead of the seeded posts.
        assertEquals(listOf("myNews", "新课上线", "四级报名开始"), themes(lists[1]).take(3))
        assertTrue(themes(lists[2]).containsAll(listOf("如何坚持背单词", "你最喜欢的英文电影")))
        assertFalse(themes(lists[0]).contains("新课上线") || themes(lists[2]).contains("新课上线"))
        val seeded = row(lists[2], "如何坚持背单词")
        assertTrue(texts(seeded).containsAll(listOf("Amy", "03-24 09:15", "分享你的方法")))
        assertEquals(2, seeded.findViewById<BGANinePhotoLayout>(R.id.grv_all_buzz_picture)!!.childCount)
        assertEquals(listOf("0", "0", "0"), listOf(R.id.btn_all_buzz_comment, R.id.btn_all_buzz_collect, R.id.btn_all_buzz_like)
            .map { row(lists[1], "myNews").findViewById<TextView>(it)!!.text.toString() })

        // like and collect reach the server, count +1, and survive a reload
        box(row(lists[1], "myNews"), R.id.btn_all_buzz_like).performClick()
        box(row(lists[1], "myNews"), R.id.btn_all_buzz_collect).performClick()
        // The server record and the on-screen count arrive separately, so the wait checks both
        // before asserting.
        waitFor { relations(id, me) == listOf(1, 2) && box(row(lists[1], "myNews"), R.id.btn_all_buzz_collect).text == "1" }
        assertEquals(listOf(1, 2), relations(id, me))
        assertEquals("1", box(row(lists[1], "myNews"), R.id.btn_all_buzz_like).text)
        // After the reload, ticks and counts come from the server's data, not from the taps.
        reload(lists)
        assertTrue(box(row(lists[1], "myNews"), R.id.btn_all_buzz_like).isChecked)
        assertTrue(box(row(lists[1], "myNews"), R.id.btn_all_buzz_collect).isChecked)
        assertEquals("1", box(row(lists[1], "myNews"), R.id.btn_all_buzz_collect).text)

        val opened = shadowOf(main.get())
        shadowOf(main.get().application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photos = row(lists[2], "如何坚持背单词").findViewById<BGANinePhotoLayout>(R.id.grv_all_buzz_picture)!!
        photos.getChildAt(1).performClick()
        val preview = opened.nextStartedActivity
        assertEquals(BGAPhotoPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(photos.data, preview.getStringArrayListExtra("EXTRA_PREVIEW_PHOTOS"))
        // The second photo was tapped, so the preview opens at index 1 with the grid's whole photo
        // list.
        assertEquals(1, preview.getIntExtra("EXTRA_CURRENT_POSITION", -1))

        row(lists[1], "myNews").performClick()
        val issue = opened.nextStartedActivity
        assertEquals(IssueActivity::class.java.name, issue.component!!.className)
        // num carries the section's post type, 2 for News. IssueActivityTest passes 3 with a Topic
        // post.
        assertEquals(2, issue.getIntExtra("num", 0))
        assertEquals(id, issue.getParcelableExtra<HotData>("news")!!.id)

        main.get().findViewById<View>(R.id.btn_float)!!.performClick()
        assertEquals(WritePaperActivity::class.java.name, opened.nextStartedActivity.component!!.className)
        main.get().findViewById<View>(R.id.search_bar2)!!.performClick()
        val search = opened.nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        // Search opened from the community tab passes 2; the home tab's search bar passes 1.
        assertEquals(2, search.getIntExtra("SEARCH", 0))
    }

    @Test
    fun checkThenCancelAcrossAReloadKeepsCountsAndEachBoxReadsItsOwnRelation() {
        val me = loginAs("13800016002")
        val buzz = post(me, 1, "myBuzz")
        val topic = post(me, 3, "myTopic")
        val lists = communityLists()
        box(row(lists[0], "myBuzz"), R.id.btn_all_buzz_like).performClick()
        box(row(lists[2], "myTopic"), R.id.btn_all_buzz_collect).performClick()
        waitFor { relations(buzz, me) == listOf(1) && relations(topic, me) == listOf(2) }
        assertEquals("1", box(row(lists[0], "myBuzz"), R.id.btn_all_buzz_like).text)
        // rows bound again (scrolled back to) keep what was ticked and its count
        lists.forEach { it.adapter!!.notifyDataSetChanged() }
        assertEquals(listOf(true, "1"), box(row(lists[0], "myBuzz"), R.id.btn_all_buzz_like).let { listOf(it.isChecked, it.text.toString()) })
        assertEquals(listOf(true, "1"), box(row(lists[2], "myTopic"), R.id.btn_all_buzz_collect).let { listOf(it.isChecked, it.text.toString()) })
        reload(lists)
        // a collected post shows collected, not liked (Topic's own adapter), and the reverse
        assertEquals(listOf(true, false), listOf(R.id.btn_all_buzz_collect, R.id.btn_all_buzz_like).map { box(row(lists[2], "myTopic"), it).isChecked })
        // The like on myBuzz shows only on its like box. Each box reads its own relation type.
        assertEquals(listOf(false, true), listOf(R.id.btn_all_buzz_collect, R.id.btn_all_buzz_like).map { box(row(lists[0], "myBuzz"), it).isChecked })
        // cancelling what was loaded as ticked removes the relation and takes the count back to 0
        val like = { box(row(lists[0], "myBuzz"), R.id.btn_all_buzz_like) }
        val collect = { box(row(lists[2], "myTopic"), R.id.btn_all_buzz_collect) }
        like().performClick()
        collect().performClick()
        // Cancelling removes the relation on the server. The wait is on the counts, and the
        // assertion below then checks the server.
        waitFor { like().text == "0" && collect().text == "0" }
        assertEquals(listOf("0", "0"), listOf(like().text, collect().text))
        // Both posts' relation lists are joined, so one assertion proves neither has any relation
        // left.
        assertEquals(emptyList<Int>(), relations(buzz, me) + relations(topic, me))
    }
}
