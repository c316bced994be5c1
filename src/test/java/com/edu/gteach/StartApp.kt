package com.edu.gteach

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.edu.gteach.activity.SplashActivity
import com.edu.gteach.server.StubServer
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): the host's part only. Starts the server replacement, launches SplashActivity
 * as the launcher would, lets the main looper run, prints the texts of the visible windows and writes
 * target/screen.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // Prints the server address from start() so the host can reach it.
        println("server: " + StubServer.start())
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val global = WindowManagerGlobal.getInstance()
        val root = activity.window.decorView
        // sortedBy is stable and false sorts first, so the activity root is drawn first and
        // dialogs go on top, in window order.
        val roots = global.viewRootNames.map { global.getRootView(it) }.filter { it.isShown }.sortedBy { it != root }
        // The picture takes the size of the activity window. Other windows are drawn into that
        // area.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Areas no view paints come out white, not transparent.
        canvas.drawColor(Color.WHITE)
        for (view in roots) {
            println("window " + view.javaClass.simpleName + " " + view.width + "x" + view.height + ":")
            printTexts(view)
            canvas.save()
            // dialog windows are centred, as the window manager places them
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        File("target").mkdirs()
        // PNG is lossless, so the quality argument 100 has no effect.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screen.png")
    }

    private fun printTexts(view: View) {
        // Views that are INVISIBLE or GONE are skipped along with all their children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
