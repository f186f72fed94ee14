/*
 * Renders a scrolling FAQ page with a title, one collapsible card per entry of faqDataList, and a
 * footer, all evenly spaced in one LazyColumn. Each FaqItem keeps its own open or closed flag.
 * That flag decides whether the answer text is composed and how far the arrow icon is turned. The
 * card resizes with a spring animation as the answer appears or disappears, and entry titles and
 * answers are string resource ids resolved during composition.
 */
package earth.darkwhite.modded.ui.faq

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import earth.darkwhite.modded.R
import earth.darkwhite.modded.data.FaqData
import earth.darkwhite.modded.data.faqDataList
import earth.darkwhite.modded.ui.components.padMedium

/**
 * Title and footer are single lazy items placed before and after the entries, so they scroll with
 * the list instead of staying pinned; an empty faqDataList leaves just those two.
 */
@Composable
fun FaqScreen() {
    LazyColumn(
        Modifier
            .fillMaxSize()
            .padding(horizontal = padMedium),
        verticalArrangement = Arrangement.spacedBy(padMedium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            ScreenTitle(stringResource(R.string.faq_title))
        }

        // No key is given, so each item's remembered state is tied to its position, not to the
        // FaqData at that position.
        items(faqDataList) { item ->
            FaqItem(item)
        }

        item {
            ScreenFooter()
        }
    }
}

@Composable
fun FaqItem(item: FaqData) {
    // Starts collapsed and is held only by remember, so it goes back to false whenever this item
    // leaves composition.
    var expand by remember { mutableStateOf(false) }

    // At 180 degrees the downward arrow points up while expanded; toggling mid-animation retargets
    // from the current angle.
    val angle by animateFloatAsState(targetValue = if (expand) 180f else 0f)

    // The card and the icon button flip the same flag, so tapping either one toggles it; a damping
    // ratio of 1 resizes without overshoot.
    Card(
        onClick = { expand = !expand },
        modifier = Modifier.animateContentSize(
            spring(dampingRatio = 1f, stiffness = 200f)
        )
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = padMedium),
            horizontalArrangement = Arrangement.spacedBy(padMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(item.title),
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = padMedium),
                style = MaterialTheme.typography.titleMedium
            )
            IconButton(onClick = {
                expand = !expand
            }) {
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = stringResource(R.string.expand),
                    modifier = Modifier.graphicsLayer(rotationZ = angle)
                )
            }
        }
        // The answer is composed only while expanded, and the Card's animateContentSize animates
        // the resulting height change.
        if (expand) {
            Text(
                text = stringResource(item.description),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = padMedium)
                    .padding(bottom = padMedium),
                style = MaterialTheme.typography.bodyMedium
            )

        }
    }
}

/**
 * Takes text the caller has already resolved, while the footer resolves its own fixed resource.
 */
@Composable
fun ScreenTitle(title: String) {
    Text(
        text = title,
        modifier = Modifier.padding(vertical = padMedium),
        style = MaterialTheme.typography.headlineSmall
    )
}

@Composable
fun ScreenFooter() {
    Text(
        text = stringResource(R.string.faq_footer),
        modifier = Modifier.padding(vertical = padMedium),
        style = MaterialTheme.typography.bodySmall
    )
}
