/*
 * Start destination of the NavHost and MainScreen's default when no route matches.
 */
package earth.darkwhite.modded

object Home : AppDestination {
    override val route = "Home"
}
