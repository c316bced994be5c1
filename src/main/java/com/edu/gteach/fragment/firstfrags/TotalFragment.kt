/*
 * Shows the home summary tab: the day's lesson, the word of the day, the newest exercise set and
 * one hot forum post, all filled from a single token-authenticated request. onCreateView binds the
 * views, and initData, which also reruns on every onResume, subscribes on the io scheduler and
 * writes the reply into the views on the main thread. It also keeps the lesson id, the exercise
 * set and a HotData copy of the post in fields. onClick reads those fields later, so the buy,
 * start, like and collect actions rely on at least one reply having arrived. The section buttons
 * switch tabs through the radio groups of the hosting MainActivity, and image taps in the post's
 * photo grid open a full-screen preview.
 */
package com.edu.gteach.fragment.firstfrags

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.activity.IssueActivity
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.activity.VideoActivity
import com.edu.gteach.entity.CurriculumBean
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.entity.HotData
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io

import java.io.File

import unnamed.FirstLessonBean
import unnamed.NewExercises

/**
 * A simple [Fragment] subclass.
 * Use the [TotalFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TotalFragment : Fragment(), View.OnClickListener {
    /**
     * Id of the day's lesson from the latest reply; stays 0 until onNext runs, and is then sent to
     * the details request by the buy button.
     */
    private var c_id = 0
    private var e_id = 0
    private lateinit var mTvDayWordTranslate: TextView
    private lateinit var mTvDayWordSoundmark: TextView
    private lateinit var mTvDayWordExample: TextView
    private lateinit var mTvDayWord: TextView
    private lateinit var mTvAllPractisesContent: TextView
    private lateinit var mTvAllPractisesTitle: TextView
    private lateinit var mTvAllLessonsContent: TextView
    private lateinit var mTvAllLessonsTitle: TextView
    private lateinit var mTvAllLessonsTeacher: TextView
    private lateinit var mImgAllPractises: ImageView
    private lateinit var mImgAllLessons: ImageView
    private lateinit var mGrvAllBuzzPicture: BGANinePhotoLayout
    private lateinit var mBtnAllBuzz: TextView
    private lateinit var mBtnAllPractises: TextView
    private lateinit var mBtnAllLessons: TextView
    private lateinit var mBtnAllPractisesStart: TextView
    private lateinit var mBtnAllLessonsBuy: TextView
    private lateinit var mTvAllBuzzTitle: TextView
    private lateinit var mImgAllBuzzAvatar: ImageView
    private lateinit var mTvAllBuzzName: TextView
    private lateinit var mTvAllBuzzTime: TextView
    private lateinit var mTvAllBuzzContent: TextView
    /**
     * The photo grid whose item was last tapped, set in onClickNinePhotoItem and read by
     * photoPreviewWrapper to pick the images and the start position.
     */
    var mCurrentClickNpl: BGANinePhotoLayout? = null
    private lateinit var mBtnAllBuzzComment: TextView
    private lateinit var mBtnAllBuzzLike: CheckBox
    private lateinit var mBtnAllBuzzCollect: CheckBox
    private var exercisePractise: String? = null
    /**
     * Snapshot of the hot post that the like, collect and content handlers read; null until a
     * reply arrives or when the reply has no relation counts.
     */
    private var hot: HotData? = null
    /**
     * Exercise set from the latest reply; the start button reads its id with !!, so that button
     * needs a reply first.
     */
    private var newExercises: NewExercises? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_total, container, false)
        // The reply is delivered through the main-thread scheduler in a later message, so onNext
        // runs only after this method has returned and the lateinit views below are bound.
        initData()

        mBtnAllLessons = view.findViewById(R.id.btn_all_lessons)
        mBtnAllLessons.setOnClickListener(this)
        mImgAllLessons = view.findViewById(R.id.img_all_lessons)
        mTvAllLessonsTitle = view.findViewById(R.id.tv_all_lessons_title)
        mTvAllLessonsContent = view.findViewById(R.id.tv_all_lessons_content)
        mTvAllLessonsTeacher = view.findViewById(R.id.tv_all_lessons_teacher)
        mBtnAllLessonsBuy = view.findViewById(R.id.btn_all_lessons_buy)
        mBtnAllLessonsBuy.setOnClickListener(this)

        mTvDayWord = view.findViewById(R.id.tv_day_word)
        mTvDayWordSoundmark = view.findViewById(R.id.tv_day_word_soundmark)
        mTvDayWordTranslate = view.findViewById(R.id.tv_day_word_translate)
        mTvDayWordExample = view.findViewById(R.id.tv_day_word_example)

        mBtnAllPractises = view.findViewById(R.id.btn_all_practises)
        mBtnAllPractises.setOnClickListener(this)
        mImgAllPractises = view.findViewById(R.id.img_all_practises)
        mTvAllPractisesTitle = view.findViewById(R.id.tv_all_practises_title)
        mTvAllPractisesContent = view.findViewById(R.id.tv_all_practises_content)
        mBtnAllPractisesStart = view.findViewById(R.id.btn_all_practises_start)
        mBtnAllPractisesStart.setOnClickListener(this)

        mBtnAllBuzz = view.findViewById(R.id.btn_all_buzz)
        mBtnAllBuzz.setOnClickListener(this)
        mTvAllBuzzTitle = view.findViewById(R.id.tv_all_buzz_title)
        mImgAllBuzzAvatar = view.findViewById(R.id.img_all_buzz_avatar)
        mTvAllBuzzName = view.findViewById(R.id.tv_all_buzz_name)
        mTvAllBuzzTime = view.findViewById(R.id.tv_all_buzz_time)
        mTvAllBuzzContent = view.findViewById(R.id.tv_all_buzz_content)
        mTvAllBuzzContent.setOnClickListener(this)
        mGrvAllBuzzPicture = view.findViewById(R.id.grv_all_buzz_picture)
        mBtnAllBuzzComment = view.findViewById(R.id.btn_all_buzz_comment)
        mBtnAllBuzzComment.setOnClickListener(this)
        mBtnAllBuzzCollect = view.findViewById(R.id.btn_all_buzz_collect)
        mBtnAllBuzzCollect.setOnClickListener(this)
        mBtnAllBuzzLike = view.findViewById(R.id.btn_all_buzz_like)
        mBtnAllBuzzLike.setOnClickListener(this)
        return view
    }

    /**
     * Reloads on every return to the screen, so the counts and the day's content refresh after
     * another screen changes them.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        // With no attached activity no request is made, because MyObserver is built from the
        // activity.
        activity?.let {
            // The request is built on the io scheduler and its results are handed back on the main
            // thread, where the views may be touched.
            val indexInfo = RetrofitManger.INSTANCE
                .obtainRetrofitService()
                .firstLessonClassify(SPUtils.getInstance().getString("TOKEN"))
                .subscribeOn(io())
                .observeOn(mainThread())
            //接受服务器返回的数据
            indexInfo.subscribe(object : MyObserver<FirstLessonBean>(it, false),
                BGANinePhotoLayout.Delegate {
                override fun onNext(t: FirstLessonBean) {
                    // A reply to a fragment that has gone since shows nothing.
                    if (!isAdded) return
                    // Glide.with(this fragment) ties the image loads to the fragment's lifecycle,
                    // so loads still pending are dropped when it is destroyed.
                    Glide.with(this@TotalFragment).load(t.data.day_curriculum.curriculum_photo_path)
                        .into(mImgAllLessons)
                    Glide.with(this@TotalFragment).load(t.data.new_exercises.pic_path)
                        .into(mImgAllPractises)
                    Glide.with(this@TotalFragment).load(t.data.hot_forum?.headPortrait)
                        .into(mImgAllBuzzAvatar)
                    // These ids and the exercise object are kept because the click handlers run
                    // later, outside this callback.
                    c_id = t.data.day_curriculum.id
                    this@TotalFragment.e_id = t.data.new_exercises.id
                    newExercises = t.data.new_exercises

                    mTvAllLessonsTitle.text = t.data.day_curriculum.curriculum_title
                    mTvAllLessonsContent.text = t.data.day_curriculum.curriculum_text
                    mTvAllLessonsTeacher.text = t.data.day_curriculum.curriculum_teacher
                    // A non-blank price shows as "￥" plus the price on the paid background; a null
                    // or blank price leaves the button's layout text.
                    if (!t.data.day_curriculum.curriculum_price.isNullOrBlank()) {
                        mBtnAllLessonsBuy.text = "￥" + t.data.day_curriculum.curriculum_price
                        mBtnAllLessonsBuy.setBackgroundResource(R.drawable.btn_money_bg)
                    }
                    // Runs after the paid case and overrides it: the price "0.00" first becomes
                    // "￥0.00" and then the free label on the free background, while "12.50" stays
                    // "￥12.50".
                    if (t.data.day_curriculum.curriculum_price == "0.00") {
                        mBtnAllLessonsBuy.text = "免费"
                        mBtnAllLessonsBuy.setBackgroundResource(R.drawable.btn_free_bg)
                    }

                    mTvDayWord.text = t.data.day_words.name
                    mTvDayWordSoundmark.text = t.data.day_words.symbol
                    // Joins the translations with a newline after each one, so ["n. a", "v. b"]
                    // becomes "n. a\nv. b\n", and an empty list leaves the text blank.
                    var tempTra = ""
                    for (e in t.data.day_words.translate) {
                        tempTra = if (tempTra.isEmpty()) {
                            e + "\n"
                        } else {
                            tempTra + e + "\n"
                        }
                    }
                    mTvDayWordTranslate.text = tempTra
                    // Only the first example sentence is shown, and this line needs the list to
                    // hold at least one entry.
                    mTvDayWordExample.text = t.data.day_words.example[0]

                    mTvAllPractisesTitle.text = t.data.new_exercises.name
                    mTvAllPractisesContent.text = t.data.new_exercises.content
                    // Same price rule as the lesson button: a non-empty price shows with "￥", and
                    // "0.00" is replaced by the free label.
                    exercisePractise = t.data.new_exercises.et_price
                    if (!t.data.new_exercises.et_price.isNullOrEmpty()) {
                        mBtnAllPractisesStart.text = "￥" + t.data.new_exercises.et_price
                        mBtnAllPractisesStart.setBackgroundResource(R.drawable.btn_money_bg)
                    }
                    if (t.data.new_exercises.et_price == "0.00") {
                        mBtnAllPractisesStart.text = "免费"
                        mBtnAllPractisesStart.setBackgroundResource(R.drawable.btn_free_bg)
                    }

                    mTvAllBuzzName.text = t.data.hot_forum?.userName
                    mTvAllBuzzTitle.text = t.data.hot_forum?.f_theme
                    mTvAllBuzzContent.text = t.data.hot_forum?.f_content
                    mTvAllBuzzTime.text = t.data.hot_forum?.created_at
                    // The counts are read through ?., so with no post or no relation the safe call
                    // yields null and the text reads "null".
                    mBtnAllBuzzComment.text = t.data.hot_forum?.relation?.doComment.toString()
                    mBtnAllBuzzCollect.text = t.data.hot_forum?.relation?.doCollect.toString()
                    mBtnAllBuzzLike.text = t.data.hot_forum?.relation?.doGood.toString()
                    // Copies the post into HotData so the click handlers can use its id and counts
                    // after this callback; with no post or no relation counts there is none.
                    hot = if (t.data.hot_forum?.relation == null) null else HotData(
                        t.data.hot_forum?.relation?.doCollect!!,
                        t.data.hot_forum?.relation?.doComment!!,
                        t.data.hot_forum?.relation?.doGood!!,
                        t.data.hot_forum?.f_content,
                        t.data.hot_forum?.f_img,
                        t.data.hot_forum?.f_theme,
                        t.data.hot_forum!!.f_user_id,
                        t.data.hot_forum!!.headPortrait,
                        t.data.hot_forum!!.id,
                        t.data.hot_forum!!.isCollect ?: 0,
                        t.data.hot_forum!!.isComment ?: 0,
                        t.data.hot_forum!!.isGood ?: 0,
                        time = t.data.hot_forum!!.time,
                        userName = t.data.hot_forum!!.userName
                    )
                    // Registering the delegate makes taps on the post's images call
                    // onClickNinePhotoItem below.
                    mGrvAllBuzzPicture.setDelegate(this)
                    mGrvAllBuzzPicture.data = t.data.hot_forum?.f_img
                }

                override fun onClickNinePhotoItem(
                    ninePhotoLayout: BGANinePhotoLayout?,
                    view: View?,
                    position: Int,
                    model: String?,
                    models: MutableList<String>?
                ) {
                    // Remembers the tapped grid so photoPreviewWrapper can read its item count,
                    // its data and the clicked position.
                    mCurrentClickNpl = ninePhotoLayout
                    photoPreviewWrapper()
                }

                // Opens the image preview only when external-storage write permission is held;
                // otherwise it asks for the storage group and opens nothing, so the user must tap
                // again after granting.
                fun photoPreviewWrapper() {
                    if (mCurrentClickNpl == null) {
                        return
                    }
                    if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Saved images go to a BGAPhotoPickerDownload folder at the root of
                        // external storage.
                        val downloadDir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload")
                        val builder = BGAPhotoPreviewActivity.IntentBuilder(activity!!)
                            .saveImgDir(downloadDir)
                        // One image is previewed by itself; with two or more, the whole list opens
                        // at the tapped position, for example position 2 of 4.
                        if (mCurrentClickNpl!!.itemCount == 1) {
                            builder.previewPhoto(mCurrentClickNpl!!.currentClickItem)
                        } else if (mCurrentClickNpl!!.itemCount > 1) {
                            builder.previewPhotos(mCurrentClickNpl!!.data).currentPosition(
                                mCurrentClickNpl!!.currentClickItemPosition
                            )
                        }
                        startActivity(builder.build())
                    } else {
                        PermissionUtils.permission(Manifest.permission_group.STORAGE).request()
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // All clickable views share this handler, which dispatches on the view id.
        when (v!!.id) {
            // Switches the host's bottom tabs to the chat tab; this needs the host to be
            // MainActivity, or the cast throws.
            R.id.btn_all_buzz -> {
                (activity as MainActivity).findViewById<RadioGroup>(R.id.radioGroup)
                    .check(R.id.rbtn_chat)
            }
            // The checkbox has already toggled when this runs, so a checked box sends a like (type
            // 1) and an unchecked one cancels it.
            R.id.btn_all_buzz_like -> {
                if (mBtnAllBuzzLike.isChecked) {
                    RetrofitManger.INSTANCE
                        .obtainRetrofitService()
                        .forumRelation(
                            1,
                            "",
                            "",
                            SPUtils.getInstance().getInt("U_ID"),
                            hot?.id,
                            null
                        )
                        .subscribeOn(io())
                        .observeOn(mainThread())
                        .subscribe(object : MyObserver<NormalSB>(activity!!, false) {
                            override fun onNext(t: NormalSB) {
                                // The shown count comes from the snapshot taken at load time,
                                // which is never updated: with doGood = 5, liking shows 6 and
                                // unliking shows 5 again until the next reload.
                                mBtnAllBuzzLike.text = (hot!!.doGood + 1).toString()
                            }
                        })
                } else {
                    RetrofitManger.INSTANCE.obtainRetrofitService()
                        .cancelForumRelation(
                            hot!!.id,
                            SPUtils.getInstance().getInt("U_ID"),
                            1
                        )
                        .subscribeOn(io())
                        .observeOn(mainThread())
                        .subscribe(object : MyObserver<NormalSB>(activity!!, false) {
                            override fun onNext(t: NormalSB) {
                                mBtnAllBuzzLike.text = hot?.doGood.toString()
                            }
                        })
                }
            }
            // Same flow as like but with relation type 2, and the count comes from doCollect: with
            // doCollect = 3, collecting shows 4 and uncollecting shows 3.
            R.id.btn_all_buzz_collect -> {
                if (mBtnAllBuzzCollect.isChecked) {
                    RetrofitManger.INSTANCE.obtainRetrofitService()
                        .forumRelation(
                            2,
                            "",
                            "",
                            SPUtils.getInstance().getInt("U_ID"),
                            hot!!.id,
                            null
                        )
                        .subscribeOn(io())
                        .observeOn(mainThread())
                        .subscribe(object : MyObserver<NormalSB>(activity!!, false) {
                            override fun onNext(t: NormalSB) {
                                mBtnAllBuzzCollect.text = (hot!!.doCollect + 1).toString()
                            }
                        })
                } else {
                    RetrofitManger.INSTANCE.obtainRetrofitService()
                        .cancelForumRelation(
                            hot!!.id,
                            SPUtils.getInstance().getInt("U_ID"),
                            2
                        )
                        .subscribeOn(io())
                        .observeOn(mainThread())
                        .subscribe(object : MyObserver<NormalSB>(activity!!, false) {
                            override fun onNext(t: NormalSB) {
                                mBtnAllBuzzCollect.text = hot?.doCollect.toString()
                            }
                        })
                }
            }
            R.id.btn_all_lessons -> {
                (activity as MainActivity).findViewById<RadioGroup>(R.id.radioGroup)
                    .check(R.id.rbtn_lesson)
            }
            // Opens the lesson tab and then selects rbtn_right inside the lesson fragment's own
            // radio group, so lessonFragment must already exist in MainActivity.
            R.id.btn_all_practises -> {
                (activity as MainActivity).findViewById<RadioGroup>(R.id.radioGroup)
                    .check(R.id.rbtn_lesson)
                (activity as MainActivity).lessonFragment.radioGroup.check(R.id.rbtn_right)
            }
            // Fetches the full details of the day's lesson by c_id and the stored user id, then
            // opens VideoActivity with the result under "detail".
            R.id.btn_all_lessons_buy -> {
                RetrofitManger.INSTANCE.obtainRetrofitService()
                    .details(
                        c_id,
                        SPUtils.getInstance().getInt("U_ID"),
                        ""
                    ).subscribeOn(io())
                    .observeOn(mainThread())
                    .subscribe(object : MyObserver<CurriculumBean>(activity!!, false) {
                        override fun onNext(t: CurriculumBean) {
                            mActivity.startActivity(
                                Intent(
                                    activity,
                                    VideoActivity::class.java
                                ).putExtra("detail", t)
                            )
                        }
                    })
            }
            // Loads the question list of the newest exercise set and opens RichActivity with the
            // list under "rich" and the set id under "e_id".
            R.id.btn_all_practises_start -> {
                RetrofitManger.INSTANCE.obtainRetrofitService()
                    .exercisesList(
                        newExercises!!.id,
                        null,
                        SPUtils.getInstance().getInt("U_ID"),
                        SPUtils.getInstance().getString("TOKEN")
                    )
                    .subscribeOn(io())
                    .observeOn(mainThread())
                    .subscribe(object : MyObserver<ExerciseListBean>(activity!!, false) {
                        override fun onNext(t: ExerciseListBean) {
                            val intent = Intent(activity, RichActivity::class.java)
                            intent.putExtra("rich", t)
                            intent.putExtra("e_id", newExercises!!.id)
                            // An empty list shows a short toast instead of opening the screen.
                            if (t.data.list.size <= 0) {
                                ToastUtils.showShort("没有习题")
                            } else {
                                activity?.startActivity(intent)
                            }
                        }
                    })


            }
            // Opens IssueActivity with num 1 and the post snapshot under "buzz"; hot is passed as
            // it is, even when it is still null.
            R.id.tv_all_buzz_content -> {
                val intent = Intent(activity, IssueActivity::class.java)
                intent.putExtra("num", 1)
                intent.putExtra("buzz", hot)
                startActivity(intent)
            }
            R.id.btn_all_buzz_comment -> {
            }
        }
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        /**
         * Builds the fragment with both strings stored in its arguments bundle, which Android
         * keeps when it re-creates the fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TotalFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
