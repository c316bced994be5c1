/*
 * Robolectric tests for the two list pages of MainActivity's lessons tab: exercise sets and word
 * books. openLessonsPage drives MainActivity to one page and waits until its RecyclerView has rows
 * and no loading dialog remains. tapRow then clicks a button in one row and returns the intent
 * that was started. Each test first stores server state through get, using the id from loginAs,
 * and then checks that the rows and the intent extras reflect that state.
 */
package com.edu.gteach

import android.content.Intent
import android.widget.ProgressBar
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.RemWordsActivity
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.activity.WrongActivity
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.entity.Word
import com.edu.gteach.entity.WrongBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens MainActivity (through [controller]) on its lessons tab, switches to page [page] (rbtn_middle / rbtn_right) and waits for its list. */
fun AppTest.openLessonsPage(page: Int, controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)):
        Pair<MainActivity, RecyclerView> {
    val main = controller.setup().get()
    main.findViewById<RadioButton>(R.id.rbtn_lesson)!!.performClick()
    waitFor { main.supportFragmentManager.findFragmentByTag("loading_dialog") == null } // the user sees 我的课程 first
    main.lessonFragment.view!!.findViewById<RadioButton>(page)!!.performClick()
    // Only rbtn_right picks rightFragment, and any other page id, rbtn_middle included, falls back
    // to middleFragment.
    val fragment = if (page == R.id.rbtn_right) main.lessonFragment.rightFragment else main.lessonFragment.middleFragment
    // childCount counts laid-out child views, not adapter items, so this waits until at least one
    // row is bound and the loading_dialog fragment is gone again.
    waitFor { fragment.view != null && (fragment.view as RecyclerView).childCount > 0 &&
            main.supportFragmentManager.findFragmentByTag("loading_dialog") == null }
    return main to fragment.view as RecyclerView
}

/** Taps [button] on row [row] of [rv] and returns the activity started after the request. */
fun AppTest.tapRow(main: MainActivity, rv: RecyclerView, row: Int, button: Int): Intent {
    // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row must
    // be on screen, and the !! turns a missing row into a test failure.
    rv.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<android.view.View>(button)!!.performClick()
    // The start can come after asynchronous work, so this only peeks until an intent appears.
    // nextStartedActivity then consumes it, so a second tapRow on the same activity sees only a
    // later start.
    waitFor { shadowOf(main).peekNextStartedActivity() != null }
    return shadowOf(main).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
class LessonsTest : AppTest() {

    @Test
    fun testListShowsSetsAndOpensExercisesAtSavedStep() {
        val uid = loginAs("13800003101")
        get("api/exercises-user-scores?user_id=$uid&exercises_type=1&step=2&is_end=0")
        val (main, rv) = openLessonsPage(R.id.rbtn_right)
        // Three sets are listed, but only the first two rows' texts are checked: the first row
        // ends in 开始练习 and the second in a price.
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals(listOf("每日一练", "四道基础单选题", "开始练习"), texts(rv.getChildAt(0)))
        assertEquals(listOf("四级阅读训练", "阅读理解词汇题", "￥19.90"), texts(rv.getChildAt(1)))
        val intent = tapRow(main, rv, 0, R.id.btn_exercise_buy)
        assertEquals(RichActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("e_id", 0))
        assertEquals(2, intent.getIntExtra("step", 0))
        assertEquals(4, intent.getParcelableExtra<ExerciseListBean>("rich")!!.data.list.size)
    }

    @Test
    fun wordBooksShowProgressAndOpenPracticeAndWrongWords() {
        // Two words of the book get mastery records, one with status 3 and one with status 1. The
        // row then counts one under 陌生, none under 模糊 and one under 掌握, and the progress bar reads
        // 2.
        val uid = loginAs("13800003102")
        get("api/user-word-mastery?user_id=$uid&status=3&type=1&words_id=101")
        get("api/user-word-mastery?user_id=$uid&status=1&type=1&words_id=102")
        val (main, rv) = openLessonsPage(R.id.rbtn_middle)
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals(listOf("四级核心词", "词汇量:5", "陌生 1", "模糊 0", "掌握 1", "错词", "开始练习"), texts(rv.getChildAt(0)))
        assertEquals(2, rv.getChildAt(0).findViewById<ProgressBar>(R.id.pb_understand)!!.progress)
        // The word list reaches RemWordsActivity as a Parcelable ArrayList under wordlist, and
        // only its first two names are compared.
        val practice = tapRow(main, rv, 0, R.id.btn_start_practise)
        assertEquals(RemWordsActivity::class.java.name, practice.component!!.className)
        assertEquals(listOf("abandon", "benefit"), practice.getParcelableArrayListExtra<Word>("wordlist")!!.take(2).map { it.name })
        assertEquals(2, practice.getIntExtra("wordstep", 0))
        // The same row is tapped again. The practice intent was already consumed, so this returns
        // the WrongActivity start.
        val wrong = tapRow(main, rv, 0, R.id.btn_wrong)
        assertEquals(WrongActivity::class.java.name, wrong.component!!.className)
        val data = wrong.getParcelableExtra<WrongBean.DataBean>("wrongword")!!
        // The three lists in the wrongword extra have the same sizes as the row's 陌生, 模糊 and 掌握
        // counts.
        assertEquals(listOf(1, 0, 1), listOf(data.mosheng.size, data.mohu.size, data.zhangwo.size))
    }
}
