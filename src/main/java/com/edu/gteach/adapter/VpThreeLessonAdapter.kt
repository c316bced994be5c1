/*
 * Serves a tabbed ViewPager from a caller-supplied fragment list, returning the fragment at each
 * position. Tabs are labelled from three fixed titles, so the list should hold at most three
 * fragments.
 */
package com.edu.gteach.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class VpThreeLessonAdapter(var fragmentManager: FragmentManager, var fragmentList: ArrayList<Fragment>) : FragmentPagerAdapter(fragmentManager) {

    var lessonList = arrayOf("精选课程","优惠课程","普通课程")

    override fun getItem(position: Int): Fragment {
        return fragmentList.get(position)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return lessonList[position]
    }

}
