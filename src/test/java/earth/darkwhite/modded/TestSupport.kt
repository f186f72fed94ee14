package earth.darkwhite.modded

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import java.io.File

/** A post of the Firebase node; its card shows "Cat <index>" and "<index> MB". */
fun post(title: String, index: Int, mod: String = "") =
    """"p$index": {"title": "$title", "thumbnail": "", "category": "Cat $index", "size": "$index MB", "mod": "$mod",
    "links": [{"name": "$title apk", "url": "https://example.com/$index"}], "index": $index}"""

/** Home's search button and scroll-to-top button: the buttons with no label. */
val unlabeledButton = SemanticsMatcher("a button with no label") {
    // The menu button has the description "More options", so it never matches.
    it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
        it.config.getOrNull(SemanticsProperties.ContentDescription) == null
}

/** Points the Firebase stand-in at a file of its own holding this text under the node AppModule reads. */
class FirebaseFile(private val node: String) : ExternalResource() {
    /**
     * Public so a test can call it directly; ExternalResource makes it protected.
     */
    public override fun before() {
        // A new file each call, so tests never share data; it is removed when the JVM exits.
        val file = File.createTempFile("firebase", ".json").apply { deleteOnExit() }
        file.writeText("""{"androeed_v1": $node}""")
        // The property is JVM-wide; the last file set wins.
        System.setProperty("firebase.database.file", file.path)
    }
}

/** MainActivity, started once the Firebase file is in place. */
class App(node: String) {
    val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Outer rule, so the file is in place before MainActivity starts and syncs.
     */
    val rules: RuleChain = RuleChain.outerRule(FirebaseFile(node)).around(compose)

    /**
     * Throws after 10 seconds if the text never appears.
     */
    fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }
}
