package com.edu.gteach.base

import android.app.AlertDialog
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.edu.gteach.R
import com.edu.gteach.activity.ChargeActivity

/**
 * Base of every screen; holds the course buy prompt the course page opens when a course is not
 * bought.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Asks whether to buy course c_id; OK opens the course checkout for requestCode, cancel only
     * closes the prompt.
     */
    fun showTwo(c_id: Int, requestCode: Int) {
        AlertDialog.Builder(this)
            .setIcon(R.mipmap.icon)
            .setTitle("未购买")
            .setMessage("是否要去购买?")
            .setPositiveButton("确定") { dialogInterface, _ ->
                startActivityForResult(Intent(this, ChargeActivity::class.java)
                    .putExtra("c_id", c_id).putExtra("brand_type", "curriculum"), requestCode)
                dialogInterface.dismiss()
            }.setNegativeButton("取消") { dialogInterface, _ ->
                dialogInterface.dismiss()
            }.create().show()
    }
}
