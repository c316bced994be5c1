/*
 * Supplies a QMUI tip dialog showing only the loading icon, with no tip word, as this dialog's
 * window.
 */
package com.edu.gteach.dialog

import android.app.Dialog
import android.os.Bundle
import com.edu.gteach.base.BaseDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

class LoadingDialog : BaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
    }

}
