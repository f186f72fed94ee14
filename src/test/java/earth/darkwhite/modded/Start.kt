package earth.darkwhite.modded

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: MainActivity under Robolectric, with the catalogue from the Firebase stand-in's
 * sample file (or the one -Dfirebase.database.file names). Prints the texts on the screen and saves a
 * screenshot to target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Start {
    /**
     * Runs before the rule is built, and only fills in the sample file when -D gave none.
     */
    init {
        if (System.getProperty("firebase.database.file") == null)
            System.setProperty("firebase.database.file", "stubs/firebase.json")
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The catalogue arrives from the stand-in's file; wait for its first row, or show what is there.
        runCatching {
            // runCatching swallows the timeout so the screen is printed and saved even with no
            // rows; every card shows a size in MB.
            compose.waitUntil(10_000) { compose.onAllNodesWithText("MB", substring = true).fetchSemanticsNodes().isNotEmpty() }
        }
        // Gives the thumbnails time to load, or to fail to error_outline.
        repeat(30) { Thread.sleep(100); compose.waitForIdle() }
        // The unmerged tree reaches every text node; levels are walked until one has no children.
        compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }
                .flatten()
                .mapNotNull { it.config.getOrNull(SemanticsProperties.Text) }
                .forEach { texts -> texts.forEach { println(it.text) } }
        }
        val view = compose.activity.window.decorView
        // At w411dp-h891dp-xxhdpi, 3x, the screen is 1233 by 2673 pixels; NATIVE graphics mode
        // makes the drawing real.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The target folder must exist; PNG ignores the quality of 100.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }
}
