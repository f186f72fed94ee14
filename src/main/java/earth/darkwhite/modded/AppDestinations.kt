/*
 * Lists the routes MainScreen recognises; any other current route falls back to Home.
 */
package earth.darkwhite.modded

val appScreensRouteList = listOf(
    Home.route,
    FAQ.route
)
