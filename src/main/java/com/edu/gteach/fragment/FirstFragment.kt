/*
 * Home page with a search bar and four shortcut buttons that jump into the lesson tab of
 * MainActivity. Each shortcut first checks rbtn_lesson on the activity's RadioGroup, then picks a
 * sub-page on LessonFragment's public radioGroup. The first two shortcuts also select the third
 * tab of LeftFragment's TabLayout after a delay. All five click sources share one onClick, and its
 * casts need the host activity to be MainActivity.
 */
package com.edu.gteach.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.edu.gteach.R
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.SearchActivity
import com.edu.gteach.base.baseFragment

/**
 * A simple [Fragment] subclass.
 */
class FirstFragment : baseFragment(), View.OnClickListener {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val viewFirst = inflater.inflate(R.layout.fragment_first, container, false)
        // The search bar is wired here, while the four shortcut buttons are wired in
        // onViewCreated; both lead to the same onClick.
        val btnSearch = viewFirst.findViewById<TextView>(R.id.search_bar)
        btnSearch.setOnClickListener(this)

        return viewFirst
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_free1).setOnClickListener(this)
        view.findViewById<TextView>(R.id.btn_free2).setOnClickListener(this)
        view.findViewById<TextView>(R.id.btn_free3).setOnClickListener(this)
        view.findViewById<TextView>(R.id.btn_free4).setOnClickListener(this)
    }

    override fun onDetach() {
        super.onDetach()
        fragmentList.clear()
    }


    private var fragmentList: ArrayList<Fragment> = ArrayList()
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Checking rbtn_left makes LessonFragment.onCheckedChanged replace its container with
            // leftFragment. RadioGroup skips the callback if that button is already checked, and
            // then the fragment already shown stays. The tab selection is posted with a 100 ms
            // delay, so it runs after this click handler has returned.
            R.id.btn_free1 -> {
                (activity as MainActivity).findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rbtn_lesson)
                (activity as MainActivity).lessonFragment.radioGroup.check(R.id.rbtn_left)
                (activity as MainActivity).lessonFragment.leftFragment.mTabLayout!!.postDelayed(object : java.lang.Runnable {
                    // getTabAt(2) is the third tab; with fewer than three tabs, or with mTabLayout
                    // still null, the !! throws.
                    override fun run() {
                        (activity as MainActivity).lessonFragment.leftFragment.mTabLayout!!.getTabAt(2)!!.select()
                    }
                },100)
            }
            // Same steps as btn_free1, ending on the same third tab.
            R.id.btn_free2 -> {
                ( activity as MainActivity).findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rbtn_lesson)
                ( activity as MainActivity).lessonFragment.radioGroup.check(R.id.rbtn_left)
                ( activity as MainActivity).lessonFragment.leftFragment.mTabLayout!!.postDelayed(object : java.lang.Runnable {
                    override fun run() {
                        ( activity as MainActivity).lessonFragment.leftFragment.mTabLayout!!.getTabAt(2)!!.select()
                    }
                },100)
            }
            // Checking rbtn_right makes LessonFragment show rightFragment; no tab is selected
            // afterward.
            R.id.btn_free3 -> {
                ( activity as MainActivity).findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rbtn_lesson)
                ( activity as MainActivity).lessonFragment.radioGroup.check(R.id.rbtn_right)
            }
            // Same steps as btn_free3.
            R.id.btn_free4 -> {
                ( activity as MainActivity).findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rbtn_lesson)
                ( activity as MainActivity).lessonFragment.radioGroup.check(R.id.rbtn_right)
            }
            R.id.search_bar -> {
                // Sends 1 under the SEARCH extra, where ChatFragment's search bar sends 2.
                ActivityUtils.startActivity(Intent(activity, SearchActivity::class.java).putExtra("SEARCH", 1))
            }


        }

    }
}
