/*
 * Confirms and pays for an order through Alipay. On creation it resolves the item id from the
 * intent, fetches the order summary over Retrofit, fills the views, and keeps the total and title
 * for later. When the terms box is checked, tapping the pay button asks the server for an order
 * string. The blocking Alipay call then runs on a worker thread and posts its status back through
 * mHandler. A status of "9000" ends the screen with RESULT_OK, and the back button ends it with
 * RESULT_CANCELED.
 */
package com.edu.gteach.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.CheckOrderBean
import com.edu.gteach.entity.PaymentBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_charge.*

class ChargeActivity : BaseActivity(), View.OnClickListener {
    // Order string returned by the payment call and passed to PayTask.payV2.
    var orderInfo: String? = null
    // totalPrice and c_title are set only when the order summary arrives, so the pay button's !!
    // on them throws if it is tapped before that.
    private var totalPrice: String? = null
    private var c_title: String? = null
    private var brand_type: String? = null
    private var user_id = 0
    private var c_id = 0
    private var e_id = 0
    // Message code that tags the Alipay result message; the handler acts only on this value.
    val SDK_PAY_FLAG = 4369
    // Created as a field while the activity is built on the main thread, so this callback runs
    // there and may call setResult and finish. Any status other than "9000" leaves the screen open
    // and does nothing. Returning false lets the handler's own handleMessage run as well.
    val mHandler = Handler(Handler.Callback {
        when(it.what){
            SDK_PAY_FLAG -> {
                if(it.obj=="9000"){
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
        return@Callback false
    })
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge)
        c_id = intent.getIntExtra("c_id", 0)
        // A missing or 0 c_id falls back to e_id. For example, c_id 0 and e_id 7 give c_id 7 and
        // e_id 7, so the payment call later sends 7 as the item id.
        if(c_id==0){
            e_id = intent.getIntExtra("e_id", 0)
            c_id = e_id
        }
        user_id = SPUtils.getInstance().getInt("U_ID")
        brand_type =intent.getStringExtra("brand_type")
        tv_xieyi2.setOnClickListener(this)
        tv_title.setText("确认订单")
        btn_back.setOnClickListener(this)
        button.setOnClickListener(this)
        tv_xieyi2.setOnClickListener(this)
        // Both branches fill the same views and differ only in the id sent: c_id for "curriculum",
        // e_id otherwise. e_id stays 0 whenever a non-zero c_id extra was given. brand_type!!
        // throws if that extra is absent.
        if("curriculum".equals(brand_type)){
            RetrofitManger.INSTANCE.obtainRetrofitService().CHECKORDER(user_id,c_id,null,brand_type!!).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).
                subscribe(object :MyObserver<CheckOrderBean>(this){
                    override fun onNext(t: CheckOrderBean) {
                        tv_lesson_name.setText(t.data.title)
                        tv_lesson_intro.setText(t.data.content)
                        tv_teacher.setText(t.data.curriculum_teacher)
                        tv_username.setText(t.data.user_name)
                        tv_phone.setText(t.data.user_mobile)
                        tv_order_price.setText(t.data.total)
                        tv_real_pay.setText(t.data.total)
                        totalPrice = t.data.total
                        c_title = t.data.title
                        Glide.with(this@ChargeActivity).load(t.data.pic_img).into(img_lesson)
                    }
                })
        }else{
            LogUtils.a(e_id)
            LogUtils.a(brand_type)
            RetrofitManger.INSTANCE.obtainRetrofitService()
                .CHECKORDER(user_id,e_id,null,brand_type!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :MyObserver<CheckOrderBean>(this){
                    override fun onNext(t: CheckOrderBean) {
                        tv_lesson_name.setText(t.data.title)
                        tv_lesson_intro.setText(t.data.content)
                        tv_teacher.setText(t.data.curriculum_teacher)
                        tv_username.setText(t.data.user_name)
                        tv_phone.setText(t.data.user_mobile)
                        tv_order_price.setText(t.data.total)
                        tv_real_pay.setText(t.data.total)
                        totalPrice = t.data.total
                        c_title = t.data.title
                        Glide.with(this@ChargeActivity).load(t.data.pic_img).into(img_lesson)
                    }
                })
        }

    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btn_back->{
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.button -> {
                var cb =findViewById<CheckBox>(R.id.cb)
                // Payment is blocked until the terms checkbox is ticked.
                if(!cb.isChecked){
                    ToastUtils.showShort("请查看并勾选同意服务条款")
                }else{
                    var referral_code =""
                    // Sends the typed referral code, or an empty string when the field is empty.
                    referral_code = if(referralCode.text.toString().length>0){
                        referralCode.text.toString()
                    }else{
                        ""
                    }
                    // The payment method is fixed to "alipay", and c_id here is the id resolved in
                    // onCreate.
                    RetrofitManger.INSTANCE.obtainRetrofitService().payment(
                        "alipay",
                        user_id,
                        totalPrice!!,
                        brand_type!!,
                        c_title!!,
                        c_id,
                        referral_code,""
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<PaymentBean>(this){
                            override fun onNext(t: PaymentBean) {
                                orderInfo = t.data
                                // The Alipay SDK call blocks, so it runs off the main thread
                                val payRunnable = Runnable {
                                    val alipay = PayTask(this@ChargeActivity)
                                    val result: MutableMap<String, String> = alipay.payV2(orderInfo,true)
                                    val msg = Message()
                                    msg.what = SDK_PAY_FLAG
                                    // resultStatus is read from the SDK's result map and carried
                                    // as the message object, and the handler compares it with
                                    // "9000".
                                    msg.obj = result["resultStatus"]
                                    mHandler.sendMessage(msg)
                                }
                                val payThread = Thread(payRunnable)
                                payThread.start()
                            }
                        })
                }
            }
            R.id.tv_xieyi2 ->{
                // Opens XieYiActivity with 2 under extra key "1", while AboutUsActivity uses 1 and
                // 3 for its links.
                var intent = Intent(this,XieYiActivity::class.java).putExtra("1",2)
                startActivity(intent)
            }
        }
    }
}
