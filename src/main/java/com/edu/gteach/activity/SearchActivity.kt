/*
 * Searches courses when the keyboard's search action is pressed and lists the results. The SEARCH
 * intent extra decides which of two service calls runs and which list adapter fills the ListView.
 * Each call runs on the IO scheduler and is delivered on the main thread through MyObserver.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.adapter.SearchOneLvAdapter
import com.edu.gteach.adapter.SearchTwoLvAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.entity.FirstSearchBean
import com.edu.gteach.entity.HotBean
import com.edu.gteach.retrofit.RetrofitManger
import com.edu.gteach.utils.MyObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchActivity : BaseActivity(), View.OnClickListener, TextView.OnEditorActionListener {
  /**
   * Read from the intent on first use, defaulting to 0; only 1 selects firstSearch, and every
   * other value selects secondSearch.
   */
  val type by lazy {
    intent.getIntExtra("SEARCH",0)
  }
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_search)
    findViewById<TextView>(R.id.tv_title).text = "搜索课程"
    findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
    findViewById<EditText>(R.id.et_search).setOnEditorActionListener(this)
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.btn_back -> {
        finish()
      }
    }
  }

  /**
   * Returns true only for IME_ACTION_SEARCH, consuming it; other editor actions return false and
   * keep their default handling.
   */
  override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
    return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      if (type == 1)
        // Sends the typed text, the stored U_ID, the flag 0 and the stored TOKEN.
        RetrofitManger.INSTANCE.obtainRetrofitService().firstSearch(v.text.toString(), SPUtils.getInstance().getInt(
            "U_ID"),0, SPUtils.getInstance().getString("TOKEN"))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : MyObserver<FirstSearchBean>(this) {
              override fun onNext(t: FirstSearchBean) {
                // With no results the server's msg is shown, and any earlier adapter stays on the
                // list.
                if (t.data.isNotEmpty())
                  findViewById<ListView>(R.id.search_lv).adapter = SearchOneLvAdapter(this@SearchActivity, t.data)
                else ToastUtils.showShort(t.msg)
              }

            })
      else RetrofitManger.INSTANCE.obtainRetrofitService().secondSearch(v.text.toString(), SPUtils.getInstance().getInt(
          "U_ID"),1,SPUtils.getInstance().getString("TOKEN"))
          .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(object : MyObserver<HotBean>(this) {
            // The second search sends flag 1 and shows its results through SearchTwoLvAdapter.
            override fun onNext(t: HotBean) {
              if (t.data.size > 0) {
                findViewById<ListView>(R.id.search_lv).adapter = SearchTwoLvAdapter(this@SearchActivity, t.data)
              } else ToastUtils.showShort(t.msg)
            }
          })
      // Returned as soon as the request is started; results arrive later in onNext.
      true
    } else false
  }
}
