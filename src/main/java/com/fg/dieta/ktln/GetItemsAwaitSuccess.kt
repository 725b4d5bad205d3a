/*
 * Resumes the waiting coroutine with the task's result; TResult only types the listener, because
 * the continuation accepts Any?.
 */
package com.fg.dieta.ktln

import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.coroutines.CancellableContinuation

class GetItemsAwaitSuccess<TResult>(private val continuation: CancellableContinuation<Any?>) : OnSuccessListener<TResult> {
    override fun onSuccess(result:TResult) {

        continuation.resumeWith(Result.success(result))
    }
}
