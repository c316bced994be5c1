package com.edu.gteach

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.edu.gteach.server.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Base of the app's tests: the server replacement runs, and the main looper is idled until a condition holds. */
abstract class AppTest {
    /** Errors that reached RxJava's global handler: on a device each of them ends the app. */
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun startServer() {
        StubServer.start()
        // Errors are collected instead of ending the JVM, and noCrash fails the test afterwards.
        RxJavaPlugins.setErrorHandler { crashes += it }
        // the utility library keeps the first test's application and stored values for the whole JVM
        Utils.init(RuntimeEnvironment.getApplication())
        // Stored values are cleared because the store outlives each test, so a login from one test
        // does not leak into the next.
        SPUtils.getInstance().clear()
    }

    @After
    fun noCrash() {
        // Both handlers are reset before throwing, so the next test never inherits a holding
        // scheduler or this crash list.
        RxJavaPlugins.setErrorHandler(null)
        RxJavaPlugins.setIoSchedulerHandler(null)
        // The first crash becomes the cause; all of them are listed in the message.
        crashes.firstOrNull()?.let { throw AssertionError("crashed: $crashes", it) }
    }

    /** Holds every request started from now on until the returned scheduler's triggerActions, which sends them in turn. */
    fun holdRequests() = TestScheduler().also { held -> RxJavaPlugins.setIoSchedulerHandler { held } }

    /** Idles the main looper until [done] holds, giving background requests up to 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Idling runs posted main-thread work. The sleep below lets background request threads
            // reply before the next round.
            shadowOf(Looper.getMainLooper()).idle()
            // A timeout returns without failing; callers assert after waiting to get a readable
            // failure.
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }

    /** Waits for the toast that ToastUtils shows with [text] (the text sits in the toast's own view, not in its text). */
    fun expectToast(text: String) {
        // Only an exact single-text match ends the wait; a toast holding extra text keeps waiting.
        waitFor { ShadowToast.getLatestToast()?.view?.let { texts(it) } == listOf(text) }
        assertEquals(listOf(text), texts(ShadowToast.getLatestToast().view!!))
    }

    /** GET [path] on the server replacement, returning the reply's envelope. */
    fun get(path: String): JsonObject {
        val request = Request.Builder().url(StubServer.get().base + path).build()
        // `use` closes the response. The reply must be a JSON object, or parsing throws.
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Signs [phone] in at the server as a user would and stores what LoginActivity stores; returns the user id. */
    fun loginAs(phone: String): Int {
        get("api/sendSms?phone=$phone")
        // The code comes from the server replacement, since no phone receives the SMS. The SMS
        // must be sent first, or no code exists for this phone.
        val user = get("api/login?channel=1&phone=$phone&message=" + StubServer.get().smsCode(phone)).getAsJsonObject("data")
        val prefs = SPUtils.getInstance()
        prefs.put("U_ID", user["id"].asInt)
        prefs.put("U_AVATAR", user["head_portrait"].asString)
        prefs.put("U_NN", user["nick_name"].asString)
        prefs.put("U_SEX", user["sex"].asString)
        prefs.put("U_PHONE", user["phone"].asString)
        return user["id"].asInt
    }
}

/** The texts of the visible TextViews under [view], in layout order. */
fun texts(view: View): List<String> {
    // Both INVISIBLE and GONE views are skipped together with all their children.
    if (view.visibility != View.VISIBLE) return emptyList()
    val own = if (view is TextView) listOf(view.text.toString()) else emptyList()
    // The order is depth-first: a view's own text comes before its children's.
    return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
}

/** All rows of [rv], laid out at once on a tall list (the test screen shows only a few). */
fun laidOutRows(rv: RecyclerView): List<View> {
    // A 100 000 px tall list lays out every row, because RecyclerView only creates children for
    // the area it shows.
    rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
    rv.layout(rv.left, rv.top, rv.right, rv.top + 100_000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}
