/*
 * Collects feedback text and submits it with the stored U_ID and U_NN values, then closes the
 * screen once the request returns a result.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

/**
 * 反馈
 */
class ReportActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<TextView>(R.id.tv_title).text = "反馈"
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_send_report).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Leaves without sending anything.
            R.id.btn_back -> finish()
            R.id.btn_send_report -> {
                val et: EditText = findViewById(R.id.et_report)
                val text = et.text.toString()
                // Whitespace-only input still passes.
                if (text.isEmpty()) {
                    ToastUtils.showShort("请输入内容后反馈!")
                    return
                }
                // U_ID and U_NN are read from SPUtils at send time; the request runs on an io
                // thread and its result is handled on the main thread.
                RetrofitManger.INSTANCE.obtainRetrofitService()
                    .addComment(
                        SPUtils.getInstance().getInt("U_ID"),
                        findViewById<EditText>(R.id.et_report).text.toString(),
                        "",
                        SPUtils.getInstance().getString("U_NN")
                    ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : MyObserver<NormalSB>(this){
                        // finish is called only here, so the screen stays open until a response
                        // arrives through onNext.
                        override fun onNext(t: NormalSB) {
                            finish()
                        }
                    })
            }
        }
    }

}
