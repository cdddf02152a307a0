/*
 * A single-argument function that ignores its input and always returns null, shared through one
 * static instance.
 */
package com.example

import kotlin.jvm.internal.Lambda

class DefaultItemContentTypeLambda : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = DefaultItemContentTypeLambda()
    }
}
