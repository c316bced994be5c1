/*
 * Plays a course's videos and hosts its schedule, exercise and comment tabs, gating each by the
 * course's purchase state. onCreate reads the "detail" CurriculumBean, stores the course id and
 * is_buy, sets up the player with the first video, and builds the three fragments into the
 * ViewPager. Taps from the schedule and exercise fragments, and the player's buy callback, come
 * back to this activity. While isbuy is 0 they call showTwo with requestBuy, and a RESULT_OK for
 * that code in onActivityResult sets isbuy to 1 and unlocks the player. The send button posts a
 * comment and inserts it locally into the list handed to the comment fragment.
 */
package com.edu.gteach.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.adapter.VPSpecificAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.Comments
import com.edu.gteach.entity.CurriculumBean
import com.edu.gteach.entity.CurriculumVideo
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.fragment.firstfrags.ArrangeFragment
import com.edu.gteach.fragment.firstfrags.CommentFragment
import com.edu.gteach.fragment.firstfrags.PracticeFragment
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import com.google.android.material.tabs.TabLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Videos, exercises and the player's start button all check isbuy; while it is 0, each of them
 * opens the purchase flow instead.
 */
class VideoActivity : BaseActivity(), View.OnClickListener, ArrangeFragment.OnListClickListener,
    PracticeFragment.OnPractiseInteractionListener,
    TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, JzvdStdSpeed.buy{
    /**
     * Course id from the "detail" extra, sent with comments and with purchase requests.
     */
    var c_id: Int = 0
    /**
     * 0 means not bought; set from is_buy in onCreate and raised to 1 after a successful purchase
     * result.
     */
    var isbuy: Int = 0
    /**
     * Request code matched in onActivityResult to recognise the purchase result.
     */
    val requestBuy: Int = 153
    /**
     * Assigned in initFragment during onCreate; the comment send handler relies on that having
     * run.
     */
    lateinit var commentFragment: CommentFragment
    /**
     * Comments shown by CommentFragment; filled in initFragment and extended locally after a
     * successful post.
     */
    var datasComment: ArrayList<Comments> = arrayListOf()
    override fun onListFragmentInteraction(list: ArrayList<CurriculumVideo>?, item: Int?) {
        if (isbuy == 0) {
            showTwo(c_id, requestBuy)
        } else {
            val service = RetrofitManger.INSTANCE.obtainRetrofitService()
            // item indexes into list; the exercise list of that video is fetched and opened in
            // RichActivity, flagged as lesson practice and carrying the current isbuy.
            service.exercisesList(null, list!![item!!].id, SPUtils.getInstance().getInt("U_ID"), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<ExerciseListBean>(this@VideoActivity , false) {
                    override fun onNext(t: ExerciseListBean) {
                        val intent = Intent(this@VideoActivity , RichActivity::class.java)
                        intent.putExtra("rich", t)
                        intent.putExtra("isLessonPractise", true)
                        intent.putExtra("isPractiseBuy", isbuy)
                        startActivity(intent)
                    }
                })
        }
    }

    override fun onListItemClick(item: CurriculumVideo?) {
        if (isbuy == 0) {
            showTwo(c_id, requestBuy)
        } else {
            // Loads the tapped video and its poster into the player, reports the play, then starts
            // playback immediately.
            findViewById<JzvdStdSpeed>(R.id.JZVD).setUp(item!!.curriculum_video_path, item.curriculum_video_name)
            Glide.with(this).load(item.c_path).into(findViewById<JzvdStdSpeed>(R.id.JZVD).posterImageView)
            // The play event is reported with an empty result handler, so a failed report is silently
            // dropped.
            RetrofitManger.INSTANCE.obtainRetrofitService()
                .userVideoPlay(SPUtils.getInstance().getInt("U_ID"), "", item.id, item.curriculum_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({}, {})
            findViewById<JzvdStdSpeed>(R.id.JZVD).startVideo()
        }
    }

    override fun onChildItemClick(videoPath: String?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
            R.id.btn_send_comment -> {
                val service = RetrofitManger.INSTANCE.obtainRetrofitService()
                // Posts the text of et_comment for this course with the stored user id; nothing is
                // checked locally, so an empty text is sent as is.
                service.forumRelation(
                    3,
                    findViewById<EditText>(R.id.et_comment).text.toString(),
                    null,
                    SPUtils.getInstance().getInt("U_ID"),
                    null,
                    c_id
                ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : MyObserver<NormalSB>(this@VideoActivity, false) {
                        override fun onNext(t: NormalSB) {
                            // Only a response code of 0 adds the comment locally; other codes
                            // leave the list unchanged. The entry uses the stored nickname and
                            // avatar, and the EditText text as read when the response arrives.
                            if (t.code == 0) {
                                // The new comment goes before the last entry, not at the end; into
                                // an empty list it goes first.
                                datasComment.add(
                                    maxOf(datasComment.size - 1, 0),
                                    Comments(
                                        SPUtils.getInstance().getInt("U_ID"),
                                        findViewById<EditText>(R.id.et_comment).text.toString(),
                                        "刚刚",
                                        "",
                                        SPUtils.getInstance().getString("U_NN"),
                                        SPUtils.getInstance().getString("U_AVATAR")
                                    )
                                )
                                // Refreshes the comment fragment's adapter after the insert into
                                // datasComment, the list that was passed to
                                // CommentFragment.newInstance.
                                commentFragment.rvAdapter.notifyDataSetChanged()
                            }
                        }
                    })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases every Jzvd player when the screen is paused, so playback does not
        // continue in the background.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the player handles the press itself, the activity stays open and nothing else
        // happens.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        val height = BarUtils.getStatusBarHeight()
        val c = intent.getParcelableExtra<CurriculumBean>("detail")
        // A missing "detail" extra throws here, so the activity cannot start without it.
        c_id = c!!.data.curriculum.id
        isbuy = c.data.curriculum.is_buy
        // A top padding of the status-bar height keeps the player's content below the status bar.
        findViewById<JzvdStdSpeed>(R.id.JZVD).setPadding(0, height, 0, 0)
        // The player gets the purchase state and this activity as its buy listener, which makes
        // buyIt the route from the player's start button to the purchase flow.
        findViewById<JzvdStdSpeed>(R.id.JZVD).setCharge(isbuy)
        findViewById<JzvdStdSpeed>(R.id.JZVD).setBuyListener(this)
        findViewById<TextView>(R.id.tv_title).text = c.data.curriculum.curriculum_title
        findViewById<TextView>(R.id.tv_intro).text = c.data.curriculum.curriculum_text
        findViewById<TextView>(R.id.tv_buy_no).text = "购买人数  " + c.data.curriculum.buy_count.toString()
        findViewById<TextView>(R.id.tv_teacher).text = c.data.curriculum.curriculum_teacher
        findViewById<Button>(R.id.ibtn_price).text = c.data.curriculum.curriculum_price.toString() + "金币购买此课程"
        // Only the first video is loaded at start, and its play is reported at once even though
        // playback has not begun.
        if (c.data.list.size > 0) {
            findViewById<JzvdStdSpeed>(R.id.JZVD).setUp(
                c.data.list[0].curriculum_video_path,
                c.data.list[0].curriculum_video_name
            )
            RetrofitManger.INSTANCE.obtainRetrofitService().userVideoPlay(
                SPUtils.getInstance().getInt("U_ID"),
                "",
                c.data.list[0].id,
                c.data.list[0].curriculum_id
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({}, {})
        } else {
            ToastUtils.showShort("视频没数据")
        }
        Glide.with(this).load(c.data.curriculum.curriculum_photo_path)
            .into(findViewById<JzvdStdSpeed>(R.id.JZVD).posterImageView)
        // initFragment must fill list before the VPSpecificAdapter below is built from it.
        initFragment(c)
        findViewById<TabLayout>(R.id.SpecificTab).setupWithViewPager(findViewById<ViewPager>(R.id.vp_video))
        findViewById<TabLayout>(R.id.SpecificTab).addOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.vp_video).adapter = VPSpecificAdapter(supportFragmentManager, list)
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send_comment).setOnClickListener(this)
    }


    val list = arrayListOf<Fragment>()
    private fun initFragment(data: CurriculumBean) {
        // The order of the fragments here is the page order of the ViewPager: schedule, exercises,
        // comments.
        val arrangeFragment = ArrangeFragment.newInstance(data.data.list)
        val practiceFragment = PracticeFragment.newInstance(data.data.list)
        // Clearing first keeps a second call from duplicating the comments.
        datasComment.clear()
        datasComment.addAll(data.data.comment_list)
        commentFragment = CommentFragment.newInstance(datasComment)
        list.add(arrangeFragment)
        list.add(practiceFragment)
        list.add(commentFragment)

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The comment input row ln is visible only while the tab titled 评价 is selected; any other
        // tab hides it.
        if (tab!!.text == "评价") {
            findViewById<LinearLayout>(R.id.ln).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ln).visibility = View.GONE
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or a cancelled result leaves the purchase state unchanged.
        if (requestCode == requestBuy && resultCode == Activity.RESULT_OK) {
            isbuy =1
            // After a purchase the player is told the course is bought; the course data is not
            // fetched again.
            findViewById<JzvdStdSpeed>(R.id.JZVD).setCharge(1)
        }
    }

    override fun buyIt() {
        showTwo(c_id,requestBuy)
    }

}
