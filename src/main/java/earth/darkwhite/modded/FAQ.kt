/*
 * Destination for the FAQ screen; its route keys the FAQ composable in NavHost.
 */
package earth.darkwhite.modded

object FAQ : AppDestination {
    override val route = "FAQ"
}
