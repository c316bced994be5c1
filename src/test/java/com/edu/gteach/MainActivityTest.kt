/*
 * Robolectric tests for MainActivity's four tabs and the FirstDialog shown at start. shown lists,
 * in tab order, whether each tab fragment is visible with a VISIBLE view, so a list with a single
 * true means exactly one tab is on screen. The dialog is looked up by its first_dialog tag on
 * every call, because dismissal removes it and recreation replaces it. The last two tests check
 * that recreation keeps one fragment per class, and that replies arriving after destroy cause no
 * failure.
 */
package com.edu.gteach

import android.view.View
import android.widget.RadioButton
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.dialog.FirstDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /** The tab fragments whose view is shown: home, lessons, community, mine. */
    private fun MainActivity.shown() = listOf(firstFragment, lessonFragment, chatFragment, mineFragment)
        .map { it.isVisible && it.view!!.visibility == View.VISIBLE }

    /**
     * Returns null once the fragment is removed. Callers use dialog()?.dialog to reach the
     * DialogFragment and then its platform Dialog, which must be showing before its buttons are
     * clicked.
     */
    private fun MainActivity.dialog() = supportFragmentManager.findFragmentByTag("first_dialog") as FirstDialog?

    @Test
    fun firstDialogOkOpensLessonsAndTabsShowOneAtATime() {
        loginAs("13800002001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.dialog()?.dialog?.isShowing == true }
        assertTrue(texts(main.dialog()!!.dialog!!.window!!.decorView).contains("去看看"))
        assertEquals(listOf(true, false, false, false), main.shown())
        // OK dismisses the dialog and switches to the lessons tab, so rbtn_lesson becomes checked
        // and only the second slot of shown is true.
        main.dialog()!!.dialog!!.findViewById<View>(R.id.btn_dialog_ok)!!.performClick()
        waitFor { main.dialog() == null }
        assertNull(main.dialog())
        assertTrue(main.findViewById<RadioButton>(R.id.rbtn_lesson)!!.isChecked)
        assertEquals(listOf(false, true, false, false), main.shown())
        // Each tab click waits for its fragment to become visible before the whole list is
        // compared, so the switch has finished when checked.
        main.findViewById<View>(R.id.rbtn_chat)!!.performClick()
        waitFor { main.chatFragment.isVisible }
        assertEquals(listOf(false, false, true, false), main.shown())
        main.findViewById<View>(R.id.rbtn_mine)!!.performClick()
        waitFor { main.mineFragment.isVisible }
        assertEquals(listOf(false, false, false, true), main.shown())
        main.findViewById<View>(R.id.rbtn_first)!!.performClick()
        waitFor { main.firstFragment.isVisible }
        assertEquals(listOf(true, false, false, false), main.shown())
    }

    @Test
    fun firstDialogCloseDismissesAndStaysHome() {
        loginAs("13800002002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.dialog()?.dialog?.isShowing == true }
        main.dialog()!!.dialog!!.findViewById<View>(R.id.btn_dialog_close)!!.performClick()
        waitFor { main.dialog() == null }
        assertNull(main.dialog())
        assertEquals(listOf(true, false, false, false), main.shown())
    }

    @Test
    fun aRecreatedMainKeepsOneOfEachTabAndOneWorkingDialog() {
        loginAs("13800002003")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { controller.get().dialog()?.dialog?.isShowing == true }
        // recreate destroys the activity and builds it again from saved state, so restored
        // fragments and newly added ones could both be present.
        controller.recreate()
        val main = controller.get()
        waitFor { main.dialog()?.dialog?.isShowing == true }
        // Each fragment's class is counted among all fragments of the manager. A duplicate would
        // give 2 in its slot instead of the expected [1, 1, 1, 1, 1].
        assertEquals(listOf(1, 1, 1, 1, 1), listOf(main.firstFragment, main.lessonFragment, main.chatFragment, main.mineFragment, main.dialog()!!)
            .map { f -> main.supportFragmentManager.fragments.count { it.javaClass == f.javaClass } })
        assertEquals(listOf(true, false, false, false), main.shown())
        // The OK button of the restored dialog must still switch to the lessons tab.
        main.dialog()!!.dialog!!.findViewById<View>(R.id.btn_dialog_ok)!!.performClick()
        waitFor { main.dialog() == null }
        assertEquals(listOf(false, true, false, false), main.shown())
    }

    @Test
    fun leavingWhileTheTabsLoadEndsNothing() {
        loginAs("13800002004")
        // The holder is taken before setup, so the tab loads started by the clicks below are among
        // the requests released later by triggerActions.
        val held = holdRequests()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // on the lessons tab, the word books and the tests are left for another page before they load
        listOf(R.id.rbtn_lesson, R.id.rbtn_middle, R.id.rbtn_right, R.id.rbtn_left).forEach {
            controller.get().findViewById<View>(it)!!.performClick()
            // Idling after each click runs the posted tab switch before the next one, so every
            // page starts its load.
            shadowOf(Looper.getMainLooper()).idle()
        }
        controller.pause().stop().destroy() // and the app is closed before any list has answered
        // Replies are released only after destroy. The test has no assertion, so it passes as long
        // as handling them on the idle loop below throws nothing.
        held.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
