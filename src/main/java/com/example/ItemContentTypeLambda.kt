/*
 * Maps a list index to the content type that the wrapped function returns for the item at that
 * index.
 */
package com.example

import kotlin.jvm.internal.Lambda

class ItemContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Lambda<Any?>(1), Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
