/*
 * Focus-change callback that frees focus from the stored requester on every change, whatever state
 * is reported.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

class SearchFocusHandler(
    private val focusRequester: FocusRequester,
) : (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        focusRequester.freeFocus()
    }
}
