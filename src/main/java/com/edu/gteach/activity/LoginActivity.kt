/*
 * Runs a phone-number login screen that also offers WeChat sign-in. The SMS button checks the
 * number with RegexUtils and asks the server to send a code. The login button checks the number
 * and that the code field is not blank, then calls login; on code 0 it saves the user's id,
 * avatar, nickname, sex and phone in SPUtils before opening MainActivity. onCreate registers the
 * app with the WeChat API and adds a broadcast receiver that repeats that registration, and
 * onDestroy removes the receiver. A TextWatcher on the code field turns the login button blue once
 * it holds five or more characters.
 */
package com.edu.gteach.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.LoginBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*
import unnamed.SmsBean

class LoginActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_send_sms -> {
                if (RegexUtils.isMobileSimple(et_phone_number.text.toString())){
                    RetrofitManger.INSTANCE.obtainRetrofitService()
                        .sendSms(et_phone_number.text.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<SmsBean>(this){
                            override fun onNext(t: SmsBean) {
                                // A code of 0 means success, and the server's smsCode is kept in
                                // sms; any other code shows the server's message as a toast.
                                if (t.code==0){
                                    sms = t.data.smsCode
                                }
                                else {
                                    ToastUtils.showShort(t.msg)
                                }
                            }


                        })
                }
                else{
                    ToastUtils.showShort("请正确输入手机号码!")
                }

            }

            R.id.btn_wechat ->{
                // Asks the installed WeChat app for the snsapi_userinfo scope, and the state
                // string travels with the request.
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api.sendReq(req)

            }
            R.id.btn_xieyi1->{
                startActivity(Intent(this,XieYiActivity::class.java).putExtra("1",1))

            }


            R.id.btn_login -> {
                if (!RegexUtils.isMobileSimple(et_phone_number.text.toString())){
                    ToastUtils.showShort("请正确输入手机号码")
                }
                else if(StringUtils.isTrimEmpty(et_vcode.text.toString()))
                {
                    ToastUtils.showShort("验证码格式不对")
                }
                else{
                    RetrofitManger.INSTANCE.obtainRetrofitService()
                        .login(et_phone_number.text.toString(),et_vcode.text.toString(),1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : MyObserver<LoginBean>(this){
                            override fun onNext(t: LoginBean) {
                                if (t.code==0){
                                    // Every field is saved before the screen switch, and finish()
                                    // then drops this screen so Back does not return to login.
                                    SPUtils.getInstance().put("U_ID",t.data.id)
                                    LogUtils.a(t.data.id)
                                    SPUtils.getInstance().put("U_AVATAR",t.data.head_portrait)
                                    SPUtils.getInstance().put("U_NN",t.data.nick_name)
                                    SPUtils.getInstance().put("U_SEX",t.data.sex)
                                    SPUtils.getInstance().put("U_PHONE",t.data.phone)
                                    startActivity(Intent(this@LoginActivity,MainActivity::class.java))
                                    finish()
                                }else{
                                    ToastUtils.showShort(t.msg)
                                }
                            }
                        })

                }

            }


        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        btn_login.setOnClickListener(this)
        btn_back.visibility = View.GONE
        btn_send_sms.setOnClickListener(this)
        btn_xieyi1.setOnClickListener(this)
        btn_wechat.setOnClickListener(this)
        PermissionUtils.permission(Manifest.permission_group.STORAGE,Manifest.permission_group.CAMERA).request()
        // Passing api here makes its lazy initializer run on first access, after setContentView,
        // when the activity is already a usable Context.
        regToWx(api,APP_ID)
        et_vcode.addTextChangedListener(this)





    }
    //微信支持数据
    val APP_ID = "YOUR_WECHAT_APP_ID" // 微信appid
    val api: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, APP_ID, false) } // IWXAPI 是第三方app和微信通信的openApi接口
    fun regToWx(api:IWXAPI,APP_ID: String){
        api.registerApp(APP_ID)
        // The receiver is stored in wxReceiver through also, so onDestroy can unregister the same
        // instance; on each ACTION_REFRESH_WXAPP broadcast it registers the app id again.
        registerReceiver(object :BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                api.registerApp(APP_ID)
            }
        }.also { wxReceiver = it }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }
    // Registered while the screen lives and unregistered when it is destroyed.
    private var wxReceiver: BroadcastReceiver? = null

    override fun onDestroy() {
        // The null check covers a destroy that happens before regToWx has stored a receiver, and
        // unregistering comes before super.onDestroy.
        wxReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
    /**
     * Filled from a successful SMS response and null until then.
     */
    var sms: Int? = null
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Five characters is the threshold: with 1234 typed the button keeps or gets back btn_bg, and
     * with 12345 it switches to btn_bg_blue.
     */
    override fun afterTextChanged(s: Editable?) {
        if(s!!.length>=5){
            btn_login.setBackgroundResource(R.drawable.btn_bg_blue)
        }else{
            btn_login.background = btn_bg
        }
    }
    /**
     * Read lazily, so it holds whatever background the button has at its first access, which on
     * typed input is the first keystroke while the field is still under five characters.
     */
    val btn_bg by lazy { btn_login.background }
}
