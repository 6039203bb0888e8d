/*
 * Builds a value from the first get call's parameter and caches it; later calls return that value
 * and ignore their parameter.
 */
package com.jalbevex.volumebooster.util

/**
 * Convenient lazy initializable class.
 */
open class SingleParamLazy<T, A>(creator: (A) -> T) {

    @Volatile private var value: T? = null
    private var initializer: ((A) -> T)? = creator

    operator fun get(param: A): T {
        val v = value
        if (v != null) return v

        // The value is checked again under the lock so two racing callers run the creator only
        // once.
        return synchronized(this) {
            val v2 = value
            if (v2 != null) {
                v2
            } else {
                val newValue = initializer!!(param)
                value = newValue
                initializer = null
                newValue
            }
        }
    }
}
