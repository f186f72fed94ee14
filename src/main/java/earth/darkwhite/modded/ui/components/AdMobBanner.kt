/*
 * Shows a fixed-size banner across the full width by wrapping an AdView in Compose, setting its
 * size and unit id and loading it inside the factory.
 */
package earth.darkwhite.modded.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import earth.darkwhite.modded.R

/**
 * A standard banner ad, loaded once when its view is created.
 */
@Composable
fun AdMobBanner() {
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSize.BANNER)
                adUnitId = context.getString(R.string.admob_banner_id)
                // Recomposition doesn't call the factory again, so each created view makes this
                // request once.
                loadAd(AdRequest.Builder().build())
            }
        }
    )
}
