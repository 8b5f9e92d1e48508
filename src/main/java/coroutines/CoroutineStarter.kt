/*
 * Three helpers that start a coroutine by resuming it through its context's interceptor with the
 * cancellable resume. If starting throws, the exception is first delivered to a completion
 * continuation and then rethrown to the caller. The first resumes an existing Continuation<Unit>;
 * the other two build the coroutine from a suspend lambda, the last with a receiver.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

fun Continuation<Unit>.startCoroutineCancellable(
    fatalCompletion: Continuation<*>
) {
    try {
        this.intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (e: Throwable) {
        // Hand the failure to the given continuation before rethrowing it
        fatalCompletion.resumeWithException(e)
        throw e
    }
}

fun <T> (suspend () -> T).startCoroutineUndispatched(
    completion: Continuation<T>
) {
    try {
        // createCoroutineUnintercepted makes completion the lambda's final continuation;
        // intercepted() then routes the first resume through the context's dispatcher.
        this.createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        throw e
    }
}

fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    try {
        this.createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        throw e
    }
}
