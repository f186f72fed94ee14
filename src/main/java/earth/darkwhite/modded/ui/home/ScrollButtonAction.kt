/*
 * Scrolls a lazy list back to its first item, with animation, when invoked.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollButtonAction(private val scope: CoroutineScope, private val listState: LazyListState):
    () -> Unit {

    override fun invoke() {
        // Launched in scope because animateScrollToItem suspends, so invoke returns before the
        // scroll ends.
        scope.launch { listState.animateScrollToItem(0) }
    }
}
