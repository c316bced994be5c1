package com.edu.gteach.base

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs. MyObserver dismisses its loading dialog even when it never showed
 * it, so dismiss does nothing for a dialog that was never handed to a fragment manager; and a
 * reply can come while the screen is stopped, so the dismissal does not wait for a saved state.
 */
open class BaseDialog : DialogFragment() {

    @Suppress("DEPRECATION")
    override fun dismiss() {
        if (fragmentManager != null) super.dismissAllowingStateLoss()
    }
}
