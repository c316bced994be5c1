/*
 * Wraps a QMUIDialog for the given activity and keeps an action listener as a property, adding no
 * behaviour of its own.
 */
package com.edu.gteach.dialog

import android.app.Activity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class AuthorDialog(val activity: Activity,val listener: QMUIDialogAction.ActionListener) : QMUIDialog(activity) {

}
