/*
 * Shows a post's category and size as two single-line labels.
 */
package earth.darkwhite.modded.ui.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import earth.darkwhite.modded.database.model.Post

@Composable
fun ItemDetailsTexts(item: Post) {

    // Long categories are cut with an ellipsis.
    Text(
        text = item.category,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium,
    )

    // Size has no overflow setting, so text past one line is clipped.
    Text(
        text = item.size,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall,
    )
}
