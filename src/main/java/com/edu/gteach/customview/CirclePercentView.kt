package com.edu.gteach.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring showing a share of a circle: a grey track with a blue arc from the top for the
 * percentage (0–100) given to setPercentage.
 */
class CirclePercentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var percentage = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    /** A value outside 0–100 (or NaN, for a course without videos) is clamped. */
    fun setPercentage(percentage: Float) {
        this.percentage = if (percentage.isNaN()) 0f else percentage.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = minOf(width, height).toFloat()
        paint.strokeWidth = size / 10
        val inset = paint.strokeWidth / 2
        oval.set((width - size) / 2 + inset, (height - size) / 2 + inset,
            (width + size) / 2 - inset, (height + size) / 2 - inset)
        paint.color = Color.LTGRAY
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.rgb(0x1E, 0x88, 0xE5)
        canvas.drawArc(oval, -90f, 360f * percentage / 100, false, paint)
    }
}
