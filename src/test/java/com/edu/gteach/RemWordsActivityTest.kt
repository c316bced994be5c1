/*
 * Exercises the word-memorising screen reached from the lessons tab's word books. practise() taps
 * a book's start button and builds RemWordsActivity from the intent that tap starts. Each level
 * tap must reach the stub server, which stores one mastery level per word under the key
 * "uid:wordId", before the next button advances. The second test leaves midway, lets MainActivity
 * reload its list on resume and checks that practice resumes at the word reached before leaving.
 */
package com.edu.gteach

import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.RemWordsActivity
import com.edu.gteach.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemWordsActivityTest : AppTest() {

    /** Taps 开始练习 on word book [book]'s row of the lessons tab and starts the RemWordsActivity it opens. */
    private fun practise(book: Int): RemWordsActivity {
        val (main, rv) = openLessonsPage(R.id.rbtn_middle)
        // book - 1 turns the 1-based book number into the list row index.
        return Robolectric.buildActivity(RemWordsActivity::class.java, tapRow(main, rv, book - 1, R.id.btn_start_practise)).setup().get()
    }

    private fun RemWordsActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun wordsAreShownMarkedAndFinished() {
        val uid = loginAs("13800003121")
        val words = practise(2)
        assertEquals(listOf("记忆单词", "1/4", "awesome", "/ˈɔːsəm/", "释义", "adj. 极好的", "例句", "That movie was awesome!", "其他",
            "陌生", "模糊", "掌握", "下一个"), texts(words.window.decorView))
        // Tapping next with no level chosen only toasts, and the step does not move.
        words.findViewById<Button>(R.id.btn_next)!!.performClick()
        expectToast("请选择记忆程度")
        assertEquals("1/4", words.text(R.id.tv_step))
        for ((n, button) in listOf(R.id.rbtn_z, R.id.rbtn_h, R.id.rbtn_m, R.id.rbtn_z).withIndex()) {
            words.findViewById<RadioButton>(button)!!.performClick()
            // Waits until the server holds n + 1 mastery entries for this user, so the level for
            // word n is saved before moving on.
            waitFor { StubServer.get().mastery.keys.count { it.startsWith("$uid:") } == n + 1 }
            // The button reads 完成 only on the fourth word, n == 3.
            assertEquals(if (n == 3) "完成" else "下一个", words.text(R.id.btn_next))
            words.findViewById<Button>(R.id.btn_next)!!.performClick()
            // After advancing from word n the step shows n + 2 of 4, e.g. n = 0 gives 2/4 with
            // "hang out".
            if (n < 3) assertEquals(listOf("${n + 2}/4", listOf("hang out", "grab", "chill")[n]), listOf(words.text(R.id.tv_step), words.text(R.id.tv_words)))
        }
        // Words 201 to 204 got rbtn_z, rbtn_h, rbtn_m, rbtn_z, stored as 1, 2, 3, 1, so rbtn_z
        // maps to 1, rbtn_h to 2 and rbtn_m to 3.
        assertEquals(listOf(1, 2, 3, 1), (201..204).map { StubServer.get().mastery["$uid:$it"] })
        assertTrue(words.isFinishing)
    }

    @Test
    fun listReloadsOnReturnAndPracticeResumesAtTheSavedWord() {
        val uid = loginAs("13800003122")
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val (main, rv) = openLessonsPage(R.id.rbtn_middle, controller)
        // Row index 1 is word book 2, the same book practise(2) opens.
        val first = Robolectric.buildActivity(RemWordsActivity::class.java, tapRow(main, rv, 1, R.id.btn_start_practise)).setup().get()
        first.findViewById<RadioButton>(R.id.rbtn_m)!!.performClick()
        waitFor { StubServer.get().mastery["$uid:201"] == 3 }
        // A second choice on the same word overwrites its level, 3 then 2, instead of adding an
        // entry. The wait also covers the loading dialog closing before next is tapped.
        first.findViewById<RadioButton>(R.id.rbtn_h)!!.performClick()
        waitFor { StubServer.get().mastery["$uid:201"] == 2 && first.supportFragmentManager.findFragmentByTag("loading_dialog") == null }
        assertEquals(2, StubServer.get().mastery["$uid:201"])
        first.findViewById<Button>(R.id.btn_next)!!.performClick()
        first.findViewById<RadioButton>(R.id.rbtn_z)!!.performClick()
        waitFor { StubServer.get().mastery["$uid:202"] == 1 }
        first.finish()
        // The old adapter is kept so the wait can tell when pause/resume has replaced it with a
        // freshly loaded one.
        val old = rv.adapter
        controller.pause().resume()
        waitFor { rv.adapter !== old && main.supportFragmentManager.findFragmentByTag("loading_dialog") == null }
        // The saved levels, 2 on word 201 and 1 on word 202, come back as one 模糊 and one 掌握 with
        // no 陌生.
        assertEquals(listOf("日常口语词", "词汇量:4", "陌生 0", "模糊 1", "掌握 1"), texts(rv.getChildAt(1)).take(5))
        val again = Robolectric.buildActivity(RemWordsActivity::class.java, tapRow(main, rv, 1, R.id.btn_start_practise)).setup().get()
        // Practice reopens at word 202, the last one reached, not at the start.
        assertEquals(listOf("2/4", "hang out", "下一个"), listOf(again.text(R.id.tv_step), again.text(R.id.tv_words), again.text(R.id.btn_next)))
    }
}
