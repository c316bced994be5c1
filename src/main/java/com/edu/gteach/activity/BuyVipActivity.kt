/*
 * Presents a VIP purchase prompt. The close button finishes the screen, and the buy button shows a
 * short toast.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import com.blankj.utilcode.util.ToastUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity

class BuyVipActivity : BaseActivity(),View.OnClickListener {
    override fun onClick(v: View?) {
        // v?.id is null for a null view, which matches no branch, so such a click does nothing.
        when(v?.id){
            R.id.btn_no_buy -> finish()
            R.id.btn_buy_vip->{
                ToastUtils.showShort("啊哈")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_vip)
        var btnNoBuy=findViewById<ImageButton>(R.id.btn_no_buy)
        var btnBuyVip=findViewById<Button>(R.id.btn_buy_vip)
        btnNoBuy.setOnClickListener(this)
        btnBuyVip.setOnClickListener(this)
    }
}
