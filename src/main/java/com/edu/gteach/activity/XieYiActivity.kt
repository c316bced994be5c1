/*
 * Shows one of three scrollable text panels under a fixed title, picked by an integer extra, and
 * closes when the back button is tapped. onCreate reads the extra, makes the chosen ScrollView
 * visible and hides the other two. onClick only finishes the activity.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView

import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity

class XieYiActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xie_yi)
        // The extra is keyed "1" and defaults to 0. For 0, or any value outside 1 to 3, no branch
        // below runs, so all three panels keep the visibility their layout gives them.
        val type = intent.getIntExtra("1", 0)
        val title: TextView = findViewById(R.id.tv_title)
        title.text = "协议"
        val back: ImageButton = findViewById(R.id.btn_back)
        back.setOnClickListener(this)
        if(type == 1){
            val sv1: ScrollView = findViewById(R.id.sv1)
            sv1.visibility=View.VISIBLE
            val sv2: ScrollView = findViewById(R.id.sv2)
            sv2.visibility=View.GONE
            val sv3: ScrollView = findViewById(R.id.sv3)
            sv3.visibility=View.GONE
        }else if(type == 2){

            val sv1: ScrollView = findViewById(R.id.sv1)
            sv1.visibility=View.GONE
            val sv3: ScrollView = findViewById(R.id.sv3)
            sv3.visibility=View.GONE
            val sv2: ScrollView = findViewById(R.id.sv2)
            sv2.visibility=View.VISIBLE
        }else if (type == 3){
            val sv1: ScrollView = findViewById(R.id.sv1)
            sv1.visibility=View.GONE
            val sv2: ScrollView = findViewById(R.id.sv2)
            sv2.visibility=View.GONE
            val sv3: ScrollView = findViewById(R.id.sv3)
            sv3.visibility=View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        finish()
    }
}
