// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not
// rebuilt here: requests answer at once with a stand-in ad, and the banner is a plain placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete(InitializationStatus())
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(50)
    }
}

/** A grey strip of the ad size's height that reads "Ad" once an ad is loaded. */
class AdView(context: Context) : TextView(context) {
    var adUnitId = ""

    fun setAdSize(adSize: AdSize) {
        height = (adSize.height * resources.displayMetrics.density).toInt()
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
    }

    fun loadAd(request: AdRequest) {
        // Shows "Ad" at once; the SDK's loadAd fetches an ad over the network and can fail.
        text = "Ad"
    }
}
