/*
 * Shows three tabbed pages, an AllLessonFragment, a ChargeLessonFragment and a FreeLessonFragment,
 * all built from one userList response. The title and back button work at once. The pages and tabs
 * are created only in initChildFragment, when onNext arrives on the main thread, so until then the
 * pager has no adapter. If the request emits nothing, the pager stays empty. fragmentList hands
 * the pages to the adapter and is emptied in onDestroy.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.VpLessonsAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.MyCurriculum
import com.edu.gteach.entity.MyCurriculumBean
import com.edu.gteach.entity.MyData
import com.edu.gteach.fragment.lessonsfrags.AllLessonFragment
import com.edu.gteach.fragment.lessonsfrags.ChargeLessonFragment
import com.edu.gteach.fragment.lessonsfrags.FreeLessonFragment
import com.edu.gteach.fragment.lessonsfrags.LessonsItemclick
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyClassActivity : BaseActivity(), View.OnClickListener, LessonsItemclick {

    /**
     * These are set only in initChildFragment, so they remain uninitialized until the request
     * succeeds and must not be read before then.
     */
    private lateinit var allLessonFragment: AllLessonFragment
    private lateinit var chargeLessonFragment: ChargeLessonFragment
    private lateinit var freeLessonFragment: FreeLessonFragment
    private val fragmentList = ArrayList<Fragment>()

    override fun onLessonsItemclick(item: MyCurriculum?) {

    }

    /**
     * v!! throws on a null view. Only the back button closes the screen.
     */
    override fun onClick(v: View?) {
        if (v!!.id == R.id.btn_back) {
            finish()
        }
    }

    /**
     * The views are looked up inside the include8 and incl containers. The title and back button
     * are set up right away, while the tabs are filled only after userList returns. The user id
     * defaults to 0 when "U_ID" is unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_class)
        val back = findViewById<View>(R.id.include8).findViewById<ImageButton>(R.id.btn_back)
        val title = findViewById<View>(R.id.include8).findViewById<TextView>(R.id.tv_title)
        val tab = findViewById<View>(R.id.incl).findViewById<TabLayout>(R.id.lessons_tab)
        val vp = findViewById<View>(R.id.incl).findViewById<ViewPager>(R.id.vp_lessons)
        RetrofitManger.INSTANCE.obtainRetrofitService()
                .userList(SPUtils.getInstance().getInt("U_ID", 0), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<MyCurriculumBean>(this) {
                    // t.data is passed on as is, and all three pages are built from this single
                    // response.
                    override fun onNext(t: MyCurriculumBean) {
                        initChildFragment(t.data, vp, tab)
                    }
                })
        title.text = "\u6211\u7684\u8bfe\u7a0b"
        back.visibility = View.VISIBLE
        back.setOnClickListener(this)
    }

    /**
     * Builds the three pages from the same data, passing 1, 2 and 3 to their newInstance calls,
     * and appends them to fragmentList in that order before the adapter gets the list. The tabs
     * are linked before the adapter is set and fill in once it is assigned.
     */
    private fun initChildFragment(data: MyData, vp: ViewPager, tab: TabLayout) {
        allLessonFragment = AllLessonFragment.newInstance(data, 1)
        chargeLessonFragment = ChargeLessonFragment.newInstance(data, 2)
        freeLessonFragment = FreeLessonFragment.newInstance(data, 3)
        fragmentList.add(allLessonFragment)
        fragmentList.add(chargeLessonFragment)
        fragmentList.add(freeLessonFragment)
        val vpLessonsAdapter = VpLessonsAdapter(supportFragmentManager, fragmentList)
        tab.setupWithViewPager(vp)
        vp.adapter = vpLessonsAdapter
    }

    /**
     * fragmentList is emptied before the superclass teardown, so the activity's list no longer
     * refers to the page fragments.
     */
    override fun onDestroy() {
        fragmentList.clear()
        super.onDestroy()
    }

}
