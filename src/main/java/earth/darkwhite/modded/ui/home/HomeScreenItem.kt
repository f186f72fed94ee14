/*
 * Shows one post's details in a lazy list row. When a link in them is chosen, it opens the dialog
 * and records the post title and link in states owned by the caller.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import earth.darkwhite.modded.database.model.Post

@ExperimentalMaterial3Api
@Composable
fun LazyItemScope.HomeScreenItem(
    post: Post?,
    openDialog: MutableState<Boolean>,
    currentAppName: MutableState<String>,
    currentAppLink: MutableState<String>,
) {
    // A null post renders nothing, and no click lambda is created.
    if (post == null) {
        return
    }

    // Keyed on the three states, so the same lambda survives recompositions while they stay the
    // same.
    val onClick = remember(openDialog, currentAppName, currentAppLink) {
        { appName: String, appLink: String ->
            openDialog.value = true
            currentAppName.value = appName
            currentAppLink.value = appLink
        }
    }

    ItemDetails(post, onClick)
}
