/*
 * Tests the post page. A post is created through the server API with one comment from another user
 * and one like, then IssueActivity is opened with the post as the Topic list's JSON deserializes
 * into HotData. The test checks the post and its comment, and that 评论 opens WritePaperActivity in
 * comment mode with the theme locked. It also checks that publishing stores the comment relation
 * and that resuming the page lists the new comment.
 */
package com.edu.gteach

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.activity.IssueActivity
import com.edu.gteach.activity.WritePaperActivity
import com.edu.gteach.entity.HotData
import com.edu.gteach.server.StubServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IssueActivityTest : AppTest() {

    @Test
    fun postPageShowsPostAndCommentsAndListsANewComment() {
        val me = loginAs("13800017001")
        val id = get("api/doForum?fUserId=$me&fType=3&fTheme=issuePost&fContent=issueText")["data"].asInt
        get("api/doForumRelation?rType=3&rUserId=901&rFId=$id&rContent=firstComment")
        get("api/doForumRelation?rType=1&rUserId=902&rFId=$id")
        // the post as the Topic list hands it on
        val item = Gson().fromJson(get("api/getForumList?type=3")["data"].asJsonArray
            .single { it.asJsonObject["id"].asInt == id }, HotData::class.java)
        val page = Robolectric.buildActivity(IssueActivity::class.java,
            Intent().putExtra("num", 3).putExtra("topic", item)).setup()
        val comments = page.get().findViewById<RecyclerView>(R.id.recyclerView)!!
        // The comment list is loaded separately from the post, so its single row is awaited.
        waitFor { comments.adapter?.itemCount == 1 }
        val post = page.get().window.decorView
        assertTrue(texts(post).containsAll(listOf("内容", "用户7001", "issuePost", "issueText")))
        // Texts containing ":" are dropped, leaving names and comment texts. 林晓 is the name shown
        // for user 901.
        assertEquals(listOf("林晓", "firstComment"), laidOutRows(comments).flatMap { texts(it) }.filter { !it.contains(":") })
        assertEquals(listOf("1", "0", "1"), listOf(R.id.btn_all_buzz_comment, R.id.btn_all_buzz_collect, R.id.btn_all_buzz_like)
            .map { page.get().findViewById<TextView>(it)!!.text.toString() })

        // 评论 opens the writer in comment mode on this post
        page.get().findViewById<View>(R.id.btn2)!!.performClick()
        val write = shadowOf(page.get()).nextStartedActivity
        assertEquals(WritePaperActivity::class.java.name, write.component!!.className)
        assertTrue(write.getBooleanExtra("iscomment", false))
        assertEquals(id, write.getIntExtra("tieziid", 0))
        val writer = Robolectric.buildActivity(WritePaperActivity::class.java, write).setup().get()
        val theme = writer.findViewById<EditText>(R.id.et_theme)!!
        assertEquals("issuePost", theme.text.toString())
        assertFalse(theme.isEnabled)
        writer.findViewById<EditText>(R.id.et_content)!!.setText("myReply")
        writer.findViewById<View>(R.id.btn_publish)!!.performClick()
        // Publishing finishes the writer with RESULT_OK once the request succeeds.
        waitFor { writer.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(writer).resultCode)
        assertTrue(StubServer.get().relations.any {
            it["r_type"].asInt == 3 && it["r_f_id"].asInt == id && it["r_user_id"].asInt == me && it["r_content"].asString == "myReply"
        })

        // back on the page, the new comment is listed
        page.pause().resume()
        waitFor { comments.adapter?.itemCount == 2 }
        assertEquals(listOf("林晓", "firstComment", "用户7001", "myReply"), laidOutRows(comments).flatMap { texts(it) }.filter { !it.contains(":") })
    }
}
