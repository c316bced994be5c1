/*
 * Hosts the main screen: four tab fragments share one container, and a RadioGroup switches among
 * them by showing one and hiding the rest instead of replacing them. onCreate must fill the four
 * lateinit fragment fields through initFragment before it attaches the group's listener, because
 * onCheckedChanged reads those fields. On a fresh start a FirstDialog is shown, and its DKT
 * callback checks the lesson button, which then goes through onCheckedChanged. A lesson item click
 * fetches that course's details in the background and opens VideoActivity with the result.
 */
package com.edu.gteach.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.dialog.FirstDialog
import com.edu.gteach.entity.MyCurriculum
import com.edu.gteach.entity.CurriculumBean
import com.edu.gteach.fragment.ChatFragment
import com.edu.gteach.fragment.FirstFragment
import com.edu.gteach.fragment.LessonFragment
import com.edu.gteach.fragment.MineFragment
import com.edu.gteach.fragment.lessonsfrags.LessonsItemclick
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainActivity : BaseActivity(),View.OnClickListener, LessonsItemclick,
    RadioGroup.OnCheckedChangeListener, FirstDialog.clickDKT {

    /**
     * Requests the details for item.id and the user id stored under "U_ID". item must not be null,
     * because !! throws before any request is made. The call runs on the io scheduler and delivers
     * on the main thread, so onNext starts the activity on the UI thread.
     */
    override fun onLessonsItemclick(item: MyCurriculum?) {
        RetrofitManger.INSTANCE.obtainRetrofitService()
                .details(item!!.id, SPUtils.getInstance().getInt("U_ID"), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<CurriculumBean>(this){
                    override fun onNext(t: CurriculumBean) {
                        // The fetched CurriculumBean goes to VideoActivity under the "detail"
                        // extra key. Nothing is opened if the request emits no item.
                        mActivity.startActivity(Intent(mActivity, VideoActivity::class.java)
                                .putExtra("detail", t))
                    }
                })
    }

    /**
     * Each branch shows one fragment and hides the other three, so exactly one tab is visible
     * after a change. For example, checking rbtn_chat shows chatFragment and hides the first,
     * lesson and mine fragments. An id that is none of the four buttons matches no branch and
     * leaves visibility as it was.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.rbtn_first -> {
                FragmentUtils.show(firstFragment)
                FragmentUtils.hide(lessonFragment)
                FragmentUtils.hide(mineFragment)
                FragmentUtils.hide(chatFragment)
            }
            R.id.rbtn_lesson -> {
                FragmentUtils.show(lessonFragment)
                FragmentUtils.hide(firstFragment)
                FragmentUtils.hide(mineFragment)
                FragmentUtils.hide(chatFragment)
            }
            R.id.rbtn_chat -> {
                FragmentUtils.show(chatFragment)
                FragmentUtils.hide(lessonFragment)
                FragmentUtils.hide(mineFragment)
                FragmentUtils.hide(firstFragment)
            }
            R.id.rbtn_mine -> {
                FragmentUtils.show(mineFragment)
                FragmentUtils.hide(lessonFragment)
                FragmentUtils.hide(firstFragment)
                FragmentUtils.hide(chatFragment)
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initFragment()
        // The listener is attached only after initFragment, because it reads the lateinit fragment
        // fields and would throw if a check change arrived before they were set.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(this)

        // The dialog gets this activity as its DKT callback before it is shown; one restored after
        // a recreation gets it again instead of a second dialog being shown.
        (supportFragmentManager.findFragmentByTag("first_dialog") as FirstDialog?)?.setDKT(this)
        if (savedInstanceState == null) FirstDialog().apply {
            setDKT(this@MainActivity)
        }.show(supportFragmentManager,"first_dialog")
    }

    lateinit var firstFragment:FirstFragment
    lateinit var lessonFragment:LessonFragment
    lateinit var mineFragment:MineFragment
    lateinit var chatFragment:ChatFragment
    /**
     * All four fragments share R.id.stub_fragment. They are added once and then toggled with
     * show/hide rather than replaced. firstFragment is added last and is the only one left
     * visible, matching the first tab. After a recreation the manager has restored them, and those
     * are taken instead.
     */
    private fun initFragment() {
        firstFragment = FragmentUtils.findFragment(supportFragmentManager, FirstFragment::class.java) as FirstFragment? ?: FirstFragment()
        lessonFragment = FragmentUtils.findFragment(supportFragmentManager, LessonFragment::class.java) as LessonFragment? ?: LessonFragment()
        mineFragment = FragmentUtils.findFragment(supportFragmentManager, MineFragment::class.java) as MineFragment? ?: MineFragment()
        chatFragment = FragmentUtils.findFragment(supportFragmentManager, ChatFragment::class.java) as ChatFragment? ?: ChatFragment()
        // After a recreation the restored fragments are already added with their saved visibility,
        // so adding and hiding them again is skipped.
        if (firstFragment.isAdded) return

        FragmentUtils.add(supportFragmentManager,lessonFragment,R.id.stub_fragment)
        FragmentUtils.add(supportFragmentManager,mineFragment,R.id.stub_fragment)
        FragmentUtils.add(supportFragmentManager,chatFragment,R.id.stub_fragment)
        FragmentUtils.add(supportFragmentManager,firstFragment,R.id.stub_fragment)

        FragmentUtils.hide(lessonFragment)
        FragmentUtils.hide(mineFragment)
        FragmentUtils.hide(chatFragment)
    }

    /**
     * Checking rbtn_lesson fires onCheckedChanged through the listener set in onCreate, which
     * shows lessonFragment and hides the others. If that button is already checked, no change
     * event fires and the visible tab stays as it is. The dialog is dismissed either way.
     */
    override fun DKT(dialog: FirstDialog) {
        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rbtn_lesson)
        dialog.dismiss()
    }

}
