/*
 * Shows the signed-in user's profile page and routes each of its buttons to a screen or action.
 * onCreateView fills the name, phone and avatar from values kept in SPUtils, then makes this
 * fragment the click listener of each button. onClick picks the action by view id, and the avatar
 * opens PersonalActivity for a result. onActivityResult uses the returned avatar and nickname to
 * refresh the page, so it depends on tvUsername and the fragment view that onCreateView sets up.
 * Logout wipes the disk cache and preferences, then restarts the app.
 */
package com.edu.gteach.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.edu.gteach.R
import com.edu.gteach.activity.AboutUsActivity
import com.edu.gteach.activity.BuyVipActivity
import com.edu.gteach.activity.MyActivityActivity
import com.edu.gteach.activity.MyClassActivity
import com.edu.gteach.activity.MyDownloadActivity
import com.edu.gteach.activity.MyOrdersActivity
import com.edu.gteach.activity.MyTreasureActivity
import com.edu.gteach.activity.PersonalActivity
import com.edu.gteach.activity.ReportActivity
import com.edu.gteach.base.baseFragment

class MineFragment : baseFragment() , View.OnClickListener {

    /**
     * Set in onCreateView and reused by onActivityResult to show a changed nickname, so it must be
     * set before a result arrives.
     */
    lateinit var tvUsername: TextView
    /**
     * Request code that pairs the PersonalActivity launch with its result in onActivityResult.
     */
    val avatarCode=0x0011
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_vip -> {
                startActivity(Intent(context, BuyVipActivity::class.java))
            }
            R.id.btn_about_us -> {
                startActivity(Intent(context, AboutUsActivity::class.java))
            }

            R.id.imv->{
                val intent=Intent(context, PersonalActivity::class.java)
                // Started for a result so the avatar and nickname edited there can come back
                // through onActivityResult.
                startActivityForResult(intent,avatarCode)
            }
            R.id.btn_my_study->{
                startActivity(Intent(context,MyClassActivity::class.java))
            }
            R.id.btn_my_order->{
                startActivity(Intent(context,MyOrdersActivity::class.java))
            }
            R.id.btn_my_download->{
                startActivity(Intent(context,MyDownloadActivity::class.java))
            }

            R.id.btn_logout->{
                //先移除缓存数据
                CacheDiskStaticUtils.clear()
                // Clearing the default SPUtils store removes U_PHONE, U_AVATAR and U_NN, the
                // values onCreateView reads to fill the page.
                SPUtils.getInstance().clear()
                // The restart comes after both clears, so the relaunched app finds none of the
                // stored user data.
                AppUtils.relaunchApp()
            }

            R.id.btn_my_activity->{
                startActivity(Intent(context,MyActivityActivity::class.java))
            }

            R.id.btn_report->{
                startActivity(Intent(activity,ReportActivity::class.java))
            }

            R.id.btn_my_treasure->{
                startActivity(Intent(context,MyTreasureActivity::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when{
            // Both checks must pass, so another request code or a cancelled PersonalActivity
            // leaves the page as it was.
            requestCode==avatarCode && resultCode==Activity.RESULT_OK ->{
                val avatar=data?.getStringExtra("U_AVATAR")
                // A missing or empty U_AVATAR extra keeps the current image, and view!! below
                // needs the fragment view to still exist.
                if (!avatar.isNullOrEmpty()){
                    Glide.with(this).load(avatar).into(view!!.findViewById<ImageView>(R.id.imv))
                }
                val nickname=data?.getStringExtra("U_NN")
                // The same rule applies to the nickname: only a non-empty U_NN replaces the text.
                if (!nickname.isNullOrEmpty()){
                    tvUsername.setText(nickname)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        val tvVip: TextView = view.findViewById(R.id.tv_vip)
        val tvAboutUs: TextView = view.findViewById(R.id.btn_about_us)
        val imv:ImageView= view.findViewById(R.id.imv)
        val tvMyClass: TextView = view.findViewById(R.id.btn_my_study)
        val btnMyActivity: TextView = view.findViewById(R.id.btn_my_activity)
        val btnMyTreasure: TextView = view.findViewById(R.id.btn_my_treasure)
        tvUsername=view.findViewById(R.id.tv_username)
        val tvPhone=view.findViewById<TextView>(R.id.tv_phone)
       val btnReport:TextView= view.findViewById(R.id.btn_report)
        // Each clickable view gets this fragment as its listener, so the id switch in onClick
        // decides what a tap does.
        btnReport.setOnClickListener(this)
        val btnMyOrders=view.findViewById<TextView>(R.id.btn_my_order)
        val btnLogout=view.findViewById<Button>(R.id.btn_logout)
        val btnMyDownload=view.findViewById<TextView>(R.id.btn_my_download)
        btnMyDownload.setOnClickListener(this)
        // These values are read from the default SPUtils store that logout clears, and U_AVATAR
        // and U_NN are also the extra names read back from PersonalActivity.
        val phoneNum=SPUtils.getInstance().getString("U_PHONE")
        val avatarUrl=SPUtils.getInstance().getString("U_AVATAR")
        val nickname=SPUtils.getInstance().getString("U_NN")
        tvUsername.text=nickname
        tvPhone.text=phoneNum
        // The bundled avatar drawable shows while the stored URL loads.
        Glide.with(this).load(avatarUrl).placeholder(R.drawable.avatar).into(imv)
        btnMyOrders.setOnClickListener(this)

        imv.setOnClickListener(this)
        tvMyClass.setOnClickListener(this)
        tvVip.setOnClickListener(this)
        tvAboutUs.setOnClickListener(this)
        btnLogout.setOnClickListener(this)
        btnMyActivity.setOnClickListener(this)
        btnMyTreasure.setOnClickListener(this)
        return view
    }


}
