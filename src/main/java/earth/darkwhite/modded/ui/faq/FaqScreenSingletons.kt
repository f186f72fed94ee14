/*
 * Holds two composable lambdas with a lazy list item as receiver, and both have empty bodies, so
 * invoking either emits no content.
 */
package earth.darkwhite.modded.ui.faq

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object FaqScreenSingletons {
    val lambda1 : @Composable LazyItemScope.() -> Unit = {
    }

    val lambda2 : @Composable LazyItemScope.() -> Unit = {
    }
}
