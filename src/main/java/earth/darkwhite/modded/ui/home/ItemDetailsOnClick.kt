/*
 * Adapts a (title, link) callback to a one-argument link callback by supplying the post's title.
 */
package earth.darkwhite.modded.ui.home

import earth.darkwhite.modded.database.model.Post

private class ItemDetailsOnClick(
    private val onClick: (String, String) -> Unit,
    private val item: Post
): (String) -> Unit {

    override fun invoke(appLink: String) {
        onClick(item.title, appLink)
    }
}
