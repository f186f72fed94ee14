/*
 * Maps a post to its title, as a reusable singleton function.
 */
package earth.darkwhite.modded.ui.home

import earth.darkwhite.modded.database.model.Post

private object PostTitleSelector: (Post) -> String {

    override fun invoke(item: Post) = item.title
}
