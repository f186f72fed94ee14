/*
 * Provides composable icon lambdas stored as values on a single object, so every caller shares one
 * lambda instance. One draws an upward arrow for scrolling to the top. The other chooses between
 * two drawable icons based on a boolean flag. Their content descriptions are read from string
 * resources during composition, so they follow the current locale.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import earth.darkwhite.modded.R

internal object HomeScreenSingletons {
    /**
     * Uses the Material vector arrow, not a drawable resource like the search icons below.
     */
    val scrollToTopIcon : @Composable () -> Unit = {
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowUp,
                                contentDescription = stringResource(R.string.scroll_to_top)
                            )
                        }

    /**
     * The flag means search is active; true shows the search-off drawable with a cancel
     * description, so the icon signals that tapping ends the search.
     */
    val searchToggleIcon : @Composable (Boolean) -> Unit = { active ->
                                if (active) {
                                        Icon(
                                            painter = painterResource(R.drawable.search_off),
                                            contentDescription = stringResource(R.string.cancel_search)
                                        )
                                    } else {
                                        // Inactive state shows the plain search icon.
                                        Icon(
                                            painter = painterResource(R.drawable.search),
                                            contentDescription = stringResource(R.string.search)
                                        )
                                    }
                            }
}
