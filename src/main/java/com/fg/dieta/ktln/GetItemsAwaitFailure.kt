/*
 * Resumes the waiting coroutine with the task's exception, so the awaiting caller sees it thrown.
 */
package com.fg.dieta.ktln

import com.google.android.gms.tasks.OnFailureListener
import kotlinx.coroutines.CancellableContinuation

class GetItemsAwaitFailure(private val continuation: CancellableContinuation<Any?>) : OnFailureListener {
    override fun onFailure(e: Exception) {
        continuation.resumeWith(Result.failure(e))
    }

}
