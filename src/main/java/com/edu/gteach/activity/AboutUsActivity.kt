/*
 * Shows the about screen. It has a back button in the included title bar and two text links. Each
 * link opens XieYiActivity with a different integer under the extra key "1": 3 for textViewFF and
 * 1 for textView45.
 */
package com.edu.gteach.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity

import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // v!! throws if the listener is ever called with a null view, and ids not listed here are
        // ignored.
        when(v!!.id){
            R.id.btn_back -> finish()
            R.id.textViewFF ->{
                var intent = Intent(this,XieYiActivity::class.java).putExtra("1",3)
                startActivity(intent)

            }
            R.id.textView45 ->{
                var intent = Intent(this,XieYiActivity::class.java).putExtra("1",1)
                startActivity(intent)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // The title and back button are looked up inside the include7 view, so their ids are
        // resolved within that included layout.
        var text_title= include7.findViewById<TextView>(R.id.tv_title)
        var btn_back = include7.findViewById<ImageButton>(R.id.btn_back)
        var textView= findViewById<TextView>(R.id.textView45)
        var textViewFF= findViewById<TextView>(R.id.textViewFF)
        btn_back.setOnClickListener(this)
        textViewFF.setOnClickListener(this)
        textView.setOnClickListener(this)
        text_title.setText("关于我们")
        btn_back.visibility= View.VISIBLE
    }
}
