/*
 * Runs a quiz over the exercise list passed in the intent, one question at a time. The question
 * text is rendered as rich text, and its answer options are paged through a VpAnswersAdapter,
 * which reports the user's choice back through getSelected into answerText. The next button checks
 * that a choice exists, records the step with the server, shows a right or wrong dialog and moves
 * to the next question or closes the screen after the last one. If the exercises are not bought, a
 * purchase dialog starts ChargeActivity, and onActivityResult either marks them bought or closes
 * the screen.
 */
package com.edu.gteach.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.VpAnswersAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.dialog.RightWrongDialog
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver
import com.google.android.material.tabs.TabLayout
import com.zzhoujay.richtext.RichText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RichActivity : BaseActivity(), View.OnClickListener, VpAnswersAdapter.SelectListener {
  var totalPage = 0
  /**
   * Zero-based index into exerciseList.data.list; totalPage holds that list's size.
   */
  var currentPage = 0
  /**
   * Set by getSelected and reset to null after each submit; while null or empty, the next button
   * only shows a toast.
   */
  var answerText: String? = null
  var exerciseList: ExerciseListBean? = null
  var vpAnswersAdapter: VpAnswersAdapter? = null
  var e_id: Int = 0
  /**
   * Zero opens the purchase dialog in onCreate; onActivityResult sets it to 1 after a successful
   * purchase.
   */
  var is_buy: Int = 0
  var questionType = 2
  var an: Int? = 1


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_rich)
    findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
    findViewById<Button>(R.id.btn_do_next).setOnClickListener(this)
    findViewById<TextView>(R.id.tv_title).text = "习题练习"
    exerciseList = intent!!.getParcelableExtra("rich")
    // When is_end is 1 the quiz restarts at the first question, otherwise it resumes at the "step"
    // extra; for example is_end 0 and step 3 shows the fourth question, labelled "4/total".
    currentPage = if ((exerciseList as ExerciseListBean).data.is_end == 1) 0 else {
      intent!!.getIntExtra("step", 0)
    }
    e_id = intent!!.getIntExtra("e_id", 0)
    val isLessonPractise = intent!!.getBooleanExtra("isLessonPractise", false)
    // Lesson practice takes the bought flag from an intent extra; otherwise it comes from the
    // exercise bean.
    is_buy = if (isLessonPractise) {
      intent!!.getIntExtra("isPractiseBuy", 0)
    } else {
      (exerciseList as ExerciseListBean).data.is_buy
    }
    if (is_buy == 0) {
      showTwos(e_id, REQUEST_BUY_STATUS)
    }
    totalPage = exerciseList!!.data.list.size
    findViewById<TextView>(R.id.tv_step).text = "${currentPage + 1}/$totalPage"
    // Guards the index on an empty list; that case then reaches the else branch below, which shows
    // a toast and finishes.
    if (exerciseList!!.data.list.size > 0)
      RichText.from(exerciseList!!.data.list[currentPage].topic_content)
          .into(findViewById<TextView>(R.id.tv_be_rich))
    findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(
        findViewById<ViewPager>(R.id.vp_single_choose))
    findViewById<ViewPager>(R.id.vp_single_choose).offscreenPageLimit=4
    if (totalPage > 0) {
      // The adapter holds only the current question's answers; onClick swaps them with setAnswer
      // instead of creating a new adapter.
      vpAnswersAdapter = VpAnswersAdapter(this,exerciseList!!.data.list[currentPage].answers)
      vpAnswersAdapter?.setOnListener(this)
      findViewById<ViewPager>(R.id.vp_single_choose).adapter = vpAnswersAdapter
    } else {
      ToastUtils.showShort("没有习题")
      finish()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.btn_back -> {
        finish()
      }
      R.id.btn_do_next -> {
        if (answerText.isNullOrEmpty()) {
          ToastUtils.showShort("请选择答案")
          return
        }
        // The second argument is 1 only on the last question (currentPage + 1 == totalPage), and
        // the 1-based question number is sent; the response is ignored.
        RetrofitManger.INSTANCE.obtainRetrofitService().recordScores(SPUtils.getInstance().getInt(
            "U_ID"),if (currentPage + 1 == totalPage) 1 else 0, e_id, 0, currentPage + 1,"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<NormalSB>(this) {
              override fun onNext(t: NormalSB) {
              }
            })
        vpAnswersAdapter?.radioGroup?.clearCheck()
        val rightDialog = RightWrongDialog(true, exerciseList!!.data.list[currentPage].answers[0].true_answer)
        val wrongDialog = RightWrongDialog(false, exerciseList!!.data.list[currentPage].answers[0].true_answer)
        // The choice is compared with the true_answer of the first answer entry. Both dialogs are
        // built, but only the matching one is shown.
        if (answerText == exerciseList!!.data.list[currentPage].answers[0].true_answer) {
          rightDialog.show(supportFragmentManager, "right")
        } else wrongDialog.show(supportFragmentManager, "worng")
        // Pre-increment: with totalPage 5 and currentPage 4 it becomes 5, so the activity closes
        // 1000 ms later while the dialog stays on screen, and the return skips indexing past the
        // list.
        if (++currentPage == totalPage) {
          ViewUtils.runOnUiThreadDelayed(Runnable { ActivityUtils.finishActivity(this@RichActivity) }, 1000)

          return
        }
        findViewById<TextView>(R.id.tv_step).text = "${currentPage + 1}/$totalPage"
        RichText.from(exerciseList!!.data.list[currentPage].topic_content)
            .into(findViewById<TextView>(R.id.tv_be_rich))
        (findViewById<ViewPager>(R.id.vp_single_choose).adapter as VpAnswersAdapter)
            .setAnswer(exerciseList!!.data.list[currentPage].answers)
        // Forces a fresh selection for the new question.
        answerText = null
      }
    }
  }

  /**
   * Callback from VpAnswersAdapter; the text is what gets compared with true_answer.
   */
  override fun getSelected(text: String?, an: Int) {
    answerText = text
    this.an = an
  }


  companion object {
    private const val REQUEST_BUY_STATUS = 117
  }

  // Offers to buy the exercises; declining closes the screen.
  fun showTwos(e_id: Int, requestBuy: Int) {
    val builder1 = AlertDialog.Builder(this)
        .setIcon(R.mipmap.icon)
        .setTitle("未购买")
        .setMessage("是否要去购买?")
        .setPositiveButton("确定") { dialogInterface, _ ->
          startActivityForResult(Intent(this, ChargeActivity::class.java)
              .putExtra("e_id", e_id).putExtra("brand_type",
                  "exercises"), requestBuy)
          dialogInterface.dismiss()
        }.setNegativeButton("取消") { dialogInterface, _ ->
          dialogInterface.dismiss()
          finish()
        }
    builder1.create().show()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // A cancelled result closes the screen for any request code, not only the purchase request.
    if (requestCode == REQUEST_BUY_STATUS && resultCode == RESULT_OK) {
      is_buy = 1
    } else if (resultCode == RESULT_CANCELED) {
      finish()
    }
  }
}
