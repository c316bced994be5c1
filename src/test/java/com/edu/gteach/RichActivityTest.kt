/*
 * Drives the exercise screen opened from the lessons tab's test list. openSet() taps a set's card
 * and builds RichActivity from the intent that tap starts. answer() picks an option on the pager,
 * taps 下一题 and waits for the loading dialog to close. The stub server's scores map, keyed
 * "uid:setId" with step and is_end fields, is checked after the answers. The tests also cover the
 * right and worng tip dialogs, the buy prompt on unpaid sets, recreation while a tip shows, and
 * resuming or restarting a set from the list.
 */
package com.edu.gteach

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.edu.gteach.activity.ChargeActivity
import com.edu.gteach.activity.MainActivity
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.server.StubServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RichActivityTest : AppTest() {

    /** Taps set [setId]'s card on the lessons tab's test list and starts the RichActivity it opens. */
    private fun openSet(setId: Int): RichActivity {
        // rbtn_right switches the lessons tab to the test list.
        val (main, rv) = openLessonsPage(R.id.rbtn_right)
        // Row setId - 1 holds set setId, e.g. set 1 is row 0.
        val intent = tapRow(main, rv, setId - 1, R.id.btn_exercise_buy)
        return Robolectric.buildActivity(RichActivity::class.java, intent).setup().get()
    }

    private fun RichActivity.step() = findViewById<TextView>(R.id.tv_step)!!.text.toString()
    /**
     * Trimmed so assertions compare the question alone, without surrounding whitespace.
     */
    private fun RichActivity.question() = findViewById<TextView>(R.id.tv_be_rich)!!.text.toString().trim()

    /** The texts of the shown right/wrong tip dialog tagged [tag]. */
    private fun RichActivity.tip(tag: String) =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView

    /** Picks the answer labelled [text] on the answer page, taps 下一题 (the screen stays open at once) and waits for the score request. */
    private fun RichActivity.answer(text: String) {
        val page = findViewById<ViewPager>(R.id.vp_single_choose)!!
        // The four answer buttons are looked up inside the pager and the one whose label matches
        // is tapped. first() throws when none matches, so a wrong expected label fails the test.
        listOf(R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4).map { page.findViewById<RadioButton>(it)!! }
            .first { it.text.toString() == text }.performClick()
        findViewById<Button>(R.id.btn_do_next)!!.performClick()
        assertFalse(isFinishing)
        waitFor { supportFragmentManager.findFragmentByTag("loading_dialog") == null }
    }

    @Test
    fun exercisesAreAnsweredScoredAndClosedAfterTheLast() {
        val uid = loginAs("13800003111")
        val rich = openSet(1)
        assertEquals("1/4", rich.step())
        assertEquals("I have ___ apple.", rich.question())
        assertEquals(listOf("选择填空", "a", "an", "the", "some"),
            texts(rich.findViewById(R.id.tabLayout)!!) + texts(rich.findViewById(R.id.vp_single_choose)!!))
        // Tapping next with nothing chosen only toasts.
        rich.findViewById<Button>(R.id.btn_do_next)!!.performClick()
        expectToast("请选择答案")

        rich.answer("an")
        // The score entry for set 1 appears only once the first answer's request has reached the
        // server.
        waitFor { StubServer.get().scores["$uid:1"] != null }
        // A right answer shows the tip tagged right, whose text views are all empty.
        assertTrue(rich.tip("right").isShown && texts(rich.tip("right")).all { it.isEmpty() })
        assertEquals("2/4", rich.step())
        assertEquals("She is good ___ math.", rich.question())
        rich.answer("in")
        waitFor { StubServer.get().scores["$uid:1"]!!["step"].asInt == 2 }
        // A wrong answer, "in" where "at" is right, shows the tip tagged worng with the correct
        // answer.
        assertEquals(listOf("正确答案为:at"), texts(rich.tip("worng")))
        assertEquals("3/4", rich.step())
        // Question 3 has only three options, so the pager yields three texts.
        assertEquals(listOf("There ___ two books on the desk.", "is", "are", "be"),
            listOf(rich.question()) + texts(rich.findViewById(R.id.vp_single_choose)!!))
        rich.answer("are")
        assertEquals(listOf("4/4", "Choose the plural of child."), listOf(rich.step(), rich.question()))
        rich.answer("children")
        // After the fourth answer the server sets is_end to 1 while step stays at 4.
        waitFor { StubServer.get().scores["$uid:1"]!!["is_end"].asInt == 1 }
        assertEquals(4, StubServer.get().scores["$uid:1"]!!["step"].asInt)
        // answer() saw the screen still open right after the tap; finishing comes only after the
        // main looper is advanced one second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(rich.isFinishing)
    }

    @Test
    fun aTipShowingWhenTheScreenIsRecreatedComesBackWithItsAnswer() {
        loginAs("13800003114")
        val (main, rv) = openLessonsPage(R.id.rbtn_right)
        // Row 0 is set 1, whose first answer is "an", so answering "a" leaves a worng tip showing
        // when the activity is recreated.
        val controller = Robolectric.buildActivity(RichActivity::class.java, tapRow(main, rv, 0, R.id.btn_exercise_buy)).setup()
        controller.get().answer("a")
        controller.recreate()
        // The tip comes back on the recreated instance, so the new fragment manager is polled for
        // it.
        waitFor { controller.get().supportFragmentManager.findFragmentByTag("worng") != null }
        assertEquals(listOf("正确答案为:an"), texts(controller.get().tip("worng")))
    }

    @Test
    fun unboughtSetAsksToBuyUntilPaid() {
        val uid = loginAs("13800003112")
        val rich = openSet(2)
        // Opening an unpaid set shows the 未购买 prompt straight away.
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("未购买", shadowOf(prompt).title)
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        val charge = shadowOf(rich).nextStartedActivity
        assertEquals(ChargeActivity::class.java.name, charge.component!!.className)
        // Checkout receives the set id as e_id and "exercises" as brand_type.
        assertEquals(listOf(2, "exercises"), listOf(charge.getIntExtra("e_id", 0), charge.getStringExtra("brand_type")))
        // A cancelled checkout closes the exercise screen as well.
        shadowOf(rich).receiveResult(charge, Activity.RESULT_CANCELED, null)
        assertTrue(rich.isFinishing)

        val again = openSet(2)
        // Declining the prompt also closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { true }
        assertTrue(again.isFinishing)

        // Once set 2 is marked paid for this user, opening it shows no prompt. reset() clears the
        // earlier dialogs, so a null latest dialog proves none appeared.
        StubServer.get().markPaidFor(uid, 2, "exercises")
        ShadowAlertDialog.reset()
        assertFalse(openSet(2).isFinishing)
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun listResumesAtTheSavedStepAndRestartsAFinishedSet() {
        val uid = loginAs("13800003113")
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The controller is kept so pause/resume can make the list reload between attempts.
        val (main, rv) = openLessonsPage(R.id.rbtn_right, controller)
        /** Comes back to the list, which reloads on resume, and taps set 3 again. */
        fun reopen(): RichActivity {
            // The old adapter lets the wait tell when the resumed list has been rebuilt.
            val old = rv.adapter
            controller.pause().resume()
            waitFor { rv.adapter !== old && main.supportFragmentManager.findFragmentByTag("loading_dialog") == null }
            // Row 2 is set 3.
            return Robolectric.buildActivity(RichActivity::class.java, tapRow(main, rv, 2, R.id.btn_exercise_buy)).setup().get()
        }
        // Set 3 is paid beforehand, so no buy prompt interrupts the flow.
        StubServer.get().markPaidFor(uid, 3, "exercises")
        val first = reopen()
        first.answer("will have worked")
        first.answer("who")
        // Safe calls are used because the score entry may not exist yet while polling for step 2.
        waitFor { StubServer.get().scores["$uid:3"]?.get("step")?.asInt == 2 }
        val second = reopen()
        // With step 2 saved, the set reopens at the next question, 3/4.
        assertEquals(listOf("3/4", "If I ___ you, I would go."), listOf(second.step(), second.question()))
        second.answer("were")
        second.answer("was")
        // Once the saved score has is_end 1, reopening starts the set over at 1/4.
        waitFor { StubServer.get().scores["$uid:3"]?.get("is_end")?.asInt == 1 }
        val third = reopen()
        assertEquals(listOf("1/4", "By next year, I ___ here for ten years."), listOf(third.step(), third.question()))
    }
}
