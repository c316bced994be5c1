/*
 * Fetches the user's curriculum list each time the fragment resumes and turns the reply into three
 * tabbed pages. The reply's MyData is passed to AllLessonFragment, ChargeLessonFragment and
 * FreeLessonFragment, which are placed in fragmentList and served to the ViewPager through
 * VpLessonsAdapter. onCreateView must already have run so that mTabLayout and vpLessons are found.
 * Both are nullable, so the wiring is skipped when either is missing. param1 and param2 travel
 * through the fragment arguments from newInstance to onCreate.
 */
package com.edu.gteach.fragment.lessonsfrags

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.VpLessonsAdapter
import com.edu.gteach.base.baseFragment
import com.edu.gteach.entity.MyCurriculumBean
import com.edu.gteach.entity.MyData
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back. Both
 * sides must use the same key for a value to survive.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class LeftFragment : baseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var listener: LeftFragment.OnFragmentInteractionListener? = null
    /**
     * Reused across resumes. It is cleared before each rebuild, so it holds exactly the three
     * pages from the latest reply, and it is cleared again on detach.
     */
    private var fragmentList = ArrayList<Fragment>()
    /**
     * These are assigned only in initChildFragment. Reading any of them before the first
     * curriculum reply throws UninitializedPropertyAccessException.
     */
    lateinit var allLessonFragment: AllLessonFragment
    lateinit var chargeLessonFragment: ChargeLessonFragment
    lateinit var freeLessonFragment: FreeLessonFragment
    var mTabLayout: TabLayout? = null
    private var vpLessons: ViewPager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the pages are rebuilt each time the fragment returns. The user
        // id comes from "U_ID" in SPUtils and falls back to 0 when unset. An attached activity is
        // required, because activity!! throws otherwise; a reply to a fragment detached since
        // builds nothing.
        RetrofitManger.INSTANCE.obtainRetrofitService()
            .curriculumList(SPUtils.getInstance().getInt("U_ID", 0),getTokenKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<MyCurriculumBean>(activity!!) {
                override fun onNext(items: MyCurriculumBean) {
                    if (isAdded) initChildFragment(items.data)
                }
            }
            )
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_left, container, false)
        //        总课表
        mTabLayout = view.findViewById(R.id.lessons_tab)
        vpLessons = view.findViewById(R.id.vp_lessons)

        return view
    }

    /**
     * Forwards the uri to listener when one is set; with a null listener the call does nothing.
     */
    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    /**
     * Every call creates new page instances from the same MyData, passing 1, 2 and 3 as their
     * second argument in tab order, then installs a new adapter holding them.
     */
    private fun initChildFragment(items: MyData) {

        allLessonFragment= AllLessonFragment.newInstance(items,1)
        chargeLessonFragment= ChargeLessonFragment.newInstance(items,2)
        freeLessonFragment= FreeLessonFragment.newInstance(items,3)

        fragmentList.clear()
        fragmentList.add(allLessonFragment)
        fragmentList.add(chargeLessonFragment)
        fragmentList.add(freeLessonFragment)
        // The adapter is given childFragmentManager, so the pages are nested under this fragment
        // rather than the activity.
        val lessonsAdapter = VpLessonsAdapter(childFragmentManager, fragmentList)
        // The tabs are linked before the adapter is assigned. The TabLayout follows the pager's
        // adapter changes, so the tabs are rebuilt from the new adapter's page titles.
        mTabLayout?.setupWithViewPager(vpLessons)
        vpLessons?.adapter = lessonsAdapter

    }



    override fun onDetach() {
        super.onDetach()
        // Drops the page references once the fragment leaves its activity.
        fragmentList.clear()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LeftFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
