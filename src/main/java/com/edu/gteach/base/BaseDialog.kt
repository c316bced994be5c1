package com.edu.gteach.base

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs. MyObserver dismisses its loading dialog even when it never showed
 * it, so dismiss does nothing for a dialog that was never handed to a fragment manager.
 */
open class BaseDialog : DialogFragment() {

    @Suppress("DEPRECATION")
    override fun dismiss() {
        if (fragmentManager != null) super.dismiss()
    }
}
