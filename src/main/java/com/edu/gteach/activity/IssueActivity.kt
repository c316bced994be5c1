/*
 * Shows one forum post passed in by the opening screen, along with the comment list fetched for
 * it. onCreate picks the post out of the intent, fills the header views from it and stores its id
 * in fid. The same getForumDetail request runs in onCreate and again in every onResume, and each
 * response replaces the RecyclerView adapter with a new CommentListAdapter. The comment button
 * opens WritePaperActivity with the post title and fid, and coming back from it triggers onResume,
 * which reloads the comments.
 */
package com.edu.gteach.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.adapter.CommentListAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.Comments
import com.edu.gteach.entity.ForumDetailBean
import com.edu.gteach.entity.HotData
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.AndroidBug5497Workaround
import com.edu.gteach.utils.MyObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_issue.*

class IssueActivity : BaseActivity(), View.OnClickListener {
    // Post id copied from data in onCreate and sent to the comment editor as the tieziid extra, so
    // it is 0 until onCreate has set it.
    var fid = 0
    lateinit var data: HotData
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_back -> finish()
            R.id.btn2 -> startActivityForResult(Intent(this, WritePaperActivity::class.java)
                    .putExtra("iscomment", true)
                    .putExtra("commenttitle", tv1.text)
                    .putExtra("tieziid",fid)
                , 299)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue)
        AndroidBug5497Workaround.assistActivity(this)
        // num chooses which extra key holds the HotData: 1 is buzz, 2 is news, 3 is topic. Because
        // data is lateinit and read a few lines below, the caller must send one of these values
        // with its matching extra.
        when (intent.getIntExtra("num", 0)) {
            1 -> data = intent.getParcelableExtra("buzz") as HotData
            2 -> data = intent.getParcelableExtra("news") as HotData
            3 -> data = intent.getParcelableExtra("topic") as HotData
        }
        btn2.setOnClickListener (this)
        tv_title.text="内容"
        btn_back.visibility = View.VISIBLE
        btn_back.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        tv1.text = data.f_theme
        tv_all_buzz_title.text = data.f_theme
        Glide.with(this).load(data.headPortrait).into(img_all_buzz_avatar)
        fid=data.id
        tv_all_buzz_name.text = data.userName
        tv_all_buzz_time.text = data.time
        tv_all_buzz_content.text = data.f_content
        btn_all_buzz_comment.text = data.doComment.toString()
        btn_all_buzz_collect.text = data.doCollect.toString()
        btn_all_buzz_like.text = data.doGood.toString()
        //加载帖子评论列表
        var service = RetrofitManger.INSTANCE.obtainRetrofitService()
        service.getForumDetail(data.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<ForumDetailBean>(this) {
                override fun onNext(t: ForumDetailBean) {
                    recyclerView.adapter=CommentListAdapter(t.data.comment,this@IssueActivity)
                }
            })
    }

    // Runs after onCreate and on every return to this screen, for example after WritePaperActivity
    // closes, so a newly written comment shows up. Each response builds a fresh adapter instead of
    // updating the old one.
    override fun onResume() {
        super.onResume()
        var service = RetrofitManger.INSTANCE.obtainRetrofitService()
        service.getForumDetail(data.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<ForumDetailBean>(this) {
                override fun onNext(t: ForumDetailBean) {
                    recyclerView.adapter=CommentListAdapter(t.data.comment,this@IssueActivity)
                }
            })
    }
    var datasComment=ArrayList<Comments>()
}
