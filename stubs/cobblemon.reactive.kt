// Stand-in for Cobblemon's observables: Cobblemon emits each event to the handlers in turn.
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority

class CancelableObservable<T> {
    private val handlers = ArrayList<(T) -> Unit>()

    fun subscribe(priority: Priority, handler: (T) -> Unit) {
        handlers += handler
    }

    fun emit(event: T) = handlers.forEach { it(event) }
}
