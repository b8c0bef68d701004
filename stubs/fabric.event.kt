// Stand-in for Fabric API's events: the host reads the registered handlers.
package net.fabricmc.fabric.api.event

class Event<T> {
    val handlers = ArrayList<T>()
    fun register(handler: T) {
        handlers += handler
    }
}
