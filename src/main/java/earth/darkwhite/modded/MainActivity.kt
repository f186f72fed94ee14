package earth.darkwhite.modded

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import com.google.android.gms.ads.MobileAds
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt can inject into this activity only because of this annotation.
 */
@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback only logs the initialization status; the UI does not wait for it.
        MobileAds.initialize(this) {
            Log.d("earth.darkwhite.modded", "provideMobileAd:$it")
        }
        // Content draws behind the system bars, so the Compose UI must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { ModdedApp() }
    }
}
