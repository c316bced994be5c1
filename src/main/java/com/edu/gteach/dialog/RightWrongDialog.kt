/*
 * Shows a success tip when the answer flag is true, and otherwise a failure tip stating the
 * correct answer. Both tips close when the user taps outside them.
 */
package com.edu.gteach.dialog

import android.app.Dialog
import android.os.Bundle
import com.edu.gteach.base.BaseDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class RightWrongDialog(an: Boolean = false, right: String = "") : BaseDialog() {
    // Kept in the arguments, which a restored dialog gets back in place of these defaults.
    init { arguments = Bundle().apply { putBoolean("an", an); putString("right", right) } }
    val an get() = requireArguments().getBoolean("an")
    val right get() = requireArguments().getString("right")

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val qmuiTrueDialog= QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
           .create()
        qmuiTrueDialog .setCanceledOnTouchOutside(true)

        val qmuiWrongDialog= QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
            .setTipWord("正确答案为:${right}")
            .create()
        qmuiWrongDialog .setCanceledOnTouchOutside(true)

        // Both dialogs are built on every call, but only the one that matches an is returned.
        return  if(an)qmuiTrueDialog else qmuiWrongDialog
    }
}
