/*
 * Returns a null content type for each index of the item list.
 */
package io.talvatia.app.ui.timeline

class FutureItemType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int) = null.also { items[i] }
}
