package com.edu.gteach

import androidx.viewpager.widget.ViewPager
import com.edu.gteach.activity.WrongActivity
import com.edu.gteach.adapter.WrongVpAdapter
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WrongActivityTest : AppTest() {

    @Test
    fun wrongWordsAreListedInThreeTabs() {
        val uid = loginAs("13800003131")
        for ((word, status) in listOf(201 to 3, 202 to 2, 203 to 1, 204 to 3))
            get("api/user-word-mastery?user_id=$uid&status=$status&type=2&words_id=$word")
        val (main, rv) = openLessonsPage(R.id.rbtn_middle)
        val wrong = Robolectric.buildActivity(WrongActivity::class.java, tapRow(main, rv, 1, R.id.btn_wrong)).setup().get()
        assertEquals(listOf("错题", "陌生", "模糊", "掌握"), texts(wrong.window.decorView).take(4))
        val tabs = wrong.findViewById<TabLayout>(R.id.tabLayout2)!!
        val pages = (0..2).map { page ->
            tabs.getTabAt(page)!!.select()
            waitFor { true }
            texts((wrong.findViewById<ViewPager>(R.id.vp)!!.adapter as WrongVpAdapter).getItem(page).view!!)
        }
        assertEquals(listOf(
            listOf("awesome", "/ˈɔːsəm/", "adj. 极好的", "That movie was awesome!", "", "chill", "/tʃɪl/", "v. 放松", "Just chill and relax.", "chilly adj."),
            listOf("hang out", "/hæŋ aʊt/", "v. 闲逛", "Let's hang out this weekend.", ""),
            listOf("grab", "/ɡræb/", "v. 抓取", "Let's grab a coffee.", "grabbed")), pages)
    }
}
