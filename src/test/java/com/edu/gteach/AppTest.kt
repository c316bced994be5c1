package com.edu.gteach

import android.os.Looper
import com.edu.gteach.server.StubServer
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/** Base of the app's tests: the server replacement runs, and the main looper is idled until a condition holds. */
abstract class AppTest {
    @Before
    fun startServer() {
        StubServer.start()
    }

    /** Idles the main looper until [done] holds, giving background requests up to 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(20)
        }
    }
}
