/*
 * Search close callback that simply forwards to the supplied onClose function.
 */
package earth.darkwhite.modded.ui.home

class SearchCloseHandler(
    private val onClose: () -> Unit
) : () -> Unit {

    override fun invoke() {
        onClose()
    }
}
