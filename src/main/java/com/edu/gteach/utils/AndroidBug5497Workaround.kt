package com.edu.gteach.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

/**
 * Keeps a screen's input above the soft keyboard where adjustResize does not: while the keyboard
 * covers more than a quarter of the window, the content view is cut to the visible frame.
 */
object AndroidBug5497Workaround {

    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) ?: return
        // This is read once, before any change, so the original height (often MATCH_PARENT) comes
        // back when the keyboard hides.
        val normalHeight = content.layoutParams.height
        val frame = Rect()
        content.viewTreeObserver.addOnGlobalLayoutListener {
            content.getWindowVisibleDisplayFrame(frame)
            val rootHeight = content.rootView.height
            // Example: root 2000, frame.bottom 1200 gives 800 > 500, so the height becomes 1200 -
            // frame.top. With frame.bottom 1950 (nav bar only), 50 < 500 keeps normalHeight.
            val height = if (rootHeight - frame.bottom > rootHeight / 4) frame.bottom - frame.top else normalHeight
            // Layout is requested only on a change; otherwise every layout pass would start
            // another one.
            if (content.layoutParams.height != height) {
                content.layoutParams.height = height
                content.requestLayout()
            }
        }
    }
}
