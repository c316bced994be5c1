/*
 * Robolectric tests for MyActivityActivity, whose UpFragment lists posts the user took part in and
 * whose DownFragment lists the user's own posts. The first test stores one own post and one
 * comment on post 5 through get, then checks the rows. It also checks that ticking a collect box
 * adds or removes relation records at StubServer, and that binding rows again sends nothing.
 * relations reads those records for one post and user as sorted r_type values. The second test
 * releases held replies after the screens have stopped or been destroyed, and it passes if nothing
 * throws.
 */
package com.edu.gteach

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout
import com.edu.gteach.activity.MyActivityActivity
import com.edu.gteach.fragment.DownFragment
import com.edu.gteach.fragment.UpFragment
import com.edu.gteach.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyActivityTest : AppTest() {

    /**
     * Sorting makes the result independent of the order the records were added: a comment (3)
     * followed by a collect (2) gives [2, 3].
     */
    private fun relations(post: Int, me: Int) = StubServer.get().relations
        .filter { it["r_f_id"].asInt == post && it["r_user_id"].asInt == me }.map { it["r_type"].asInt }.sorted()

    @Test
    fun bothTabsListTakingPartAndPostingAndTogglesReachTheServer() {
        val me = loginAs("13800023001")
        // doForum answers with the new post's id in data. That id is the post key checked for the
        // own-post collect below.
        val mine = get("api/doForum?fUserId=$me&fType=1&fTheme=ownPost&fContent=ownText")["data"].asInt
        get("api/doForumRelation?rType=3&rUserId=$me&rFId=5&rContent=ownComment")
        val activity = Robolectric.buildActivity(MyActivityActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager.fragments
        val up = fragments.filterIsInstance<UpFragment>().single().view!!.findViewById<RecyclerView>(R.id.list)!!
        val down = fragments.filterIsInstance<DownFragment>().single().view!!.findViewById<RecyclerView>(R.id.list)!!
        waitFor { up.adapter != null && down.adapter != null }
        assertTrue(texts(activity.window.decorView).containsAll(listOf("我的活动", "我的发帖", "我的参与")))

        // taken part in: the post commented on; posted: the user's own post
        val took = laidOutRows(up).single()
        assertTrue(texts(took).containsAll(listOf("新课上线", "陈老师", "口语日常对话课程已上线")))
        // The taken-part row shows one picture in its nine-photo layout.
        assertEquals(1, took.findViewById<BGANinePhotoLayout>(R.id.grv_all_buzz_picture)!!.childCount)
        val posted = laidOutRows(down).single()
        assertTrue(texts(posted).containsAll(listOf("ownPost", "用户3001", "ownText")))

        // collect in either tab is recorded for this user; unticking cancels it
        val star = took.findViewById<CheckBox>(R.id.cb_star)!!
        star.performClick()
        waitFor { relations(5, me) == listOf(2, 3) }
        assertEquals(listOf(2, 3), relations(5, me))
        star.performClick()
        waitFor { relations(5, me) == listOf(3) }
        assertEquals(listOf(3), relations(5, me))
        // sjc_cb2 in the own-post row records a collect (2) on that post.
        posted.findViewById<CheckBox>(R.id.sjc_cb2)!!.performClick()
        waitFor { relations(mine, me) == listOf(2) }
        assertEquals(listOf(2), relations(mine, me))

        // rows bound again send nothing by themselves
        star.performClick()
        waitFor { relations(5, me) == listOf(2, 3) }
        val held = holdRequests()
        // Rows are rebound while requests are held. If binding fired the box listeners, the
        // requests released next would change the records, which must still read [2, 3] and [2].
        listOf(up, down).forEach { it.adapter!!.notifyDataSetChanged(); laidOutRows(it) }
        held.triggerActions()
        assertEquals(listOf(listOf(2, 3), listOf(2)), listOf(relations(5, me), relations(mine, me)))
    }

    @Test
    fun leavingBeforeTheListsLoadEndsNothing() {
        loginAs("13800023002")
        val held = holdRequests()
        // the replies come while another app is in front, or after the screen was closed
        Robolectric.buildActivity(MyActivityActivity::class.java).setup().pause().stop()
        Robolectric.buildActivity(MyActivityActivity::class.java).setup().pause().stop().destroy()
        held.triggerActions()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }
}
