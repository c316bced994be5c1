/*
 * Robolectric tests for signing in: phone plus SMS code against StubServer, the validation toasts,
 * the login button background as the code is typed, and the WeChat path. The SMS test reads the
 * code that the stub issued for the phone, so the send request must finish before the code is
 * typed. A successful sign-in is checked through the U_ID, U_PHONE, U_NN and U_SEX preferences,
 * which must match the stub's user record. WeChat cannot answer here, so the test calls
 * WXEntryActivity.onResp directly and then calls the login service itself with channel 2.
 */
package com.edu.gteach

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.activity.LoginActivity
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.server.StubServer
import com.edu.gteach.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    /**
     * Both helpers use !!, so a missing view id fails the test at once instead of the click
     * silently doing nothing.
     */
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)
    private fun LoginActivity.tap(id: Int) = findViewById<Button>(id)!!.performClick()

    @Test
    fun phoneAndSmsCodeSignInOpensMain() {
        val phone = "13800001001"
        // what the HTTP client writes to the log (this build, like a release, is not debuggable)
        val logged = mutableListOf<String>()
        // Records published to the logger named after OkHttpClient are collected here, so the test
        // can check afterwards that none of them contains the phone number.
        val log = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        // The handler is attached before the activity is built, so every request of the sign-in is
        // covered. It is removed before the final check, so later tests do not add to this list.
        log.addHandler(handler)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_phone_number, phone)
        login.tap(R.id.btn_send_sms)
        // smsCode stays null until the stub has handled the send request. Typing earlier would put
        // the text "null" into the code field.
        waitFor { StubServer.get().smsCode(phone) != null }
        login.type(R.id.et_vcode, StubServer.get().smsCode(phone).toString())
        login.tap(R.id.btn_login)
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // first throws if no stub user has this phone, which fails the test when sign-in created
        // no record.
        val user = StubServer.get().users.values.first { it["phone"].asString == phone }
        assertEquals(user["id"].asInt, SPUtils.getInstance().getInt("U_ID"))
        assertEquals(phone, SPUtils.getInstance().getString("U_PHONE"))
        assertEquals(user["nick_name"].asString, SPUtils.getInstance().getString("U_NN"))
        assertEquals(user["sex"].asString, SPUtils.getInstance().getString("U_SEX"))
        assert(login.isFinishing)
        log.removeHandler(handler)
        assertTrue(logged.none { it.contains(phone) })
    }

    @Test
    fun badNumberEmptyCodeAndWrongCodeAreRefused() {
        val phone = "13800001002"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Five digits are refused by both buttons, with slightly different toasts: the send toast
        // ends in !, the login toast does not.
        login.type(R.id.et_phone_number, "12345")
        login.tap(R.id.btn_send_sms)
        expectToast("请正确输入手机号码!")
        login.tap(R.id.btn_login)
        expectToast("请正确输入手机号码")
        // A valid number with an empty code field is refused with the code-format toast.
        login.type(R.id.et_phone_number, phone)
        login.tap(R.id.btn_login)
        expectToast("验证码格式不对")
        login.tap(R.id.btn_send_sms)
        waitFor { StubServer.get().smsCode(phone) != null }
        // The wrong code is refused after a real send. Nothing is started, and U_ID keeps the
        // default 0 that is passed to getInt.
        login.type(R.id.et_vcode, "0000")
        login.tap(R.id.btn_login)
        expectToast("验证码错误")
        assertNull(shadowOf(login).peekNextStartedActivity())
        assertEquals(0, SPUtils.getInstance().getInt("U_ID", 0))
    }

    @Test
    fun loginButtonTurnsBlueFromFiveCharacters() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<Button>(R.id.btn_login)!!
        // At four characters the background is a ColorDrawable. At five it becomes a
        // GradientDrawable in the primary colour. Back at four it is a ColorDrawable again, in
        // btn_disabled.
        login.type(R.id.et_vcode, "1234")
        assert(button.background is ColorDrawable)
        login.type(R.id.et_vcode, "12345")
        assertEquals(login.getColor(R.color.primary), (button.background as GradientDrawable).color!!.defaultColor)
        login.type(R.id.et_vcode, "1234")
        assertEquals(login.getColor(R.color.btn_disabled), (button.background as ColorDrawable).color)
    }

    @Test
    fun weChatSendsAuthAndEntryHandlesCancelDenyAndServerChannelTwo() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tap(R.id.btn_wechat)
        // The WeChat button hands an auth request to the com.tencent.mm package, and its scope
        // extra is snsapi_userinfo.
        val toWeChat = shadowOf(login).nextStartedActivity
        assertEquals("com.tencent.mm", toWeChat.component!!.packageName)
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"))
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        // A cancel and a denial each show their own toast and finish the entry screen.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        expectToast("用户取消")
        assertTrue(entry.isFinishing)
        val denied = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        denied.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_AUTH_DENIED })
        expectToast("用户拒绝")
        assertTrue(denied.isFinishing)
        // The Elvis chain passes only if neither entry screen started anything.
        assertNull(shadowOf(entry).peekNextStartedActivity() ?: shadowOf(denied).peekNextStartedActivity())
        // the request WXEntryActivity sends once WeChat's OAuth has answered
        val service = RetrofitManger.INSTANCE.obtainRetrofitService()
        // blockingFirst waits for the first reply. The first channel-2 call with this openid keeps
        // the given nick_name and head_portrait. A second call with the same openid and no profile
        // fields returns the same id, and the stub holds that user.
        val first = service.login(channel = 2, openid = "oWx1001", head_portrait = "http://h/1.png", nick_name = "微信用户").blockingFirst()
        assertEquals(0, first.code)
        assertEquals("微信用户", first.data.nick_name)
        assertEquals("http://h/1.png", first.data.head_portrait)
        assertEquals(first.data.id, service.login(channel = 2, openid = "oWx1001").blockingFirst().data.id)
        assertNotNull(StubServer.get().users[first.data.id])
    }
}
