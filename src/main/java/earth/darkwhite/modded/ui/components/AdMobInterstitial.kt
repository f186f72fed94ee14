/*
 * Keeps at most one loaded interstitial and shows it on every fourth count. loadAd starts a
 * request only when none is pending and no ad is held; its callbacks clear isLoading and store the
 * loaded ad. showAdd presents the held ad, then drops it once it is dismissed or fails to show, so
 * the next loadAd call fetches a fresh one.
 */
package earth.darkwhite.modded.ui.components

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import earth.darkwhite.modded.R

class AdMobInterstitial(
    private val context: Context
) {

    var interstitialAd: InterstitialAd? = null
    var isLoading = false

    fun loadAd() {
        // Both checks stop overlapping requests and the replacement of an ad that is still
        // unshown.
        if (!isLoading && interstitialAd == null) {
            isLoading = true

            InterstitialAd.load(
                context,
                context.getString(R.string.admob_interstitial_id),
                AdRequest.Builder().build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        // Clearing the flag on failure lets a later loadAd call retry.
                        isLoading = false
                        Log.d("earth.darkwhite.modded", "onAdFailedToLoad: domain: ${adError.domain}, " +
                                "code: ${adError.code}, \" + \"" +
                                "message: ${adError.message}")
                    }

                    override fun onAdLoaded(mInterstitialAd: InterstitialAd) {
                        Log.d("earth.darkwhite.modded", "Ad was loaded.")
                        isLoading = false
                        interstitialAd = mInterstitialAd
                    }
                }
            )
        }
    }

    fun showAdd(adCount: Int) {
        // With counts 1, 2 and 3, an ad is loaded; with 4 or 8, a held ad is shown. If the count
        // is a multiple of four but no ad is ready, nothing is shown or loaded.
        if (adCount % 4 == 0) {
            if (interstitialAd != null) {
                interstitialAd?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            Log.d("earth.darkwhite.modded", "onAdDismissedFullScreenContent: ")
                            interstitialAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            Log.d(
                                "earth.darkwhite.modded",
                                "onAdFailedToShowFullScreenContent: ${adError.code}, ${adError.message}"
                            )
                            interstitialAd = null
                        }
                    }
                // The context passed to the constructor must be an Activity for this cast to
                // succeed.
                interstitialAd?.show(context as Activity)
            }
        } else {
            loadAd()
        }
    }
}
