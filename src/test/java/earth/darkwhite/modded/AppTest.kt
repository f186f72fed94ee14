/*
 * Launches MainActivity under Robolectric and checks the home screen shows the app's title.
 */
package earth.darkwhite.modded

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithItsTitle() {
        // Passes only if exactly one node's text equals the title.
        compose.onNodeWithText("Modded").assertExists()
    }
}
