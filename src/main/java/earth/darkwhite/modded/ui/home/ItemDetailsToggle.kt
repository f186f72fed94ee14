/*
 * Flips a shared boolean state each time it is invoked, so true becomes false and false becomes
 * true.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.runtime.MutableState

private class ItemDetailsToggle(private val expanded: MutableState<Boolean>): () -> Unit {

    override fun invoke() {
        expanded.value = !expanded.value
    }
}
