/*
 * Wraps a value so only the first getContentIfNotHandled call returns it; peekContent returns it
 * every time.
 */
package com.velsalin.fireworklibrary.model

class Event<out T>(private val value: T?) {
    var hasBeenHandled = false
        private set // Allow external read but not write

    fun peekContent(): T? = value

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            value
        }
    }
}
