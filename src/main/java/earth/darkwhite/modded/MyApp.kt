/*
 * Application class that Hilt uses to build the app-wide dependency container.
 */
package earth.darkwhite.modded

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class MyApp : Hilt_MyApp()
