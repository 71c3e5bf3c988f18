/*
 * Maps an index to a key by calling key with that index and its item.
 */
package io.talvatia.app.ui.timeline

class PastItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int) = key(i, items[i])
}
