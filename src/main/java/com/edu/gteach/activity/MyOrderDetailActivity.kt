/*
 * Shows one order's details. onCreate reads the order id from the launching intent, requests that
 * order on an IO thread and fills the text views on the main thread. A Handler keyed on
 * SDK_PAY_FLAG can close the screen with RESULT_OK when it receives a matching message.
 */
package com.edu.gteach.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.OrderDetailBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *Describe:我的订单详情
 */
class MyOrderDetailActivity : BaseActivity(), View.OnClickListener {


    private val SDK_PAY_FLAG = 0x1111
    var id = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_detail)
        // Falls back to 0 when the intent carries no "id" extra, and that 0 is then sent in the
        // request.
        id = intent.getIntExtra("id", 0)
        findViewById<TextView>(R.id.tv_title).text = "订单内容"
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        RetrofitManger.INSTANCE.obtainRetrofitService().ORDERDETAIL(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<OrderDetailBean>(this) {
                override fun onNext(t: OrderDetailBean) {
                    // Views are filled only when code is 0. Any other code shows the server's msg
                    // in a toast and leaves the views as laid out.
                    if (t.code == 0) {
                        findViewById<TextView>(R.id.tv_order_title).text = t.data.c_title
                        findViewById<TextView>(R.id.tv_order_content).text = t.data.c_teacher
                        findViewById<TextView>(R.id.tv_order_price).text = t.data.price
                        findViewById<TextView>(R.id.tv_order_time).text = t.data.created_at
                        findViewById<TextView>(R.id.tv_order_num).text = t.data.order_no
                        findViewById<TextView>(R.id.tv_pay_time).text = t.data.updated_at
                        // The payment method label is fixed text, not read from the response.
                        findViewById<TextView>(R.id.tv_pay_way).text = "支付宝"
                        findViewById<TextView>(R.id.tv_status).text =
                            if (t.data.status == "0") "未付款" else "已付款"
                    } else
                        ToastUtils.showShort(t.msg)
                }
            })


    }


    val mHandler = Handler(Handler.Callback {
        when (it.what) {
            SDK_PAY_FLAG -> {
                // Finishes with RESULT_OK only when the message object equals the string "9000";
                // other values leave the screen open. Returning false lets the Handler's own
                // handleMessage run after this callback.
                if (it.obj == "9000") {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
        false
    })

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
        }
    }
}
