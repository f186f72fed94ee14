/*
 * Runs MainActivity over thirty synced posts and checks what each screen does. This covers a card
 * expanding, a link's dialog handing its download to DownloadManager, back dismissing that dialog,
 * and the FAQ screen. It also covers the overflow menu's rate, share and request intents, the
 * scroll-to-top button and the banner. Post 30 has the highest index, so it heads the list, and
 * the helpers wait for it before acting.
 */
package earth.darkwhite.modded

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.MimeTypeMap
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.espresso.Espresso
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The screens' jobs, driven through MainActivity: details, download, the menu, FAQ, scrolling and ads. */
@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    /**
     * Only Post 30 gets a mod text, which the card test looks for.
     */
    private val app = App((1..30).joinToString(prefix = "{", postfix = "}") {
        post("Post $it", it, if (it == 30) "Premium unlocked" else "")
    })

    @get:Rule
    val rules = app.rules

    private val compose get() = app.compose
    /**
     * Each read takes the next started intent off Robolectric's queue, so each check reads it
     * once.
     */
    private val started get() = shadowOf(compose.activity).nextStartedActivity

    private fun menu(item: String) {
        app.waitFor("Post 30")
        compose.onNodeWithContentDescription("More options").performClick()
        compose.onNodeWithText(item).performClick()
    }

    /**
     * Depth-first search of a view tree for the first view of the given type, or null if there is
     * none.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    @Test
    fun cardExpandsToItsLinksAndModInfo() {
        app.waitFor("Post 30")
        compose.onNodeWithText("Post 30").performClick()
        // The link shows under the name post() gives it: the title followed by apk.
        compose.onNodeWithText("Post 30 apk").assertExists()
        compose.onNodeWithText("Mod Info:").assertExists()
        compose.onNodeWithText("Premium unlocked").assertExists()
        // A second click collapses the card again.
        compose.onNodeWithText("Post 30").performClick()
        compose.onNodeWithText("Post 30 apk").assertDoesNotExist()
    }

    @Test
    fun linkOpensTheDialogThatHandsItsDownloadToTheDownloadManager() {
        // Maps the apk mime type to its extension, which the expected destination name ends with.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive")
        app.waitFor("Post 30")
        compose.onNodeWithText("Post 30").performClick()
        compose.onNodeWithText("Post 30 apk").performClick()
        compose.onNode(isDialog()).assertExists()

        val global = WindowManagerGlobal.getInstance()
        // The dialog has a window of its own, so the WebView is sought among all root views rather
        // than in the activity's decor view.
        val webView = global.viewRootNames.firstNotNullOf { global.getRootView(it).find(WebView::class.java) }
        // The WebView loads the url that post() built for index 30.
        assertEquals("https://example.com/30", shadowOf(webView).lastLoadedUrl)
        // Simulates the page starting a download, with a user agent, a mime type and a length of
        // one byte.
        shadowOf(webView).downloadListener.onDownloadStart(
            "https://example.com/30.apk", "agent", "", "application/vnd.android.package-archive", 1L
        )
        // Lets the listener's effects on the composition settle before checking.
        compose.waitForIdle()

        val downloads = compose.activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The first request enqueued.
        val request = shadowOf(shadowOf(downloads).getRequest(0))
        assertEquals("Post 30", request.title.toString())
        // The file is saved under the Download directory and named from the post title plus the
        // apk extension.
        assertTrue(request.destination.toString(), request.destination.toString().endsWith("/Download/Post 30.apk"))
        // The user agent from the listener is passed on as a header.
        assertTrue(request.requestHeaders.any { it.first == "User-Agent" && it.second == "agent" })
        // Starting a download closes the dialog and shows a toast.
        compose.onNode(isDialog()).assertDoesNotExist()
        assertEquals("Download started", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dismissingTheDialogClosesItWithNoToast() {
        app.waitFor("Post 30")
        compose.onNodeWithText("Post 30").performClick()
        compose.onNodeWithText("Post 30 apk").performClick()
        compose.onNode(isDialog()).assertExists()
        // Back closes the dialog, and no toast shows because no download started.
        Espresso.pressBack()
        compose.onNode(isDialog()).assertDoesNotExist()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun faqOpensFromTheMenuAndBackReturnsHome() {
        menu("FAQ")
        compose.onNodeWithText("Frequently asked questions").assertExists()
        // The FAQ screen has no overflow menu and neither the search nor the scroll button.
        compose.onNodeWithContentDescription("More options").assertDoesNotExist()
        compose.onNode(unlabeledButton).assertDoesNotExist()
        // Each question toggles its answer: one click opens it and a second click closes it.
        compose.onNodeWithText("How do I install an APK file?").performClick()
        compose.onNodeWithText("Open the downloaded file", substring = true).assertExists()
        compose.onNodeWithText("How do I install an APK file?").performClick()
        compose.onNodeWithText("Open the downloaded file", substring = true).assertDoesNotExist()
        compose.onNodeWithText("Can I keep both the original and the modded version?").assertExists()
        // Matched by substring because the hint goes on past these words.
        compose.onNodeWithText("Still stuck", substring = true).assertExists()

        // The back arrow leads home, where the menu returns.
        compose.onNodeWithContentDescription("Go back").performClick()
        app.waitFor("Post 30")
        compose.onNodeWithContentDescription("More options").assertExists()
    }

    @Test
    fun rateOpensTheStorePage() {
        menu("Rate app")
        // The store app's market URI for this package.
        assertEquals("market://details?id=earth.darkwhite.modded", started.dataString)
    }

    @Test
    fun shareOpensAChooserWithTheLink() {
        menu("Share app")
        // The chooser carries the share intent in EXTRA_INTENT.
        val shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text ends with the store details path for this package.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=earth.darkwhite.modded"))
    }

    @Test
    fun requestOpensAMailChooserToTheContactAddress() {
        menu("Request app")
        val mail = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The wrapped intent's mailto data holds both the address and the subject.
        assertEquals("mailto:contact@example.com?subject=Request an app or game", mail.dataString)
    }

    @Test
    fun scrollButtonShowsOnceScrolledAndReturnsToTheTop() {
        app.waitFor("Post 30")
        // Records the unlabeled buttons already present before scrolling.
        val fab = compose.onAllNodes(unlabeledButton).fetchSemanticsNodes().map { it.id }
        // Scrolling to index 20 takes Post 30 out of the composed list.
        compose.onNode(hasScrollAction()).performScrollToIndex(20)
        compose.onNodeWithText("Post 30").assertDoesNotExist()
        // The one new unlabeled button is the scroll button; single fails if there are none or
        // several.
        val scrollButton = compose.onAllNodes(unlabeledButton).fetchSemanticsNodes().single { it.id !in fab }.id
        compose.onNode(SemanticsMatcher("the scroll button") { it.id == scrollButton }).performClick()
        // Clicking it scrolls back until Post 30 shows again.
        app.waitFor("Post 30")
    }

    @Test
    fun bannerShowsOnEveryScreen() {
        app.waitFor("Post 30")
        // The AdView is present and shown on the home screen.
        assertTrue(compose.activity.window.decorView.find(AdView::class.java)!!.isShown)
        menu("FAQ")
        // It is still shown after moving to the FAQ screen.
        assertTrue(compose.activity.window.decorView.find(AdView::class.java)!!.isShown)
    }
}
