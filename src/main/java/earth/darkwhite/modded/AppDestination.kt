/*
 * Contract for navigation destinations: each one supplies the route string that NavHost matches.
 */
package earth.darkwhite.modded

interface AppDestination {
    val route: String
}
