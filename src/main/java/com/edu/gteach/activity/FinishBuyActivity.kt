/*
 * Shows a static purchase-finished layout, with no listeners and no data loading.
 */
package com.edu.gteach.activity

import android.os.Bundle

import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity

class FinishBuyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish_buy)
    }
}
