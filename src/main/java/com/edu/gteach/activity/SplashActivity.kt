/*
 * Shows a privacy-policy consent dialog on first start and, once consent is stored, sends the user
 * on after a delay. The stored "isOOK" flag chooses the path in onCreate. When the flag is set, a
 * 3000 ms redirect is posted on handler. When it is unset, the dialog is shown, and its onClick
 * either closes every activity, stores the flag and posts the same redirect, or opens
 * XieYiActivity. onDestroy clears handler so that no redirect fires after the screen is gone.
 */
package com.edu.gteach.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.edu.gteach.R
import com.edu.gteach.base.BaseActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/**
 * @description //启动页、隐私政策
 */
class SplashActivity : BaseActivity(), QMUIDialogAction.ActionListener {
    // Holds the timed redirect, which is dropped when the screen is left before it runs.
    private val handler = Handler()

    override fun onDestroy() {
        // Passing null removes every pending callback, so leaving within the 3 s wait never starts
        // MainActivity or LoginActivity afterwards.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        if (SPUtils.getInstance().getBoolean("isOOK")) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // A stored U_ID of 0, which is also the default when none is stored, sends the
                    // user to LoginActivity; any other id goes to MainActivity.
                    val userId = SPUtils.getInstance().getInt("U_ID", 0)
                    if (userId != 0) {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    } else {
                        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    }
                    // Finishing the splash keeps it off the back stack, so Back from the next
                    // screen does not return here.
                    finish()
                }
            }, 3 * 1000)
        } else {
            val authorDialog = QMUIDialog.MessageDialogBuilder(this)
                .setTitle("隐私政策")
                .setMessage("请你务必充分阅读并理解隐私政策,理解我们提供服务所需权限,如果同意,请点击同意")
                .addAction("暂不使用", this)
                .addAction("同意", this)
                .addAction("隐私政策", this)
                .create()
            authorDialog.show()
        }
    }

    override fun onClick(dialog: QMUIDialog?, index: Int) {
        // index is the position of the action in the order added above: 0 for 暂不使用, 1 for 同意 and 2
        // for 隐私政策.
        when (index) {
            0 -> {
                // isOOK is not written on this path, so the dialog appears again on the next
                // start.
                ActivityUtils.finishAllActivities()
            }
            1 -> {
                SPUtils.getInstance().put("isOOK", true)
                dialog?.dismiss()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        val userId = SPUtils.getInstance().getInt("U_ID", 0)
                        if (userId != 0) {
                            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        } else {
                            startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                        }
                        finish()
                    }
                }, 3 * 1000)

            }
            2 -> {
                startActivity(Intent(this,XieYiActivity::class.java).putExtra("1",3))
            }
        }
    }
}
