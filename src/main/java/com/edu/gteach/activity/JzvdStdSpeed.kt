package com.edu.gteach.activity

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/**
 * The course page's player. While the course is not bought (charge 0), tapping start or the
 * poster, or calling startVideo, asks the buy listener instead of playing.
 */
class JzvdStdSpeed : JzvdStd {
    private var charge = 0
    private var buyListener: buy? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** 1 when the course is bought, 0 while it is not. */
    fun setCharge(isBuy: Int) {
        charge = isBuy
    }

    fun setBuyListener(buy: buy) {
        buyListener = buy
    }

    /** True (and the buy listener asked) while playback is locked. */
    private fun locked(): Boolean {
        if (charge == 0) buyListener?.buyIt()
        return charge == 0
    }

    override fun clickStart() {
        if (!locked()) super.clickStart()
    }

    override fun clickPoster() {
        if (!locked()) super.clickPoster()
    }

    override fun startVideo() {
        if (!locked()) super.startVideo()
    }

    interface buy {
        fun buyIt()
    }
}
