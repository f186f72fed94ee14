/*
 * Returns a fixed offset of minus 40 pixels and ignores the height it receives.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class SearchDensityOffset: (Int) -> Int {

    /**
     * Density 1 makes 40.dp round to 40 px on any screen.
     */
    private val density = Density(1f, 1f)
    private val height = 40.dp

    override fun invoke(fullHeight: Int) = -with(density) { height.roundToPx() }
}
