/*
 * Text-change callback that passes each new search field value, cursor and selection included,
 * unchanged to the supplied function.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.ui.text.input.TextFieldValue

class SearchTextChangedHandler(
    private val onSearchTextChanged: (TextFieldValue) -> Unit
) : (TextFieldValue) -> Unit {

    /**
     * Handle the search bar text changes.
     */
    override fun invoke(textFieldValue: TextFieldValue) {
        onSearchTextChanged(textFieldValue)
    }
}
