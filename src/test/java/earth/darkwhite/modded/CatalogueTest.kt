/*
 * Drives the catalogue through MainActivity with three synced posts. It checks that each card
 * shows its category and size and that the list runs from highest index down. It also checks that
 * the search button filters by title until it is pressed again or the keyboard's action closes it.
 */
package earth.darkwhite.modded

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The catalogue as the user sees it: synced from the Firebase node, listed by index, searched by title. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    /**
     * Indexes 1, 3 and 2 are given out of order, so screen position must come from the index.
     */
    private val app = App("{${post("Notes Pro", 1)}, ${post("Pixel Runner", 3)}, ${post("Photo Lab", 2)}}")

    @get:Rule
    val rules = app.rules

    /**
     * Before any scrolling, the search button is the only button without a label, so this matcher
     * finds it.
     */
    private val fab = unlabeledButton

    @Test
    fun syncedPostsShowWithCategoryAndSize() {
        app.waitFor("Pixel Runner")
        app.compose.onNodeWithText("Cat 3").assertExists()
        app.compose.onNodeWithText("3 MB").assertExists()
    }

    @Test
    fun listsHighestIndexFirst() {
        app.waitFor("Notes Pro")
        val top = listOf("Pixel Runner", "Photo Lab", "Notes Pro").map {
            // A smaller y is nearer the top.
            app.compose.onNodeWithText(it).fetchSemanticsNode().positionInRoot.y
        }
        assertTrue(top.toString(), top[0] < top[1] && top[1] < top[2])
    }

    private fun search(text: String) {
        app.compose.onNode(fab).performClick()
        app.compose.onNode(hasSetTextAction()).performTextInput(text)
        // Notes Pro matches neither search text, so its disappearance marks the filter as applied;
        // new searches must keep that true.
        app.compose.waitUntil(5_000) { app.compose.onAllNodes(hasText("Notes Pro")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun searchFiltersByTitleUntilClosedByTheButtonOrDone() {
        app.waitFor("Notes Pro")
        search("Pho")
        app.compose.onNodeWithText("Photo Lab").assertExists()
        app.compose.onNodeWithText("Pixel Runner").assertDoesNotExist()
        app.compose.onNode(fab).performClick()
        app.waitFor("Notes Pro")
        app.compose.onNodeWithText("Pixel Runner").assertExists()

        search("Pix")
        // The keyboard's action closes the search, removing the text field.
        app.compose.onNode(hasSetTextAction()).performImeAction()
        app.waitFor("Notes Pro")
        app.compose.onNode(hasSetTextAction()).assertDoesNotExist()
    }
}
