/*
 * Builds one single-choice page per answers entry for a ViewPager, showing that entry's option
 * texts on four radio buttons and hiding the third or fourth button when its text is null or
 * empty. Each instantiateItem call overwrites the shared button fields, so setAnswer relabels only
 * the page built last. The adapter listens to every page's radio group and passes the checked
 * option's text and number to the SelectListener given through setOnListener.
 */
package com.edu.gteach.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.viewpager.widget.PagerAdapter

import com.edu.gteach.R
import com.edu.gteach.activity.RichActivity
import com.edu.gteach.entity.ExerciseListBean

class VpAnswersAdapter (val activity: RichActivity, val data: List<ExerciseListBean.DataBean.ListBean.AnswersBean>) : PagerAdapter(), RadioGroup.OnCheckedChangeListener {
    /**
     * Stays null until setOnListener is called; any check made before that is dropped by the safe
     * call in onCheckedChanged.
     */
    var selectListener: SelectListener? = null
    fun setOnListener(listener: SelectListener) {
        selectListener = listener

    }
    /**
     * These fields hold the views of the most recently instantiated page, so setAnswer acts on that
     * page, not necessarily the visible one; onCheckedChanged reads the group that was changed.
     */
    var radioGroup: RadioGroup? = null
    var answerButton1: RadioButton? = null
    var answerButton2: RadioButton? = null
    var answerButton3: RadioButton? = null
    var answerButton4: RadioButton? = null
    /**
     * Holds the text of the option checked last on any page, set just before the listener is
     * called; nothing in the adapter clears it when pages are destroyed.
     */
    var selectedAnswer: String? = null
    /**
     * Only the first element of the list is read, so an empty list throws; if no page has been
     * built yet, every button is null and nothing changes.
     */
    fun setAnswer(answer: List<ExerciseListBean.DataBean.ListBean.AnswersBean>) {
        answerButton1?.text = answer[0].answers1
        answerButton2?.text = answer[0].answers2
        // A null or empty option hides its button with GONE, so the page shows two or three
        // choices; a non-empty one sets VISIBLE again, because the same button may have been
        // hidden by an earlier call.
        if (answer[0].answers3.isNullOrEmpty()){
            answerButton3?.visibility = View.GONE
        }else{
            answerButton3?.visibility = View.VISIBLE
            answerButton3?.text = answer[0].answers3
        }

        if (answer[0].answers4.isNullOrEmpty()){
            answerButton4?.visibility = View.GONE
        }else{
            answerButton4?.visibility = View.VISIBLE
            answerButton4?.text = answer[0].answers4
        }

    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A fresh layout is inflated for each page; the casts below need single_choose to contain
        // all four button ids, or they throw.
        val view: View = View.inflate(activity, R.layout.single_choose, null)
        radioGroup = view.findViewById(R.id.rg_answers)
        (radioGroup as RadioGroup).setOnCheckedChangeListener(this)
        answerButton1 = view.findViewById(R.id.answer1)
        answerButton2 = view.findViewById(R.id.answer2)
        answerButton3 = view.findViewById(R.id.answer3)
        answerButton4 = view.findViewById(R.id.answer4)
        (answerButton1 as RadioButton).text = data[position].answers1
        (answerButton2 as RadioButton).text = data[position].answers2
        if (data[position].answers3.isNullOrEmpty()){
            (answerButton3 as RadioButton).visibility = View.GONE
        }else{
            (answerButton3 as RadioButton).visibility = View.VISIBLE
            (answerButton3 as RadioButton).text = data[position].answers3
        }
        if (data[position].answers4.isNullOrEmpty()){
            (answerButton4 as RadioButton).visibility = View.GONE
        }else{
            (answerButton4 as RadioButton).visibility = View.VISIBLE
            (answerButton4 as RadioButton).text = data[position].answers4
        }
        // The inflated view is both added to the container and returned as the page key, so
        // isViewFromObject matches it by identity and destroyItem removes the same view.
        container.addView(view)
        return view

    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Only positions 0 to 3 have titles, so this needs at most four entries in data whenever
        // titles are asked for.
        val titles = arrayOf(
                "选择填空",
                "第二题",
                "第三题",
                "第四题"
        )
        return titles[position]
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.answer1 -> {
                // The listener gets the option text of the changed page and a 1-based index;
                // toString on a null button yields the string "null".
                selectedAnswer = group?.findViewById<RadioButton>(R.id.answer1)?.text.toString()
                selectListener?.getSelected(selectedAnswer,1)
            }
            R.id.answer2 -> {
                selectedAnswer = group?.findViewById<RadioButton>(R.id.answer2)?.text.toString()
                selectListener?.getSelected(selectedAnswer,2)
            }
            R.id.answer3 -> {
                selectedAnswer = group?.findViewById<RadioButton>(R.id.answer3)?.text.toString()
                selectListener?.getSelected(selectedAnswer,3)
            }
            R.id.answer4 -> {
                selectedAnswer = group?.findViewById<RadioButton>(R.id.answer4)?.text.toString()
                selectListener?.getSelected(selectedAnswer,4)
            }
        }

    }

    interface SelectListener{
        fun getSelected(text: String?,an: Int)
    }

}
