/*
 * Robolectric tests for the user's course lists in the lessons tab's LeftFragment and in
 * MyClassActivity, each with three tabs: all, paid and free. rows waits until a page's
 * RecyclerView has the given number of laid-out rows and returns them. The h1200dp qualifier makes
 * the screen tall enough for all four rows at once, since childCount counts only laid-out views.
 * percent reads CirclePercentView's private percentage field through reflection to check the
 * progress ring.
 */
package com.edu.gteach

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.MyClassActivity
import com.edu.gteach.activity.VideoActivity
import com.edu.gteach.customview.CirclePercentView
import com.edu.gteach.entity.CurriculumBean
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** My courses, in the lessons tab (LeftFragment) and in MyClassActivity (Mine → 我的学习). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // tall enough for all four course rows
class MyCoursesTest : AppTest() {

    private fun rows(page: Fragment, count: Int): List<View> {
        val rv = page.view!!.findViewById<RecyclerView>(R.id.rv)!!
        // A count larger than fits on screen would never be reached. The assertion repeats the
        // check, so a mismatch fails with both numbers.
        waitFor { rv.childCount == count }
        assertEquals(count, rv.childCount)
        return (0 until count).map { rv.getChildAt(it) }
    }

    private fun titles(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /**
     * getDeclaredField finds only fields declared in CirclePercentView itself, and isAccessible
     * allows reading the private value.
     */
    private fun percent(row: View) = CirclePercentView::class.java.getDeclaredField("percentage")
        .apply { isAccessible = true }.getFloat(row.findViewById(R.id.progressBar))

    @Test
    fun lessonsTabListsMyCoursesWithProgressAndRowOpensCoursePage() {
        val me = loginAs("13800080001")
        get("api/user-video-play?user_id=$me&video_id=11") // one of the two videos of course 1 seen
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbtn_lesson)!!.performClick()
        val left = main.lessonFragment.leftFragment
        waitFor { left.mTabLayout!!.tabCount == 3 }
        assertEquals(listOf("全部课程", "收费课程", "免费课程"), titles(left.mTabLayout!!))

        val all = rows(left.allLessonFragment, 4)
        // One of two videos seen gives 1/2 and 50 percent. Course 2, with none seen, gives 0/3 and
        // 0. The first row reads 第1天 here but 第0天 in the second test, where no video was played.
        assertEquals(listOf("免费", "英语音标入门", "王老师", "开始学习第1天", "1/2"), texts(all[0]))
        assertEquals(50f, percent(all[0]), 0.01f)
        assertEquals(listOf("收费", "四级词汇精讲", "李老师", "开始学习第0天", "0/3"), texts(all[1]))
        assertEquals(0f, percent(all[1]), 0.01f)
        // Each tab selection makes its page show two rows, and the title is the second text of a
        // row.
        left.mTabLayout!!.getTabAt(1)!!.select()
        assertEquals(listOf("四级词汇精讲", "口语日常对话"), rows(left.chargeLessonFragment, 2).map { texts(it)[1] })
        left.mTabLayout!!.getTabAt(2)!!.select()
        assertEquals(listOf("英语音标入门", "基础语法"), rows(left.freeLessonFragment, 2).map { texts(it)[1] })

        // The second free row is course 4. Its click starts VideoActivity with a CurriculumBean
        // extra whose curriculum id is 4.
        rows(left.freeLessonFragment, 2)[1].performClick()
        // The start is read from the application's shadow, so it is found whichever context
        // started it.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor { app.peekNextStartedActivity() != null }
        val video = app.nextStartedActivity
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals(4, video.getParcelableExtra<CurriculumBean>("detail")!!.data.curriculum.id)
    }

    @Test
    fun myStudyOpensMyClassWithThreeTabs() {
        loginAs("13800080002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbtn_mine)!!.performClick()
        main.mineFragment.view!!.findViewById<View>(R.id.btn_my_study)!!.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(MyClassActivity::class.java, intent).setup().get()
        assertEquals("我的课程", activity.findViewById<android.widget.TextView>(R.id.tv_title)!!.text.toString())
        val tabs = activity.findViewById<TabLayout>(R.id.lessons_tab)!!
        waitFor { tabs.tabCount == 3 }
        assertEquals(listOf("全部课程", "收费课程", "免费课程"), titles(tabs))
        // The all-courses page is found among the activity's fragments by the simple name of its
        // class.
        val page = activity.supportFragmentManager.fragments.first { it.javaClass.simpleName == "AllLessonFragment" }
        // Without a video play record, the first row reads 第0天 and 0/2.
        assertEquals(listOf("免费", "英语音标入门", "王老师", "开始学习第0天", "0/2"), texts(rows(page, 4)[0]))
    }
}
