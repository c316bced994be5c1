/*
 * Steps through a list of words passed in the intent, one word per screen, and reports how well
 * the user knows each one. onCreate reads the list and the starting index, fills the word, the
 * phonetic and three lists, and wires up the buttons. Checking a radio button sends a mastery
 * level for the current word right away. The next button advances only once a level is checked,
 * refills the shown lists in place, and finishes after the last word.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.RvSimpleAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.entity.Word
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 记忆单词
 */
class RemWordsActivity : BaseActivity(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Words to show, in order; nowStep indexes into this list.
     */
    lateinit var wordsList: ArrayList<Word>
    /**
     * Read once from the starting word in onCreate and sent with every mastery request, including
     * requests for later words.
     */
    var type = 0

    /**
     * Id of the word on screen; updated on each step and sent with the mastery request.
     */
    var wordsId = 0

    /**
     * Backing list for exA; onClick clears and refills it so the adapter shows the current word's
     * examples, and trS and otS work the same way for translations and other entries.
     */
    lateinit var exS: ArrayList<String>
    var exA: RvSimpleAdapter? = null

    lateinit var trS: ArrayList<String>
    var trA: RvSimpleAdapter? = null

    lateinit var otS: ArrayList<String>
    var otA: RvSimpleAdapter? = null

    /**
     * Zero-based index of the word on screen.
     */
    var nowStep = 0

    // 掌握度
    var status = 0
    val uId = SPUtils.getInstance().getInt("U_ID")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rem_words)
        // Throws if the caller passes no word list.
        wordsList = intent.getParcelableArrayListExtra<Word>("wordlist")!!
        // "wordstep" is 1-based; a missing or zero step starts at the first word
        nowStep = if (intent.getIntExtra("wordstep", 1) - 1 == -1) 0 else intent.getIntExtra("wordstep", 1) - 1
        // A step beyond the list size fails here with an index error.
        type = wordsList[nowStep].type
        wordsId = wordsList[nowStep].id
        exS = wordsList[nowStep].example
        trS = wordsList[nowStep].translate
        otS = wordsList[nowStep].other
        // Each adapter wraps its list directly, so refilling the list and notifying the adapter is
        // enough to update the screen.
        otA = RvSimpleAdapter(otS)
        exA = RvSimpleAdapter(exS)
        trA = RvSimpleAdapter(trS)
        findViewById<TextView>(R.id.tv_step).text = "${nowStep + 1}/${wordsList.size}"
        findViewById<RecyclerView>(R.id.rv_example).adapter = exA
        findViewById<RecyclerView>(R.id.rv_translate).adapter = trA
        findViewById<RecyclerView>(R.id.rv_other).adapter = otA
        findViewById<TextView>(R.id.tv_words).text = wordsList[nowStep].name
        findViewById<TextView>(R.id.tv_spelling).text = wordsList[nowStep].symbol
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_next).setOnClickListener(this)
        findViewById<RadioButton>(R.id.rbtn_h).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbtn_m).setOnCheckedChangeListener(this)
        findViewById<RadioButton>(R.id.rbtn_z).setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {}

    /**
     * Called for both the newly checked and the just unchecked button; status is set either way,
     * but a request goes out only for the checked one, so on a switch the checked button's value
     * wins. Example: checking rbtn_z sets status 1 and sends it with the current wordsId.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.rbtn_m -> status = 3
            R.id.rbtn_h -> status = 2
            R.id.rbtn_z -> status = 1
        }
        if (isChecked) {
            RetrofitManger.INSTANCE.obtainRetrofitService().mastery(uId, status, type, wordsId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : MyObserver<NormalSB>(this) {
                    // Nothing is done with the response.
                    override fun onNext(t: NormalSB) {
                    }
                })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
            R.id.btn_next -> {
                val rg: RadioGroup = findViewById(R.id.rg_words)
                // -1 means no button in the group is checked, so the user must rate the word
                // before moving on.
                if (rg.checkedRadioButtonId != -1) {
                    nowStep++
                    if (nowStep <= wordsList.size - 1) {
                        // Entering the last index relabels the button, and the next click pushes
                        // nowStep past the end and finishes. Example with 3 words starting at 0:
                        // clicks move to 1, then to 2 (label 完成), then finish.
                        if (nowStep == wordsList.size - 1) {
                            val btnNext: Button = findViewById(R.id.btn_next)
                            btnNext.text = "完成"
                        }
                        // Clearing fires onCheckedChanged with isChecked false, so no request is
                        // sent for the old choice.
                        findViewById<RadioGroup>(R.id.rg_words).clearCheck()
                        findViewById<TextView>(R.id.tv_words).text = wordsList[nowStep].name
                        findViewById<TextView>(R.id.tv_spelling).text = wordsList[nowStep].symbol
                        exS.clear()
                        exS.addAll(wordsList[nowStep].example)
                        exA?.notifyDataSetChanged()
                        trS.clear()
                        trS.addAll(wordsList[nowStep].translate)
                        trA?.notifyDataSetChanged()
                        otS.clear()
                        otS.addAll(wordsList[nowStep].other)
                        otA?.notifyDataSetChanged()

                        wordsId = wordsList[nowStep].id

                        if (nowStep == 0) {
                            findViewById<TextView>(R.id.tv_step).text = "${nowStep + 2}/${wordsList.size}"
                        } else {
                            // Shows the 1-based position; for example, nowStep 1 of 3 words reads
                            // 2/3.
                            findViewById<TextView>(R.id.tv_step).text = "${nowStep + 1}/${wordsList.size}"
                        }
                    } else {
                        finish()
                    }
                } else {
                    ToastUtils.showShort("请选择记忆程度")
                }
            }
        }
    }
}
