/*
 * Supplies a pager with fragments taken in order from fragmentList and a page title for each from
 * a fixed three-entry array.
 */
package com.edu.gteach.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class VPSpecificAdapter(
    var fragmentManager: FragmentManager,
    var fragmentList: ArrayList<Fragment>
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Titles match by position: the first fragment gets the first title, and only positions 0 to 2
     * have one.
     */
    var lessonList = arrayOf("课程安排", "习题练习", "评价")
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        // The page count comes from fragmentList, not from lessonList.
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return lessonList[position]
    }
}
