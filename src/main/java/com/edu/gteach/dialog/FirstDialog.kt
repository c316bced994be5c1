/*
 * Shows a custom layout as a dialog with a close button that dismisses it and an OK button that
 * hands the dialog to a callback. The dialog itself is the click listener for both buttons, wired
 * up in onCreateView. setDKT must run before OK is tapped.
 */
package com.edu.gteach.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import com.edu.gteach.R
import com.edu.gteach.base.BaseDialog

class FirstDialog : BaseDialog(), View.OnClickListener {
    lateinit var listener: clickDKT

    fun setDKT(listener: clickDKT) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_dialog_close -> {
                dismiss()
            }
            R.id.btn_dialog_ok -> {
                    // This does not dismiss: the callback receives this dialog and decides whether
                    // to close it. If the lateinit listener was never set, this line throws.
                    listener.DKT(this)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //transparent window background, only the layout is visible
        val view = inflater.inflate(R.layout.dialog_first, container, false)
        val btnClose = view.findViewById<ImageButton>(R.id.btn_dialog_close)
        val btnOk = view.findViewById<Button>(R.id.btn_dialog_ok)
        btnClose.setOnClickListener(this)
        btnOk.setOnClickListener(this)
        return view
    }

    interface clickDKT {
        fun DKT(dialog: FirstDialog)
    }
}
