/*
 * Calls screen helpers directly on a bare Robolectric activity. It checks how AdMobInterstitial
 * chooses between showing and loading. It also checks how rateApp and requestAppOrGame fall back
 * when no app takes their first intent. Interstitial loads answer at once here, so each check can
 * follow its call directly.
 */
package earth.darkwhite.modded.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.core.net.toUri
import earth.darkwhite.modded.ui.components.AdMobInterstitial
import earth.darkwhite.modded.ui.home.rateApp
import earth.darkwhite.modded.ui.home.requestAppOrGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The branches under the screens: when an interstitial shows or loads, and the menu's fallbacks. */
@RunWith(RobolectricTestRunner::class)
class ScreenRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun showAddShowsALoadedAdOnMultiplesOfFourAndElseLoadsOnlyOne() {
        val ads = AdMobInterstitial(activity)
        // A multiple of four with nothing loaded neither shows nor loads.
        ads.showAdd(4)
        assertNull(ads.interstitialAd)

        // Any other count loads an ad when none is held.
        ads.showAdd(1)
        val loaded = ads.interstitialAd
        assertNotNull(loaded)
        ads.showAdd(2)
        // Another load doesn't replace an ad that is already held.
        assertSame(loaded, ads.interstitialAd)

        ads.showAdd(8)
        // On a multiple of four the held ad is shown and then no longer held.
        assertNull(ads.interstitialAd)

        ads.isLoading = true
        // While a load is marked as running, no new load starts.
        ads.showAdd(3)
        assertNull(ads.interstitialAd)
    }

    @Test
    fun rateFallsBackToTheWebStoreWithoutAStoreApp() {
        // Robolectric then throws for intents that no activity resolves.
        shadowOf(activity.application).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, "http://play.google.com/store/apps/details?id=${activity.packageName}".toUri())
        // Only the web store page resolves, so the store app intent fails and rateApp falls back
        // to this one.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )
        rateApp(activity)
        assertEquals(web.dataString, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun requestToastsWithoutAMailClient() {
        shadowOf(activity.application).checkActivities(true)
        requestAppOrGame(activity)
        // With nothing able to handle mail, a toast explains instead.
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast())
    }
}
