/*
 * Lists the videos handed over in the "list" extra for exercise practice and opens the exercises
 * of a tapped video. RvPractiseAdapter gets this activity as its listener, and a tap comes back
 * through onListFragmentInteraction. That method requests the exercise list for the video with the
 * stored user id, then starts RichActivity on the main thread with the result under "rich". Unlike
 * VideoActivity, no purchase state is checked or passed on.
 */
package com.edu.gteach.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.CurriculumVideo
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.fragment.RvPractiseAdapter
import com.edu.gteach.fragment.firstfrags.PracticeFragment
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UnderStandActivity : BaseActivity(), PracticeFragment.OnPractiseInteractionListener, View.OnClickListener {
    var c_id: Int = 0
    override fun onClick(v: View?) {
        if (v!!.id == R.id.btn_back) {
            finish()
        }
    }

    /**
     * item is an index into list; a null list or a null index throws before any request is made.
     */
    override fun onListFragmentInteraction(list: ArrayList<CurriculumVideo>?, item: Int?) {
        val service = RetrofitManger.INSTANCE.obtainRetrofitService()
        service.exercisesList(null, list!![item!!].id, SPUtils.getInstance().getInt("U_ID"), "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<ExerciseListBean>(this@UnderStandActivity, false) {
                // Only a successful response opens RichActivity; an error goes to MyObserver's
                // onError instead.
                override fun onNext(t: ExerciseListBean) {
                    val intent = Intent(this@UnderStandActivity, RichActivity::class.java)
                    intent.putExtra("rich", t)
                    startActivity(intent)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_understand)
        val title = findViewById<TextView>(R.id.tv_title)
        val back = findViewById<ImageButton>(R.id.btn_back)
        back.setOnClickListener(this)
        val videoList = intent.getParcelableArrayListExtra<CurriculumVideo>("list")
        // Defaults to 0 when the caller sends no "videoId".
        c_id = intent.getIntExtra("videoId", 0)
        title.text = "习题练习"
        back.visibility = View.VISIBLE
        val adapter = RvPractiseAdapter(videoList, this)
        findViewById<RecyclerView>(R.id.rv_understand).adapter = adapter
    }
}
