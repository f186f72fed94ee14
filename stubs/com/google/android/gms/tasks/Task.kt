// Stand-in for Play services Tasks (com.google.android.gms.tasks), which Maven Central doesn't serve:
// the members that HomeRepo and kotlinx-coroutines' Task.await call. Listeners added without an
// executor run on the main thread, as in Play services.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T> {
    private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }
    private val listeners = mutableListOf<Pair<Executor, (Task<T>) -> Unit>>()
    private var value: T? = null

    var isComplete = false
        private set
    var exception: Exception? = null
        private set
    /**
     * Never cancelled here.
     */
    val isCanceled = false

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = value as T

    fun addOnSuccessListener(listener: OnSuccessListener<T>) =
        listen(mainThread) { if (it.exception == null) listener.onSuccess(it.result) }

    fun addOnFailureListener(listener: OnFailureListener) =
        listen(mainThread) { task -> task.exception?.let { listener.onFailure(it) } }

    fun addOnCompleteListener(executor: Executor, listener: OnCompleteListener<T>) =
        listen(executor) { listener.onComplete(it) }

    private fun listen(executor: Executor, listener: (Task<T>) -> Unit): Task<T> {
        val completed = synchronized(this) { isComplete.also { if (!it) listeners += executor to listener } }
        if (completed) executor.execute { listener(this) }
        return this
    }

    /** Completes the task with a result, or with an error, and runs the waiting listeners. */
    internal fun complete(result: T?, error: Exception?) {
        val waiting = synchronized(this) {
            value = result
            exception = error
            isComplete = true
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { (executor, listener) -> executor.execute { listener(this) } }
    }
}
