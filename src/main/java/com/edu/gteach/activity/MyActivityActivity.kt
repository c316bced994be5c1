/*
 * Shows a titled screen with two pages, an UpFragment and a DownFragment, in a ViewPager with
 * matching tabs. The back button closes it.
 */
package com.edu.gteach.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.edu.gteach.R
import com.edu.gteach.adapter.VpMyActivityAdapter
import com.edu.gteach.base.BaseActivity
import com.edu.gteach.fragment.DownFragment
import com.edu.gteach.fragment.UpFragment
import com.google.android.material.tabs.TabLayout

class MyActivityActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_activity)
        findViewById<TextView>(R.id.tv_title).text = "\u6211\u7684\u6d3b\u52a8"
        findViewById<ImageButton>(R.id.btn_back).setOnClickListener(this)
        val fragments = ArrayList<Fragment>()
        fragments.add(UpFragment())
        fragments.add(DownFragment())
        // The tabs are linked before the adapter is set. With the default auto-refresh, TabLayout
        // rebuilds its tabs once the adapter is assigned, so both pages still get a tab.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.vp))
        findViewById<ViewPager>(R.id.vp).adapter = VpMyActivityAdapter(supportFragmentManager, fragments)
    }

    /**
     * Any other click, including one with a null view, is ignored.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_back) {
            finish()
        }
    }

}
