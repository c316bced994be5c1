/*
 * Abstract RxJava observer that shows a loading dialog when a subscription starts and dismisses it
 * when the stream completes or fails; subclasses must supply onNext. Failures are logged before
 * being swallowed here.
 */
package com.edu.gteach.utils

import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.LogUtils
import com.edu.gteach.dialog.LoadingDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class MyObserver<T>(
    val mActivity: FragmentActivity,
    val isShowLoading: Boolean = true
) : Observer<T> {

    val loadingDialog = LoadingDialog()

    override fun onComplete() {
        loadingDialog.dismiss()
    }

    override fun onSubscribe(d: Disposable) {
        // Skipped when isShowLoading is false; onComplete and onError still call dismiss either
        // way.
        if (isShowLoading)
            loadingDialog.show(mActivity.supportFragmentManager, "loading_dialog")
    }

    override fun onError(e: Throwable) {
        loadingDialog.dismiss()
        // Logs the throwable, then its cause and message separately.
        LogUtils.a(e)
        LogUtils.a(e.cause)
        LogUtils.a(e.message)
    }
}
