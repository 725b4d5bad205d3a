/*
 * Bridges a Play Services task's cancellation to a coroutine by cancelling the waiting
 * continuation.
 */
package com.fg.dieta.ktln

import com.google.android.gms.tasks.OnCanceledListener
import kotlinx.coroutines.CancellableContinuation

class GetItemsAwaitCancel(private val continuation: CancellableContinuation<Any?>) : OnCanceledListener {
    override fun onCanceled() {
        continuation.cancel()
    }

}
