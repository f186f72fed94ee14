/*
 * Menu click callback that collapses the drop-down menu and then navigates to the FAQ screen.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.runtime.MutableState

class FaqMenuItemHandler(
    private val onNavigationToFaq: () -> Unit,
    private val dropDownMenuExpand: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        dropDownMenuExpand.value = false
        onNavigationToFaq()
    }
}
